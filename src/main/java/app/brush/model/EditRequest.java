package app.brush.model;

import filter.params.AdvancedFilterItem;

/**
 * What a brush effect is made from: count 0 is a pixelated copy of the photo, 1 and 2 the mosaic
 * filter with these settings, anything else the pattern image at filePath (index is its place in
 * the pattern list).
 */
public class EditRequest {
    private int count;
    private String filePath = "";
    private int index;
    private AdvancedFilterItem settings;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public AdvancedFilterItem getSettings() {
        return settings;
    }

    public void setSettings(AdvancedFilterItem settings) {
        this.settings = settings;
    }
}
