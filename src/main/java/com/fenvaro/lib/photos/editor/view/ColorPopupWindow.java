/*
 * Shows a bottom popup with a colour picker and a hue wheel. Moving the wheel passes its hue to
 * the picker. Each picker change is stored as the selected colour and forwarded to the listener.
 * Confirm reports the last stored colour and closes the popup; cancel only closes it. The listener
 * must be set before the user interacts, or those changes are not reported.
 */
package com.fenvaro.lib.photos.editor.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.appcompat.widget.AppCompatImageView;

import app.brush.model.RectBounds;
import app.editor.listener.EditorHost.EditMode;
import app.editor.view.ColorRes;
import app.editor.view.IdRes;
import app.editor.view.LayoutRes;
import app.editor.view.ResStyles;
import util.image.ImageUtils;

import com.fenvaro.lib.photos.editor.widget.EditorColorPickerView;
import com.fenvaro.lib.photos.editor.widget.ColorWheelView;

public class ColorPopupWindow extends PopupWindow implements View.OnClickListener {
    private final String TAG = "ColorPopup";

    private View contentView;
    private Context context;
    private LinearLayout container;
    private AppCompatImageView cancelButton;
    private AppCompatImageView confirmButton;

    private EditorColorPickerView colorPicker;
    private ColorWheelView colorWheel;

    /**
     * When present, its right value is the wheel's starting hue and the whole bounds set the
     * picker's initial state; when null both keep their defaults.
     */
    private RectBounds initialColor;
    private EditMode theme = EditMode.DEFAULT;

    /**
     * Changed only by picker callbacks, so confirming before any change reports the int default 0.
     */
    private int selectedColor;
    private int iconColor = Color.BLACK;
    private int backgroundColor = Color.WHITE;

    private ColorListener listener;

    /**
     * Inflates the layout, sets size, background and animation, then wires the views; listeners
     * set later go through setListener.
     */
    public ColorPopupWindow(Context context, RectBounds initialColor, EditMode theme) {
        super(context);
        this.context = context;
        this.initialColor = initialColor;
        this.theme = theme;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(LayoutRes.popup_color, null);
        setContentView(contentView);
        setFocusable(true);
        setOutsideTouchable(true);
        update();

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Full width, and a height of 307 dp converted to pixels for the current screen density.
        setHeight(ImageUtils.dpToPx(context, 307.0F));
        // An empty ColorDrawable is transparent, so the layout's own colours show.
        setBackgroundDrawable(new ColorDrawable());
        setAnimationStyle(ResStyles.popup_animation);

        initViews();
    }

    private void initViews() {
        container = contentView.findViewById(IdRes.color_popup_layout);
        cancelButton = contentView.findViewById(IdRes.color_cancel);
        confirmButton = contentView.findViewById(IdRes.color_confirm);
        colorPicker = contentView.findViewById(IdRes.color_picker);
        colorWheel = contentView.findViewById(IdRes.color_wheel);

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        colorPicker.setOnEditorColorChangedListener((color, rectBounds) -> dispatchColorChange(color, rectBounds));
        // The wheel only changes the picker's hue; the resulting colour reaches this popup through
        // the picker callback.
        colorWheel.setOnColorChangedListener(hue -> applyHue(hue));

        if (initialColor != null) {
            colorWheel.setHue(initialColor.getRight());
            colorPicker.setInit(initialColor);
        }

        // White theme recolours the container and tints both buttons; other themes keep the
        // layout's colours.
        if (theme == EditMode.WHITE) {
            iconColor = context.getResources().getColor(ColorRes.white_text);
            backgroundColor = context.getResources().getColor(ColorRes.white_background);

            container.setBackgroundColor(backgroundColor);
            confirmButton.setColorFilter(iconColor);
            cancelButton.setColorFilter(iconColor);
        }
    }

    private void dispatchColorChange(int color, RectBounds rectBounds) {
        selectedColor = color;
        if (listener != null) {
            listener.onColorChanged(color, rectBounds);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Dispatches on the clicked view's id; only cancel and confirm have this popup as their
        // click listener.
        if (id == IdRes.color_cancel) {
            dismiss();
        } else if (id == IdRes.color_confirm) {
            if (listener != null) {
                listener.onColorConfirmed(selectedColor);
            }
            dismiss();
        }
    }

    private void applyHue(float hue) {
        colorPicker.setHue(hue);
    }

    public void setListener(ColorListener listener) {
        this.listener = listener;
    }

    /**
     * The context passed to the constructor must be an Activity, because its decor view is the
     * anchor; any other context fails the cast.
     */
    public void show() {
        showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public void showAtAnchor(View anchor) {
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    /**
     * onColorChanged fires on every picker change with the picker's bounds; onColorConfirmed fires
     * once on confirm, just before the popup is dismissed.
     */
    public interface ColorListener {
        void onColorChanged(int color, RectBounds rectBounds);

        void onColorConfirmed(int color);
    }
}
