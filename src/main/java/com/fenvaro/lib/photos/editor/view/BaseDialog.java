/*
 * Dialog base that applies the library's base dialog style and gives subclasses an empty
 * onViewCreated hook for their content view.
 */
package com.fenvaro.lib.photos.editor.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import app.editor.view.ResStyles;

public class BaseDialog extends Dialog {
    public BaseDialog(@NonNull Context context) {
        super(context, ResStyles.base_dialog);
    }

    public void onViewCreated(View rootView){

    }
}
