/*
 * Runs a vignette adjustment panel. Two seek bars set the values of a vignette filter entry, each
 * change is previewed through the host editor, and apply records the result as a history step.
 * onCreate finds the EditorHost activity, reads the theme and item source, and fills layers with
 * copies of the process list from the current history step. onViewCreated binds the views, loads
 * any existing vignette entry into the bars and applies the theme. previewVignette keeps
 * currentLayer and the matching entry in layers in step, hasChanged compares currentLayer with
 * originalLayer, and the applied flag decides whether onDestroyView restores the editor.
 */
package com.fenvaro.lib.photos.editor.view;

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
import androidx.fragment.app.FragmentActivity;

import app.collage.EditTask;
import app.history.HistoryItem;
import app.history.HistoryManager2;
import app.history.HistoryStep;
import app.imageprocess.ImageProcess;
import app.editor.listener.EditorHost;
import app.editor.listener.MediaItemSource;
import app.brush.model.FlagSet;
import filter.params.AdvancedFilterItem;
import app.editor.view.ColorRes;
import app.editor.view.IdRes;
import app.editor.view.LayoutRes;
import app.editor.util.EditorUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CategoryVignetteFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private final String tag = CategoryVignetteFragment.class.getSimpleName();
    private AppCompatSeekBar amountSeekBar, sizeSeekBar;
    private MediaItemSource editorData;
    private AppCompatImageButton undoButton, applyButton, maximizeButton;
    private AppCompatTextView amountText, amountLabel, sizeLabel, sizeText, titleText;
    private ConstraintLayout panelLayout;
    /**
     * Slider values as whole numbers. Each is divided by 100: sizeValue becomes the layer's
     * intensity and amountValue its radius.
     */
    private int sizeValue = 50, amountValue = 0;
    /**
     * applied is set by the undo and apply buttons so onDestroyView does not restore the editor a second
     * time.
     */
    private boolean linked = false, dirty = false, applied=false;
    private EditorHost.EditMode theme = EditorHost.EditMode.DEFAULT;
    private int iconColor = Color.BLACK, panelColor = Color.WHITE, thumbColor = Color.BLACK, progressColor = Color.BLACK;
    private EditorHost editorHost;
    private List<AdvancedFilterItem> layers = new ArrayList<>();
    private AdvancedFilterItem currentLayer = new AdvancedFilterItem();
    /**
     * Holds the values the vignette had when the panel opened. It stays a fresh item when no
     * vignette entry exists. hasChanged compares against it.
     */
    private AdvancedFilterItem originalLayer = new AdvancedFilterItem();

    /**
     * Sends the current items back to the host with the change flag, then passes this fragment to
     * showFragment. The undo button and onDestroyView both end here.
     */
    private void applyToEditor() {
        if (editorHost != null) {
            MediaItemSource itemSource = editorHost.getItemSource();
            if (itemSource != null) {
                List<HistoryItem> mediaItemList = itemSource.getMediaItems();
                editorHost.onItemsUpdated(mediaItemList, hasChanged());
            }
            editorHost.showFragment(this);
        }
    }

    /**
     * Packs the tool type, the edited entry and the whole process list into one HistoryStep and
     * hands it to the host. Only the apply button calls this, and only when hasChanged is true.
     */
    private void submitVignette() {
        if (editorHost != null) {
            HistoryStep processItem = new HistoryStep();
            processItem.setTool(HistoryManager2.ToolType.VIGNETTE);
            processItem.setParam(currentLayer);
            processItem.setProcessList(layers);
            editorHost.onItemSelected(processItem);
        }
    }

    private void previewVignette() {
        if (editorData != null) {
            // Each preview builds a new item. updateLayer then copies its values into the vignette
            // entry already in layers, or adds this item when layers has none.
            currentLayer = new AdvancedFilterItem();
            currentLayer.setIntensity(sizeValue / 100f);
            currentLayer.setRadius(amountValue / 100f);
            currentLayer.setFilterId(ImageProcess.FilterType.VIGNETTE);
            updateLayer(ImageProcess.FilterType.VIGNETTE, currentLayer);
            if (layers.size() > 0) {
                // Only the single vignette entry goes to buildItemsFromSource, and the result is
                // sent to onItemsChanged as a preview.
                List<EditTask> mediaItemList = editorData.buildItemsFromSource(Collections.singletonList(currentLayer), new FlagSet(false, false, false));
                editorHost.onItemsChanged(mediaItemList);
            } else {
                List<HistoryItem> mediaItemList = editorData.getMediaItems();
                editorHost.onItemsUpdated(mediaItemList, hasChanged());
            }
        }
    }

    /**
     * Compares intensity and radius as exact floats; if either differs, it counts as a change. A
     * null on either side counts as no change.
     */
    private boolean hasChanged() {
        return originalLayer != null
                && currentLayer != null
                && (currentLayer.getIntensity() != originalLayer.getIntensity() || currentLayer.getRadius() != originalLayer.getRadius());
    }

    private void loadVignette() {
        if (editorHost != null) {
            currentLayer = EditorUtils.findType(ImageProcess.FilterType.VIGNETTE, layers);
            if (currentLayer != null) {
                // Scales back from stored fractions: radius 0.25 gives 25, intensity 0.1 gives 10.
                // These factors match the ones previewVignette uses.
                amountValue = Math.round(currentLayer.getRadius() * 100);
                sizeValue = Math.round(currentLayer.getIntensity() * 100);
                // Records the loaded values so hasChanged can later tell whether the sliders moved
                // them.
                originalLayer.setIntensity(currentLayer.getIntensity());
                originalLayer.setRadius(currentLayer.getRadius());
                sizeText.setText(sizeValue + " ");
                amountText.setText(amountValue + "");
                // The bars hold half of sizeValue and a quarter of amountValue, matching the
                // factors in onProgressChanged. Integer division drops the remainder: a stored
                // intensity of 0.55 gives sizeValue 55 and progress 27, which reads back as 54.
                sizeSeekBar.setProgress(sizeValue / 2);
                amountSeekBar.setProgress(amountValue / 4);
            } else {
                // No vignette in the list yet. The bars keep their initial values and
                // originalLayer stays a fresh item.
                currentLayer = new AdvancedFilterItem();
            }
        }
    }

    /**
     * If an entry's filter id matches type, copies intensity and radius into the first such entry
     * in place. When containsType finds none, appends layer itself.
     */
    private void updateLayer(ImageProcess.FilterType type, AdvancedFilterItem layer) {
        if (EditorUtils.containsType(type, layers)) {
            for (AdvancedFilterItem item : layers) {
                if (item.getFilterId() == type) {
                    item.setFilterId(type);
                    item.setIntensity(layer.getIntensity());
                    item.setRadius(layer.getRadius());
                    break;
                }
            }
        } else {
            layers.add(layer);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity instanceof EditorHost) {
            editorHost = (EditorHost) activity;
        }
        if (editorHost != null) {
            theme = editorHost.getThemeStyle();
            editorData = editorHost.getItemSource();
            HistoryManager2 hm = editorHost.getHistoryManager();
            if (hm != null) {
                HistoryStep currentStep = hm.getCurrentStep();
                if (currentStep != null) {
                    // layers is built from copy() of each process in the current step.
                    // submitVignette later sends the whole list, so entries other than the
                    // vignette go along with it.
                    for (AdvancedFilterItem process : currentStep.getProcessList()) layers.add(process.copy());
                }
            }
        }
        // Only WHITE loads resource colours. Other non-DEFAULT modes use the black and white field
        // defaults when applyTheme runs.
        if (theme == EditorHost.EditMode.WHITE) {
            iconColor = getResources().getColor(ColorRes.whiteModeIcon);
            panelColor = getResources().getColor(ColorRes.whiteModeBackground);
            thumbColor = getResources().getColor(ColorRes.whiteModeThumb);
            progressColor = getResources().getColor(ColorRes.whiteModeProgress);
        }
    }

    // Restores the editor state unless a button already closed the panel
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(!applied) applyToEditor();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragmentCategoryVignette, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        amountSeekBar = view.findViewById(IdRes.seekBarAmount);
        undoButton = view.findViewById(IdRes.buttonUndo);
        applyButton = view.findViewById(IdRes.buttonApply);
        maximizeButton = view.findViewById(IdRes.buttonFullScreen);
        amountText = view.findViewById(IdRes.textAmount);
        panelLayout = view.findViewById(IdRes.layoutVignette);
        amountLabel = view.findViewById(IdRes.textAmountLabel);
        sizeLabel = view.findViewById(IdRes.textSizeLabel);
        sizeSeekBar = view.findViewById(IdRes.seekBarSize);
        sizeText = view.findViewById(IdRes.textSize);
        titleText = view.findViewById(IdRes.textTitle);

        amountSeekBar.setOnSeekBarChangeListener(this);
        undoButton.setOnClickListener(this);
        applyButton.setOnClickListener(this);
        maximizeButton.setOnClickListener(this);
        sizeSeekBar.setOnSeekBarChangeListener(this);
        loadVignette();
        applyTheme();

    }

    /**
     * Tints the thumb and progress drawables with SRC_ATOP. If a bar lacks one of them, that part
     * is left as it is.
     */
    private void tintSeekBar(SeekBar seekBar) {
        Drawable thumb = seekBar.getThumb();
        if (thumb != null) {
            thumb.setColorFilter(thumbColor, PorterDuff.Mode.SRC_ATOP);
        }
        Drawable progress = seekBar.getProgressDrawable();
        if (progress != null) {
            progress.setColorFilter(progressColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    private void applyTheme() {
        if (theme != EditorHost.EditMode.DEFAULT) {
            panelLayout.setBackgroundColor(panelColor);
            maximizeButton.setColorFilter(iconColor);
            amountText.setTextColor(iconColor);
            undoButton.setColorFilter(iconColor);
            applyButton.setColorFilter(iconColor);
            amountLabel.setTextColor(iconColor);
            sizeLabel.setTextColor(iconColor);
            sizeText.setTextColor(iconColor);
            titleText.setTextColor(iconColor);
            tintSeekBar(amountSeekBar);
            tintSeekBar(sizeSeekBar);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == IdRes.buttonUndo) {
            applied=true;
            applyToEditor();
        } else if (view.getId() == IdRes.buttonApply) {
            applied=true;
            if (editorHost != null) {
                MediaItemSource itemSource = editorHost.getItemSource();
                if (itemSource != null) {
                    // With no change there is nothing to record, so the items are only resent.
                    // hasChanged is false on this branch.
                    if (hasChanged()) {
                        submitVignette();
                        List<HistoryItem> mediaItemList = itemSource.getMediaItems();
                        editorHost.onMediaListChanged(mediaItemList);
                    } else {
                        List<HistoryItem> mediaItemList = itemSource.getMediaItems();
                        editorHost.onItemsUpdated(mediaItemList, hasChanged());
                    }
                }
                // Runs whether or not the item source exists, so the panel is handed back to the
                // host in both cases.
                editorHost.showFragment(this);
            }
        } else if (view.getId() == IdRes.buttonFullScreen) {
            // This sets sizeValue and moves the size bar; setProgress is not from the user, so
            // onProgressChanged skips it and the preview is run here.
            sizeValue = 100;
            maximizeButton.setEnabled(false);
            sizeSeekBar.setProgress(sizeValue / 2);
            sizeText.setText(sizeValue + "");
            previewVignette();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Skips changes made by code, such as setProgress in loadVignette, so loading the saved
        // values does not trigger a preview.
        if (fromUser) {
            if (seekBar.getId() == IdRes.seekBarSize) {
                // Size progress is doubled and amount progress is multiplied by four. Size
                // progress 30 gives 60 and intensity 0.6; amount progress 10 gives 40 and radius
                // 0.4.
                sizeValue = progress * 2;
                sizeText.setText(sizeValue + "");
                previewVignette();
            } else if (seekBar.getId() == IdRes.seekBarAmount) {
                amountValue = progress * 4;
                amountText.setText(amountValue + "");
                previewVignette();
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
