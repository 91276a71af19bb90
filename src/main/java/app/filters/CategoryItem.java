/*
 * Holds one first-level category: icon, name and color resource ids that CategoryFxAdapter reads,
 * plus the list of FilterItem shown in its second-level panel. filterIds can be set but has no
 * getter.
 */
package app.filters;

import java.util.List;

/**
 * 一级分类: 滤镜分类.
 */
public class CategoryItem {

    private int iconRes;
    private int nameRes;
    private int colorRes;
    private int[] filterIds;
    private List<FilterItem> filters;

    public int getColorRes() {
        return colorRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getNameRes() {
        return nameRes;
    }

    public List<FilterItem> getFilters() {
        return filters;
    }

    public void setColorRes(int colorRes) {
        this.colorRes = colorRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setNameRes(int nameRes) {
        this.nameRes = nameRes;
    }

    public void setFilters(List<FilterItem> filters) {
        this.filters = filters;
    }

    public void setFilterIds(int[] filterIds) {
        this.filterIds = filterIds;
    }
}
