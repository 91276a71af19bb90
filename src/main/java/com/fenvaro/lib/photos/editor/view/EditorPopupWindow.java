/*
 * A PopupWindow subclass that adds nothing beyond a no-argument constructor.
 */
package com.fenvaro.lib.photos.editor.view;

import android.widget.PopupWindow;

public class EditorPopupWindow extends PopupWindow {

    public EditorPopupWindow() {
        super();
    }
}
