package app.brush.model;

import app.imageprocess.ImageProcess;

/**
 * One slider of the tune panel: the filter it drives, its label and icon, and its value (a
 * percentage) with its range; grain keeps two values, its amount (primary) and size (secondary).
 */
public class ItemData {
    private ImageProcess.FilterType filterType;
    private int label;
    private int icon;
    private float value;
    private float minValue = -1f;
    private float maxValue = 1f;
    private float primaryValue;
    private float secondaryValue;

    public ImageProcess.FilterType getFilterType() {
        return filterType;
    }

    public void setFilterType(ImageProcess.FilterType filterType) {
        this.filterType = filterType;
    }

    /** The label's string resource. */
    public int getLabel() {
        return label;
    }

    public void setLabel(int label) {
        this.label = label;
    }

    /** The icon's drawable resource, as the list shows it. */
    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    /** The value as the list's 0..100 progress bar shows it. */
    public int getProgress() {
        return (int) value;
    }

    public float getMinValue() {
        return minValue;
    }

    public void setMinValue(float minValue) {
        this.minValue = minValue;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public float getPrimaryValue() {
        return primaryValue;
    }

    public void setPrimaryValue(float primaryValue) {
        this.primaryValue = primaryValue;
    }

    public float getSecondaryValue() {
        return secondaryValue;
    }

    public void setSecondaryValue(float secondaryValue) {
        this.secondaryValue = secondaryValue;
    }
}
