package app.search;

/**
 * One background group of the BackgroundGroup table: id, name and icon.
 */
public class SimpleThumbItem {
    private final int id;
    private final String name;
    private final String icon;

    public SimpleThumbItem(int id, String name, String icon) {
        this.id = id;
        this.name = name;
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getPath() {
        return icon;
    }
}
