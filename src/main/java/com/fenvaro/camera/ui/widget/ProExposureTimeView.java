/*
 * Shows exposure times from a ListPreference on a stepped slider whose value is an index into the
 * entry values, next to an auto button. Moving the slider stores the chosen entry and reports it
 * parsed as a long, and the auto button stores and reports 0. onDraw puts a subset of the entry
 * labels above tick x positions taken from the slider track geometry. Those positions are
 * recomputed only after setListPreference marks them dirty.
 */
package com.fenvaro.camera.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;

import app.camera.DimenRes;
import app.camera.ResourceIdsB;

import com.fenvaro.lib.cameracompat.preferences.ListPreference;
import com.google.android.material.slider.Slider;

public class ProExposureTimeView extends ConstraintLayout implements View.OnClickListener, Slider.OnChangeListener {

    private ImageButton resetButton;
    private UiOuterRingSlider exposureSlider;
    private ListPreference listPreference;
    private OnExposureTimeChangedListener changeListener;
    /**
     * Holds flattened (x, y) pairs, one per tick. Index 2k is the x position of tick k.
     */
    private float[] tickPositions;
    private boolean tickPositionsDirty;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ProExposureTimeView(@NonNull Context context) {
        this(context, null);
    }

    public ProExposureTimeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProExposureTimeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A ViewGroup skips onDraw by default. Without this line the exposure labels would never
        // be drawn.
        setWillNotDraw(false);
        Resources resources = context.getResources();
        textPaint.setTextSize(resources.getDimension(DimenRes.exposureTimeTextSize));
        textPaint.setColor(Color.WHITE);
    }

    public void setOnExposureTimeChangedListener(OnExposureTimeChangedListener onExposureTimeChangedListener) {
        this.changeListener = onExposureTimeChangedListener;
    }

    /**
     * Changes take effect only after onFinishInflate has bound the slider. The range becomes
     * 0..n-1 with step 1; for example, 8 entries give 0..7. The thumb moves to the stored value's
     * index, or to index 0 when there is none, and the auto state comes from value index -1.
     */
    public void setListPreference(@NonNull ListPreference preference) {
        this.listPreference = preference;
        if (exposureSlider != null && listPreference != null) {
            CharSequence[] values = listPreference.getEntryValues();
            if (values != null && values.length > 0) {
                float max = (float) values.length - 1f;
                exposureSlider.setValueFrom(0f);
                exposureSlider.setValueTo(max);
                exposureSlider.setStepSize(1f);
                exposureSlider.setValue(Math.max(preference.getValueIndex(), 0));
                boolean auto = preference.getValueIndex() == -1;
                resetButton.setSelected(auto);
                exposureSlider.setSelected(!auto);
            }
            tickPositionsDirty = true;
            postInvalidate();
        }
    }

    /**
     * The slider value is an index. For example, a value of 3.0 stores entry value 3, which must
     * parse as a long. The first move by the user switches the highlight from the auto button to
     * the slider.
     */
    @Override
    public void onValueChange(@NonNull Slider slider, float value, boolean fromUser) {
        if (changeListener != null && fromUser) {
            if (resetButton.isSelected()) {
                resetButton.setSelected(false);
                slider.setSelected(true);
            }
            if (listPreference != null) {
                CharSequence[] values = listPreference.getEntryValues();
                int intVal = (int) value;
                if (values != null && intVal >= 0 && intVal < values.length) {
                    String val = values[intVal].toString();
                    listPreference.setValue(val);
                    long expTime = Long.parseLong(val);
                    changeListener.onExposureTimeChanged(expTime);
                }
            }
        }
    }

    /**
     * Does nothing when no preference is set, when auto is already selected, or when no listener
     * is set. Otherwise it stores "0" and reports 0.
     */
    public void resetToAuto() {
        if (listPreference != null) {
            if (!resetButton.isSelected()) {
                if (changeListener != null) {
                    resetButton.setSelected(true);
                    exposureSlider.setSelected(false);
                    listPreference.setValue(String.valueOf(0));
                    changeListener.onExposureTimeChanged(0);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceIdsB.exposureAutoButton) {
            resetToAuto();
        }
    }

    /**
     * A label is drawn every step indices, where step is the entry count divided by 6, with a
     * minimum of 1. For example, 20 entries give step 3. Left to right, the loop advances by 4,
     * giving labels 0, 4, 8, 12 and 16. Right to left, it advances by 3 and reads tick x values
     * from the end. Each label is centred on its tick, and indices without a tick are skipped.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (exposureSlider != null && listPreference != null) {
            if (tickPositionsDirty) {
                computeTickPositions();
                tickPositionsDirty = false;
            }
            int sliderHeight = exposureSlider.getHeight();
            int buttonWidth = resetButton.getWidth();
            int textY = h - sliderHeight;
            int startX = buttonWidth + getPaddingStart();
            CharSequence[] entries = listPreference.getEntries();
            int step = Math.max(entries.length / 6, 1);
            boolean layoutRtl = ViewCompat.getLayoutDirection(this) == LAYOUT_DIRECTION_RTL;
            if (layoutRtl) {
                int startDrawPos = getPaddingStart();
                for (int i = 0, size = entries.length; i < size; i += step) {
                    if (i < tickPositions.length / 2) {
                        CharSequence text = entries[(int) (i + exposureSlider.getValueFrom())];
                        float x = tickPositions[(tickPositions.length / 2 - i - 1) << 1];
                        float textWidth = textPaint.measureText(text.toString());
                        float drawPos = startDrawPos + x - (int) (textWidth / 2);
                        canvas.drawText(text, 0, text.length(), drawPos, textY, textPaint);
                    }
                }
            } else {
                for (int i = 0, size = entries.length; i < size; i += step + 1) {
                    if (i < tickPositions.length / 2) {
                        CharSequence text = entries[(int) (i + exposureSlider.getValueFrom())];
                        float x = tickPositions[i << 1];
                        float textWidth = textPaint.measureText(text.toString());
                        float drawPos = startX + x - (int) (textWidth / 2);
                        canvas.drawText(text, 0, text.length(), drawPos, textY, textPaint);
                    }
                }
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.resetButton = findViewById(ResourceIdsB.exposureAutoButton);
        exposureSlider = findViewById(ResourceIdsB.exposureSlider);
        exposureSlider.addOnChangeListener(this);
        resetButton.setOnClickListener(this);
    }

    /**
     * The tick count is the smaller of the number of slider values and the track width divided by
     * twice the track height, plus one. For example, a 0..7 slider with a 600-pixel track of
     * height 4 gives min(8, 76) = 8 ticks spaced 600/7 ≈ 85.7 pixels apart. The array is reused
     * when its size already matches.
     */
    private void computeTickPositions() {
        float min = exposureSlider.getValueFrom();
        float max = exposureSlider.getValueTo();
        float step = exposureSlider.getStepSize();
        int trackWidth = exposureSlider.getTrackWidth();
        int trackHeight = exposureSlider.getTrackHeight();
        int trackSidePadding = exposureSlider.getTrackSidePadding();
        int valueCount = Math.min((int) ((max - min) / step + 1), trackWidth / (trackHeight * 2) + 1);
        if (tickPositions == null || tickPositions.length != valueCount * 2) {
            tickPositions = new float[valueCount * 2];
        }
        float interval = trackWidth / (float) (valueCount - 1);
        for (int i = 0; i < valueCount * 2; i += 2) {
            tickPositions[i] = trackSidePadding + (i / 2) * interval;
            tickPositions[i + 1] = exposureSlider.getTrackTop();
        }
    }

    /**
     * Receives 0 for auto, or otherwise a manual exposure time parsed from an entry value.
     */
    public interface OnExposureTimeChangedListener {
        void onExposureTimeChanged(long value);
    }

}
