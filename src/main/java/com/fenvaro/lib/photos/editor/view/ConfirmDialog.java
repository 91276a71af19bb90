/*
 * Shows a confirm/cancel dialog. onCreate inflates the layout and binds both buttons, onStart
 * sizes and dims the window, and confirm is reported through the listener set with setListener.
 */
package com.fenvaro.lib.photos.editor.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatTextView;

import app.editor.view.IdRes;
import app.editor.view.LayoutRes;

public class ConfirmDialog extends Dialog implements View.OnClickListener {
    private LayoutInflater inflater;
    private View rootView;
    private AppCompatTextView cancelButton, confirmButton;
    private ConfirmListener listener;

    public ConfirmDialog(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    private void bindViews() {
        cancelButton = rootView.findViewById(IdRes.confirmDialogCancel);
        confirmButton = rootView.findViewById(IdRes.confirmDialogOk);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    private void setupContent() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = inflater.inflate(LayoutRes.dialogConfirm, null);
        setContentView(rootView);
        bindViews();
        setupContent();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sizing happens in onStart, so it is redone each time the dialog is shown. The width is
        // 95 percent of the display width, so a 1080 px wide display gives 1026 px, and the dim
        // behind the dialog is set to half.
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = (int) (dm.widthPixels * 0.95f);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.dimAmount = 0.5f;
        getWindow().setAttributes(lp);
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.confirmDialogCancel) {
            dismiss();
        } else if (v.getId() == IdRes.confirmDialogOk) {
            // With no listener the confirm tap is ignored and the dialog stays open. Otherwise the
            // dialog is dismissed before the callback runs, so the callback sees a closed dialog.
            if (listener != null) {
                dismiss();
                listener.onConfirm();
            }
        }
    }

    public interface ConfirmListener {
        void onConfirm();
    }
}
