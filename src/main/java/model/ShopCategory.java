package model;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab of the shop home, in the order of its pages: posters, splicing strips, free backgrounds
 * and background groups.
 */
public class ShopCategory {
    public enum Type {
        poster, filmstrip, free, background
    }

    private final Type type;
    private final String title;

    public ShopCategory(Type type, String title) {
        this.type = type;
        this.title = title;
    }

    public static List<ShopCategory> getCategories() {
        List<ShopCategory> categories = new ArrayList<>();
        categories.add(new ShopCategory(Type.poster, "Poster"));
        categories.add(new ShopCategory(Type.filmstrip, "Splicing"));
        categories.add(new ShopCategory(Type.free, "Free"));
        categories.add(new ShopCategory(Type.background, "Background"));
        return categories;
    }

    public Type getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }
}
