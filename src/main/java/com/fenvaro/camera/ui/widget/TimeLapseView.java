/*
 * Builds a time-lapse settings bar whose layout is inflated off the main thread, so all child
 * views stay null until onInflateFinished wires the tabs and slider. The rate preference supplies
 * icons placed in the rate panel. The duration preference is driven by the ring slider, and onDraw
 * paints its entry labels above the track while panelVisible is set. setPreferenceGroup and
 * onInflateFinished may arrive in either order; whichever runs with both present resets the
 * preferences and builds the icon list. Rate choices reach TimeLapseCallback with isRate true and
 * durations with false, and the summary switches to custom once either preference leaves index 0.
 */
package com.fenvaro.camera.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.cameracompat.preferences.IconListPreference;
import com.fenvaro.lib.cameracompat.preferences.ListPreference;
import com.fenvaro.lib.cameracompat.preferences.PreferenceGroup;
import com.google.android.material.slider.Slider;

import java.util.ArrayList;
import java.util.List;

import resources.R;

public class TimeLapseView extends FrameLayout implements AsyncLayoutInflater.OnInflateFinishedListener, View.OnClickListener, Slider.OnChangeListener {
    private LinearLayout durationTab;
    private AppCompatTextView summaryText;
    private LinearLayout durationPanel;

    private AppCompatImageView resetButton;
    private AppCompatImageView rateButton;
    private AppCompatImageView sliderTab;

    private LinearLayout ratePanel;
    private IconAdapter adapter;
    /**
     * One holder per rate icon in position order; refreshItems rebinds them by index, so this list
     * must match the adapter's item count.
     */
    private final List<IconViewHolder> items = new ArrayList<>();

    private IconListPreference ratePreference;
    private IconListPreference durationPreference;
    private UiOuterRingSlider ringSlider;

    private TimeLapseCallback callback;

    private AppCompatTextView tipText;
    private Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Interleaved x,y pairs per duration tick, computed from the slider's track geometry.
     */
    private float[] tickPositions;
    /**
     * Set after inflation so the first draw measures the slider before placing labels.
     */
    private boolean tickLayoutDirty;
    /**
     * True only while the duration slider is shown, and onDraw paints the duration labels only
     * then.
     */
    private boolean panelVisible = false;
    private final Context context;

    public TimeLapseView(@NonNull Context context) {
        this(context, null);
    }

    public TimeLapseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeLapseView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * Flips the rate panel and hides the slider; the rate tip is shown only when the panel ends up
     * visible.
     */
    private void toggleRatePanel() {
        ratePanel.setVisibility(ratePanel.getVisibility() == VISIBLE ? INVISIBLE : VISIBLE);
        ringSlider.setVisibility(View.INVISIBLE);
        panelVisible = false;

        postInvalidate();

        resetButton.setSelected(false);
        rateButton.setSelected(ratePanel.getVisibility() == VISIBLE);
        sliderTab.setSelected(false);
        tipText.setVisibility(ratePanel.getVisibility() == VISIBLE ? VISIBLE : View.INVISIBLE);
        tipText.setText(context.getResources().getString(R.string.time_lapse_rate_tip));
    }

    /**
     * One tick per slider step, capped so ticks stay two track heights apart; a range 0..4 with
     * step 1 on a 400 px track 20 px high gives 5 ticks 100 px apart.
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

        float tickSpacing = trackWidth / (float) (tickCount - 1);

        for (int i = 0; i < tickCount * 2; i += 2) {
            tickPositions[i] = sidePadding + (i / 2) * tickSpacing;
            tickPositions[i + 1] = ringSlider.getTrackTop();
        }
    }

    private void init() {
        Log.e("TimeLapseView", "init");
        // AsyncLayoutInflater inflates on a background thread and calls onInflateFinished on the
        // main thread, so every child field is null until that callback.
        AsyncLayoutInflater asyncLayoutInflater = new AsyncLayoutInflater(context);
        asyncLayoutInflater.inflate(R.layout.time_lapse_view, this, this);
        // The duration labels are drawn in onDraw, which a FrameLayout skips unless told otherwise.
        setWillNotDraw(false);
        float dimension = context.getResources().getDimension(R.dimen.time_lapse_label_text_size);
        labelPaint.setTextSize(dimension);
        labelPaint.setColor(Color.WHITE);
    }

    /**
     * 每一个Tab的设置
     */

    //1.Rate Tab

    private void setRateIndex(int index) {
        // Reached from a tapped icon; refreshItems then moves the selection mark, updates the
        // summary and reports the new rate.
        if (ratePreference != null) {
            ratePreference.setValueIndex(index);
            refreshItems();
        }

    }

    /**
     * Both preferences return to index 0, and the rate change goes out through notifyCallback with
     * isRate true.
     */
    private void resetPreferences() {
        if (ratePreference != null) {
            ratePreference.setValueIndex(0);
            notifyCallback();
        }
        if (durationPreference != null) {
            durationPreference.setValueIndex(0);
            // The recorder keeps the last duration it was told, so it hears the default too.
            if (callback != null) {
                callback.onValueSelected(durationPreference.getValue(), false);
            }
        }
    }

    /**
     * Restores defaults, hides every panel and the tip, and clears panelVisible so no duration
     * labels are drawn.
     */
    private void resetViews() {
        resetPreferences();
        durationTab.setSelected(false);
        durationPanel.setVisibility(INVISIBLE);
        ratePanel.setVisibility(INVISIBLE);
        ringSlider.setVisibility(INVISIBLE);
        if (ringSlider != null) {
            // setValue fires onValueChange with fromUser false, which writes the duration index
            // again and refreshes the summary without calling the callback.
            ringSlider.setValue(0f);
        }
        panelVisible = false;
        postInvalidate();
        tipText.setVisibility(INVISIBLE);
    }

    private void updateSummary() {

        // The default text appears only when both indexes are 0; rate 2 with duration 0 gives the
        // custom text.
        if (ratePreference != null && durationPreference != null) {
            int rateIndex = ratePreference.getValueIndex();
            int durationIndex = durationPreference.getValueIndex();
            String summary = rateIndex == 0 && durationIndex == 0
                            ? context.getResources().getString(R.string.time_lapse_summary_default)
                            : context.getResources().getString(R.string.time_lapse_summary_custom);

            summaryText.setText(summary);
        }

    }

    /**
     * Callers reach this only with ratePreference set, since it reads the rate value without a
     * null check.
     */
    private void notifyCallback() {
        if (callback != null) {
            String value = ratePreference.getValue();
            callback.onValueSelected(value, true);
        }
    }

    /**
     * Rebinding each holder recomputes its selected state against the new rate index.
     */
    private void refreshItems() {
        int count = adapter.getItemCount();
        for (int i = 0; i < count; i++) {
            IconViewHolder holder = items.get(i);
            adapter.onBindViewHolder(holder, i);
        }
        updateSummary();
        notifyCallback();
    }

    /**
     * Builds the icons by calling the adapter directly and adding each holder's view to a
     * LinearLayout, with no RecyclerView involved; each call replaces the adapter.
     */
    private void bindIconList(IconListPreference iconListPreference) {
        if (iconListPreference != null) {
            Log.e("TimeLapseIconList", "size=" + iconListPreference.getIconIds().length);
            adapter = new IconAdapter(context, iconListPreference);
            if (ratePanel != null) {
                // Clearing the panel and the holder list together keeps items aligned with the
                // child views on every rebuild.
                ratePanel.removeAllViews();
                items.clear();
                int count = adapter.getItemCount();
                for (int i = 0; i < count; i++) {
                    IconViewHolder holder = adapter.onCreateViewHolder(ratePanel, 0);
                    items.add(holder);
                    adapter.onBindViewHolder(holder, i);
                    ratePanel.addView(holder.itemView, i);
                }
            }
            // Runs even when the rate panel is not yet inflated, so the summary reflects the
            // current preferences.
            updateSummary();
        }
        // The whole view is made visible even when no preference was passed.
        setVisibility(VISIBLE);

    }

    /**
     * 重置 对应iconListPreference的设置会置为默认，并且隐藏速率面板、滑块和提示
     */
    private void resetSelection() {
        resetButton.setSelected(true);
        rateButton.setSelected(false);
        sliderTab.setSelected(false);

        resetPreferences();
        updateSummary();

        if (ratePreference != null) {
            // Rebuilding the icons after the reset moves the selection mark to index 0.
            bindIconList(ratePreference);
        }

        ratePanel.setVisibility(INVISIBLE);
        ringSlider.setVisibility(INVISIBLE);
        if (ringSlider != null) {
            ringSlider.setValue(0f);
        }
        panelVisible = false;
        postInvalidate();
        tipText.setVisibility(INVISIBLE);
    }

    /**
     * Toggles the slider; panelVisible mirrors its visibility, so duration labels appear and
     * disappear with it.
     */
    private void toggleSliderPanel() {
        ratePanel.setVisibility(INVISIBLE);
        ringSlider.setVisibility(ringSlider.getVisibility() == VISIBLE ? INVISIBLE : VISIBLE);

        panelVisible = ringSlider.getVisibility() == VISIBLE;
        postInvalidate();

        resetButton.setSelected(false);
        sliderTab.setSelected(ringSlider.getVisibility() == VISIBLE);
        rateButton.setSelected(false);

        tipText.setVisibility(ringSlider.getVisibility() == VISIBLE ? VISIBLE : View.INVISIBLE);
        tipText.setText(context.getResources().getString(R.string.time_lapse_duration_tip));
    }

    private void toggleDurationPanel() {
        // Opening or closing the duration panel always hides the rate panel, the slider and the
        // tip, and the duration tab's highlight follows the panel.
        durationPanel.setVisibility(durationPanel.getVisibility() == VISIBLE? INVISIBLE : VISIBLE);


        resetButton.setSelected(false);
        rateButton.setSelected(ratePanel.getVisibility() == VISIBLE);
        sliderTab.setSelected(ringSlider.getVisibility() == VISIBLE);

        ratePanel.setVisibility(INVISIBLE);
        ringSlider.setVisibility(INVISIBLE);

        panelVisible = false;
        postInvalidate();

        tipText.setVisibility(INVISIBLE);
        durationTab.setSelected(durationPanel.getVisibility() == VISIBLE);
    }


    @Override
    public void onInflateFinished(@NonNull View view, int resourceId, @Nullable ViewGroup viewGroup) {
        Log.e("TimeLapseView", "onInflateFinished");
        if (viewGroup != null) {
            viewGroup.addView(view);

            durationTab = view.findViewById(R.id.time_lapse_duration_tab);
            summaryText = view.findViewById(R.id.time_lapse_summary);
            durationPanel = view.findViewById(R.id.time_lapse_duration_panel);

            resetButton = view.findViewById(R.id.time_lapse_reset);
            rateButton = view.findViewById(R.id.time_lapse_rate);
            sliderTab = view.findViewById(R.id.time_lapse_slider_tab);

            ratePanel = view.findViewById(R.id.time_lapse_rate_panel);
            ringSlider = view.findViewById(R.id.time_lapse_slider);

            tipText = view.findViewById(R.id.time_lapse_tip);

            durationTab.setOnClickListener(this);
            resetButton.setOnClickListener(this);
            rateButton.setOnClickListener(this);
            sliderTab.setOnClickListener(this);

            // Slider changes from now on reach onValueChange, which writes the duration
            // preference.
            ringSlider.addOnChangeListener(this);
            ringSlider.setSelected(true);

            // A preference group set before the views arrived is applied now.
            if (ratePreference != null) {
                resetViews();
                bindIconList(ratePreference);
            }
        }
        // Ticks are computed on the next onDraw, once the slider has a size.
        tickLayoutDirty = true;
    }

    @Override
    public void onClick(View v) {
        // Each tab id maps to its toggle; clicks from any other view are ignored.
        int id = v.getId();
        if (id == R.id.time_lapse_duration_tab) {
            toggleDurationPanel();
        } else if (id == R.id.time_lapse_reset) {
            resetSelection();
        } else if (id == R.id.time_lapse_rate) {
            toggleRatePanel();
        } else if (id == R.id.time_lapse_slider_tab) {
            toggleSliderPanel();
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        // Labels need the slider and the duration entries, so nothing is drawn before inflation or
        // before a preference group is set.
        if (ringSlider == null || durationPreference == null) return;


        if (tickLayoutDirty) {
            computeTickPositions();
            tickLayoutDirty = false;
        }

        // Baseline example: height 400 and slider 80 give 60; tab 50 plus panel 100 give 150; the
        // baseline is 400 - 60 - 150 = 190.
        int sliderHeight = ringSlider.getHeight() * 3 / 4 ;
        int start = durationTab.getHeight() +durationPanel.getHeight();
        int textY = height - sliderHeight - start;
        int offsetX = getPaddingStart();

        CharSequence[] values = durationPreference.getEntries();
        // With 13 duration entries showCount is 2, so every second tick is labelled; fewer than 12
        // entries label every tick.
        int tickCount = values.length;

        // 每隔 showCount 个刻度显示一个标签
        int showCount = Math.max(tickCount / 6, 1);


        if (panelVisible) {
            if (ViewCompat.getLayoutDirection(this) == View.LAYOUT_DIRECTION_RTL) {
                // In right-to-left layouts label i sits on the mirrored tick counted from the far
                // end, so label 0 takes the last tick.
                int offLeft = getPaddingStart();
                for (int i = 0; i < values.length; i += showCount) {
                    if (i >= tickPositions.length / 2) break;
                    int pos = i;
                    // The entry index is offset by the slider's start value, so label i is entry i
                    // when the range starts at 0.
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
                    // Each label is centred on its tick by subtracting half its measured width.
                    float x = offsetX + tickPositions[i * 2] - (int) (textWidth / 2);
                    canvas.drawText(text, 0, text.length(), x, textY, labelPaint);
                }
            }
        }

    }

    @Override
    public void onValueChange(@NonNull Slider slider, float value, boolean fromUser) {
        Log.e("TimeLapse", "onValueChange  value=" + value + "  fromUser=" + fromUser);
        // The duration index is written on every change, programmatic ones included; the float is
        // truncated, so 3.0 gives index 3.
        durationPreference.setValueIndex((int) value);
        updateSummary();
        CharSequence[] list = durationPreference.getEntryValues();
        // Only user drags reach the callback, which receives the entry value at the same index.
        if (callback != null && fromUser ) {
            callback.onValueSelected((String) list[(int) value], false);
        }
    }

    /**
     * 设置timeLapse属性
     */
    public void setPreferenceGroup(PreferenceGroup group) {
        if (group != null) {
            // Both preferences are looked up by key and cast to IconListPreference.
            ratePreference = (IconListPreference) group.findPreference("time_lapse_video_rate");
            durationPreference = (IconListPreference) group.findPreference("time_lapse_video_duration");
            // Until the views are inflated, onInflateFinished applies the group instead.
            if (ringSlider != null) {
                resetViews();
                bindIconList(ratePreference);
            }

        }
    }

    /**
     * 创建Recyclerview视图对应的Adapter
     */
    private class IconAdapter extends RecyclerView.Adapter<IconViewHolder> {
        /**
         * Position n shows iconIds[n], so the item count equals the number of icons.
         */
        private final int[] iconIds;
        private final LayoutInflater inflater;

        IconAdapter(Context context, IconListPreference preference) {
            inflater = LayoutInflater.from(context);
            this.iconIds = preference.getIconIds();
        }

        @Override
        public void onBindViewHolder(@NonNull IconViewHolder holder, int position) {
            holder.iconView.setImageResource(iconIds[position]);
            holder.position = position;
            // An icon is marked selected when its position equals the rate preference's stored
            // index.
            boolean selected = ratePreference.getValueIndex() == position;
            holder.iconView.setSelected(selected);
        }

        @NonNull
        @Override
        public IconViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View inflate = inflater.inflate(R.layout.time_lapse_icon_item, parent, false);
            return new IconViewHolder(inflate);
        }

        @Override
        public int getItemCount() {
            // A null icon array gives zero items, so bindIconList builds no holders.
            return iconIds != null ? iconIds.length : 0;
        }
    }

    private class IconViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Updated on every bind, so a tap reports the position last bound to this holder.
         */
        private int position;
        ImageView iconView;
        /**
         * The same view the base class holds, kept here for adding it to the rate panel.
         */
        View itemView;
        public IconViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            iconView = itemView.findViewById(R.id.item_icon);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Selecting the tapped icon's position rebinds all icons and reports the rate.
            setRateIndex(position);
        }
    }

    public void setTimeLapseCallback(TimeLapseCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes touches reaching this view only while the duration panel is open; otherwise
        // returns false so views underneath get them.
        return durationPanel.getVisibility() == VISIBLE;
    }

    /**
     * 设置回调函数，监听TimeLapse值的改变
     */
    public interface TimeLapseCallback {
        /**
         * value is a preference entry value; isRate is true for rate choices and false for
         * durations.
         */
        void onValueSelected(String value, boolean isRate);
    }
}
