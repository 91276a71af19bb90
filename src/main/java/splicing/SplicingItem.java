/*
 * Base class for placed layout items: it holds an id with position, rotation and size, and writes
 * them as JSON fields for subclasses to reuse.
 */
package splicing;

import android.util.JsonWriter;

import app.json.JsonSerializable;

import java.io.IOException;

public class SplicingItem implements JsonSerializable<Void> {
    private final String typeName = "SplicingItem";
    private String name;
    private int id;
    private float x;
    private float y;
    private float rotate;
    private float width;
    private float height;
    public SplicingItem() {
    }

    /**
     * Writes name and value pairs only, with no beginObject or endObject, so the caller must
     * already have an object open; SplicingImage opens it and then calls this. Values come through
     * the getters, so a subclass that overrides one changes what is written.
     */
    @Override
    public void serialize(JsonWriter writer) throws IOException {
        writer.name("Id").value(getId());
        writer.name("X").value(getX());
        writer.name("Y").value(getY());
        writer.name("Rotate").value(getRotate());
        writer.name("Width").value(getWidth());
        writer.name("Height").value(getHeight());
    }

    public SplicingItem(int id, float x, float y, float rotate, float width, float height) {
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

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }
}
