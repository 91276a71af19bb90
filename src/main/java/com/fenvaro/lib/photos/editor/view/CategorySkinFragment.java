/*
 * Runs the skin-smoothing panel of the photo editor, which has two modes: whole-image smoothing
 * (type 0) driven by a seek bar, and hand-brush smoothing (type 1) painted through the host's
 * brush source. onCreate gets the host and the theme, and restores any earlier SMOOTH or
 * SMOOTH_HAND step from the history manager. onViewCreated binds the views and then runs initParam
 * and initView, which set up the seek bar, the brush size and the active tab. Intensity changes go
 * through applyFilter, which updates skinFilterList and asks the host to rebuild its items.
 * Confirm records a HistoryStep through addStep, and the back flag tells onDestroyView whether
 * cancel or confirm has already pushed the final update.
 */
package com.fenvaro.lib.photos.editor.view;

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
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fenvaro.lib.photos.editor.widget.PointSeekBar;

import app.brush.model.FlagSet;
import app.collage.EditTask;
import app.editor.listener.EditorHost;
import app.editor.listener.ItemSource;
import app.editor.listener.MediaItemSource;
import app.editor.listener.PositionCallback;
import app.editor.util.EditorUtils;
import app.history.HistoryItem;
import app.history.HistoryManager2;
import app.history.HistoryStep;
import app.history.ImageEditItem;
import app.imageprocess.ImageProcess;
import filter.params.AdvancedFilterItem;

import app.editor.view.ColorRes;
import app.editor.view.DimenRes;
import app.editor.view.DrawableIds;
import app.editor.view.IdRes;
import app.editor.view.LayoutRes;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Handles clicks on its own buttons and tab icons, brush-size picks from the PointSeekBar, and
 * undo/redo position codes through PositionCallback.
 */
public class CategorySkinFragment extends Fragment implements View.OnClickListener,
        PointSeekBar.OnPositionSelectedListener, PositionCallback {
    private final String TAG = "CategorySkinFragment";
    private PointSeekBar pointSeekBar;
    private AppCompatImageView smoothTabIcon, handTabIcon;
    private AppCompatImageButton cancelBtn, confirmBtn, nextBtn, preBtn;
    private AppCompatSeekBar skinSeekBar;
    /**
     * Set only when the hosting activity implements EditorHost; most host-dependent steps check it
     * for null before use.
     */
    private EditorHost holder;

    private ConstraintLayout constraintLayout;
    private AppCompatTextView title, textSize, textTitle;
    private LinearLayout linearLayout;

    private WeakHandler mHandler;
    /**
     * Image size from the arguments; the 720 x 1080 values remain only when no arguments bundle is
     * present.
     */
    private int mWidth = 720;
    private int mHeight = 1080;
    private float brushSize = 25f;
    /**
     * Smoothing strength in the range 0..1, set from the seek bar as progress / 100, so progress
     * 80 gives 0.8.
     */
    private float smoothValue = 0.8f;
    private EditorHost.EditMode mThemeStyle = EditorHost.EditMode.DEFAULT;
    private int mThemeColor = Color.BLACK;
    private int mThemeBg = Color.WHITE;
    private int colorView = Color.BLACK;
    private int colorProgress = Color.BLACK;
    /**
     * Brush controller from the host; it receives the stroke width, the loading state, undo/redo,
     * inserted items and the hand-mode effect.
     */
    private ItemSource selectedIndex;
    /**
     * Last position code returned by undo or redo; onPositionChanged uses it to enable the arrow
     * buttons.
     */
    private int selectTab;
    /**
     * Current mode: 0 for whole-image smoothing, 1 for the hand brush; onCreate restores it from
     * the saved step's mode.
     */
    private int type = 0;
    /**
     * Becomes true once cancel or confirm has run, and stays true for the rest of the fragment's
     * life.
     */
    private boolean back = false;
    /**
     * Working list of the current step's filters; applyFilter changes its entries in place or
     * appends to it.
     */
    private List<AdvancedFilterItem> skinFilterList = new ArrayList<>();
    /**
     * The SKIN_SMOOTH item this panel edits; it may be replaced by the saved step's param, which
     * can be null, and initView handles that case.
     */
    private AdvancedFilterItem perSkinFilterStep = new AdvancedFilterItem();
    /**
     * Smooth item of the saved step, or a fresh one; addStep compares its amount and mode with the
     * current values.
     */
    private ImageEditItem layerItem = new ImageEditItem();
    /**
     * Steps created by addStep; confirm passes them to buildOperationItems.
     */
    private List<HistoryStep> perSkinStep = new ArrayList<>();

    /**
     * Recolors the panel only for non-default themes; the default theme keeps the layout's own
     * colors. The smooth icon is tinted as active and the hand icon as disabled here, and showTab
     * later applies the tint for the real mode.
     */
    private void initUIColor() {
        if (mThemeStyle != EditorHost.EditMode.DEFAULT) {
            constraintLayout.setBackgroundColor(mThemeBg);
            setSeekBarColor(skinSeekBar);
            textTitle.setTextColor(mThemeColor);
            textSize.setTextColor(mThemeColor);
            cancelBtn.setColorFilter(mThemeColor);
            confirmBtn.setColorFilter(mThemeColor);
            title.setTextColor(mThemeColor);
            pointSeekBar.setSelectColor(mThemeColor);
            linearLayout.setBackgroundResource(DrawableIds.white_theme_tab_bg);
            changeIconColor(smoothTabIcon, true);
            changeIconColor(handTabIcon, false);
        }
    }

    /**
     * SRC_ATOP tints only the painted pixels, so the thumb and track keep their shapes; a missing
     * thumb or track drawable is skipped.
     */
    private void setSeekBarColor(SeekBar seekBar) {
        Drawable thumb = seekBar.getThumb();
        if (thumb != null) {
            thumb.setColorFilter(colorView, PorterDuff.Mode.SRC_ATOP);
        }
        Drawable progressDrawable = seekBar.getProgressDrawable();
        if (progressDrawable != null) {
            progressDrawable.setColorFilter(colorProgress, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * 在该面板上新增或者修改滤镜项。
     *
     * @param origin 需要处理的滤镜列表。
     * @param item   需要新增或修改的滤镜项。
     */
    private void addOrModify(List<AdvancedFilterItem> origin, AdvancedFilterItem item) {
        // Matches on filter id. The first entry with the same id takes the new intensity and the
        // given item is not stored; when no entry matches, the item is appended. Example: list
        // [SKIN_SMOOTH 0.8] and item SKIN_SMOOTH 0.3 give [SKIN_SMOOTH 0.3].
        ImageProcess.FilterType type = item.getFilterId();
        if (EditorUtils.containsType(type, origin)) {
            for (AdvancedFilterItem filterItem : origin) {
                if (filterItem.getFilterId() == type) {
                    filterItem.setFilterId(type);
                    filterItem.setIntensity(item.getIntensity());
                    break;
                }
            }
        } else {
            origin.add(item);
        }
    }

    /**
     * In non-default themes, tints the button with the theme color or the disabled color. In the
     * default theme the tint is left untouched, and only setEnabled reflects the state.
     */
    private void changeButtonColor(AppCompatImageButton btn, boolean enabled) {
        if (mThemeStyle != EditorHost.EditMode.DEFAULT) {
            if (enabled) {
                btn.setColorFilter(mThemeColor, PorterDuff.Mode.SRC_ATOP);
            } else {
                btn.setColorFilter(getResources().getColor(ColorRes.icon_disabled), PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    /**
     * Same theme rule as changeButtonColor, applied to the tab icons.
     */
    private void changeIconColor(AppCompatImageView iconColor, boolean enabled) {
        if (mThemeStyle != EditorHost.EditMode.DEFAULT) {
            if (enabled) {
                iconColor.setColorFilter(mThemeColor, PorterDuff.Mode.SRC_ATOP);
            } else {
                iconColor.setColorFilter(getResources().getColor(ColorRes.icon_disabled), PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    /**
     * Adds copy() of each process in the history's current step rather than the items themselves.
     * The saved param, the smooth item and the mode are taken only when findStepByIds finds a
     * SMOOTH or SMOOTH_HAND step; otherwise the field defaults remain.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity instanceof EditorHost) {
            holder = (EditorHost) activity;
        }
        if(holder!=null) {
            selectedIndex = holder.getSkinBrushCallbacks();
            mThemeStyle = holder.getThemeStyle();
            //获取图层管理器
            HistoryManager2 layerManager = holder.getHistoryManager();
            if (layerManager != null) {
                HistoryStep step = layerManager.findStepByIds(HistoryManager2.ToolType.SMOOTH, HistoryManager2.ToolType.SMOOTH_HAND);
                if (step != null) {
                    HistoryStep item = layerManager.getCurrentStep();
                    for (AdvancedFilterItem process : item.getProcessList()) skinFilterList.add(process.copy()); //滤镜列表
                    perSkinFilterStep = step.getParam();
                    layerItem = step.getSmoothItem();
                    type = layerItem.getMode();
                }
            }
        }

        // Only the white theme loads colors from resources; any other non-default theme keeps
        // black on white.
        if (mThemeStyle == EditorHost.EditMode.WHITE) {
            mThemeColor = getResources().getColor(ColorRes.white_theme_main);
            mThemeBg = getResources().getColor(ColorRes.white_theme_bg);
            colorView = getResources().getColor(ColorRes.white_theme_thumb);
            colorProgress = getResources().getColor(ColorRes.white_theme_progress);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached to the container here because the fragment manager adds it.
        return inflater.inflate(LayoutRes.fragment_category_skin, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        constraintLayout = view.findViewById(IdRes.cl_skin_root);
        title = view.findViewById(IdRes.tv_skin_title);
        textTitle = view.findViewById(IdRes.tv_skin_smooth_title);
        skinSeekBar = view.findViewById(IdRes.sb_skin_smooth);
        textSize = view.findViewById(IdRes.tv_skin_value);
        linearLayout = view.findViewById(IdRes.ll_skin_tab);

        smoothTabIcon = view.findViewById(IdRes.iv_skin_smooth);
        smoothTabIcon.setOnClickListener(this);
        handTabIcon = view.findViewById(IdRes.iv_skin_hand);
        handTabIcon.setOnClickListener(this);

        pointSeekBar = view.findViewById(IdRes.psb_skin_brush);
        pointSeekBar.setPointSeekBar(this);
        preBtn = view.findViewById(IdRes.ib_skin_pre);
        preBtn.setOnClickListener(this);
        nextBtn = view.findViewById(IdRes.ib_skin_next);
        nextBtn.setOnClickListener(this);

        cancelBtn = view.findViewById(IdRes.ib_skin_cancel);
        confirmBtn = view.findViewById(IdRes.ib_skin_confirm);
        cancelBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);

        //初始化参数
        initParam();
        //初始化视图函数
        initView();
    }

    /**
     * Maps the brush-size step to a stroke width of index × 2.5, so step 4 gives 10. The width is
     * passed on only when a brush source exists.
     */
    @Override
    public void onPositionSelected(int index) {
        brushSize = index * 2.5f;
        if (selectedIndex != null) {
            selectedIndex.setStrokeWidth(brushSize);
        }
    }

    /**
     * Gives the host the current media items and asks it to show this fragment. It is reached
     * after confirm and from WeakHandler's message 1.
     */
    private void refreshData() {
        if (holder != null) {
            MediaItemSource mediaItemSource = holder.getItemSource();
            if (mediaItemSource != null) {
                List<HistoryItem> items = mediaItemSource.getMediaItems(); //获取当前图层列表
                holder.onMediaListChanged(items);
            }
            holder.showFragment(CategorySkinFragment.this);
        }
    }

    /**
     * Removes every pending message and callback, so WeakHandler cannot call refreshData after the
     * fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (selectedIndex != null) {
            // Hand mode turns loading back on when the panel resumes; onDestroyView turns it off.
            if (type == 1)
                selectedIndex.setLoading(true);
        }
    }

    /**
     * Always turns loading off. When neither cancel nor confirm has run (back is false), it pushes
     * the current items to the host the same way cancel does, but without clearing the brush.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (selectedIndex != null) {
            selectedIndex.setLoading(false);
        }
        if (!back) {
            if (holder != null) {
                MediaItemSource mediaItemSource = holder.getItemSource();
                if (mediaItemSource != null) {
                    List<HistoryItem> items = mediaItemSource.getMediaItems();
                    holder.onItemsUpdated(items, true);
                }
                holder.showFragment(CategorySkinFragment.this);
            }
        }
    }

    /**
     * Enables the undo (pre) and redo (next) buttons from the position code: 1 allows only redo, 2
     * only undo, 3 neither, and any other value both. Example: undo returns 1, so pre is disabled
     * and greyed and next is enabled.
     */
    @Override
    public void onPositionChanged(int currentIndex) {
        selectTab = currentIndex;
        if (selectTab == 2) {
            nextBtn.setEnabled(false);
            preBtn.setEnabled(true);
            changeButtonColor(nextBtn, false);
            changeButtonColor(preBtn, true);
        } else if (selectTab == 1) {
            nextBtn.setEnabled(true);
            preBtn.setEnabled(false);
            changeButtonColor(nextBtn, true);
            changeButtonColor(preBtn, false);
        } else if (selectTab == 3) {
            nextBtn.setEnabled(false);
            preBtn.setEnabled(false);
            changeButtonColor(nextBtn, false);
            changeButtonColor(preBtn, false);
        } else {
            nextBtn.setEnabled(true);
            preBtn.setEnabled(true);
            changeButtonColor(nextBtn, true);
            changeButtonColor(preBtn, true);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.ib_skin_cancel) {
            // Setting back before work is done keeps onDestroyView from repeating the same update.
            back = true;
            if (holder != null) {
                if (selectedIndex != null) {
                    selectedIndex.clear();
                }
                MediaItemSource mediaItemSource = holder.getItemSource();
                if (mediaItemSource != null) {
                    List<HistoryItem> items = mediaItemSource.getMediaItems();
                    holder.onItemsUpdated(items, true);
                }
                holder.showFragment(CategorySkinFragment.this);
            }
        } else if (id == IdRes.ib_skin_confirm) {
            // Order matters here: the brush data is refreshed first so that getItems in addStep
            // sees it, then the step is added, then operation items are built from perSkinStep.
            back = true;
            //更新画笔修改好的数据
            if (selectedIndex != null) {
                selectedIndex.refresh();
            }
            //添加新步骤
            addStep();
            //获取需要调用的Item，即需要操作的数据
            MediaItemSource mediaItemSource = holder.getItemSource();
            if (mediaItemSource != null) {
                List<EditTask> items = mediaItemSource.buildOperationItems(perSkinStep, true, false); //构建新的Item
                holder.onItemsChanged(items);
            }
            if (selectedIndex != null) {
                // The brush stays enabled only in smooth mode, which matches the enabled flag that
                // addStep stored.
                selectedIndex.setEnabledState(type == 0);
            }
            refreshData();
        } else if (id == IdRes.iv_skin_smooth) {
            // Switching to smooth re-applies the stored intensity to the whole image and turns
            // brush loading off.
            type = 0;
            showTab(0);
            applyFilter(skinFilterList, perSkinFilterStep);
            if (selectedIndex != null) {
                selectedIndex.setLoading(false);
            }
        } else if (id == IdRes.iv_skin_hand) {
            // Without a brush source, only the mode and the tab change. With one, the panel's
            // SKIN_SMOOTH item is inserted into the brush source at index 5, and then a
            // SKIN_SMOOTH entry with intensity 0 is applied to the whole image.
            type = 1;
            showTab(1);
            if (selectedIndex != null) {
                selectedIndex.setLoading(true);
                perSkinFilterStep.setIntensity(smoothValue);
                perSkinFilterStep.setFilterId(ImageProcess.FilterType.SKIN_SMOOTH);
                selectedIndex.insertAt(perSkinFilterStep, 5);

                AdvancedFilterItem step = new AdvancedFilterItem();
                step.setIntensity(0f);
                step.setFilterId(ImageProcess.FilterType.SKIN_SMOOTH);
                applyFilter(skinFilterList, step);
            }
        } else if (id == IdRes.ib_skin_pre) {
            // Undo returns the new position code; without a brush source, the previous selectTab
            // is reused.
            if (selectedIndex != null) {
                selectTab = selectedIndex.undo();
            }
            onPositionChanged(selectTab);
        } else if (id == IdRes.ib_skin_next) {
            if (selectedIndex != null) {
                selectTab = selectedIndex.redo();
            }
            onPositionChanged(selectTab);
        }
    }

    /**
     * Only 0 and 1 change anything; other values leave the views as they are. In smooth mode the
     * brush-size bar is INVISIBLE rather than GONE, so it keeps its space in the layout.
     */
    private void showTab(int index) {
        switch (index) {
            case 0:
                pointSeekBar.setVisibility(View.INVISIBLE);
                nextBtn.setVisibility(View.GONE);
                preBtn.setVisibility(View.GONE);
                smoothTabIcon.setSelected(true);
                handTabIcon.setSelected(false);
                changeIconColor(smoothTabIcon, true);
                changeIconColor(handTabIcon, false);
                break;
            case 1:
                pointSeekBar.setVisibility(View.VISIBLE);
                nextBtn.setVisibility(View.VISIBLE);
                preBtn.setVisibility(View.VISIBLE);
                smoothTabIcon.setSelected(false);
                handTabIcon.setSelected(true);
                changeIconColor(smoothTabIcon, false);
                changeIconColor(handTabIcon, true);
                break;
        }
    }

    /**
     * Copies the id and intensity into a fresh item, so later changes to the caller's object, such
     * as perSkinFilterStep changing on every seek-bar move, do not reach skinFilterList. Only this
     * single item, not the whole list, is sent to buildItemsFromSource. A null host or a null step
     * returns early.
     */
    private void applyFilter(final List<AdvancedFilterItem> filterSteps, AdvancedFilterItem step) {
        if (holder == null) {
            return;
        }
        if (step == null) {
            return;
        }
        AdvancedFilterItem curStep = new AdvancedFilterItem(); //当前操作的对象
        curStep.setFilterId(step.getFilterId());
        curStep.setIntensity(step.getIntensity());
        addOrModify(filterSteps, curStep);
        MediaItemSource mediaItemSource = holder.getItemSource();
        if (mediaItemSource != null) {
            List<EditTask> items = mediaItemSource.buildItemsFromSource(Collections.singletonList(curStep), new FlagSet(false, false, false));
            holder.onItemsChanged(items);
        }
    }

    /**
     * 添加一个新步骤
     */
    private void addStep() {
        // A step is added only when the intensity or the mode differs from the saved smooth item.
        // Example: saved amount 0.8 and mode 0, with the slider left at 80 in smooth mode, adds
        // nothing.
        boolean isFilterChange = smoothValue != layerItem.getAmount()
                || type != layerItem.getMode();
        if (holder != null && isFilterChange) {
            if (selectedIndex != null) {
                HistoryStep step = new HistoryStep();
                // Smooth mode stores the filter list as the step's process list; hand mode leaves
                // the process list empty and keeps the filter list as extra processes.
                if (type == 0) {
                    step.setTool(HistoryManager2.ToolType.SMOOTH);
                    step.setProcessList(skinFilterList);
                } else {
                    step.setTool(HistoryManager2.ToolType.SMOOTH_HAND);
                    step.setProcessList(new ArrayList<>());
                    step.setExtraProcesses(skinFilterList);
                }
                step.setParam(perSkinFilterStep);
                ImageEditItem item = new ImageEditItem();
                item.setMode(type);
                item.setAmount(smoothValue);
                item.setEnabled(type == 0);
                item.setAngle(mWidth);
                item.setOffsetX(mHeight);
                if (type == 0) {
                    item.setTool(HistoryManager2.ToolType.SMOOTH);
                } else {
                    item.setTool(HistoryManager2.ToolType.SMOOTH_HAND);
                }
                // The brush strokes come from the brush source's current items, and the scale
                // stores 10 dp converted to pixels.
                item.replaceItems(selectedIndex.getItems());
                item.setScale(EditorUtils.dpToPx(getActivity(), 10.0f));
                step.setSmoothItem(item);
                // Kept for the confirm path and reported to the host at once.
                perSkinStep.add(step);
                holder.onItemSelected(step);
            }
        }
    }

    //初始化参数
    private void initParam() {
        // getInt returns 0 for a missing key, and that 0 replaces the 720 x 1080 defaults whenever
        // a bundle exists.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mWidth = bundle.getInt("key_image_width");
            mHeight = bundle.getInt("key_image_height");
        }
    }

    /**
     * Must run after the views are bound. The brush size from the dimension resource replaces
     * whatever value the selected position implied, and that size is passed to the brush source.
     */
    private void initView() {
        mHandler = new WeakHandler(CategorySkinFragment.this);
        pointSeekBar.setSelectPosition(2);
        brushSize = getActivity().getResources().getDimensionPixelSize(DimenRes.brush_default_size);
        if (selectedIndex != null) {
            selectedIndex.setStrokeWidth(brushSize);
        }
        initUIColor();

        // Smooth mode applies every progress change at once; hand mode waits until the finger
        // lifts and then sends the item to the brush source through applyEffect.
        skinSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textSize.setText(progress + "");
                smoothValue = (float) progress / 100;
                if (type == 0) {
                    perSkinFilterStep.setFilterId(ImageProcess.FilterType.SKIN_SMOOTH);
                    perSkinFilterStep.setIntensity(smoothValue);
                    applyFilter(skinFilterList, perSkinFilterStep);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (type != 0) {
                    if (selectedIndex != null) {
                        perSkinFilterStep.setIntensity(smoothValue);
                        perSkinFilterStep.setFilterId(ImageProcess.FilterType.SKIN_SMOOTH);
                        selectedIndex.applyEffect(perSkinFilterStep);
                    }
                }
            }
        });
        //如果为空，则获取默认的数据
        if (perSkinFilterStep != null) {
            // The progress is set after the listener is attached, so a value that differs from the
            // current one runs onProgressChanged, which updates smoothValue and the label.
            // Example: intensity 0.8 gives progress 80.
            skinSeekBar.setProgress((int) (perSkinFilterStep.getIntensity() * 100));
        } else {
            smoothValue = 0.8f;
            perSkinFilterStep = new AdvancedFilterItem();
            perSkinFilterStep.setFilterId(ImageProcess.FilterType.SKIN_SMOOTH);
            perSkinFilterStep.setIntensity(smoothValue);
            applyFilter(skinFilterList, perSkinFilterStep);
        }
        // Resets the views to the smooth layout first, then showTab(type) switches to the hand
        // layout when the saved step used that mode.
        pointSeekBar.setVisibility(View.INVISIBLE);
        nextBtn.setVisibility(View.GONE);
        preBtn.setVisibility(View.GONE);
        smoothTabIcon.setSelected(true);
        handTabIcon.setSelected(false);
        showTab(type);
    }

    //使用弱引用的Handler
    private static class WeakHandler extends Handler {
        /**
         * Holds the fragment weakly so a queued message does not keep a destroyed fragment alive;
         * the handler runs on the main looper.
         */
        private final WeakReference<CategorySkinFragment> categorySkinFragmentWeakReference;

        public WeakHandler(CategorySkinFragment fragment) {
            super(Looper.getMainLooper());
            this.categorySkinFragmentWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // Returns quietly once the fragment has been collected; only message code 1 triggers
            // refreshData.
            CategorySkinFragment fragment = categorySkinFragmentWeakReference.get();
            if (fragment == null) {
                return;
            }
            if (msg.what == 1) {
                fragment.refreshData();
            }
        }
    }
}
