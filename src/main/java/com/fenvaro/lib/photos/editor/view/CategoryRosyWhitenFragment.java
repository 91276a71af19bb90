/*
 * Lets the user adjust two skin effects, whitening from a plain SeekBar and rosiness from an
 * IndicatorSeekBar, and previews each change through the host activity. onCreate takes the host,
 * its theme, copies of the current history step's process list and that step's beauty parameters;
 * onViewCreated binds the views and seeds both controls from those parameters. Each control change
 * writes the shared effectItem, keeps a copy in effectItems by filter type, and sends only that
 * copy to the host as edit tasks. Confirm records a BEAUTY history step only when a value differs
 * from its start; cancel, confirm and leaving the view all end by reporting the media items and
 * calling showFragment.
 */
package com.fenvaro.lib.photos.editor.view;

import app.brush.model.FlagSet;
import app.collage.EditTask;
import app.editor.listener.EditorHost;
import app.editor.listener.MediaItemSource;
import app.history.HistoryItem;
import app.history.HistoryManager2;
import app.history.HistoryStep;
import app.history.ToolParam;
import app.imageprocess.ImageProcess;
import filter.params.AdvancedFilterItem;
import filter.params.FilterItem;
import app.editor.view.ColorRes;
import app.editor.view.IdRes;
import app.editor.view.LayoutRes;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.fenvaro.lib.photos.editor.indicatorbar.IndicatorChangeListener;
import com.fenvaro.lib.photos.editor.indicatorbar.IndicatorSeekBar;
import com.fenvaro.lib.photos.editor.indicatorbar.IndicatorValue;

import app.editor.util.EditorUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class CategoryRosyWhitenFragment extends Fragment implements View.OnClickListener, IndicatorChangeListener, SeekBar.OnSeekBarChangeListener {
    private final String tag = "CategoryRosyWhiten";
    private AppCompatTextView titleView;
    private IndicatorSeekBar indicatorSeekBar;
    private AppCompatTextView valueText;
    private EditorHost host;
    private AppCompatImageButton cancelButton, confirmButton;
    private ConstraintLayout container;

    /**
     * Rosy strength as sent to filters and history: the indicator position divided by 100 with its
     * sign flipped.
     */
    private float currentValue = 0F;
    /**
     * Whitening strength; initValues sets it from the stored level in slider units, while
     * onProgressChanged sets it as progress times 4 over 100.
     */
    private float pendingValue = 0F;
    /**
     * Set by either button so onDestroyView does not report the result a second time.
     */
    private boolean changed = false;
    /**
     * Starting values that isChanged compares against to decide whether anything was edited.
     */
    private float initialValue = 0F;
    private float initialPendingValue = 0F;
    private AppCompatTextView hintText;
    private AppCompatTextView valueLabel;
    private AppCompatSeekBar seekBar;

    /**
     * Theme from the host; applyTheme recolors views only in non-DEFAULT modes, and only WHITE
     * loads colors other than these defaults.
     */
    private EditorHost.EditMode styleType = EditorHost.EditMode.DEFAULT;
    private int textColor = Color.BLACK;
    private int backgroundColor = Color.WHITE;
    private int thumbColor = Color.BLACK;
    private int progressColor = Color.BLACK;

    /**
     * Filled in onCreate from copies of the current step's entries and updated in place by
     * upsertItem as the controls move.
     */
    private List<AdvancedFilterItem> effectItems = new ArrayList<>();
    /**
     * Shared by both controls, so its filter id and intensity always reflect whichever control
     * moved last.
     */
    private AdvancedFilterItem effectItem = new AdvancedFilterItem();
    /**
     * Replaced in onCreate by the step's beauty item; both listeners then write into whichever
     * object it holds.
     */
    private ToolParam effectModel = new ToolParam();

    /**
     * Reports the current media items with the isChanged flag, then passes this fragment to
     * host.showFragment; does nothing without a host.
     */
    private void applyResult() {
        if (host != null) {
            MediaItemSource source = host.getItemSource();
            if (source != null) {
                List<HistoryItem> items = source.getMediaItems();
                host.onItemsUpdated(items, isChanged());
            }
            host.showFragment(this);
        }
    }

    private void applyBeautyEffect() {
        if (host != null) {
            // Builds the step from the BEAUTY tool, the last-moved effectItem as parameter, the
            // whole effect list and a ToolParam holding the rosy value and whitening level, which
            // onCreate and initValues read back when a later session starts on this step.
            HistoryStep step = new HistoryStep();
            step.setTool(HistoryManager2.ToolType.BEAUTY);
            step.setParam(effectItem);
            step.setProcessList(effectItems);
            ToolParam historyItem = new ToolParam();
            historyItem.setValue(currentValue);
            historyItem.setTool(HistoryManager2.ToolType.BEAUTY);
            historyItem.setLevel(pendingValue);
            step.setBeautyHistoryItem(historyItem);
            host.onItemSelected(step);
        }
    }

    /**
     * The copy keeps the entry stored in processList from changing when the shared effectItem is
     * switched to the other filter. Only this one filter becomes edit tasks, built with all three
     * FlagSet flags false and handed to host.onItemsChanged.
     */
    private void updateEffectList(List<AdvancedFilterItem> processList, AdvancedFilterItem item) {
        if (host != null && item != null) {
            AdvancedFilterItem itemCopy = new AdvancedFilterItem();
            itemCopy.setFilterId(item.getFilterId());
            itemCopy.setIntensity(item.getIntensity());
            upsertItem(processList, itemCopy);
            MediaItemSource source = host.getItemSource();
            if (source != null) {
                List<EditTask> editTasks = source.buildItemsFromSource(Collections.singletonList(itemCopy), new FlagSet(false, false, false));
                host.onItemsChanged(editTasks);
            }
        }
    }

    /**
     * Example: a stored level of 0.5 gives pendingValue 12.5, shown as "12" with the slider at 12;
     * a stored value of -0.3 puts the indicator at 30. The theme is applied after seeding.
     */
    private void initValues() {
        if (effectModel != null) {
            initialValue = currentValue = effectModel.getValue();
            pendingValue = effectModel.getLevel() * 100F / 4F;
            initialPendingValue = pendingValue;
            valueText.setText(String.valueOf((int) pendingValue));
            // bindViews has already attached the SeekBar listener, so setProgress can call
            // onProgressChanged when the position differs from the current one.
            seekBar.setProgress((int) pendingValue);
            indicatorSeekBar.setProgress((int) (-currentValue * 100F));
        }
        applyTheme();
    }

    /**
     * Must run before initValues and applyTheme, which use every view found here.
     */
    private void bindViews(View view) {
        container = view.findViewById(IdRes.clRosyWhitenContainer);
        titleView = view.findViewById(IdRes.tvRosyWhitenTitle);
        indicatorSeekBar = view.findViewById(IdRes.isBarRosyWhiten);
        hintText = view.findViewById(IdRes.tvHintRosyWhiten);
        valueLabel = view.findViewById(IdRes.tvValueLabelRosyWhiten);
        seekBar = view.findViewById(IdRes.skbRosyWhiten);
        valueText = view.findViewById(IdRes.tvValueRosyWhiten);
        cancelButton = view.findViewById(IdRes.ibRosyWhitenCancel);
        confirmButton = view.findViewById(IdRes.ibRosyWhitenConfirm);

        seekBar.setOnSeekBarChangeListener(this);
        indicatorSeekBar.setOnSeekChangeListener(this);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    /**
     * When containsType reports the type present, the first entry with the same filter id takes
     * the new intensity; otherwise the item itself is appended, which is why callers pass a fresh
     * copy.
     */
    private void upsertItem(List<AdvancedFilterItem> effectItems, AdvancedFilterItem item) {
        ImageProcess.FilterType this_type = item.getFilterId();
        if (EditorUtils.containsType(this_type, effectItems)) {
            for (FilterItem effectItem : effectItems) {
                if (effectItem.getFilterId() == this_type) {
                    effectItem.setFilterId(this_type);
                    effectItem.setIntensity(item.getIntensity());
                    break;
                }
            }
        } else {
            effectItems.add(item);
        }
    }

    /**
     * SRC_ATOP tints only the opaque pixels of the thumb and progress drawables; a missing
     * drawable is skipped.
     */
    private void tintSeekBar(SeekBar seekbar) {
        Drawable tmpDrawable = seekbar.getThumb();
        if (tmpDrawable != null) {
            tmpDrawable.setColorFilter(thumbColor, PorterDuff.Mode.SRC_ATOP);
        }
        tmpDrawable = seekbar.getProgressDrawable();
        if (tmpDrawable != null) {
            tmpDrawable.setColorFilter(progressColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * In DEFAULT mode the colors stay as the layout defines them.
     */
    private void applyTheme() {
        if (styleType != EditorHost.EditMode.DEFAULT) {
            container.setBackgroundColor(backgroundColor);
            tintSeekBar(seekBar);
            valueText.setTextColor(textColor);
            cancelButton.setColorFilter(textColor);
            confirmButton.setColorFilter(textColor);
            titleView.setTextColor(textColor);
            hintText.setTextColor(textColor);
            valueLabel.setTextColor(textColor);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host is set only when the activity implements EditorHost; without it the controls
        // still work but no preview or result reaches anything.
        Activity activity = getActivity();
        if (activity instanceof EditorHost) {
            host = (EditorHost) activity;
        }
        if (host != null) {
            styleType = host.getThemeStyle();
            HistoryManager2 layerManager = host.getHistoryManager();
            if (layerManager != null) {
                HistoryStep step = layerManager.getCurrentStep();
                if (step != null) {
                    for (AdvancedFilterItem process : step.getProcessList()) effectItems.add(process.copy());
                    effectModel = step.getBeautyHistoryItem();
                }
            }
        }
        // Colors loaded here are applied later by applyTheme once the views exist.
        if (styleType == EditorHost.EditMode.WHITE) {
            textColor = getResources().getColor(ColorRes.whiteStyleText);
            backgroundColor = getResources().getColor(ColorRes.whiteStyleBackground);
            thumbColor = getResources().getColor(ColorRes.whiteStyleThumb);
            progressColor = getResources().getColor(ColorRes.whiteStyleSeekBar);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragmentRosyWhiten, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        initValues();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Neither button was pressed, for example when the fragment is removed another way, so the
        // result is still reported.
        if (!changed) {
            applyResult();
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Cancel reports isChanged as it stands and records no history step.
        if (viewId == IdRes.ibRosyWhitenCancel) {
            changed = true;
            applyResult();
        } else if (viewId == IdRes.ibRosyWhitenConfirm) {
            changed = true;
            if (host != null) {
                MediaItemSource itemSource = host.getItemSource();
                if (itemSource != null) {
                    // Only a real change creates a history step and a media list update; otherwise
                    // the items are reported with false.
                    if (isChanged()) {
                        applyBeautyEffect();
                        List<HistoryItem> items = itemSource.getMediaItems();
                        host.onMediaListChanged(items);
                    } else {
                        List<HistoryItem> items = itemSource.getMediaItems();
                        host.onItemsUpdated(items, isChanged());
                    }
                }
                host.showFragment(this);
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Example: slider position 25 becomes 100, shown as "100 ", and pendingValue 1.0 is stored
        // as the level and used as whitening intensity.
        progress *= 4;
        pendingValue = progress / 100F;
        valueText.setText(progress + " ");
        effectModel.setLevel(pendingValue);
        effectItem.setFilterId(ImageProcess.FilterType.SKIN_WHITEN);
        effectItem.setIntensity(pendingValue);
        updateEffectList(effectItems, effectItem);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onIndicatorChanged(IndicatorValue indicatorValue) {
        // Example: indicator value 30 gives currentValue -0.3, used as the rosy intensity and
        // stored as the model value.
        currentValue = -indicatorValue.value / 100F;
        effectItem.setFilterId(ImageProcess.FilterType.SKIN_ROSY);
        effectItem.setIntensity(currentValue);
        effectModel.setValue(currentValue);
        updateEffectList(effectItems, effectItem);
    }

    /**
     * Exact float comparison: moving a control away and back to its starting value counts as
     * unchanged.
     */
    private boolean isChanged() {
        return initialValue != currentValue || pendingValue != initialPendingValue;
    }

    @Override
    public void onSeekStart(IndicatorSeekBar indicatorSeekBar) {
    }

    @Override
    public void onSeekStop(IndicatorSeekBar indicatorSeekBar) {
    }
}
