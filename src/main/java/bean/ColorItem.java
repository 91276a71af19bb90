package bean;

/**
 * A tile of the custom-sticker grid: a saved sticker's image, or the add button's icon; selected
 * while the grid is in delete mode.
 */
public class ColorItem {
    private String path;
    private int iconRes;
    private boolean selected;

    public String getImagePath() {
        return path;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
