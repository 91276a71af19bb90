/*
 * Modal message dialog whose title, message, colours, optional top icon, optional image panel and
 * hint visibility are fixed through the constructor. The content view is built in onCreate, which
 * inflates the layout, runs the onViewCreated hook, looks up the views and then applies the stored
 * settings to them. Cancel and confirm clicks are passed to a DialogListener set with setListener;
 * the dialog does not dismiss itself on these clicks.
 */
package com.fenvaro.lib.photos.editor.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import app.editor.view.DrawableRes;
import app.editor.view.IdRes;
import app.editor.view.LayerType;
import app.editor.view.LayoutRes;

public class MessageDialog extends BaseDialog implements View.OnClickListener {

    private Context context;
    private TextView titleText, messageText;
    private AppCompatTextView confirmButton, cancelButton, hintText;
    private LayoutInflater inflater;
    private View rootView;

    private String title, message, imageDescription;
    private boolean hideHint, showIcon, showImage;
    private int backgroundColor, textColor, imageResource;

    private AppCompatImageView topIcon, image;
    private LinearLayout colorLayout;
    private LinearLayout textLayout;
    private LinearLayout imageLayout;
    private TextView imageLabel;

    private DialogListener listener;

    /**
     * Only stores the settings, because the views do not exist until onCreate. Pass -1 as
     * imageResource to use the default image.
     */
    public MessageDialog(Context context, int backgroundColor, int textColor, String message, String title,
                         boolean showIcon, boolean showImage, String imageDescription, int imageResource, boolean hideHint) {
        super(context);
        this.context = context;
        this.backgroundColor = backgroundColor;
        this.message = message;
        this.title = title;
        this.textColor = textColor;
        this.showIcon = showIcon;
        this.showImage = showImage;
        this.imageDescription = imageDescription;
        this.imageResource = imageResource;
        this.hideHint = hideHint;
        setCanceledOnTouchOutside(false);
        inflater = LayoutInflater.from(context);
    }

    /**
     * Requires initViews to have run, since every view field is read here.
     */
    private void refreshUi() {
        if (showIcon) {
            topIcon.setVisibility(View.VISIBLE);
        } else {
            topIcon.setVisibility(View.GONE);
        }
        // INVISIBLE keeps the hint's space in the layout, so the dialog height does not change.
        if (hideHint) {
            hintText.setVisibility(View.INVISIBLE);
        } else {
            hintText.setVisibility(View.VISIBLE);
        }
        // Image mode replaces the text panel; an empty or null description falls back to the
        // default image text string.
        if (showImage) {
            textLayout.setVisibility(View.GONE);
            imageLayout.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(imageDescription)) {
                imageLabel.setText("" + context.getResources().getString(LayerType.dialog_default_image_text));
            } else {
                imageLabel.setText("" + imageDescription);
            }
            if (imageResource != -1) {
                image.setImageResource(imageResource);
            } else {
                image.setImageResource(DrawableRes.dialog_default_image);
            }
        } else {
            textLayout.setVisibility(View.VISIBLE);
            imageLayout.setVisibility(View.GONE);
        }
        titleText.setText("" + title);
        messageText.setText("" + message);
        // An empty or null message is replaced by the default message text, overwriting the text
        // set just above.
        if (TextUtils.isEmpty(message)) {
            messageText.setText(context.getResources().getString(LayerType.dialog_default_message));
        }
        colorLayout.setBackgroundColor(backgroundColor);
        messageText.setTextColor(textColor);
        titleText.setTextColor(textColor);
        // 设置窗口大小
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Window width is 85% of the screen width, e.g. 1080 px gives 918 px.
        params.width = (int) (displayMetrics.widthPixels * 0.85f);
        window.setAttributes(params);
    }

    private void initViews() {
        messageText = rootView.findViewById(IdRes.dialog_message_text);
        cancelButton = rootView.findViewById(IdRes.dialog_cancel);
        confirmButton = rootView.findViewById(IdRes.dialog_confirm);
        titleText = rootView.findViewById(IdRes.dialog_title_text);
        colorLayout = rootView.findViewById(IdRes.dialog_color_layout);
        topIcon = rootView.findViewById(IdRes.dialog_top_icon);

        textLayout = rootView.findViewById(IdRes.dialog_text_layout);
        imageLayout = rootView.findViewById(IdRes.dialog_image_layout);
        image = rootView.findViewById(IdRes.dialog_image);
        imageLabel = rootView.findViewById(IdRes.dialog_image_label);

        hintText = rootView.findViewById(IdRes.dialog_hint_text);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // The cancel label uses the platform's localized cancel string.
        cancelButton.setText(android.R.string.cancel);

    }

    @Override
    public void onClick(View v) {
        // Clicks are matched by view id; with no listener set, they do nothing.
        if (v.getId() == IdRes.dialog_cancel) {
            if (null != listener) {
                listener.onCancel();
            }
        } else if (v.getId() == IdRes.dialog_confirm) {
            if (null != listener) {
                listener.onConfirm();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent, so the layout root's own params are not applied. The order
        // matters: the view is attached first, initViews then finds the children, and refreshUi
        // fills them.
        rootView = inflater.inflate(LayoutRes.dialog_message, null);
        setContentView(rootView);
        onViewCreated(rootView);
        initViews();
        refreshUi();
    }

    /**
     * Can be called before or after showing, because onClick reads the field on each click.
     */
    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    public interface DialogListener {

        void onCancel();

        void onConfirm();
    }
}
