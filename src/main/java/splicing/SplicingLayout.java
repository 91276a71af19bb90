package splicing;

import android.util.JsonWriter;
import android.util.SparseArray;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A splicing template: its size on the template grid, the clip shape and image of each cell,
 * the cover texts, the top and bottom margins around the strip, and a background colour or image.
 * Shapes, images and texts are also kept by id (put), in one id space.
 */
public class SplicingLayout {
    private final int id;
    private String name;
    private String icon;
    private int width;
    private int height;
    private float layoutWidth;
    private String pathCount;
    private boolean useTemplates;
    private String backgroundColor;
    private String backgroundImage;
    private float topHeight;
    private float bottomHeight;
    private final List<ClipShape> shapes = new ArrayList<>();
    private final List<SplicingImage> images = new ArrayList<>();
    private final List<CoverText> coverTexts = new ArrayList<>();
    private final SparseArray<Object> items = new SparseArray<>();

    public SplicingLayout(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /** The display name; the parsers give none, so it falls back to the path count, e.g. "3". */
    public String getName() {
        return name != null ? name : pathCount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon() {
        return icon;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setParentWidth(int width) {
        setWidth(width);
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setParentHeight(int height) {
        setHeight(height);
    }

    /** The width the cover's offsets are measured in; the template width unless set. */
    public float getLayoutWidth() {
        return layoutWidth != 0 ? layoutWidth : width;
    }

    public void setLayoutWidth(float layoutWidth) {
        this.layoutWidth = layoutWidth;
    }

    public void setPathCount(String pathCount) {
        this.pathCount = pathCount;
    }

    public void setNameId(String nameId) {
        setPathCount(nameId);
    }

    public boolean isUseTemplates() {
        return useTemplates;
    }

    public boolean useTemplates() {
        return useTemplates;
    }

    public void setUseTemplates(boolean useTemplates) {
        this.useTemplates = useTemplates;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /** The background colour as Color.parseColor reads it. */
    public String getColorString() {
        return backgroundColor;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public String getBackgroundPath() {
        return backgroundImage;
    }

    /** The folder of the background image; null when the background is a colour. */
    public String getFolder() {
        if (backgroundImage == null || backgroundImage.isEmpty()) {
            return null;
        }
        int slash = backgroundImage.lastIndexOf('/');
        return slash > 0 ? backgroundImage.substring(0, slash) : "";
    }

    public float getTopHeight() {
        return topHeight;
    }

    public void setTopHeight(float topHeight) {
        this.topHeight = topHeight;
    }

    public void setBottomHeight(float bottomHeight) {
        this.bottomHeight = bottomHeight;
    }

    /** The margin below the last cell. */
    public float getLastOffset() {
        return bottomHeight;
    }

    public List<ClipShape> getShapes() {
        return shapes;
    }

    public void addShape(ClipShape shape) {
        shapes.add(shape);
    }

    public void addClipShape(ClipShape shape) {
        addShape(shape);
    }

    public List<SplicingImage> getImages() {
        return images;
    }

    public void addImage(SplicingImage image) {
        images.add(image);
    }

    public List<CoverText> getCoverTexts() {
        return coverTexts;
    }

    public void addCoverText(CoverText text) {
        coverTexts.add(text);
    }

    public void addText(CoverText text) {
        addCoverText(text);
    }

    /** A later item with the same id replaces the earlier one. */
    public void put(int id, Object item) {
        items.put(id, item);
    }

    public void putItem(int id, Object item) {
        put(id, item);
    }

    public Object getItem(int id) {
        return items.get(id);
    }

    /** Writes "Layout" with the keys the splicing layer reads back: Id, Icon, PathShape, Image. */
    public void serialize(JsonWriter writer) throws IOException {
        writer.name("Layout");
        writer.beginObject();
        writer.name("Id").value(id);
        writer.name("Icon").value(icon);
        writer.name("PathShape");
        writer.beginArray();
        for (ClipShape shape : shapes) {
            shape.serialize(writer);
        }
        writer.endArray();
        writer.name("Image");
        writer.beginArray();
        for (SplicingImage image : images) {
            image.serialize(writer);
        }
        writer.endArray();
        writer.endObject();
    }
}
