/*
 * Runs a filter panel: the user picks a category and then an item, and each pick becomes an
 * AdvancedFilterItem of type LUT, SKETCH or FOGGED in filterChain, which the host's
 * MediaItemSource turns into EditTask previews. onCreate takes the theme, selection mode and
 * history manager from the host, and onViewCreated binds views and calls loadFilterCategories,
 * which builds the categories and seeds filterChain from the current history step. Category taps
 * swap the item list and switch art mode on or off. Item taps and slider callbacks change the
 * shared currentFilter in place and push it into the chain. The confirm button writes a FILTERS
 * history step only when currentFilter differs from savedFilter.
 */
package com.fenvaro.lib.photos.editor.view;

import app.adapter.CategoryAdapter;
import app.adapter.IconColorAdapter;
import app.brush.model.LabelGroup;
import app.brush.model.TextLabel;
import app.collage.EditTask;
import app.editor.listener.EditorHost;
import app.editor.listener.FlagCallback;
import app.editor.listener.IndexCallback;
import app.editor.listener.MediaItemSource;
import app.editor.util.EditorUtils;
import app.editor.view.ColorRes;
import app.editor.view.DrawableRes;
import app.editor.view.IdRes;
import app.editor.view.LayerType;
import app.editor.view.LayoutRes;
import app.filter.effect.FilterConfig;
import app.history.EffectHistoryItem;
import app.history.HistoryItem;
import app.history.HistoryManager2;
import app.history.HistoryStep;
import app.imageprocess.ImageProcess;
import app.res.ArtFilterConfig;
import app.res.ArtFilterConfig.ArtFilterTable;
import filter.params.AdvancedFilterItem;
import filter.params.FilterItem;
import app.brush.model.FlagSet;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Fragment controller for the filter / LUT panel.
 * <p>
 * <b>中文说明：</b>
 * <ul>
 *   <li>Displays filter categories and allows selection of LUT filters.</li>
 *   <li>Supports intensity control and applies filters to the editor.</li>
 *   <li>Includes animation for panel transitions and theme support.</li>
 * </ul>
 *
 * <hr>
 *
 * <b>English comment:</b>
 * <ul>
 *   <li>Display filter categories and select LUT filters.</li>
 *   <li>Support intensity adjustment and apply filters to editor.</li>
 *   <li>Include panel animations and theme support.</li>
 * </ul>
 */
public class FilterPanelFragment extends Fragment implements
        View.OnClickListener,
        CategoryAdapter.CategoryClickListener,
        IconColorAdapter.OnIconSelectedListener, IndexCallback {

    /**
     * Comes from the host in onCreate; any value other than DEFAULT makes applyTheme recolour the
     * views.
     */
    private EditorHost.EditMode editorTheme = EditorHost.EditMode.DEFAULT;
    /**
     * Tint and background stay black and white unless onCreate finds the WHITE theme; both go to
     * applyTheme and to itemAdapter.setStyle.
     */
    private int tintColor = Color.BLACK;
    private int backgroundColor = Color.WHITE;

    /**
     * Selection mode read once in onCreate; in Single mode a LUT pick zeroes the FOGGED and SKETCH
     * entries, and the art category is loaded only in this mode.
     */
    private EditorHost.EditTool filterMode;
    /**
     * Set in onViewCreated and cleared in onDestroyView, so every use checks it for null.
     */
    private FlagCallback toolbarController;
    /**
     * Set only when the activity implements EditorHost; onIndexChanged, onIndexSelected,
     * onCategorySelected and showPreviewStyles call it without a null check, so they need that to
     * hold.
     */
    private EditorHost editorHost;

    /**
     * 当前选中的分类。 / Current selected category.
     */
    private int selectedCategory;

    /**
     * 当前选中的滤镜项 / Current selected filter item.
     */
    private int selectedIndex = -1;

    /**
     * 保存的分类。 / Saved category.
     */
    private int savedCategory = 0;

    /**
     * 滤镜强度 / Filter intensity.
     */
    private float intensity = 1.f;

    /**
     * 抑制下一次强度变化回调。 / Suppress next intensity changed callback.
     */
    private boolean suppressNext = false;

    /**
     * 待选中的分类。 / Pending category to select.
     */
    private int pendingCategory = -1;
    /**
     * Only the hide path of animatePanel sets this (at start) and clears it (at end); while it is
     * true, new animations are skipped.
     */
    private boolean animating;
    /**
     * View references are bound in onViewCreated and must not be used before it.
     */
    private ConstraintLayout rootLayout;
    private ImageButton backButton;
    private ImageButton confirmButton;
    /**
     * Horizontal list showing the items of the opened category through itemAdapter.
     */
    private RecyclerView filterList;

    /**
     * 分类列表。 / Category list.
     */
    private List<LabelGroup> categories = new ArrayList<>();

    /**
     * 当前分类的文本标签列表。 / Text label list for current category.
     */
    private List<TextLabel> currentItems;
    /**
     * Shows the opened category's name, or the filter title after the panel is closed through
     * iconView.
     */
    private TextView titleText;

    /**
     * 当前选中的文本标签。 / Currently selected text label.
     */
    private TextLabel selectedItem;
    /**
     * Horizontal list of categories; it is hidden while loadingLayout is shown for an opened
     * category.
     */
    private RecyclerView subFilterList;
    /**
     * Container that animatePanel fades and scales in and out.
     */
    private RelativeLayout loadingLayout;
    private ImageView iconView;
    /**
     * Receives categories after loadFilterCategories, and its highlight is restored to
     * savedCategory in onViewCreated.
     */
    private CategoryAdapter categoryAdapter;
    // 面板已通过按钮关闭 / Set once the panel was closed via a button
    private boolean refreshPending = false;
    // Adapters
    private IconColorAdapter itemAdapter;

    /** 艺术模式 # 1 / Art mode # 1. */
    private final String keyArt1 = "ART_1";

    /** 艺术模式 # 2 / Art mode # 2. */
    private final String keyArt2 = "ART_2";

    /** 艺术模式 # 3 / Art mode # 3. */
    private final String keyArt3 = "ART_3";

    /** 艺术模式 # 4 / Art mode # 4. */
    private final String keyArt4 = "ART_4";

    /** 艺术模式 # 5 / Art mode # 5. */
    private final String keyArt5 = "ART_5";

    /**
     * 是否艺术模式。 / Whether is art mode.
     */
    private boolean isArtMode = false;
    /**
     * 是否已应用过素描艺术滤镜。 / Whether the sketch art filter has been applied.
     */
    private boolean hasAppliedFilter = false;

    /**
     * 滤镜链。 / Filter chain.
     */
    private List<AdvancedFilterItem> filterChain = new ArrayList<>();

    // 当前滤镜与已保存的滤镜 / Current filter and saved filter
    private AdvancedFilterItem currentFilter = new AdvancedFilterItem();
    /**
     * Filled in loadFilterCategories from the saved FILTERS step; hasFilterChanged compares
     * currentFilter against it.
     */
    private AdvancedFilterItem savedFilter = new AdvancedFilterItem();

    /**
     * Three flags passed with the chain to buildItemsFromSource: art, fog and Single-mode LUT
     * picks set (false, true, false), and other LUT picks set all false.
     */
    private FlagSet filterOptions = new FlagSet(false, false, false);
    /**
     * History manager from onCreate; updateFilterList writes filterChain into it outside Single
     * mode.
     */
    private HistoryManager2 layerStore;

    /**
     * 默认预览滤镜集合 / Default preview filter set
     * <p>
     * 作用说明：用于艺术滤镜入口的预览效果展示。
     * 选择 SKETCH（素描）和 FOGGED（雾化）两种风格，
     * 通过不同的视觉效果呈现艺术风格的效果。
     * <p>
     * This array defines the default filter styles to preview when the user
     * enters the "Art" category in the filter panel. It showcases Sketch and
     * Fogged styles as representative examples of artistic filter effects.
     */
    private ImageProcess.FilterType[] defaultKinds = new ImageProcess.FilterType[]{
            ImageProcess.FilterType.SKETCH,
            ImageProcess.FilterType.FOGGED,
    };


    /**
     * Toggles the entrance/exit animation of the panel.
     */
    private void animatePanel(int durationMs, boolean show, boolean save) {
        // The save flag reaches the toolbar before the animating check, so the toolbar is told
        // even when the animation is skipped.
        if (toolbarController != null) {
            toolbarController.onFlagSet(save);
        }
        // While a hide animation runs, a second call does nothing, which stops overlapping
        // animations on loadingLayout.
        if (animating) return;
        AnimationSet animationSet = new AnimationSet(true);
        // Show: fade in while growing horizontally from 30% to full width about the centre; there
        // is no listener, so animating stays false.
        if (show) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setDuration(durationMs);
            animationSet.addAnimation(alphaAnimation);

            // X scales 0.3 to 1.0 and Y stays at 1.0, both pivoting at half the view's own size,
            // so the panel opens from its centre.
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.3f, 1.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(durationMs);
            animationSet.addAnimation(scaleAnimation);

            loadingLayout.startAnimation(animationSet);
        } else {
            // Hide: fade out while shrinking horizontally to zero width about the centre.
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            alphaAnimation.setDuration(durationMs);
            animationSet.addAnimation(alphaAnimation);

            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(durationMs);
            animationSet.addAnimation(scaleAnimation);

            // The listener is on the scale animation only; its duration matches the fade, so both
            // end together.
            scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Undoes onCategorySelected's swap by showing the category list again and
                    // removing the loading panel.
                    subFilterList.setVisibility(View.VISIBLE);
                    loadingLayout.setVisibility(View.GONE);
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            loadingLayout.startAnimation(animationSet);
        }
    }

    /**
     * 应用素描艺术滤镜并写入滤镜链。
     *
     * <p>EN: Apply the sketch art filter and write it into the filter chain.
     */
    private void applyArtFilter(boolean withDots, boolean save) {

        // Set before the source check, so it stays true even if nothing is applied; it is passed
        // to the toolbar from then on.
        hasAppliedFilter = true;

        if (toolbarController != null) {
            // Tells the toolbar about the save flag; the last argument is true because a sketch
            // has now been applied.
            toolbarController.onAllFlagsChanged(save, false, true);
        }

        if (editorHost != null) {

            MediaItemSource mediaRefs = editorHost.getItemSource();
            // With no source nothing is previewed, but the toolbar has already been told.
            if (mediaRefs == null) return;

            // ---------- 固定更新滤镜项 / Update filter item (always) ----------
            currentFilter.setIntensity(intensity);
            // The LUT value is left from the last LUT pick; hasFilterChanged compares it too.
            currentFilter.setUseSketch(true);
            currentFilter.setFilterId(ImageProcess.FilterType.SKETCH);
            currentFilter.setColorSketch(withDots);

            List<EditTask> items;

            // ---------- 重置 LUT 与 FOGGED / Reset LUT and FOGGED ----------
            resetFilterStyles(ImageProcess.FilterType.LUT, ImageProcess.FilterType.FOGGED, true);
            // Example: chain [LUT 0.8, FOGGED 0.5] with intensity 0.5 and dots becomes LUT 0 and
            // FOGGED 0, both with useSketch true, plus a copied SKETCH entry at 0.5 with
            // colorSketch true.
            updateFilterList(ImageProcess.FilterType.SKETCH, currentFilter);
            // The three flags are set before the chain is built, so the build sees the art
            // setting.
            filterOptions.setFlags(false, true, false);
            // ---------- 应用效果 / Apply effect ----------
            items = mediaRefs.buildItemsFromSource(filterChain, filterOptions);
            // One resulting item goes to onSelectionChanged, several go to onItemsChanged, and an
            // empty list reaches the host not at all.
            if (items.size() == 1) {
                editorHost.onSelectionChanged(items.get(0));
            } else if (items.size() > 1) {
                editorHost.onItemsChanged(items);
            }
        }
    }

    /**
     * 将当前媒体项交回宿主并通知宿主本面板。
     * <p>EN: Hands the current media items back to the host and notifies it with this panel.
     */
    private void applyFilters() {
        // Called from onPause when no button closed the panel, and from the back button; it sends
        // the source's items back unchanged and then hands this fragment to showFragment.
        if (editorHost != null) {
            MediaItemSource mediaRefs = editorHost.getItemSource();
            if (mediaRefs != null) {
                List<HistoryItem> items = mediaRefs.getMediaItems();
                editorHost.onItemsUpdated(items, true);
            }

            // Runs even when the item source is null.
            editorHost.showFragment(this);
        }
    }

    /**
     * 预览默认滤镜效果方法。 / Preview default filter effects method.
     *
     * <hr>
     * EN: Builds preview items for the default filter styles and hands them to the host.
     * </hr>
     * <hr>
     * 中文：为默认滤镜风格生成预览项并交给宿主。
     * </hr>
     */
    private void showPreviewStyles() {
        // One item with only its type set is built for each entry of defaultKinds (SKETCH,
        // FOGGED); these are not added to filterChain.
        List<AdvancedFilterItem> rawItems = new ArrayList<>();
        for (ImageProcess.FilterType type : defaultKinds) {
            AdvancedFilterItem item = new AdvancedFilterItem();
            item.setFilterId(type);
            rawItems.add(item);
        }
        // Uses whatever flags the last apply left in filterOptions; both the built tasks and the
        // raw items go to onItemsReplaced.
        List<EditTask> items = editorHost.getItemSource().buildItemsFromSource(rawItems, filterOptions);
        editorHost.onItemsReplaced(items, rawItems);
    }

    /**
     * 应用雾化滤镜并写入滤镜链。
     *
     * <p>EN: Apply fog filter and write into filter chain.
     */
    private void applyFogFilter(boolean save) {

        // Passes hasAppliedFilter so the toolbar keeps track of an earlier sketch.
        if (toolbarController != null) {
            toolbarController.onFlagsChanged(save, hasAppliedFilter);
        }

        if (editorHost != null) {

            MediaItemSource mediaRefs = editorHost.getItemSource();
            if (mediaRefs == null) return;

            // ---------- 固定更新滤镜项 / Update filter item (always) ----------
            currentFilter.setIntensity(intensity);
            // colorSketch and LUT stay as they were; only type, intensity and useSketch change.
            currentFilter.setUseSketch(false);
            currentFilter.setFilterId(ImageProcess.FilterType.FOGGED);

            List<EditTask> items;

            // ---------- 重置 LUT 与 SKETCH / Reset LUT and SKETCH ----------
            resetFilterStyles(ImageProcess.FilterType.LUT, ImageProcess.FilterType.SKETCH, false);
            // The FOGGED entry is written after the others are zeroed, so it alone carries the
            // current intensity.
            updateFilterList(ImageProcess.FilterType.FOGGED, currentFilter);
            filterOptions.setFlags(false, true, false);
            // ---------- 应用效果 / Apply effect ----------
            items = mediaRefs.buildItemsFromSource(filterChain, filterOptions);
            if (items.size() == 1) {
                editorHost.onSelectionChanged(items.get(0));
            } else if (items.size() > 1) {
                editorHost.onItemsChanged(items);
            }
        }
    }

    /**
     * Chooses by the label's font name, which loadFilterCategories fills from the preset names:
     * ART_1 applies sketch with dots, ART_2 sketch without, ART_3 fog; any other name only records
     * selectedItem. The keyArt constants can serve as case labels because they are final fields
     * set to constant strings, and a null font name throws NullPointerException in the switch.
     */
    private void applyArtItem(TextLabel item) {
        selectedItem = item;
        if (selectedItem != null) {
            switch (selectedItem.getFontName()) {
                case keyArt1:
                    applyArtFilter(true, true);
                    break;
                case keyArt2:
                    applyArtFilter(false, true);
                    break;
                case keyArt3:
                    applyFogFilter(true);
                    break;
            }
        }
    }

    /**
     * 实时应用当前 LUT 滤镜（不写入 History）。
     *
     * <p>EN: Apply the current LUT filter in real time (not written to History).
     */
    private void applyCurrentFilter() {
        // Live preview that onIndexChanged calls in Single mode and onIndexSelected calls outside
        // it; nothing goes to history here.
        if (editorHost == null) return;
        // Needs an item picked; selectedIndex is -1 after category 0 is tapped.
        if (selectedIndex == -1 || selectedItem == null) return;
        MediaItemSource mediaRefs = editorHost.getItemSource();
        if (mediaRefs == null) return;
        // ---------- 固定更新滤镜项 / Update filter item (always) ----------
        currentFilter.setLut(selectedItem.getGravity());
        currentFilter.setIntensity(intensity);
        currentFilter.setUseSketch(false);
        currentFilter.setFilterId(ImageProcess.FilterType.LUT);
        List<EditTask> items;
        // ---------- 单选模式下关闭 FOGGED 与 SKETCH / In single mode, turn off FOGGED and SKETCH ----------
        if (filterMode == EditorHost.EditTool.Single) {
            // In Single mode one LUT replaces any art effect, so the FOGGED and SKETCH entries
            // drop to zero intensity with useSketch off.
            resetFilterStyles(ImageProcess.FilterType.FOGGED, ImageProcess.FilterType.SKETCH, false);
            filterOptions.setFlags(false, true, false);
        } else {
            filterOptions.setFlags(false, false, false);
        }
        // Written after the flags are chosen, so the chain and flags agree when they are built
        // into items.
        updateFilterList(ImageProcess.FilterType.LUT, currentFilter);
        // ---------- 应用效果 / Apply effect ----------
        items = mediaRefs.buildItemsFromSource(filterChain, filterOptions);
        if (items.size() == 1) {
            editorHost.onSelectionChanged(items.get(0));
        } else if (items.size() > 1) {
            editorHost.onItemsChanged(items);
        }
    }

    /**
     * Exact field comparison, float intensity included; for example, saved LUT 3 at 1.0 against
     * current LUT 3 at 0.5 is a change. Both filters start non-null, so the null guards only
     * matter if they are replaced.
     */
    private boolean hasFilterChanged() {
        return savedFilter != null && currentFilter != null
                && (savedFilter.getIntensity() != currentFilter.getIntensity()
                || savedFilter.getFilterId() != currentFilter.getFilterId()
                || savedFilter.getLut() != currentFilter.getLut()
                || savedFilter.getColorSketch() != currentFilter.getColorSketch()
                || savedFilter.getUseSketch() != currentFilter.getUseSketch());
    }

    /**
     * Populates category & item data from resource config.
     */
    private void loadFilterCategories() {
        // All the tables are parallel arrays indexed by group, and rowCounts sets the number of
        // groups, so every other array needs at least that many rows.
        ArtFilterTable table = ArtFilterConfig.ArtFilterTable;
        // 定义所有子列表及主类型 / Define all sub-lists and main types
        int[] rowCounts = table.getDefaultFilterIds();

        int[][] colors = table.getSecondaryPresetIds();

        int[] colTypes = FilterConfig.Accessor.getTitleResIds();
        int[] rowTypes = table.getGroupKinds();
        String[] rowNames = table.getGroupCodes();
        String[][] names = table.getPresetNames();

        int[][] gravity = table.getPresetIdGroups();

        for (int i = 0; i < rowCounts.length; i++) {
            LabelGroup group = new LabelGroup();
            // The group stores its default filter id, a title string resource (read back through
            // getColumns in onCategorySelected) and its kind.
            group.setRows(rowCounts[i]);
            group.setColumns(colTypes[i]);
            group.setSelectedIndex(rowTypes[i]);
            List<TextLabel> items = new ArrayList<>();
            // One label per secondary preset of the group; the preset names and preset ids must
            // have at least as many entries in row i.
            for (int j = 0; j < colors[i].length; j++) {
                TextLabel item = new TextLabel();
                item.setFontSize(colors[i][j]);
                // Numbering keeps three digits: j = 0 gives code + "101", j = 8 gives "109", then
                // j = 9 gives "110" through the "1" branch.
                if (j < 9) {
                    item.setText(rowNames[i] + "10" + (j + 1));
                } else {
                    item.setText(rowNames[i] + "1" + (j + 1));
                }
                // The font name carries the preset name, which is what applyArtItem switches on.
                item.setFontName(names[i][j]);
                // The preset id stored as gravity becomes the LUT value in applyItem and
                // applyCurrentFilter.
                item.setGravity(gravity[i][j]);
                item.setLineCount(rowTypes[i]);
                item.setBold(true);
                items.add(item);
            }
            // A placeholder label goes in at position 0, so preset j sits at adapter position j +
            // 1, and selectedIndex counts positions including it.
            items.add(0, new TextLabel(DrawableRes.emptyItem, " ", rowTypes[i], true, 0));

            group.setLabels(items);
            group.setColumnWidths(colors[i]);
            // The art group is kept only in Single mode, so outside it the later groups sit one
            // position lower in categories than in the table.
            if (colTypes[i] == LayerType.artCategory) {
                if (filterMode == EditorHost.EditTool.Single) {
                    categories.add(group);
                }
            } else {
                categories.add(group);
            }
        }

        if (editorHost != null) {
            // A local with the same name as the field, read from the host again.
            HistoryManager2 layerStore = editorHost.getHistoryManager();
            if (layerStore != null) {
                HistoryStep record = layerStore.getCurrentStep();
                // The chain starts from copies of the current history step's processes, so later
                // edits update those entries in place rather than adding duplicates of the same
                // filter type, and the earlier step keeps its own.
                for (AdvancedFilterItem process : record.getProcessList()) filterChain.add(process.copy());
                // The last saved FILTERS step, if there is one, restores the previous pick.
                HistoryStep filterStep = layerStore.findStepById(HistoryManager2.ToolType.FILTERS);
                if (filterStep != null && filterStep.getEffect() != null) {
                    EffectHistoryItem item = filterStep.getEffect();
                    // The category restores both the committed and the displayed category; the
                    // order restores the position in the item list.
                    selectedCategory = savedCategory = item.getIndex();
                    selectedIndex = item.getOrder();
                    AdvancedFilterItem filter = filterStep.getParam();
                    // Fields are copied into savedFilter instead of keeping the step's object, so
                    // later changes to the chain cannot alter the baseline.
                    if (filter != null) {
                        savedFilter.setIntensity(filter.getIntensity());
                        savedFilter.setFilterId(filter.getFilterId());
                        savedFilter.setUseSketch(filter.getUseSketch());
                        savedFilter.setColorSketch(filter.getColorSketch());
                        savedFilter.setLut(filter.getLut());
                    }
                    // Looks up the saved label in the list built above; the index must be valid
                    // for categories as filtered by mode.
                    if (savedCategory >= 0 && selectedIndex >= 0) {
                        selectedItem = categories.get(savedCategory).getLabels().get(selectedIndex);
                    }
                } else {
                    // Without a saved filter, a single bare LUT item is previewed through
                    // onItemsReplaced.
                    List<AdvancedFilterItem> rawItems = new ArrayList<>();
                    AdvancedFilterItem item = new AdvancedFilterItem();
                    item.setFilterId(ImageProcess.FilterType.LUT);
                    rawItems.add(item);
                    List<EditTask> items = editorHost.getItemSource().buildItemsFromSource(rawItems, filterOptions);
                    editorHost.onItemsReplaced(items, rawItems);
                }
            }
        }

    }

    /**
     * Matching entries stay in the chain with intensity 0 and useSketch set to enable, so
     * updateFilterList can reuse them in place later.
     */
    private void resetFilterStyles(ImageProcess.FilterType type1, ImageProcess.FilterType type2, boolean enable) {
        for (AdvancedFilterItem filterItem : filterChain) {
            if (filterItem.getFilterId() == type1 || filterItem.getFilterId() == type2) {
                filterItem.setIntensity(0.f);
                filterItem.setUseSketch(enable);
            }
        }
    }

    /**
     * 保存滤镜状态 / Save filter state
     */
    private void saveFilterState() {
        // Builds a FILTERS step whose effect records type, category, item position and
        // currentFilter; loadFilterCategories reads back the position and param the next time the
        // panel opens.
        if (editorHost != null) {
            HistoryStep record = new HistoryStep();
            record.setTool(HistoryManager2.ToolType.FILTERS);
            EffectHistoryItem effectHistoryItem = new EffectHistoryItem();
            effectHistoryItem.setType(currentFilter.getFilterId());
            effectHistoryItem.setIndex(selectedCategory);
            effectHistoryItem.setOrder(selectedIndex);
            effectHistoryItem.setParam(currentFilter);
            record.setEffect(effectHistoryItem);
            // The same currentFilter instance is both the step's param and the effect's param,
            // with filterChain as the process list.
            record.setParam(currentFilter);
            record.setProcessList(filterChain);
            // The finished step goes to the host through onItemSelected.
            editorHost.onItemSelected(record);
        }
    }

    /**
     * Applies a LUT label; onIconSelected calls it outside art mode.
     */
    private void applyItem(TextLabel item) {
        if (editorHost == null || item == null) return;
        selectedItem = item;
        String text = item.getText();
        // A label with text "ORIGIN" shows the unfiltered items and returns without touching
        // currentFilter or filterChain.
        if (text != null && text.equals("ORIGIN")) {
            MediaItemSource mediaRefs = editorHost.getItemSource();
            if (mediaRefs == null) return;
            List<HistoryItem> items = mediaRefs.getMediaItems();
            editorHost.onItemsUpdated(items, true);
            return;
        }

        MediaItemSource mediaRefs = editorHost.getItemSource();
        if (mediaRefs == null) return;
        // ---------- Update filter item ----------
        currentFilter.setLut(selectedItem.getGravity());
        currentFilter.setIntensity(intensity);
        currentFilter.setUseSketch(false);
        currentFilter.setFilterId(ImageProcess.FilterType.LUT);

        List<EditTask> items;

        // ---------- In single mode, turn off FOGGED and SKETCH ----------
        if (filterMode == EditorHost.EditTool.Single) {
            // Same rule as applyCurrentFilter: in Single mode the art entries drop to zero
            // intensity.
            resetFilterStyles(ImageProcess.FilterType.FOGGED, ImageProcess.FilterType.SKETCH, false);
            filterOptions.setFlags(false, true, false);
        } else {
            filterOptions.setFlags(false, false, false);
        }

        // Writes or adds the LUT entry before building, so the build includes this pick.
        updateFilterList(ImageProcess.FilterType.LUT, currentFilter);
        // ---------- 应用效果 / Apply effect ----------
        items = mediaRefs.buildItemsFromSource(filterChain, filterOptions);
        if (items.size() == 1) {
            editorHost.onSelectionChanged(items.get(0));
        } else if (items.size() > 1) {
            editorHost.onItemsChanged(items);
        }
    }

    /**
     * Each filter type appears at most once in the chain: an existing entry of this type is
     * overwritten field by field, otherwise a copy of the passed item is appended, so a later
     * change of currentFilter's type does not overwrite it.
     */
    private void updateFilterList(ImageProcess.FilterType type, AdvancedFilterItem curFilter) {
        if (EditorUtils.containsType(type, filterChain)) {
            for (AdvancedFilterItem item : filterChain) {
                if (item.getFilterId() == type) {
                    item.setFilterId(type);
                    item.setLut(curFilter.getLut());
                    item.setUseSketch(curFilter.getUseSketch());
                    item.setColorSketch(curFilter.getColorSketch());
                    item.setIntensity(curFilter.getIntensity());
                    break;
                }
            }
        } else {
            filterChain.add(curFilter.copy());
        }
        // Checks the host's current selection mode, not the filterMode field, and writes to the
        // history manager only when one was obtained in onCreate.
        if (editorHost != null && layerStore != null) {
            if (editorHost.getSelectionMode() != EditorHost.EditTool.Single) {
                layerStore.setProcessList(filterChain);
            }
        }
    }

    /**
     * Runs at the end of onViewCreated, after every view it touches is bound.
     */
    private void applyTheme() {
        if (editorTheme != EditorHost.EditMode.DEFAULT) {
            rootLayout.setBackgroundColor(backgroundColor);
            backButton.setColorFilter(tintColor);
            confirmButton.setColorFilter(tintColor);
            titleText.setTextColor(tintColor);
            // Non-default themes also swap the icon image for a themed back icon.
            iconView.setImageResource(DrawableRes.themedBackIcon);
        }
    }

    /**
     * Records the pick before the currentItems check, so selectedIndex and selectedItem change
     * even when the pick is not applied. The slider goes to 50 in art mode and 100 otherwise, but
     * intensity is not changed here; art mode already set it to 0.5 in onCategorySelected.
     */
    @Override
    public void onIconSelected(int index, TextLabel item) {
        selectedIndex = index;
        selectedItem = item;
        if (toolbarController != null) {
            if (isArtMode) {
                toolbarController.onFlagChanged(true, 50);
            } else {
                toolbarController.onFlagChanged(true, 100);
            }
            // The first flag says whether an item is picked, and hasAppliedFilter tells the
            // toolbar whether a sketch was applied.
            toolbarController.onAllFlagsChanged(selectedIndex != -1, false, hasAppliedFilter);
        }

        // currentItems is set only after a category other than 0 has been opened; until then a
        // pick is only recorded.
        if (currentItems == null) return;
        // A category becomes committed only when an item in it is picked; browsing alone leaves
        // selectedCategory unchanged.
        selectedCategory = pendingCategory;
        if (isArtMode) {
            applyArtItem(item);
        } else {
            applyItem(item);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host is the activity itself, and it is null when the activity does not implement
        // EditorHost.
        FragmentActivity activity = getActivity();
        if (activity instanceof EditorHost) {
            editorHost = (EditorHost) activity;
        }

        if (editorHost != null) {
            editorTheme = editorHost.getThemeStyle();
            filterMode = editorHost.getSelectionMode();
            layerStore = editorHost.getHistoryManager();
        }

        // Only the WHITE theme replaces the default black tint and white background.
        if (editorTheme == EditorHost.EditMode.WHITE) {
            tintColor = getResources().getColor(ColorRes.whiteThemeTint);
            backgroundColor = getResources().getColor(ColorRes.whiteThemeBackground);
        }
    }

    /**
     * The slider value becomes a fraction, so 75 gives 0.75.
     */
    @Override
    public void onIndexChanged(int value) {
        intensity = value / 100f;

        // 单选模式下实时预览，不写入 History / Real-time preview in single mode, not written to History
        if (!isArtMode && editorHost.getSelectionMode() == EditorHost.EditTool.Single) {
            // In Single mode every slider step re-previews the LUT; art mode instead waits for
            // onIndexSelected.
            applyCurrentFilter();
        }

        // suppressNext blocks exactly one notification and is then cleared, whether or not it was
        // set.
        if (toolbarController != null && !suppressNext) {
            toolbarController.onAllFlagsChanged(selectedIndex != -1, true, hasAppliedFilter);
        }
        suppressNext = false;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragmentFilterPanel, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped with the views, so callbacks after this point do not reach the toolbar.
        if (toolbarController != null) {
            toolbarController = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The toolbar flag is switched off every time the panel pauses.
        if (toolbarController != null) {
            toolbarController.onFlagSet(false);
        }
        // Button closes set refreshPending and have already handed the items back, so this covers
        // other exits only.
        if (!refreshPending) {
            applyFilters();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        rootLayout = view.findViewById(IdRes.rootLayout);
        backButton = view.findViewById(IdRes.backButton);
        confirmButton = view.findViewById(IdRes.confirmButton);
        filterList = view.findViewById(IdRes.filterList);
        titleText = view.findViewById(IdRes.titleText);
        // The item list scrolls horizontally; the category list gets its own manager below.
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        filterList.setLayoutManager(manager);
        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        subFilterList = view.findViewById(IdRes.subFilterList);
        loadingLayout = view.findViewById(IdRes.loadingLayout);
        iconView = view.findViewById(IdRes.iconView);
        iconView.setOnClickListener(this);
        // 加载滤镜分类和子项 / Load filter items grouped by category
        loadFilterCategories();
        LinearLayoutManager categoryManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        subFilterList.setLayoutManager(categoryManager);
        categoryAdapter = new CategoryAdapter(getContext(), categories);
        subFilterList.setAdapter(categoryAdapter);
        categoryAdapter.setListener(this);
        // The item adapter starts on category 0, so categories must not be empty here.
        itemAdapter = new IconColorAdapter(getActivity(), categories.get(0).getLabels());
        itemAdapter.setStyle(editorTheme, tintColor, backgroundColor);
        filterList.setAdapter(itemAdapter);
        itemAdapter.setOnIconSelectedListener(this);
        if (editorHost != null) {
            // The toolbar callbacks are available only once the host has been resolved in
            // onCreate.
            toolbarController = editorHost.getIndicatorCallbacks();
        }
        if (toolbarController != null) {
            toolbarController.onAllFlagsChanged(selectedIndex != -1, false, hasAppliedFilter);
            // Set before onFlagChanged so that, if that call reports back through onIndexChanged,
            // the toolbar is not notified a second time.
            suppressNext = true;
            toolbarController.onFlagChanged(true, 100);
        }
        // Highlights the category restored from history, or 0 when none was saved.
        categoryAdapter.setSelectedPosition(savedCategory);
        applyTheme();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Back: refreshPending stops onPause from handing the items back a second time.
        if (id == IdRes.backButton) {
            refreshPending = true;
            if (editorHost != null) {
                applyFilters();
            }
        } else if (id == IdRes.confirmButton) {
            refreshPending = true;
            if (editorHost != null) {
                MediaItemSource mediaRefs = editorHost.getItemSource();
                if (mediaRefs != null) {
                    // A changed filter becomes a history step and the items go to
                    // onMediaListChanged; an unchanged one sends the items back through
                    // onItemsUpdated.
                    if (hasFilterChanged()) {
                        saveFilterState();
                        List<HistoryItem> items = mediaRefs.getMediaItems();
                        // 应用持久化 / Apply persistence
                        editorHost.onMediaListChanged(items);
                    } else {
                        List<HistoryItem> items = mediaRefs.getMediaItems();
                        editorHost.onItemsUpdated(items, true);
                    }
                }
                // Called whether or not a media source was found.
                editorHost.showFragment(this);
            }
        } else if (id == IdRes.iconView) {
            // Closing the item panel moves the category highlight back to the committed category,
            // dropping any browsed-only one.
            if (categoryAdapter != null) {
                int sel = categoryAdapter.getSelectedPosition();
                if (sel != selectedCategory) {
                    categoryAdapter.setSelectedPosition(selectedCategory);
                }
            }
            titleText.setText(getResources().getString(LayerType.filterTitle));
            // If nothing was ever picked, the original items are shown again before the panel
            // closes.
            if (selectedCategory == 0 && selectedIndex == -1) {
                if (editorHost != null) {
                    MediaItemSource mediaRefs = editorHost.getItemSource();
                    if (mediaRefs != null) {
                        List<HistoryItem> items = mediaRefs.getMediaItems();
                        editorHost.onItemsUpdated(items, true);
                    }
                }
            }
            // Hides the item panel; the animation end shows the category list again.
            animatePanel(250, false, true);
        }
    }

    @Override
    public void onCategorySelected(int position) {
        // Every tap updates savedCategory, including a tap on category 0.
        savedCategory = position;
        // Category 0 shows the original items; selection, intensity (back to 1) and slider are
        // reset only when a toolbar is attached.
        if (position == 0) {
            MediaItemSource mediaRefs = editorHost.getItemSource();
            if (mediaRefs != null) {
                List<HistoryItem> items = mediaRefs.getMediaItems();
                editorHost.onItemsUpdated(items, true);
            }
            if (toolbarController != null) {
                selectedIndex = -1;
                suppressNext = true;
                intensity = 1.f;
                toolbarController.onAllFlagsChanged(false, false, hasAppliedFilter);
                toolbarController.onFlagChanged(true, 100);
                itemAdapter.setSelectedPosition(-1);
            }

        } else {
            // Swaps the category list for the item panel; the hide path of animatePanel reverses
            // this.
            subFilterList.setVisibility(View.INVISIBLE);
            loadingLayout.setVisibility(View.VISIBLE);
            filterList.scrollToPosition(0);

            animatePanel(250, true, true);
            if (categories != null) {
                // The labels of the tapped category become the list that onIconSelected works on.
                currentItems = categories.get(position).getLabels();
                itemAdapter.setItems(currentItems);
            }
            if (itemAdapter != null) {
                // The committed item is highlighted again only when its own category is reopened.
                if (position == selectedCategory) {
                    itemAdapter.setSelectedPosition(selectedIndex);
                } else {
                    itemAdapter.setSelectedPosition(-1);
                }
            }
            // Held until an item is picked, when onIconSelected commits it as selectedCategory.
            pendingCategory = position;
            String name = getResources().getString(categories.get(position).getColumns());
            // A title string of exactly "BW" is shown as the blackWhite string resource.
            if ("BW".equals(name)) {
                titleText.setText(getResources().getString(LayerType.blackWhite));
            } else {
                titleText.setText(name);
            }

            // 按艺术分类的标题判断艺术模式 / Art mode is detected by the art category title
            String artName = getResources().getString(LayerType.artCategory);
            // 判断是否"艺术模式" / Check if in art mode
            if (!TextUtils.isEmpty(artName) && artName.equals(name)) {
                isArtMode = true;

                // 艺术模式初始强度 0.5（50%） / Art mode starts at intensity 0.5 (50%)
                intensity = 0.5f;

                // Entering the art category previews its sketch and fog styles at once.
                showPreviewStyles();
            } else {
                isArtMode = false;
            }

        }
    }

    @Override
    public void onIndexSelected(int value) {
        // On release, art mode reapplies the selected art item at the new intensity; outside
        // Single mode the LUT is applied now, because only Single mode previews during the drag.
        intensity = value / 100f;
        // 艺术模式在松手时按当前强度重新应用效果
        if (isArtMode) {
            applyArtItem(selectedItem);
        } else if (editorHost.getSelectionMode() != EditorHost.EditTool.Single) {
            // 非单选模式：松手时应用当前滤镜（不写入 History）
            applyCurrentFilter();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
