/*
 * Holds one second-level filter: an icon drawable id, a display name, a color resource id and a
 * string key. FilterAdapter reads the icon, name and color.
 */
package app.filters;

/**
 * 滤镜效果.
 */
public class FilterItem {

    /**
     * The filter's key, which names its lookup-table picture.
     */
    private String key;
    private int icon;
    private String name;
    private int color;

    /**
     * The no-argument form leaves icon and color at 0 and name and key null.
     */
    public FilterItem() {

    }

    public FilterItem(int icon, String name, int color) {
        this.icon = icon;
        this.name = name;
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
