/*
 * Assembles the filter category list: one CategoryItem per LUT category from FxResources, then one
 * per legacy effect group from the parallel tables in this class. Each category holds its filter
 * entries with an Original entry in front, plus the raw id array for those filters.
 * buildFilterGroups is the only entry point and always runs the LUT pass before the legacy pass,
 * so legacy insert positions count the LUT groups already in the list.
 */
package app.filters;

import java.util.ArrayList;
import java.util.List;

import app.camera.CameraIdTable;
import app.camera.ColorIds;
import app.camera.IconIds;
import app.camera.StringRes;
import com.fenvaro.effect.ImageEffect;

/**
 * Builds the filter categories: the LUT-based groups from {@link FxResources}
 * followed by the legacy effect groups defined in the tables below.
 */
public class FilterGroupBuilder {

    /**
     * Insert position of each legacy effect group in the category list;
     * -1 appends the group at the end.
     */
    public static final int[] insertIndexes = { -1, -1, -1 };

    /**
     * Its length sets how many legacy groups are built; groupTitles, groupPrefixes, groupLabels,
     * insertIndexes, filterIds and lutEffects are read at the same index i, so each needs at least
     * as many rows.
     */
    public static final int[] groupIds = {
            IconIds.specialGroup,
            IconIds.funnyGroup,
            IconIds.lomoGroup,
    };

    public static final int[] groupTitles = {
            StringRes.titleSpecial,
            StringRes.titleFunny,
            StringRes.titleLomo,
    };

    /**
     * Prefix of each generated filter name, as in A101 for the first filter of group 0.
     */
    public static final String[] groupPrefixes = {
            "A",
            "F",
            "V",
    };

    public static final int[] groupLabels = {
            ColorIds.specialGroup,
            ColorIds.funnyGroup,
            ColorIds.lomoGroup,
    };

    /**
     * Read at [i][j] alongside filterIds, whose rows drive the loop, so each row here needs at
     * least as many entries as the matching filterIds row.
     */
    public static final ImageEffect.EffectId[][] lutEffects = {
            {
                    ImageEffect.EffectId.LEGACY_SKETCH,
                    ImageEffect.EffectId.LEGACY_SPECIAL_INVERT,
                    ImageEffect.EffectId.LEGACY_SPECIAL_RELIEF,
                    ImageEffect.EffectId.LEGACY_SPECIAL_PENCIL,
                    ImageEffect.EffectId.LEGACY_SPECIAL_BW,
                    ImageEffect.EffectId.LEGACY_SPECIAL_INK,
            },
            {
                    ImageEffect.EffectId.LEGACY_FUNNY_PINCH,
                    ImageEffect.EffectId.LEGACY_FUNNY_WAVE,
                    ImageEffect.EffectId.LEGACY_FUNNY_TWO_PART,
                    ImageEffect.EffectId.LEGACY_FUNNY_SPHERE,
                    ImageEffect.EffectId.LEGACY_FUNNY_MAGIC,
            },
            {
                    ImageEffect.EffectId.LEGACY_LOMO_WARM,
                    ImageEffect.EffectId.LEGACY_LOMO_FILM,
                    ImageEffect.EffectId.LEGACY_LOMO_FALL,
                    ImageEffect.EffectId.LEGACY_LOMO_COLD,
                    ImageEffect.EffectId.LEGACY_LOMO_OLD,
                    ImageEffect.EffectId.LEGACY_LOMO_CYAN,
            },
    };

    public static final int[][] filterIds = {
            {
                    IconIds.sketch,
                    IconIds.specialInvert,
                    IconIds.specialRelief,
                    IconIds.specialPencil,
                    IconIds.specialBw,
                    IconIds.specialInk,
            },

            {
                    IconIds.funnyPinch,
                    IconIds.funnyWave,
                    IconIds.funnyTwoPart,
                    IconIds.funnySphere,
                    IconIds.funnyMagic,
            },
            {
                    IconIds.lomoWarm,
                    IconIds.lomoFilm,
                    IconIds.lomoFall,
                    IconIds.lomoCold,
                    IconIds.lomoOld,
                    IconIds.lomoCyan,
            },
    };

    /**
     * Adds the LUT groups and then the legacy effect groups to the given list,
     * creating the list when it is null.
     */
    public static List<CategoryItem> buildFilterGroups(List<CategoryItem> src) {
        // A null list is replaced by a new one; otherwise groups go into the caller's list in
        // place, so a second call with the same list adds every group again.
        if (src == null) {
            src = new ArrayList<>();
        }
        addLutGroups(src);
        addEffectGroups(src);
        return src;
    }

    /**
     * Adds the LUT-based category groups.
     */
    private static void addLutGroups(List<CategoryItem> src) {
        // Parallel tables: categoryNameIds sets the category count and filterNameIdGroups[i] the
        // filter count, and the other arrays are read at the same indexes, so they must be at
        // least that long.
        int[] lutGroupCategoryNameIds = FxResources.categoryNameIds;
        int[][] lutGroupFilterNameIds = FxResources.filterNameIdGroups;
        int[] lutGroupCategoryIconIds = FxResources.categoryIconIds;
        int[] lutGroupCategoryColorIds = FxResources.categoryColorIds;
        String[] lutGroupCategoryKeys = FxResources.categoryKeys;
        String[][] lutGroupNamesKeys = FxResources.filterNameGroups;
        int[][] lutGroupFilterIds = FxResources.filterIdGroups;

        for (int i = 0; i < lutGroupCategoryNameIds.length; i++) {
            CategoryItem item = new CategoryItem();
            item.setIconRes(lutGroupCategoryIconIds[i]);
            item.setNameRes(lutGroupCategoryNameIds[i]);
            item.setColorRes(lutGroupCategoryColorIds[i]);

            List<FilterItem> filterItems = new ArrayList<>();
            for (int j = 0; j < lutGroupFilterNameIds[i].length; j++) {
                CategoryFxFragment.EffectFilterItem filterItem = new CategoryFxFragment.EffectFilterItem();
                filterItem.setIcon(lutGroupFilterIds[i][j]);
                // The name is the key plus a number: j 0 to 8 gets 101 to 109 through the 10
                // infix, and j 9 gets 110 through the 1 infix, so key K gives K101 first and K110
                // tenth.
                if (j < 9) {
                    filterItem.setName(lutGroupCategoryKeys[i] + "10" + (j + 1));
                } else {
                    filterItem.setName(lutGroupCategoryKeys[i] + "1" + (j + 1));
                }
                filterItem.setKey(lutGroupNamesKeys[i][j]);
                filterItem.setEffectType(ImageEffect.EffectId.LUT);
                filterItem.setIntensity(lutGroupFilterIds[i][j]);
                filterItem.setColor(lutGroupCategoryColorIds[i]);
                filterItems.add(filterItem);
            }
            // Inserted at 0 after the loop, so a category with n filters holds n + 1 entries, the
            // first carrying the ORIGINAL effect under a blank name.
            filterItems.add(0, new CategoryFxFragment.EffectFilterItem(
                    CameraIdTable.original, " ", lutGroupCategoryColorIds[i],
                    ImageEffect.EffectId.ORIGINAL));
            item.setFilters(filterItems);
            // This id array has no Original entry, so its index k matches filter list position k +
            // 1.
            item.setFilterIds(lutGroupFilterNameIds[i]);
            src.add(item);
        }
    }

    /**
     * Adds the legacy effect groups at their insert positions.
     */
    private static void addEffectGroups(List<CategoryItem> src) {
        for (int i = 0; i < groupIds.length; i++) {
            CategoryItem item = new CategoryItem();
            item.setIconRes(groupIds[i]);
            item.setNameRes(groupTitles[i]);
            item.setColorRes(groupLabels[i]);

            List<FilterItem> filterItems = new ArrayList<>();
            for (int j = 0; j < filterIds[i].length; j++) {
                CategoryFxFragment.EffectFilterItem filterItem = new CategoryFxFragment.EffectFilterItem();
                filterItem.setIcon(filterIds[i][j]);
                // Same numbering with the group prefix: F101 for the first filter of group 1, V106
                // for the last filter of group 2.
                if (j < 9) {
                    filterItem.setName(groupPrefixes[i] + "10" + (j + 1));
                } else {
                    filterItem.setName(groupPrefixes[i] + "1" + (j + 1));
                }
                filterItem.setEffectType(lutEffects[i][j]);
                filterItem.setColor(groupLabels[i]);
                filterItems.add(filterItem);
            }
            filterItems.add(0, new CategoryFxFragment.EffectFilterItem(
                    CameraIdTable.original, " ", groupLabels[i],
                    ImageEffect.EffectId.ORIGINAL));
            item.setFilters(filterItems);
            item.setFilterIds(filterIds[i]);

            // A value other than -1 inserts at that position, counting the LUT groups and any
            // earlier legacy groups; it must lie between 0 and the current size or List.add throws
            // IndexOutOfBoundsException. With every entry -1, groups are appended in table order.
            if (insertIndexes[i] != -1) {
                src.add(insertIndexes[i], item);
            } else {
                src.add(item);
            }
        }
    }
}
