/*
 * Draws a Material slider, then strokes a thin ring in the thumb's tint around the thumb at the
 * halo radius, centred vertically. The ring's x position is worked out again on every draw from
 * the current value.
 */
package com.fenvaro.camera.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.google.android.material.slider.LabelFormatter;
import com.google.android.material.slider.Slider;

import app.camera.DimenRes;

public class UiOuterRingSlider extends Slider {
    private Paint haloPaint;
    private float trackTop;
    /**
     * Captured once in the constructor, so later tint changes do not reach the ring.
     */
    private ColorStateList thumbTint;

    public UiOuterRingSlider(@NonNull Context context) {
        this(context, null);
    }

    public UiOuterRingSlider(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UiOuterRingSlider(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        haloPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Loaded here but read only through getTrackTop.
        trackTop = getContext().getResources().getDimension(DimenRes.trackTop);
        setLabelBehavior(LabelFormatter.LABEL_GONE);

        thumbTint = getThumbTintList();
    }

    /**
     * Picks the colour for the current drawable state and falls back to the default colour.
     */
    private int resolveColor(ColorStateList colorStateList) {
        return colorStateList.getColorForState(getDrawableState(),
                colorStateList.getDefaultColor());
    }


    /**
     * Maps a value to its share of the track. With a range of 0 to 10, a value of 2.5 gives 0.25,
     * or 0.75 in right-to-left layout (direction 1). valueFrom must differ from valueTo.
     */
    private float valueToFraction(float value) {
        float from = getValueFrom();
        float to = getValueTo();

        float fraction = (value - from) / (to - from);

        if (ViewCompat.getLayoutDirection(this) == 1) {
            fraction = 1f - fraction;
        }

        return fraction;
    }

    public float getTrackTop() {
        return trackTop;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();
        final float value = getValue();

        int sliderWidth = getTrackWidth();

        float fraction = valueToFraction(value);

        // The side padding moves the position from the view's edge onto the track's start.
        int thumbX = (int) (fraction * sliderWidth) + getTrackSidePadding();
        int centerY = getHeight() / 2;

        haloPaint.setColor(resolveColor(thumbTint));
        haloPaint.setStrokeWidth(2);  // 边框宽度
        haloPaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(thumbX, centerY, getHaloRadius(), haloPaint);

        canvas.restore();
    }

}
