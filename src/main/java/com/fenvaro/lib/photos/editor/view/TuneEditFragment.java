/*
 * Drives a tune panel in the photo editor: a horizontal list of filter tunes built from
 * FilterConfig, one stepped seek bar for the intensity of ordinary tunes, and two seek bars for
 * the two grain values. Every bar change flows through applyMainValue or applyTuneValues, which
 * mirror the value into tuneItems, build an AdvancedFilterItem, merge it into editedTunes via
 * recordEdit and push it to the EditorHost. onCreate runs first and copies the saved process list
 * into editedTunes, which the background TuneLoadTask then reads to seed each item before it
 * restores the saved selection. Leaving goes through the confirm button, the cancel path or
 * onDestroyView, and the dismissed flag stops onDestroyView from sending its own update after an
 * explicit exit.
 */
package com.fenvaro.lib.photos.editor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.brush.model.FlagSet;
import app.brush.model.ItemData;
import app.collage.EditTask;
import app.editor.listener.EditorHost;
import app.editor.listener.MediaItemSource;
import app.editor.util.EditorUtils;
import app.filter.effect.FilterConfig;
import filter.params.AdvancedFilterItem;
import app.history.HistoryItem;
import app.history.HistoryManager2;
import app.history.HistoryStep;
import app.imageprocess.ImageProcess;
import app.editor.view.ColorRes;
import app.editor.view.DrawableIds;
import app.editor.view.IdRes;
import app.editor.view.LayoutRes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Serves as its own listener for button clicks, for all three seek bars and for list item clicks,
 * and each callback dispatches on the view id.
 */
public class TuneEditFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, ProgressItemAdapter.ItemClickListener {
    private final String tag = "CategoryTuneFragment";
    private EditorHost editorHost;
    /**
     * Set by the confirm button and by commitEdits; when true, onDestroyView skips its host
     * update.
     */
    private boolean dismissed = false;      // Nếu đã thoát edit
    /**
     * Only onStopTrackingTouch sets it. It decides whether closing asks for confirmation, whether
     * commitPreview saves a history step, and it is passed on to onItemsUpdated.
     */
    private boolean changed = false;        // Nếu đã bắt đầu edit

    //Color theme
    private EditorHost.EditMode editorTheme = EditorHost.EditMode.DEFAULT;
    /**
     * These four colours are used as they stand for the default theme. onCreate replaces all four
     * from colour resources only for the WHITE theme, and applyThemeColors applies them only when
     * the theme is not DEFAULT.
     */
    private int themeTextColor = Color.BLACK;
    private int themeBackgroundColor = Color.WHITE;
    private int themeThumbColor = Color.BLACK;
    private int themeTrackColor = Color.BLACK;

    //Param
    private List<ItemData> tuneItems = new ArrayList<>();
    /**
     * Holds the edits of this session. onCreate seeds it with copies of the current history step's
     * process list, and recordEdit updates an existing entry of the same filter type in place
     * instead of adding a second one.
     */
    private List<AdvancedFilterItem> editedTunes = new ArrayList<>();
    private ItemData currentTune;       //tune đang edit
    /**
     * Holds the most recent edit built by either apply method. TuneLoadTask may replace it with
     * the saved step's param, and saveEditState stores it as the step's param.
     */
    private AdvancedFilterItem currentEdit = new AdvancedFilterItem();
    private int selectedIndex = 0;      //Index tune đang edit
    private boolean previewMode = false;    //Nếu là preview mode
    private boolean skipNextUpdate = false;     //Bỏ qua lần áp dụng thay đổi kế tiếp lên editor (đặt khi load xong ở preview mode)

    //Linh tinh
    private HistoryManager2 editState;      //Edit State
    private ProgressItemAdapter tuneAdapter;

    private LinearLayout tuneContainer;

    private RecyclerView tuneList;
    private ImageButton applyButton;
    private ImageButton closeButton;

    private TextView tuneNameLabel;

    private SeekBar mainSeekBar;
    private TextView mainValueText;
    private ImageButton resetButton;
    private LinearLayout grainControls;
    private LinearLayoutCompat mainControls;
    private AppCompatImageButton resetAllButton;
    private AppCompatTextView primaryLabel;
    private AppCompatTextView primaryValueText;
    private AppCompatSeekBar primarySeekBar;

    private AppCompatTextView secondaryLabel;
    private AppCompatTextView secondaryValueText;
    private AppCompatSeekBar secondarySeekBar;

    private LinearLayout bottomPanel;


    //Cập nhật giá trị grain lên UI, nếu updateConfig thì áp dụng thay đổi lên editor
    private void applyTuneValues(boolean updateConfig) {
        // Any exception inside is swallowed, so a failure part way through leaves the remaining
        // steps of the update undone without notice.
        try {
            if (currentTune != null) {
                float secondaryValue = currentTune.getSecondaryValue();
                float primaryValue = currentTune.getPrimaryValue();

                // The grain reset button is enabled while either value is non-zero. Values are
                // stored as progress/100 and shown in hundredths, so progress 35 is stored as 0.35
                // and displayed as 35.
                resetAllButton.setEnabled(secondaryValue != 0 || primaryValue != 0);
                primaryValueText.setText("" + (int) (primaryValue * 100));
                secondaryValueText.setText("" + (int) (secondaryValue * 100));

                if (tuneItems != null) {
                    // Mirrors both values into the selected list entry, so that reopening this
                    // tune shows them; selectedIndex is expected to point at the grain entry.
                    ItemData tuneItem = tuneItems.get(selectedIndex);
                    tuneItem.setPrimaryValue(primaryValue);
                    tuneItem.setSecondaryValue(secondaryValue);
                }

                if (editorHost != null && updateConfig) {
                    MediaItemSource mediaItemSource = editorHost.getItemSource();

                    // A fresh object is built each time, so recordEdit either copies its fields
                    // into an existing entry or stores this very object in editedTunes.
                    currentEdit = new AdvancedFilterItem();
                    currentEdit.setGrainSize(secondaryValue);
                    currentEdit.setAmountSize(primaryValue);
                    currentEdit.setFilterId(currentTune.getFilterType());
                    recordEdit(currentTune.getFilterType(), currentEdit);
                    // Builds edit tasks for this one edit only, with every FlagSet flag false, and
                    // hands them to the host.
                    if (editedTunes.size() > 0) {
                        List<EditTask> editTasks = mediaItemSource.buildItemsFromSource(Collections.singletonList(currentEdit), new FlagSet(false, false, false));
                        editorHost.onItemsChanged(editTasks);
                    } else {
                        List<HistoryItem> itemHistoryList = mediaItemSource.getMediaItems();
                        editorHost.onItemsUpdated(itemHistoryList, changed);
                    }
                }
            }
        } catch (Exception ignore) {
        }
    }

    //Cập nhật giá trị tune chính lên UI, nếu updateConfig thì áp dụng thay đổi lên editor
    private void applyMainValue(int intensityProgress, boolean needChangeState, boolean updateConfig) {
        try {
            if (currentTune != null) {
                // Converts the seek input to the displayed value by adding the tune's minimum in
                // hundredths. With min -1, input 100 gives 0 and input 200 gives 100; with min 0
                // (sharpen, blur) the input equals the value.
                int value = intensityProgress + (int) (currentTune.getMinValue() * 100);
                boolean isChangeState = value != 0;
                // The reset button follows whether the value is non-zero only when needChangeState
                // is true (end of a drag or a reset); live drags and item clicks leave it as it
                // is.
                if (needChangeState && resetButton.isEnabled() != isChangeState) {
                    resetButton.setEnabled(isChangeState);
                }

                mainValueText.setText(String.valueOf(value));

                // Writes the value back into the selected entry and refreshes the adapter, so the
                // list item shows the new number.
                if (tuneAdapter != null && tuneItems != null && selectedIndex >= 0) {
                    tuneItems.get(selectedIndex).setValue(value);
                    tuneAdapter.updateItems(tuneItems);
                }

                if (editorHost != null && updateConfig) {
                    MediaItemSource mediaItemSource = editorHost.getItemSource();
                    currentEdit = new AdvancedFilterItem();
                    // Intensity is stored as a fraction, so value -40 becomes -0.4; loadTuneItems
                    // reverses this by multiplying by 100.
                    currentEdit.setIntensity(value / 100f);
                    currentEdit.setFilterId(currentTune.getFilterType());
                    recordEdit(currentTune.getFilterType(), currentEdit);
                    if (editedTunes.size() > 0) {
                        // skipNextUpdate suppresses exactly one push to the host (the restore
                        // after loading in preview mode) and is then cleared; recordEdit above
                        // still runs. The third FlagSet flag carries needChangeState.
                        if (!skipNextUpdate) {
                            List<EditTask> editTasks = mediaItemSource.buildItemsFromSource(Collections.singletonList(currentEdit), new FlagSet(false, false, needChangeState));
                            editorHost.onItemsChanged(editTasks);
                        }
                        skipNextUpdate = false;
                    } else {
                        List<HistoryItem> itemHistoryList = mediaItemSource.getMediaItems();
                        editorHost.onItemsUpdated(itemHistoryList, changed);
                    }

                }
            }
        } catch (Exception ignore) {
        }
    }

    //Trả về tune edit từ danh sách đang chỉnh sửa cho trước
    private AdvancedFilterItem findEditByKind(ImageProcess.FilterType type) {
        // Returns the first entry of the matching filter type. With no match it returns a new
        // AdvancedFilterItem, so an unedited tune starts from that object's own values.
        for (AdvancedFilterItem tuneItem : editedTunes) {
            if (type == tuneItem.getFilterId()) return tuneItem;
        }

        return new AdvancedFilterItem();
    }

    //Load danh sách tune ở background
    @SuppressLint("StaticFieldLeak")
    class TuneLoadTask extends AsyncTask<String, String, List<ItemData>> {


        /**
         * Runs off the main thread and writes tuneItems, selectedIndex and currentEdit straight
         * into the fragment's fields. The list it returns is that same tuneItems instance.
         */
        @Override
        protected List<ItemData> doInBackground(String... strings) {
            // loadTuneItems appends to tuneItems rather than replacing its contents.
            loadTuneItems();

            if (editorHost != null) {
                HistoryManager2 editState = editorHost.getHistoryManager();

                if (editState != null) {
                    // Restores the last tune session: the step's kind is the list index that was
                    // selected, and its param is the last edit.
                    HistoryStep historyStep = editState.findStepById(HistoryManager2.ToolType.TUNE);
                    selectedIndex = historyStep.getKind();
                    currentEdit = historyStep.getParam();
                }
            }

            return tuneItems;
        }

        @Override
        protected void onPostExecute(List<ItemData> list) {
            super.onPostExecute(list);

            if (tuneItems != null) {
                // Gives the adapter the loaded items and highlights the restored index. It then
                // replays a click on that index, so the controls show its values.
                tuneAdapter.replaceItems(tuneItems);
                tuneAdapter.selectPosition(selectedIndex);
                if (list.size() > 0) {
                    // In preview mode the replayed click must not push the restored value to the
                    // editor again, so the next applyMainValue push is skipped.
                    if (previewMode) skipNextUpdate = true;
                    onItemClick(selectedIndex, list.get(selectedIndex));
                }
            }

            // Theming runs after the replayed click, so currentTune is already known when it
            // decides whether to tint the main bar.
            applyThemeColors();
        }
    }

    /**
     * Builds one ItemData per configured filter type. types, icons and labels are parallel arrays
     * read at the same index, so they need equal lengths.
     */
    private void loadTuneItems() {
        FilterConfig.Accessor filterConfig = FilterConfig.Accessor;
        ImageProcess.FilterType[] types = filterConfig.getFilterTypes();
        int[] icons = filterConfig.getIconResIds();
        int[] labels = filterConfig.getLabelResIds();

        for (int i = 0; i < types.length; i++) {
            ImageProcess.FilterType type = types[i];
            ItemData item = new ItemData();
            item.setFilterType(type);
            item.setLabel(labels[i]);
            item.setIcon(icons[i]);
            AdvancedFilterItem tuneItem = findEditByKind(type);
            // A stored intensity is a fraction, so 0.25 becomes item value 25.
            item.setValue(tuneItem.getIntensity() * 100);

            // Sharpen and blur start at 0; every other tune is centred on zero with a minimum of
            // -1. This minimum sets the seek bar offset used in onItemClick and applyMainValue.
            if (type == ImageProcess.FilterType.SHARPEN || type == ImageProcess.FilterType.BLUR) {
                item.setMinValue(0f);
            } else {
                item.setMinValue(-1f);
            }

            item.setSecondaryValue(tuneItem.getGrainSize());
            item.setPrimaryValue(tuneItem.getAmountSize());
            tuneItems.add(item);
        }
    }

    //Reset tune hiện tại
    private void resetTune() {
        if (currentTune != null) {
            // Grain resets both values to zero. A setProgress call made from code reports fromUser
            // false, so applyTuneValues(true) is called explicitly to push the reset.
            if (currentTune.getFilterType() == ImageProcess.FilterType.GRAIN) {
                int secondaryValue = 0;
                int primaryValue = 0;

                if (tuneItems != null) {
                    ItemData tuneItem = tuneItems.get(selectedIndex);
                    tuneItem.setSecondaryValue(secondaryValue / 100f);
                    tuneItem.setPrimaryValue(primaryValue / 100f);
                }

                currentTune.setPrimaryValue(primaryValue / 100f);
                currentTune.setSecondaryValue(secondaryValue / 100f);
                primarySeekBar.setProgress(primaryValue);
                secondarySeekBar.setProgress(secondaryValue);
                applyTuneValues(true);
            } else {
                // tune is the minimum in hundredths, for example -100. The bar moves to (0 -
                // -100)/4 = 25, and applyMainValue(100, true, true) yields value 0, disables the
                // reset button and pushes the zero to the host.
                int tune = (int) (currentTune.getMinValue() * 100);
                mainSeekBar.setProgress((0 - tune) / 4);
                applyMainValue(0 - tune, true, true);

                if (tuneAdapter != null) {
                    if (tuneItems != null) {
                        tuneItems.get(selectedIndex).setValue(0f);
                        tuneAdapter.updateItems(tuneItems);
                    }
                }
            }
        }
    }

    /**
     * Merges one edit into editedTunes by filter type. An existing entry gets the intensity and
     * both grain values copied over; otherwise the passed object itself is added.
     */
    private void recordEdit(ImageProcess.FilterType type, AdvancedFilterItem tuneItem) {
        if (EditorUtils.containsType(type, editedTunes)) {
            for (AdvancedFilterItem item : editedTunes) {
                if (item.getFilterId() == type) {
                    item.setFilterId(type);
                    item.setIntensity(tuneItem.getIntensity());
                    item.setGrainSize(tuneItem.getGrainSize());
                    item.setAmountSize(tuneItem.getAmountSize());
                    break;
                }
            }
        } else {
            editedTunes.add(tuneItem);
        }

        // Outside Single selection mode the whole list goes to the history manager on every
        // recorded edit; in Single mode this call is skipped.
        if (editState != null && editorHost != null) {
            if (editorHost.getSelectionMode() != EditorHost.EditTool.Single) {
                editState.setProcessList(editedTunes);
            }
        }
    }


    /**
     * Runs before onViewCreated starts TuneLoadTask, which depends on editedTunes and previewMode
     * being set here.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentActivity activity = getActivity();

        if (activity instanceof EditorHost)
            editorHost = (EditorHost) activity;

        if (editorHost != null) {
            editorTheme = editorHost.getThemeStyle();
            editState = editorHost.getHistoryManager();
            // Preview mode comes from the host's isEnabled flag. It hides the bottom panel, makes
            // the load skip one push and changes what commitPreview and onDestroyView send.
            previewMode = editorHost.isEnabled();

            if (editState != null) {
                HistoryStep step = editState.getCurrentStep();

                if (step != null) {
                    // Seeds editedTunes from the current history step, adding the result of copy()
                    // for each process rather than the step's own objects.
                    for (AdvancedFilterItem process : step.getProcessList()) editedTunes.add(process.copy());
                }
            }
        }

        if (editorTheme == EditorHost.EditMode.WHITE) {
            themeTextColor = getResources().getColor(ColorRes.white_theme_text);
            themeBackgroundColor = getResources().getColor(ColorRes.white_theme_background);
            themeThumbColor = getResources().getColor(ColorRes.white_theme_thumb);
            themeTrackColor = getResources().getColor(ColorRes.white_theme_track);
        }
    }

    /**
     * Public entry that finishes the session. It saves a history step only if a drag has ended,
     * then, outside preview mode, hands the host the current media items. editorHost is used there
     * without a check, so it must already be set when not in preview mode.
     */
    public void commitPreview() {
        if (changed) {
            saveEditState();
        }

        if (!previewMode) {
            MediaItemSource mediaItemSource = editorHost.getItemSource();
            if (mediaItemSource != null) {
                List<HistoryItem> itemHistoryList = mediaItemSource.getMediaItems();
                editorHost.onMediaListChanged(itemHistoryList);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_tune_edit, container, false);
    }

    /**
     * When the view is destroyed without the apply or cancel path, and not in preview mode, the
     * host still receives the current media items together with the changed flag.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (!dismissed && !previewMode) {
            if (editorHost != null) {
                MediaItemSource mediaItemSource = editorHost.getItemSource();
                if (mediaItemSource != null) {
                    List<HistoryItem> itemHistoryList = mediaItemSource.getMediaItems();
                    editorHost.onItemsUpdated(itemHistoryList, changed);
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tuneContainer = view.findViewById(IdRes.fl_tune_container);
        tuneList = view.findViewById(IdRes.rv_tune_list);
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        tuneList.setLayoutManager(manager);
        // The adapter is given the tuneItems list that TuneLoadTask fills later, and this fragment
        // as its click listener.
        tuneAdapter = new ProgressItemAdapter(getContext(), tuneItems);
        tuneAdapter.setStyle(editorTheme, themeTextColor);
        tuneAdapter.setOnItemClickListener(this);
        tuneList.setAdapter(tuneAdapter);

        // ll_grain_layout is made visible for ordinary tunes and ll_main_layout for grain, as set
        // in onItemClick and showGrainTune.
        grainControls = view.findViewById(IdRes.ll_grain_layout);
        tuneNameLabel = view.findViewById(IdRes.tv_tune_name);
        mainValueText = view.findViewById(IdRes.tv_tune_value);
        resetButton = view.findViewById(IdRes.btn_reset_tune);
        mainSeekBar = view.findViewById(IdRes.sb_tune);
        mainSeekBar.setOnSeekBarChangeListener(this);
        resetButton.setOnClickListener(this);


        mainControls = view.findViewById(IdRes.ll_main_layout);
        resetAllButton = view.findViewById(IdRes.btn_reset_grain);
        primaryLabel = view.findViewById(IdRes.tv_grain_primary_label);
        primaryValueText = view.findViewById(IdRes.tv_grain_primary_value);
        primarySeekBar = view.findViewById(IdRes.sb_grain_primary);

        secondaryLabel = view.findViewById(IdRes.tv_grain_secondary_label);
        secondaryValueText = view.findViewById(IdRes.tv_grain_secondary_value);
        secondarySeekBar = view.findViewById(IdRes.sb_grain_secondary);

        bottomPanel = view.findViewById(IdRes.ll_bottom_edit_control);
        resetAllButton.setOnClickListener(this);
        primarySeekBar.setOnSeekBarChangeListener(this);
        secondarySeekBar.setOnSeekBarChangeListener(this);

        closeButton = view.findViewById(IdRes.btn_cancel_tune);
        closeButton.setOnClickListener(this);
        applyButton = view.findViewById(IdRes.btn_confirm_tune);
        applyButton.setOnClickListener(this);

        if (previewMode) {
            bottomPanel.setVisibility(View.GONE);
        }

        // All views are bound before the task starts, because onPostExecute drives them.
        new TuneLoadTask().execute();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Cancel may first ask for confirmation. Confirm sets dismissed before committing, so
        // onDestroyView does not push again, and then calls showFragment with this fragment.
        if (id == IdRes.btn_cancel_tune) {
            confirmClose();

        } else if (id == IdRes.btn_confirm_tune) {
            dismissed = true;
            if (editorHost != null) {
                commitPreview();
                editorHost.showFragment(this);
            }

        } else if (id == IdRes.btn_reset_tune) {
            // Both reset buttons call the same resetTune, which branches on whether the current
            // tune is grain.
            if (currentTune != null) {
                resetTune();
            }
        } else if (id == IdRes.btn_reset_grain) {
            if (currentTune != null) {
                resetTune();
            }
        }
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Main bar progress moves in steps of 4 value units, hence progress * 4. In Single
        // selection mode each drag step is pushed to the editor; otherwise the drag only updates
        // the UI and the push waits for onStopTrackingTouch. Calls from code arrive with fromUser
        // false and are ignored.
        if (seekBar.getId() == IdRes.sb_tune) {
            if (fromUser) {
                if (editorHost != null) {
                    if (editorHost.getSelectionMode() == EditorHost.EditTool.Single) {
                        applyMainValue(progress * 4, false, true);
                    } else {
                        applyMainValue(progress * 4, false, false);
                    }
                }
            }

        } else if (seekBar.getId() == IdRes.sb_grain_primary) {
            if (fromUser && editorHost != null) {

                if (currentTune != null) {
                    // Grain progress is stored as a fraction: progress 35 becomes 0.35.
                    currentTune.setPrimaryValue(((float) progress) / 100f);
                    if (editorHost.getSelectionMode() == EditorHost.EditTool.Single) {
                        applyTuneValues(true);
                    } else {
                        applyTuneValues(false);
                    }
                }
            }
        } else if (seekBar.getId() == IdRes.sb_grain_secondary) {
            if (fromUser && editorHost != null) {

                if (currentTune != null) {
                    currentTune.setSecondaryValue(((float) progress) / 100f);

                    if (editorHost.getSelectionMode() == EditorHost.EditTool.Single) {
                        applyTuneValues(true);
                    } else {
                        applyTuneValues(false);
                    }
                }
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Ending a drag is what marks the session as changed. The main bar always pushes here with
     * needChangeState true, which updates the reset button and sets the third FlagSet flag. The
     * grain bars push here only outside Single mode, because Single mode already pushed during the
     * drag.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        changed = true;
        if (seekBar.getId() == IdRes.sb_tune) {
            applyMainValue(seekBar.getProgress() * 4, true, true);

        } else if (seekBar.getId() == IdRes.sb_grain_primary) {
            if (editorHost != null && editorHost.getSelectionMode() != EditorHost.EditTool.Single) {
                if (currentTune != null) {
                    currentTune.setPrimaryValue(((float) seekBar.getProgress()) / 100f);
                    applyTuneValues(true);
                }
            }

        } else if (seekBar.getId() == IdRes.sb_grain_secondary) {
            if (editorHost != null && editorHost.getSelectionMode() != EditorHost.EditTool.Single) {
                if (currentTune != null) {
                    currentTune.setSecondaryValue(((float) seekBar.getProgress()) / 100f);
                    applyTuneValues(true);
                }
            }
        }
    }

    /**
     * Called by the adapter and replayed by TuneLoadTask. It switches the visible controls by tune
     * type and, for a non-grain tune, pushes the item's value to the editor.
     */
    @Override
    public void onItemClick(int position, ItemData itemData) {
        selectedIndex = position;
        if (itemData != null) {
            if (itemData.getFilterType() == ImageProcess.FilterType.GRAIN) {
                showGrainTune(itemData);
            } else {
                grainControls.setVisibility(View.VISIBLE);
                mainControls.setVisibility(View.GONE);

                int value = (int) itemData.getValue();
                int maxValue = (int) (itemData.getMaxValue() * 100);
                int minValue = (int) (itemData.getMinValue() * 100);

                // Sets the bar range in steps of 4: for a tune from -1 to 1 the bar runs 0..50,
                // and value 0 sits at progress 25. Integer division moves a value that is off the
                // grid: 37 with min -100 gives progress 34, and the push below then sends 36.
                mainSeekBar.setMax((maxValue - minValue) / 4);
                mainSeekBar.setProgress((value - minValue) / 4);
                tuneNameLabel.setText(itemData.getLabel());
                mainValueText.setText("" + value);

                boolean isResetable = value != 0;

                if (resetButton.isEnabled() != isResetable) {
                    resetButton.setEnabled(isResetable);
                }

                currentTune = itemData;

                // The new progress drawable takes the old drawable's bounds, so the track is drawn
                // in the same area. Hue and temperature get their own track drawables; the other
                // tunes pick one by theme.
                if (mainSeekBar.getProgressDrawable() != null) {
                    Rect bounds = mainSeekBar.getProgressDrawable().getBounds();
                    Context context = getContext();

                    if (bounds != null && context != null) {
                        if (ImageProcess.FilterType.HUE == itemData.getFilterType()) {
                            mainSeekBar.setProgressDrawable(ContextCompat.getDrawable(context, DrawableIds.seekbar_hue_progress));
                        } else if (ImageProcess.FilterType.TEMPERATURE == itemData.getFilterType()) {
                            mainSeekBar.setProgressDrawable(ContextCompat.getDrawable(context, DrawableIds.seekbar_temperature_progress));
                        } else {
                            // Non-default theme uses its own track drawable, else use default drawable
                            if (editorTheme != EditorHost.EditMode.DEFAULT) {
                                mainSeekBar.setProgressDrawable(ContextCompat.getDrawable(context, DrawableIds.seekbar_themed_progress));
                            } else {
                                mainSeekBar.setProgressDrawable(ContextCompat.getDrawable(context, DrawableIds.seekbar_default_progress));
                            }
                        }
                        mainSeekBar.getProgressDrawable().setBounds(bounds);
                    }
                }
                // Sends the selected tune's current value to the editor without changing the reset
                // button. Right after loading in preview mode, this push is skipped once.
                applyMainValue(mainSeekBar.getProgress() * 4, false, true);
            }
        }
    }

    /**
     * SRC_ATOP colours the thumb and the track while keeping the transparent areas of each
     * drawable.
     */
    private void tintSeekBar(SeekBar bar) {
        Drawable thumbDraw = bar.getThumb();
        if (thumbDraw != null) {
            thumbDraw.setColorFilter(themeThumbColor, PorterDuff.Mode.SRC_ATOP);
        }
        Drawable progressDraw = bar.getProgressDrawable();
        if (progressDraw != null) {
            progressDraw.setColorFilter(themeTrackColor, PorterDuff.Mode.SRC_ATOP);
        }
    }


    private void applyThemeColors() {
        if (editorTheme != EditorHost.EditMode.DEFAULT) {
            tuneContainer.setBackgroundColor(themeBackgroundColor);
            resetButton.setColorFilter(themeTextColor);
            resetAllButton.setColorFilter(themeTextColor);
            tuneNameLabel.setTextColor(themeTextColor);
            closeButton.setColorFilter(themeTextColor);
            applyButton.setColorFilter(themeTextColor);
            mainValueText.setTextColor(themeTextColor);

            // Hue and temperature bars keep their own drawables untinted. The check uses whichever
            // tune is selected when this method runs.
            if (currentTune != null && (currentTune.getFilterType() != ImageProcess.FilterType.HUE && ImageProcess.FilterType.TEMPERATURE != currentTune.getFilterType())) {
                tintSeekBar(mainSeekBar);
            }

            tintSeekBar(primarySeekBar);
            primaryLabel.setTextColor(themeTextColor);
            primaryValueText.setTextColor(themeTextColor);

            tintSeekBar(secondarySeekBar);
            secondaryLabel.setTextColor(themeTextColor);
            secondaryValueText.setTextColor(themeTextColor);
        }
    }

    /**
     * Packs the session into a TUNE history step, with the selected index as kind, the last built
     * edit as param and the whole editedTunes list, and hands it to the host. TuneLoadTask reads
     * kind and param back the next time the panel loads.
     */
    private void saveEditState() {
        if (editorHost != null) {
            HistoryStep historyStep = new HistoryStep();
            historyStep.setTool(HistoryManager2.ToolType.TUNE);
            historyStep.setKind(selectedIndex);
            historyStep.setParam(currentEdit);
            historyStep.setProcessList(editedTunes);
            editorHost.onItemSelected(historyStep);
        }
    }

    /**
     * With changes, a CancelOperateDialog is shown, and its listener commits and closes; without
     * changes the panel closes at once. Neither path saves a history step, unlike the confirm
     * button.
     */
    public void confirmClose() {
        if (changed) {
            CancelOperateDialog cancelOperateDialog = new CancelOperateDialog(getActivity(), editorTheme);
            cancelOperateDialog.setListener(() -> saveAndDismiss(cancelOperateDialog));
            cancelOperateDialog.show();
        } else {
            commitEdits();
        }
    }

    private void saveAndDismiss(CancelOperateDialog cancelOperateDialog) {
        commitEdits();
        cancelOperateDialog.dismiss();
    }

    /**
     * Sets dismissed so that onDestroyView does not repeat the update, sends the host the media
     * items with the changed flag and calls showFragment with this fragment.
     */
    private void commitEdits() {
        dismissed = true;

        if (editorHost != null) {
            MediaItemSource mediaItemSource = editorHost.getItemSource();
            if (mediaItemSource != null) {
                List<HistoryItem> itemHistoryList = mediaItemSource.getMediaItems();
                editorHost.onItemsUpdated(itemHistoryList, changed);
            }
            editorHost.showFragment(this);
        }
    }

    /**
     * Shows the grain controls for the item and sets both bars from its fractions times 100, so
     * 0.35 gives progress 35. These setProgress calls report fromUser false, so nothing is pushed
     * to the editor until the user drags.
     */
    private void showGrainTune(ItemData itemData) {
        if (itemData != null) {
            currentTune = itemData;
            grainControls.setVisibility(View.GONE);
            mainControls.setVisibility(View.VISIBLE);
            int secondaryProgress = (int)(itemData.getSecondaryValue() * 100);
            int primaryProgress = (int) (itemData.getPrimaryValue() * 100);
            primaryValueText.setText("" + primaryProgress);
            secondaryValueText.setText("" + secondaryProgress);
            primarySeekBar.setProgress(primaryProgress);
            secondarySeekBar.setProgress(secondaryProgress);
        }
    }


}
