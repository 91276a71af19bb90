package app.poster;

import android.util.JsonWriter;

import app.editor.util.SparseList;

import app.json.JsonSerializable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One poster template: its id, size, icon file and folder, with typed lists of images, texts and
 * path shapes. A second index groups the same items by runtime class and id. PosterHelper fills it
 * through the add and put methods, getAssetUrl builds the icon's asset URL, and serialize writes
 * everything back as a "Layout" JSON object.
 */
public class PosterLayout implements JsonSerializable<Void> {
    private String fileName;
    private int width;
    private int id;
    private int height;
    private final HashMap<Class, SparseList> itemsByClass;
    private String folder;
    private List<PosterImage> images = new ArrayList<>();
    private List<PosterTextSticker> texts = new ArrayList<>();
    private final ArrayList<PathSticker> pathShapes = new ArrayList<>();

    public PosterLayout(int id) {
        this.id = id;
        itemsByClass = new HashMap<>();
    }

    // Items are grouped by their runtime class, then keyed by id
    public <V> void putItem(int id, V item) {
        // Keying on the runtime class keeps, for example, a PosterImage and a PathSticker with the
        // same id in separate lists, so they never overwrite each other.
        Class cls = item.getClass();
        SparseList map = itemsByClass.get(cls);
        if (map == null) {
            map = new SparseList<V>();
            itemsByClass.put(cls, map);
        }
        map.put(id, item);
    }

    @Override
    public void serialize(JsonWriter jw) throws IOException {
        jw.name("Layout");
        jw.beginObject();
        jw.name("Id");
        jw.value(id);
        jw.name("Width");
        jw.value(width);
        jw.name("Height");
        jw.value(height);
        // Text and path-shape arrays are written only when at least one image exists, in line with
        // parseLayout, which needs an Image array before it builds a layout.
        if (images.size() > 0) {
            jw.name("Image");
            jw.beginArray();
            for (PosterImage image : images) {
                image.serialize(jw);
            }
            jw.endArray();

            jw.name("Text");
            jw.beginArray();
            for (PosterTextSticker text : texts) {
                text.serialize(jw);
            }
            jw.endArray();

            jw.name("PathShape");
            jw.beginArray();
            for (PathSticker pathShape : pathShapes) {
                pathShape.serialize(jw);
            }
            jw.endArray();
        }
        jw.endObject();
    }


    public void addImage(PosterImage image) {
        images.add(image);
    }

    public void addPathShape(PathSticker pathShape) {
        pathShapes.add(pathShape);
    }

    public void addText(PosterTextSticker text) {
        texts.add(text);
    }

    public int getHeight() {
        return height;
    }


    public String getAssetUrl() {
        return "file:///android_asset/editor_poster/layouts" + folder + "/" + fileName;
    }

    public List<PathSticker> getPathShapes() {
        // Returns the live list, so changes by the caller show up in the layout and in serialize.
        return pathShapes;
    }

    public List<PosterTextSticker> getTexts() {
        return texts;
    }

    public int getId() {
        return id;
    }

    public int getWidth() {

        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setFileName(String file) {
        fileName = file;
    }

    public void setFolder(String folder) {
        this.folder = folder;

    }


    public void setWidth(int width) {
        this.width = width;
    }
}
