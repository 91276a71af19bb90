package app.search;

import java.util.ArrayList;
import java.util.List;

/**
 * One background group of the BackgroundGroup table: id, name and icon.
 */
public class SimpleThumbItem {
    private final int id;
    private final String name;
    private final String icon;
    private final List<SearchResult> backgrounds = new ArrayList<>();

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

    /** The group's backgrounds, as the loaded list hands them to the database after the group. */
    public List<SearchResult> getBackgrounds() {
        return backgrounds;
    }

    public String getPath() {
        return icon;
    }
}
