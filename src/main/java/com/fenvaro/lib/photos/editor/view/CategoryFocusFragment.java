/*
 * Drives a two-mode blur panel, sending parameter changes to an ItemListCallback taken from the
 * host activity. onCreate resolves the EditorHost, theme colors and a copy of the current history
 * step's processes. onViewCreated then binds views and listeners, reads the image size and calls
 * setupInitialState, which needs both steps done first. Tab 2 edits a LEN_BLUR item on every seek
 * bar change, while tab 3 edits a BLUR item only when the finger lifts. Done either confirms tab 2
 * or records a BLUR_HAND step and passes the built operations to the host; back, or losing the
 * view otherwise, commits the current media list.
 */
package com.fenvaro.lib.photos.editor.view;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fenvaro.lib.photos.editor.widget.PointSeekBar;

import app.collage.EditTask;
import effect.Effect;
import filter.params.AdvancedFilterItem;
import app.history.HistoryItem;
import app.history.HistoryManager2;
import app.history.HistoryStep;
import app.history.ImageEditItem;
import app.editor.listener.EditorHost;
import app.editor.listener.ItemListCallback;
import app.editor.listener.MediaItemSource;
import app.editor.listener.PositionCallback;
import app.editor.view.ColorRes;
import app.editor.view.DimenRes;
import app.editor.view.IdRes;
import app.editor.view.LayoutRes;
import app.editor.util.EditorUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CategoryFocusFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, PositionCallback, PointSeekBar.OnPositionSelectedListener {
    // Log tag identifier
    private final String logTag = "CategoryFocusFragment";
    // Edit host activity bridging editor lifecycle
    private EditorHost hostActivity;
    // Current item list callback handling edit actions
    private ItemListCallback editController;
    // States and controls
    private boolean dismissed = false;
    /**
     * Sent to the controller through setProgress; setupInitialState replaces this default with a
     * dimension resource, and onPositionSelected replaces it with position times 2.5.
     */
    private float blurRadius = 22.5f;
    private boolean showDefault = true;
    private EditorHost.EditMode theme = EditorHost.EditMode.DEFAULT;
    /**
     * These black and white defaults stay in effect unless onCreate finds the WHITE theme; the
     * tint helpers read them.
     */
    private int primaryColor = Color.BLACK;
    private int panelColor = Color.WHITE;
    private int thumbColor = Color.BLACK;
    private int progressColor = Color.BLACK;
    // Selected tool parameters and applied effects
    private List<AdvancedFilterItem> currentProcesses = new ArrayList<>();
    /**
     * Edited while tab 2 is active and re-sent to the controller on each progress change;
     * blurParam below is edited in tab 3.
     */
    private AdvancedFilterItem lenBlurParam = new AdvancedFilterItem();
    private AdvancedFilterItem blurParam = new AdvancedFilterItem();
    /**
     * Collects every step built by addBlurHandEffect; the whole list is handed to
     * buildOperationItems when done is pressed.
     */
    private List<HistoryStep> applied_effect_lists = new ArrayList<>();
    // UI Components
    private AppCompatImageButton backButton;
    private AppCompatImageButton doneButton;
    private AppCompatImageButton previousButton;
    private AppCompatImageButton nextButton;
    private AppCompatImageView blurTab;
    private AppCompatImageView linearTab;
    private AppCompatImageView gradientTab;
    private AppCompatImageView resetButton;
    private AppCompatImageView toggleButton;
    private LinearLayout blurOptionsLayout;
    private AppCompatTextView lengthValueText;
    private AppCompatTextView blurValueText;
    private AppCompatSeekBar blurSeekBar;
    private AppCompatSeekBar lengthSeekBar;
    private PointSeekBar pointSelector;
    private RelativeLayout gradientPanel;
    private ConstraintLayout panelLayout;
    private AppCompatTextView secondaryLabel;
    private AppCompatTextView tertiaryLabel;
    private AppCompatTextView titleText;
    // Mode and tab indicators
    private int focusMode = 3;
    /**
     * Holds 2 for the blur tab or 3 for the gradient tab; it decides which parameter the blur seek
     * bar updates and what done does.
     */
    private int activeTab = 2;
    private int defaultIndex = 0;
    // Image dimensions
    private int imageWidth = 720;
    private int imageHeight = 1080;
    private WeakFragmentHandler messageHandler;

    /**
     * Returns without recording anything if the host, controller or history manager is missing.
     * The step carries the controller's current strokes in an ImageEditItem, with the image width
     * and height stored in its angle and offsetX fields.
     */
    private void addBlurHandEffect() {
        if (hostActivity == null || editController == null) return;
        HistoryManager2 historyManager = hostActivity.getHistoryManager();
        if (historyManager == null) return;

        HistoryStep step = new HistoryStep();
        step.setTool(HistoryManager2.ToolType.BLUR_HAND);
        step.setProcessList(new ArrayList<>());
        step.setExtraProcesses(currentProcesses);
        step.setParam(blurParam);

        ImageEditItem hepItem = new ImageEditItem();
        hepItem.setAngle(imageWidth);
        hepItem.setOffsetX(imageHeight);
        hepItem.setAmount(blurParam.getIntensity());
        hepItem.setTool(HistoryManager2.ToolType.BLUR_HAND);
        // 10 dp converted to pixels for the current display, so the value differs between screen
        // densities.
        hepItem.setScale(EditorUtils.dpToPx(getActivity(), 10.0f));
        hepItem.replaceItems(editController.getStrokes());
        step.setSmoothItem(hepItem);
        // The step goes both into the local list, for building operations on done, and into the
        // shared history manager.
        applied_effect_lists.add(step);
        historyManager.addStep(step);
    }

    /**
     * Re-reads the source's media items and reports them to the host with the flag set to true;
     * back and onDestroyView both use this.
     */
    private void commitEffects() {
        if (hostActivity == null) return;
        MediaItemSource source = hostActivity.getItemSource();
        if (source == null) return;
        List<HistoryItem> snapshot = source.getMediaItems();
        hostActivity.onItemsUpdated(snapshot, true);
    }

    private void readImageSize() {
        Bundle arguments = getArguments();
        if (arguments == null) return;
        // Bundle.getInt returns 0 for a missing key, so arguments without these keys give a 0 by 0
        // size.
        imageWidth = arguments.getInt("key_image_width");
        imageHeight = arguments.getInt("key_image_height");
    }

    /**
     * Runs from onViewCreated after every view is bound, because it dereferences pointSelector and
     * blurTab and applyWhiteTheme touches most views.
     */
    private void setupInitialState() {
        // Both parameters start at intensity 0.5, which the tab clicks show as 50 on the seek bar.
        lenBlurParam.setFilterId(Effect.Type.LEN_BLUR);
        lenBlurParam.setIntensity(0.5f);
        lenBlurParam.setGradientRadius(0.5f);
        blurParam.setFilterId(Effect.Type.BLUR);
        blurParam.setIntensity(0.5f);
        if (hostActivity != null) {
            // The controller is obtained only here, so callbacks that arrive before onViewCreated
            // find it null and do nothing.
            editController = hostActivity.getFocusBrushCallbacks();
        }
        if (editController != null) {
            editController.onItemChanged(activeTab, HistoryManager2.ToolType.BLUR, false);
        }
        pointSelector.setSelectPosition(2);
        // The resource value replaces the 22.5 field default before the first setProgress call.
        blurRadius = requireContext().getResources().getDimensionPixelSize(DimenRes.defaultBlurRadius);
        if (editController != null) {
            editController.setProgress(blurRadius);
        }
        blurTab.setSelected(true);
        updateFocusButtons();
        // The handler is created here and released in onDestroy, which stops queued messages from
        // reaching a fragment that has gone away.
        messageHandler = new WeakFragmentHandler(this);
        // Must come after onCreate has loaded the theme colors and after the views are bound.
        applyWhiteTheme();
    }

    /**
     * Sends a LEN_BLUR item with zero intensity and zero radius through removeItem. It does not
     * check for a null controller, so its caller checks first.
     */
    private void resetLengthBlur() {
        AdvancedFilterItem result = new AdvancedFilterItem();
        result.setFilterId(Effect.Type.LEN_BLUR);
        result.setIntensity(0.0f);
        result.setGradientRadius(0.0f);
        editController.removeItem(result);
    }

    /**
     * Pushes the current media list to the host and then shows this fragment. showFragment still
     * runs when the item source is null.
     */
    private void refreshEffects() {
        if (hostActivity == null) return;
        MediaItemSource source = hostActivity.getItemSource();
        if (source != null) {
            List<HistoryItem> result = source.getMediaItems();
            hostActivity.onMediaListChanged(result);
        }
        hostActivity.showFragment(CategoryFocusFragment.this);
    }

    private void tintImageView(AppCompatImageView view, boolean active) {
        // In the default theme icons keep their own colors. Otherwise an active icon gets the
        // selected color and an inactive one gets primaryColor.
        if (theme == EditorHost.EditMode.DEFAULT) return;
        if (active) {
            view.setColorFilter(getResources().getColor(ColorRes.selectedIconColor), PorterDuff.Mode.SRC_ATOP);
        } else {
            view.setColorFilter(primaryColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    private void tintImageButton(AppCompatImageButton button, boolean enabled) {
        // An enabled button gets primaryColor and a disabled one gets the disabled color; in the
        // default theme nothing is tinted.
        if (theme == EditorHost.EditMode.DEFAULT) return;
        if (enabled) {
            button.setColorFilter(primaryColor, PorterDuff.Mode.SRC_ATOP);
        } else {
            button.setColorFilter(getResources().getColor(ColorRes.disabledIconColor), PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Recolors whichever of the thumb and progress drawables exist, without checking the theme;
     * only applyWhiteTheme calls it.
     */
    private void tintSeekBar(SeekBar bar) {
        Drawable thumb = bar.getThumb();
        if (thumb != null) {
            thumb.setColorFilter(thumbColor, PorterDuff.Mode.SRC_ATOP);
        }
        Drawable progress = bar.getProgressDrawable();
        if (progress != null) {
            progress.setColorFilter(progressColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Mode 2 enables only previous among the arrows, mode 1 enables only next, and mode 3 disables
     * previous, next and reset. The reset button is enabled or disabled but never tinted.
     */
    private void updateFocusButtons() {
        if (focusMode == 2) {
            resetButton.setEnabled(true);
            nextButton.setEnabled(false);
            previousButton.setEnabled(true);
            tintImageButton(nextButton, false);
            tintImageButton(previousButton, true);
        } else if (focusMode == 1) {
            resetButton.setEnabled(true);
            nextButton.setEnabled(true);
            previousButton.setEnabled(false);
            tintImageButton(nextButton, true);
            tintImageButton(previousButton, false);
        } else if (focusMode == 3) {
            previousButton.setEnabled(false);
            nextButton.setEnabled(false);
            tintImageButton(previousButton, false);
            tintImageButton(nextButton, false);
            resetButton.setEnabled(false);
        } else {
            resetButton.setEnabled(true);
            previousButton.setEnabled(true);
            nextButton.setEnabled(true);
            tintImageButton(previousButton, true);
            tintImageButton(nextButton, true);
        }
    }

    /**
     * Only the white theme recolors the panel. The colors come from the values loaded in onCreate.
     */
    private void applyWhiteTheme() {
        if (theme != EditorHost.EditMode.WHITE) return;
        backButton.setColorFilter(primaryColor);
        doneButton.setColorFilter(primaryColor);
        panelLayout.setBackgroundColor(panelColor);
        titleText.setTextColor(primaryColor);
        blurValueText.setTextColor(primaryColor);
        blurTab.setColorFilter(primaryColor);
        linearTab.setColorFilter(primaryColor);
        gradientTab.setColorFilter(primaryColor);
        resetButton.setColorFilter(primaryColor);
        tintSeekBar(blurSeekBar);
        // Comes after the plain filter on blurTab so the initially selected blur tab ends up in
        // the selected color.
        tintImageView(blurTab, true);
        pointSelector.setSelectColor(thumbColor);
        tintSeekBar(lengthSeekBar);
        lengthValueText.setTextColor(primaryColor);
        secondaryLabel.setTextColor(primaryColor);
        tertiaryLabel.setTextColor(primaryColor);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragmentCategoryFocus, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        // When the activity does not implement EditorHost, hostActivity stays null and most click
        // handlers do nothing.
        if (activity instanceof EditorHost) {
            hostActivity = (EditorHost) activity;
        }
        if (hostActivity != null) {
            theme = hostActivity.getThemeStyle();
            HistoryManager2 layerManager = hostActivity.getHistoryManager();
            if (layerManager != null) {
                HistoryStep currentStep = layerManager.getCurrentStep();
                // The copy is taken once, so later history changes do not alter the processes
                // attached to BLUR_HAND steps.
                currentProcesses.addAll(currentStep.getProcessList());
            }
        }
        if (theme == EditorHost.EditMode.WHITE) {
            primaryColor = getResources().getColor(ColorRes.whiteIconColor);
            panelColor = getResources().getColor(ColorRes.whiteBackgroundColor);
            thumbColor = getResources().getColor(ColorRes.whiteThumbColor);
            progressColor = getResources().getColor(ColorRes.whiteProgressColor);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        backButton = view.findViewById(IdRes.backButton);
        doneButton = view.findViewById(IdRes.doneButton);
        blurTab = view.findViewById(IdRes.blurTab);
        linearTab = view.findViewById(IdRes.linearTab);
        blurSeekBar = view.findViewById(IdRes.blurSeekBar);
        blurValueText = view.findViewById(IdRes.blurValueText);
        titleText = view.findViewById(IdRes.titleText);
        panelLayout = view.findViewById(IdRes.panelLayout);
        gradientTab = view.findViewById(IdRes.gradientTab);
        gradientPanel = view.findViewById(IdRes.gradientPanel);
        previousButton = view.findViewById(IdRes.previousButton);
        nextButton = view.findViewById(IdRes.nextButton);
        resetButton = view.findViewById(IdRes.resetButton);
        toggleButton = view.findViewById(IdRes.toggleButton);
        pointSelector = view.findViewById(IdRes.pointSelector);
        lengthSeekBar = view.findViewById(IdRes.lengthSeekBar);
        lengthValueText = view.findViewById(IdRes.lengthValueText);
        blurOptionsLayout = view.findViewById(IdRes.blurOptionsLayout);
        secondaryLabel = view.findViewById(IdRes.secondaryLabel);
        tertiaryLabel = view.findViewById(IdRes.tertiaryLabel);
        // Listeners are attached before setupInitialState runs, so programmatic changes made
        // during setup already reach this fragment.
        lengthSeekBar.setOnSeekBarChangeListener(this);
        pointSelector.setPointSeekBar(this);
        backButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        blurTab.setOnClickListener(this);
        linearTab.setOnClickListener(this);
        blurSeekBar.setOnSeekBarChangeListener(this);
        gradientTab.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        toggleButton.setOnClickListener(this);
        readImageSize();
        setupInitialState();
    }

    @Override
    public void onPositionChanged(int mode) {
        focusMode = mode;
        updateFocusButtons();
    }

    @Override
    public void onPositionSelected(int position) {
        // Each step of the point selector adds 2.5: position 4 gives 10.0, and position 9 gives
        // the field default of 22.5.
        blurRadius = position * 2.5f;
        if (editController != null) {
            editController.setProgress(blurRadius);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onClick(View view) {
        if (view.getId() == IdRes.backButton) {
            // Marks the fragment as handled, so onDestroyView does not commit and finish a second time.
            dismissed = true;
            if (hostActivity != null) {
                commitEffects();
                hostActivity.showFragment(CategoryFocusFragment.this);
                if (editController != null) {
                    editController.onItemsRefreshed();
                }
            }
        } else if (view.getId() == IdRes.doneButton) {
            dismissed = true;
            if (editController != null) {
                boolean apply = true;
                // With the blur tab active, done only confirms the controller's BLUR item and sets
                // busy to false. Otherwise the strokes are turned into a BLUR_HAND step, and the
                // operations built from every recorded step go to the host with busy set to true.
                if (activeTab == 2) {
                    editController.onItemChanged(0, HistoryManager2.ToolType.BLUR, true);
                    apply = false;
                } else {
                    editController.onItemsCleared();
                    addBlurHandEffect();
                    MediaItemSource itemSource = hostActivity.getItemSource();
                    if (itemSource != null) {
                        List<EditTask> operations = itemSource.buildOperationItems(applied_effect_lists, true, false);
                        hostActivity.onItemsChanged(operations);
                    }
                }
                editController.setBusy(apply);
            }
            // Runs for every done press, even without a controller.
            refreshEffects();
        } else if (view.getId() == IdRes.blurTab) {
            activeTab = 2;
            blurTab.setSelected(true);
            linearTab.setSelected(false);
            gradientTab.setSelected(false);
            tintImageView(blurTab, true);
            tintImageView(linearTab, false);
            tintImageView(gradientTab, false);
            gradientPanel.setVisibility(View.GONE);
            blurOptionsLayout.setVisibility(View.VISIBLE);
            // Reads the LEN_BLUR intensity, so 0.5 becomes 50. setProgress calls onProgressChanged
            // when the value differs, which re-sends lenBlurParam with that same intensity.
            int initial = (int) (lenBlurParam.getIntensity() * 100);
            blurValueText.setText("" + initial);
            blurSeekBar.setProgress(initial);
            if (editController != null) {
                editController.onItemChanged(activeTab, HistoryManager2.ToolType.BLUR, false);
            }
        } else if (view.getId() == IdRes.linearTab) {
            blurTab.setSelected(false);
            linearTab.setSelected(true);
            gradientTab.setSelected(false);
            tintImageView(blurTab, false);
            tintImageView(linearTab, true);
            tintImageView(gradientTab, false);
            gradientPanel.setVisibility(View.GONE);
        } else if (view.getId() == IdRes.gradientTab) {
            activeTab = 3;
            blurTab.setSelected(false);
            linearTab.setSelected(false);
            gradientTab.setSelected(true);
            gradientPanel.setVisibility(View.VISIBLE);
            blurOptionsLayout.setVisibility(View.GONE);
            tintImageView(blurTab, false);
            tintImageView(linearTab, false);
            tintImageView(gradientTab, true);
            // Shows the BLUR intensity, for example 0.5 as 50; in tab 3 the resulting progress
            // callback only updates the text.
            int progress = (int) (blurParam.getIntensity() * 100);
            blurValueText.setText("" + progress);
            blurSeekBar.setProgress(progress);
            if (editController != null) {
                // The LEN_BLUR item is zeroed before the BLUR item is inserted at index activeTab,
                // which is 3 here.
                resetLengthBlur();
                editController.insertAt(blurParam, activeTab);
            }
            showDefault = false;
        } else if (view.getId() == IdRes.previousButton) {
            if (editController != null) {
                // The controller's selected index becomes the mode, and that mode decides which
                // arrows stay enabled.
                focusMode = editController.getSelectedIndex();
            }
            updateFocusButtons();
        } else if (view.getId() == IdRes.nextButton) {
            if (editController != null) {
                // The controller's count is used as the mode, so a count of 1, 2 or 3 selects that
                // button layout.
                focusMode = editController.getCount();
            }
            updateFocusButtons();
        } else if (view.getId() == IdRes.resetButton) {
            if (editController != null) {
                focusMode = editController.getPosition(false);
            }
            // Whatever getPosition returned, the mode ends at 3, which disables reset, previous
            // and next.
            focusMode = 3;
            updateFocusButtons();
        } else if (view.getId() == IdRes.toggleButton) {
            if (editController != null) {
                editController.clearSelection();
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The length bar divides progress by 100 to get the gradient radius, so 35 becomes 0.35,
        // and re-sends the item on every change. The label updates even when there is no
        // controller.
        if (seekBar.getId() == IdRes.lengthSeekBar) {
            if (editController != null) {
                lenBlurParam.setGradientRadius((float) progress / 100);
                editController.removeItem(lenBlurParam);
            }
            lengthValueText.setText("" + progress);
        } else if (seekBar.getId() == IdRes.blurSeekBar) {
            if (editController != null) {
                float adjustedValue = (float) progress / 100;
                // Only tab 2 applies blur changes while dragging; tab 3 waits for
                // onStopTrackingTouch.
                if (activeTab == 2) {
                    lenBlurParam.setIntensity(adjustedValue);
                    editController.removeItem(lenBlurParam);
                }
            }
            blurValueText.setText("" + progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar.getId() == IdRes.lengthSeekBar) {
        } else if (seekBar.getId() == IdRes.blurSeekBar) {
            // In tab 3 the BLUR intensity is applied once when the finger lifts, for example
            // progress 80 becomes 0.8 passed to onItemAdded.
            if (editController != null && activeTab == 3) {
                float adjustedValue = (float) seekBar.getProgress() / 100;
                blurParam.setIntensity(adjustedValue);
                editController.onItemAdded(blurParam);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (editController != null) {
            // The controller is disabled every time the view goes away and enabled again in
            // onResume.
            editController.setEnabled(false);
        }
        // The commit below runs only when neither back nor done has already handled the exit.
        if (dismissed) return;
        if (hostActivity == null) return;
        commitEffects();
        hostActivity.showFragment(CategoryFocusFragment.this);
        if (editController != null) {
            editController.onItemsRefreshed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (messageHandler != null) {
            // A null token removes every pending message and callback, so no queued refresh
            // reaches this fragment after it is destroyed.
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (editController != null) {
            editController.setEnabled(true);
        }
    }

    /**
     * Bound to the main looper and holding only a weak reference, so a queued message neither
     * keeps the fragment alive nor touches it once it has been collected.
     */
    private static class WeakFragmentHandler extends Handler {

        private final WeakReference<CategoryFocusFragment> fragmentRef;

        public WeakFragmentHandler(@NonNull CategoryFocusFragment fragment) {
            super(Looper.getMainLooper());
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            CategoryFocusFragment fragment = fragmentRef.get();
            // Only message code 1 triggers a refresh; any other code is ignored.
            if (fragment != null && msg.what == 1) {
                fragment.refreshEffects();
            }
        }
    }

}
