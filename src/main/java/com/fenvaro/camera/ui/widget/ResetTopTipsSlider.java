/*
 * Binds a ListPreference to a ring slider with an auto button and draws the preference's entry
 * labels above the slider's ticks. setListPreference gives the slider one step per entry. When the
 * first entry value is AUTO, the range starts at 1, so the slider cannot reach that entry. The
 * auto button is selected when the stored index is 0. Tick positions are computed when the
 * preference is set and again on every layout, and onDraw reads them to place the labels.
 */
package com.fenvaro.camera.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.fenvaro.lib.cameracompat.preferences.ListPreference;
import com.google.android.material.slider.Slider;

import resources.R;

public class ResetTopTipsSlider  extends ConstraintLayout implements View.OnClickListener, Slider.OnChangeListener {

    private Paint labelPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
    private ImageButton autoButton;
    private UiOuterRingSlider ringSlider;
    private ListPreference preference;
    /**
     * Interleaved x,y pairs, one per tick, filled from the slider's track geometry by
     * computeTickPositions.
     */
    private float[] tickPositions;
    public ResetTopTipsSlider(@NonNull Context context) {
        this(context,null);
    }

    public ResetTopTipsSlider(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ResetTopTipsSlider(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        labelPaint.setTextSize(context.getResources().getDimension(R.dimen.slider_label_text_size));
        labelPaint.setColor(Color.WHITE);
    }

    /**
     * One tick per slider step, capped so ticks stay two track heights apart; with AUTO first and
     * 8 entries the range is 1..7, giving (7 - 1) / 1 + 1 = 7 ticks across the track width.
     */
    private void computeTickPositions() {
        float valueFrom = ringSlider.getValueFrom();
        float valueTo = ringSlider.getValueTo();
        float stepSize = ringSlider.getStepSize();
        int trackWidth = ringSlider.getTrackWidth();
        int sidePadding = ringSlider.getTrackSidePadding();
        int trackHeight = ringSlider.getTrackHeight();
        int tickCount = (int) ((valueTo - valueFrom) / stepSize + 1);
        int maxVisibleTicks = trackWidth / (trackHeight * 2);
        tickCount = Math.min(tickCount, maxVisibleTicks + 1);

        if (tickPositions == null || tickPositions.length != tickCount * 2) {
            tickPositions = new float[tickCount * 2];
        }

        // Splitting the width into tickCount - 1 gaps puts the first tick at the side padding and
        // the last at the track's far end.
        float tickSpacing = trackWidth / (float) (tickCount - 1);

        for (int i = 0; i < tickCount * 2; i += 2) {
            tickPositions[i] = sidePadding + (i / 2) * tickSpacing;
            tickPositions[i + 1] = ringSlider.getTrackTop();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width=getWidth();
        int height = getHeight();
        // Labels need both the slider and the preference's entries.
        if (ringSlider == null || preference == null) return;

        int sliderHeight = ringSlider.getHeight();
        int autoButtonWidth = autoButton.getWidth();
        // All labels share this baseline, the slider's height above the view's bottom edge.
        int textY = height - sliderHeight;
        int offsetX = autoButtonWidth+getPaddingStart();

        CharSequence[] values = preference.getEntries();
        // With 13 entries showCount is 2, so labels go on every second tick; below 12 entries
        // every tick gets one.
        int tickCount = values.length;

        // 每隔 showCount 个刻度显示一个标签
        int showCount = Math.max(tickCount / 6, 1);


        for (int i = 0; i < values.length; i += showCount) {
            // Ends the loop once the ticks run out, since the tick cap can leave fewer ticks than
            // entries.
            if (i >= tickPositions.length / 2) break;
            int pos = i;
            // Adding valueFrom skips the AUTO entry: with a range starting at 1, the label on tick
            // 0 is entry 1.
            CharSequence text = values[(int) (pos + ringSlider.getValueFrom())];
            float textWidth = labelPaint.measureText(text.toString());
            // Labels run left to right from the auto button's end, each centred on its tick by
            // subtracting half its text width.
            float x = offsetX + tickPositions[i * 2] - (int) (textWidth / 2);
            canvas.drawText(text, 0, text.length(), x, textY, labelPaint);
        }

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Both are needed because the tick count comes from the range that setListPreference
        // applies to the slider.
        if (ringSlider != null && preference != null) {
            computeTickPositions();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children exist only after inflation; a setListPreference call before this stores the
        // preference but leaves the slider unconfigured.
        autoButton = findViewById(R.id.auto_button);
        ringSlider = findViewById(R.id.ring_slider);
        ringSlider.addOnChangeListener(this);


        autoButton.setOnClickListener(this);

    }


    /**
     * 设置滑块
     */
    public void setListPreference(ListPreference preference) {
        this.preference = preference;
        if (ringSlider != null && preference != null) {
            CharSequence[] chars = preference.getEntryValues();
            if (chars != null && chars.length > 0) {
                float max = chars.length - 1;
                float min = 0;
                // An AUTO first entry is left to the auto button, so the slider starts at index 1.
                boolean auto = "AUTO".equals(chars[0].toString());
                if (auto) {
                    min = 1;
                }
                ringSlider.setValueFrom(min);
                ringSlider.setValueTo(max);
                ringSlider.setStepSize(1);
                ringSlider.setValue(min);
                // The button reflects the stored index, not the slider position, so auto shows
                // when the preference holds entry 0.
                boolean isAuto = this.preference.getValueIndex() == 0;
                autoButton.setSelected(isAuto);
            }
            // Ticks are computed immediately, so they reflect the track size at this moment; they
            // are computed again in onLayout once the slider has been measured.
            computeTickPositions();
            forceLayout();
        }

    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onValueChange(@NonNull Slider slider, float value, boolean fromUser) {

    }
}
