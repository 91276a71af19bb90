/*
 * Base geometry for a poster element: id, position, rotation and size, set once through the
 * constructor and exposed read-only. Subclasses build on its serialize to emit their JSON. The tag
 * can be set but is neither read back nor written.
 */
package app.poster;

import android.util.JsonWriter;

import java.io.IOException;

import app.json.JsonSerializable;

public class PosterItem implements JsonSerializable<Void> {
    private String tag;
    private float rotate;
    private float x;
    private float width;
    private float height;
    private final String type = "PosterItem";
    private float y;
    private int id;

    @Override
    public void serialize(JsonWriter jw) throws IOException {
        jw.name("Id");
        jw.value(getId());
        jw.name("X");
        jw.value(getX());
        jw.name("Y");
        jw.value(getY());
        jw.name("Rotate");
        jw.value(getRotate());
        jw.name("Width");
        jw.value(getWidth());
        jw.name("Height");
        jw.value(getHeight());
    }

    public PosterItem() {
    }

    public PosterItem(int id, float x, float y, float rotate, float width, float height) {
        this.id = id;
        this.x = x;
        this.y = y;
        this.rotate = rotate;
        this.width = width;
        this.height = height;
    }

    public float getHeight() {
        return height;
    }

    public float getRotate() {
        return rotate;
    }

    public float getWidth() {
        return width;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getId() {
        return id;
    }
}
