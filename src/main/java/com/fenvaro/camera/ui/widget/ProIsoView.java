/*
 * Shows an ISO picker made of an auto button and a ring slider, bound to a ListPreference whose
 * entry values name IsoMode constants and whose index 0 counts as auto. setListPreference must run
 * after inflation: it gives the slider one step per entry and marks the ticks dirty. onDraw then
 * recomputes the tick positions and draws the entry labels above the track. User slider moves
 * write the chosen entry value to the preference and report it through IsoSelectionListener.
 * Moving to index 0 or tapping the button goes through selectAuto instead.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;

import com.fenvaro.lib.cameracompat.CameraConstants;
import com.fenvaro.lib.cameracompat.preferences.ListPreference;
import com.google.android.material.slider.Slider;

import resources.R;

/**
 * Pro模式下选择ISO的UI组件
 */


public class ProIsoView extends ConstraintLayout implements View.OnClickListener, Slider.OnChangeListener {

    private ImageButton autoButton;
    private UiOuterRingSlider ringSlider;
    private ListPreference preference;
    private IsoSelectionListener selectionListener;
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Tick coordinates stored as interleaved pairs, x at even indexes and the track top at odd
     * ones, so tick k sits at indexes 2k and 2k+1.
     */
    private float[] tickPositions;
    /**
     * Set when the slider range changes; onDraw recomputes the ticks once and clears it, so the
     * work is not repeated on every frame.
     */
    private boolean tickLayoutDirty;

    public ProIsoView(Context context) {
        this(context, null);
    }

    public ProIsoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public ProIsoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A ViewGroup skips onDraw by default; without this the ISO labels would never be painted.
        setWillNotDraw(false);
        labelPaint.setTextSize(context.getResources().getDimension(R.dimen.slider_label_text_size));
        labelPaint.setColor(Color.WHITE);
    }

    private void computeTickPositions() {
        float valueFrom = ringSlider.getValueFrom();
        float valueTo = ringSlider.getValueTo();
        float stepSize = ringSlider.getStepSize();
        int trackWidth = ringSlider.getTrackWidth();
        int sidePadding = ringSlider.getTrackSidePadding();
        int trackHeight = ringSlider.getTrackHeight();

        // One tick per step, e.g. a range 0..9 with step 1 gives 10 ticks.
        int tickCount = (int) ((valueTo - valueFrom) / stepSize + 1);
        // Caps the count so ticks stay at least two track heights apart: a 600 px track 20 px high
        // allows 600 / 40 = 15 gaps, hence at most 16 ticks.
        int maxVisibleTicks = trackWidth / (trackHeight * 2);
        tickCount = Math.min(tickCount, maxVisibleTicks + 1);

        // The array is reused when the count is unchanged, so a recompute allocates only when the
        // tick count changes.
        if (tickPositions == null || tickPositions.length != tickCount * 2) {
            tickPositions = new float[tickCount * 2];
        }

        // The width is split into tickCount - 1 equal gaps so the first and last ticks land on the
        // track ends; 10 ticks on 600 px are about 66.7 px apart.
        float tickSpacing = trackWidth / (float) (tickCount - 1);

        for (int i = 0; i < tickCount * 2; i += 2) {
            tickPositions[i] = sidePadding + (i / 2) * tickSpacing;
            tickPositions[i + 1] = ringSlider.getTrackTop();
        }
    }

    /**
     * 选择Auto
     */

    public void selectAuto() {
        // Acts only with a preference and listener bound and when auto is not already selected, so
        // repeated moves to index 0 report AUTO once.
        if (preference != null && !autoButton.isSelected() && selectionListener != null) {
            autoButton.setSelected(true);
            // A programmatic setValue reports fromUser as false, so onValueChange does not call
            // back into this method.
            ringSlider.setValue(ringSlider.getValueFrom());
            preference.setValue("AUTO");
            selectionListener.onIsoSelected(CameraConstants.IsoMode.AUTO);
        }

    }

    /**
     * 选择Auto
     *
     * @param view 视图
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.auto_button) {
            selectAuto();
            ringSlider.setValue(ringSlider.getValueFrom());
        }
    }

    /**
     * Iso刻度
     *
     * @param canvas 画布
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();
        // There is nothing to label until the slider is inflated and a preference is bound.
        if (ringSlider == null || preference == null) return;


        // Recomputing here rather than in setListPreference uses the slider's track size as
        // measured at draw time.
        if (tickLayoutDirty) {
            computeTickPositions();
            tickLayoutDirty = false;
        }

        int sliderHeight = ringSlider.getHeight();
        int autoButtonWidth = autoButton.getWidth();
        // All labels share one baseline, placed the slider's height above the bottom of this view.
        int textY = height - sliderHeight;
        int offsetX = autoButtonWidth+getPaddingStart();

        CharSequence[] values = preference.getEntries();
        // With 13 entries showCount is 13 / 6 = 2, so every second tick is labelled; with fewer
        // than 12 entries every tick is.
        int tickCount = values.length;

        // 每隔 showCount 个刻度显示一个标签
        int showCount = Math.max(tickCount / 6, 1);


        // In right-to-left layouts label i goes on the mirrored tick counted from the far end,
        // e.g. with 10 ticks label 0 uses tick 9, stored at index 18.
        if (ViewCompat.getLayoutDirection(this) == View.LAYOUT_DIRECTION_RTL) {
            int offLeft = getPaddingStart();
            for (int i = 0; i < values.length; i += showCount) {
                // Stops early when the tick cap left fewer ticks than entries.
                if (i >= tickPositions.length / 2) break;
                int pos = i;
                // The entry index is offset by the slider's start value, which setListPreference
                // sets to 0, so label i shows entry i.
                CharSequence text = values[(int) (pos + ringSlider.getValueFrom())];
                float textWidth = labelPaint.measureText(text.toString());
                float x = offLeft + tickPositions[(tickPositions.length / 2 - i - 1) * 2] - (int) (textWidth / 2);
                canvas.drawText(text, 0, text.length(), x, textY, labelPaint);
            }
        } else {
            for (int i = 0; i < values.length; i += showCount) {
                if (i >= tickPositions.length / 2) break;
                int pos = i;
                CharSequence text = values[(int) (pos + ringSlider.getValueFrom())];
                float textWidth = labelPaint.measureText(text.toString());
                // Subtracting half the text width centres each label on its tick, shifted right by
                // the auto button's width and the start padding.
                float x = offsetX + tickPositions[i * 2] - (int) (textWidth / 2);
                canvas.drawText(text, 0, text.length(), x, textY, labelPaint);
            }
        }


    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These lookups need the inflated children, so a setListPreference call made before this
        // configures nothing on the slider.
        autoButton = findViewById(R.id.auto_button);
        ringSlider = findViewById(R.id.ring_slider);
        ringSlider.addOnChangeListener(this);
        autoButton.setOnClickListener(this);


    }

    public void setListPreference(ListPreference preference) {
        this.preference = preference;
        // Without the slider only the preference is stored; no range is set and no redraw is
        // requested.
        if (ringSlider != null && preference != null) {
            CharSequence[] values = preference.getEntryValues();
            if (values != null && values.length > 0) {
                float max = values.length - 1;
                ringSlider.setValueFrom(0f);
                ringSlider.setValueTo(max);
                ringSlider.setStepSize(1f);
                ringSlider.setSelected(true);
                ringSlider.setValue(0f);
                boolean auto = "AUTO".equals(values[0].toString());
                // The auto button's state follows the stored preference, where index 0 means auto.
                boolean isAuto = this.preference.getValueIndex() == 0;
                autoButton.setSelected(isAuto);
            }
            tickLayoutDirty = true;
            postInvalidate();
        }

    }

    public void setOnIsoValueChangedListener(IsoSelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public void onValueChange(@NonNull Slider slider, float value, boolean fromUser) {
        // Only user drags are handled; programmatic setValue calls, including the one in
        // selectAuto, are ignored here.
        if (selectionListener != null && fromUser && preference != null) {
            CharSequence[] values = preference.getEntryValues();
            int index = (int) value;
            // Index 0 is excluded here so that going back to the first entry runs through
            // selectAuto rather than a plain value write.
            if (values != null && index >= 1 && index < values.length) {
                autoButton.setSelected(false);
                String val = values[index].toString();
                preference.setValue(val);
                // Enum.valueOf needs the entry value to match an IsoMode constant name exactly,
                // otherwise it throws IllegalArgumentException.
                selectionListener.onIsoSelected(CameraConstants.IsoMode.valueOf(val));
            } else if (index == 0) {
                selectAuto();
            }
        }

    }


    /**
     * Receives AUTO for the auto entry, or the IsoMode constant named by the selected entry value.
     */
    public interface IsoSelectionListener {
        void onIsoSelected(CameraConstants.IsoMode mode);
    }
}
