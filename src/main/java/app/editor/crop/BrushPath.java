package app.editor.crop;

import com.fenvaro.lib.photos.editor.brush.SerializablePath;

/**
 * A brush line that records its moves and lines so it can be saved with the stroke; the name tells
 * which cache the line belongs to.
 */
public class BrushPath extends SerializablePath {
    private String name;

    public BrushPath(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
