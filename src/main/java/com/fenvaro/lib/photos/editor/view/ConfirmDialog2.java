/*
 * Shows a full-screen, transparent dialog with a message and confirm and cancel areas. The message
 * is given to the constructor and applied in onCreate after the views are bound. Confirm only
 * calls the registered ActionListener and leaves closing the dialog to it, while cancel and a
 * touch outside close it.
 */
package com.fenvaro.lib.photos.editor.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import app.editor.view.IdRes;
import app.editor.view.LayoutRes;

public class ConfirmDialog2 extends Dialog implements View.OnClickListener {

    private Context mContext;
    private String mMessage;
    private View mRootView;
    private LayoutInflater mInflater;
    private LinearLayout mRlYes, mRlCancel;
    private AppCompatTextView tvTitle;
    private ActionListener mActionListener;

    /**
     * Keeps the context for the display metrics and an inflater; the message is applied only when
     * onCreate runs.
     */
    public ConfirmDialog2(Context context, String message) {
        super(context);
        this.mContext = context;
        this.mMessage = message;
        mInflater = LayoutInflater.from(context);
    }

    public void setListener(ActionListener listener) {
        this.mActionListener = listener;
    }
    public interface ActionListener {
        void onConfirm();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, because the platform rejects
        // feature requests once content is set.
        mRootView = mInflater.inflate(LayoutRes.dialog_confirm, null);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(mRootView);
        Window window = getWindow();
        // The window spans the display's full pixel width and height, sits at the top, and has no
        // decor padding.
        WindowManager.LayoutParams params = window.getAttributes();
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        params.width = dm.widthPixels;
        params.height = dm.heightPixels;
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.TOP);
        window.setAttributes(params);
        setCanceledOnTouchOutside(true);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //绑定视图
        bindViews();
        //加载数据
        applyMessage();
    }

    /**
     * A null or empty message leaves the layout's own text in place.
     */
    private void applyMessage() {
        if (!TextUtils.isEmpty(mMessage)) {
            tvTitle.setText(mMessage);
        }
    }

    private void bindViews() {
        mRlYes = mRootView.findViewById(IdRes.ll_confirm);
        mRlYes.setOnClickListener(this);
        mRlCancel = mRootView.findViewById(IdRes.ll_cancel);
        mRlCancel.setOnClickListener(this);
        tvTitle = mRootView.findViewById(IdRes.tv_message);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Confirm does not dismiss the dialog, so a listener that wants it closed must call
        // dismiss itself; without a listener, the click does nothing.
        if (id == IdRes.ll_confirm) {
            if (mActionListener != null) {
                mActionListener.onConfirm();
            }
        } else if (id == IdRes.ll_cancel) {
            dismiss();
        }
    }
}
