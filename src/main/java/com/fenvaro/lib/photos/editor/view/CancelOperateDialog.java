/*
 * Shows a full-width confirmation dialog pinned to the bottom of the screen, with a confirm and a
 * cancel button, recoloured for non-default editor themes. The constructor resolves the colours.
 * onCreate inflates the layout, sets up the window, then binds the views and applies the theme, in
 * that order, because applyTheme uses the fields that bindViews sets. Confirm is passed to the
 * listener registered with setListener. Cancel or a tap on the button container closes the dialog.
 */
package com.fenvaro.lib.photos.editor.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import app.editor.listener.EditorHost;
import app.editor.view.ColorRes;
import app.editor.view.IdRes;
import app.editor.view.LayoutRes;

public class CancelOperateDialog extends Dialog implements View.OnClickListener {
    private final String tag = CancelOperateDialog.class.getSimpleName();
    private Context context;
    private LayoutInflater inflater;
    private View rootView;
    private OperateListener listener;
    private AppCompatTextView cancelButton, confirmButton;
    private LinearLayout buttonContainer;
    private EditorHost.EditMode theme = EditorHost.EditMode.DEFAULT;
    private int textColor = Color.BLACK;
    private int backgroundColor = Color.WHITE;

    /**
     * Only WHITE mode loads colours from resources. Any other non-DEFAULT mode keeps the black
     * text and white background from the field defaults, and applyTheme still applies them.
     */
    public CancelOperateDialog(Context context, EditorHost.EditMode theme) {
        super(context);
        this.context = context;
        this.theme = theme;
        inflater = LayoutInflater.from(context);
        if (this.theme == EditorHost.EditMode.WHITE) {
            textColor = this.context.getResources().getColor(ColorRes.whiteModeIcon);
            backgroundColor = this.context.getResources().getColor(ColorRes.whiteModeBackground);
        }
    }

    /**
     * bindViews must run first, or the view fields are null. The confirm button takes the
     * background colour but keeps the text colour from its layout.
     */
    private void applyTheme() {
        if (theme != EditorHost.EditMode.DEFAULT) {
            buttonContainer.setBackgroundColor(backgroundColor);
            confirmButton.setBackgroundColor(backgroundColor);
            cancelButton.setTextColor(textColor);
            cancelButton.setBackgroundColor(backgroundColor);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = inflater.inflate(LayoutRes.dialogCancelOperate, null);
        setContentView(rootView);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Together with zero decor padding and bottom gravity, the full width pins the content to
        // the bottom edge. The transparent ColorDrawable lets the layout's own background show
        // instead of the default dialog frame.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(lp);
        setCanceledOnTouchOutside(true);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        bindViews();
        applyTheme();
    }

    private void bindViews() {
        confirmButton = rootView.findViewById(IdRes.cancelOperateConfirm);
        confirmButton.setOnClickListener(this);
        cancelButton = rootView.findViewById(IdRes.cancelOperateCancel);
        cancelButton.setOnClickListener(this);
        buttonContainer = rootView.findViewById(IdRes.cancelOperateLayout);
        buttonContainer.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Confirm does not dismiss here, so closing after confirm is left to the listener. With no
        // listener set, the tap does nothing.
        if (v.getId() == IdRes.cancelOperateConfirm) {
            if (listener != null) listener.onConfirm();
        } else if (v.getId() == IdRes.cancelOperateCancel || v.getId() == IdRes.cancelOperateLayout) {
            // A tap on the button container counts as cancel too, because bindViews gives it this
            // same click listener.
            dismiss();
        }
    }

    public void setListener(OperateListener listener) {
        this.listener = listener;
    }

    /**
     * Callback for the confirm button. onClick reads the field when the click happens, so the
     * listener can be set at any time before the tap.
     */
    public interface OperateListener {
        void onConfirm();
    }
}
