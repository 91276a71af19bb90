/*
 * One image slot of a splicing layout: the position, rotation and size kept by SplicingItem, plus
 * padding, an optional top icon with its alignment and margins, border style, and two lists of
 * cover icons and captions. SplicingParser.parseImage builds it from layout JSON, and serialize
 * writes it back with matching keys, delegating each cover and caption to its own serialize
 * method. The class has no setters, so its state is fixed once constructed.
 */
package splicing;

import android.util.JsonWriter;

import java.io.IOException;
import java.util.List;

public class SplicingImage extends SplicingItem {
    private final String typeName2 = "SplicingImage";
    private List<SplicingImageCover> imageCovers;
    /**
     * Kept as a float, though SplicingParser reads this value with getIntValue, so parsed layouts
     * carry whole numbers here.
     */
    private float imageBorderRoundSize;
    private float imageBorderSize;
    private float iconMarginLeft;
    private float iconMarginTop;
    private int index;
    private String imageBorderColor;
    private float paddingLeft;
    private float paddingRight;
    private float paddingTop;
    private String topAlign;
    private String iconTop;
    /**
     * Stays false when the no-arg constructor is used; the full constructor overwrites it.
     */
    private boolean showBorder = false;
    private boolean showTop;
    private List<SplicingImageText> imageTexts;

    public SplicingImage() {
    }

    @Override
    public void serialize(JsonWriter writer) throws IOException {
        // The object is opened here rather than in SplicingItem.serialize, which writes its fields
        // into whatever object is currently open, so super.serialize must follow beginObject.
        writer.beginObject();
        super.serialize(writer);
        // Key names, including their mixed casing, are the ones SplicingParser.parseImage reads,
        // so renaming one here breaks reading the output back.
        writer.name("paddingLeft");
        writer.value(paddingLeft);
        writer.name("paddingRight");
        writer.value(paddingRight);
        writer.name("paddingTop");
        writer.value(paddingTop);
        writer.name("index");
        writer.value(index);
        writer.name("IconTop");
        writer.value(iconTop);
        writer.name("TopAlign");
        writer.value(topAlign);
        writer.name("IconMarginTop");
        writer.value(iconMarginTop);
        writer.name("IconMarginLeft");
        writer.value(iconMarginLeft);
        writer.name("ShowTop");
        writer.value(showTop);
        writer.name("isShowBorder");
        writer.value(showBorder);
        writer.name("ImageBorderColor");
        writer.value(imageBorderColor);
        writer.name("ImageBorderSize");
        writer.value(imageBorderSize);
        writer.name("ImageBorderRoundSize");
        writer.value(imageBorderRoundSize);

        writer.name("ImageCover");
        writer.beginArray();
        // Both lists must be non-null; the full constructor receives them from parseImage, which
        // passes empty lists when the JSON has no covers or captions. Each element writes its own
        // nested object.
        for (SplicingImageCover c : imageCovers) {
            c.serialize(writer);
        }
        writer.endArray();

        writer.name("ImageText");
        writer.beginArray();
        for (SplicingImageText t : imageTexts) {
            t.serialize(writer);
        }
        writer.endArray();

        writer.endObject();
    }

    /**
     * Lists are stored as given, not copied, so the getters return the same lists the caller
     * passed in, and later changes to them show up in serialize.
     */
    public SplicingImage(int id, float x, float y, float rotate, float width, float height, float paddingLeft,
                         float paddingRight, float paddingTop, int index,
                         float iconMarginTop,
                         float iconMarginLeft,
                         String topAlign,
                         String iconTop,
                         boolean showTop,
                         boolean showBorder,
                         String imageBorderColor,
                         float imageBorderSize,
                         float imageBorderRoundSize,
                         List<SplicingImageCover> imageCovers,
                         List<SplicingImageText> imageTexts) {
        super(id, x, y, rotate, width, height);
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
        this.paddingTop = paddingTop;
        this.index = index;
        this.iconMarginTop = iconMarginTop;
        this.iconMarginLeft = iconMarginLeft;
        this.topAlign = topAlign;
        this.iconTop = iconTop;
        this.showTop = showTop;
        this.showBorder = showBorder;
        this.imageBorderColor = imageBorderColor;
        this.imageBorderSize = imageBorderSize;
        this.imageBorderRoundSize = imageBorderRoundSize;
        this.imageCovers = imageCovers;
        this.imageTexts = imageTexts;
    }

    public List<SplicingImageCover> getImageCovers() {
        return imageCovers;
    }

    public List<SplicingImageText> getImageTexts() {
        return imageTexts;
    }

    public String getTopAlign() {
        return topAlign;
    }

    public boolean isShowBorder() {
        return showBorder;
    }

    public boolean isShowTop() {
        return showTop;
    }

    public float getIconMarginLeft() {
        return iconMarginLeft;
    }

    public float getIconMarginTop() {
        return iconMarginTop;
    }

    public String getIconTop() {
        return iconTop;
    }

    public String getImageBorderColor() {
        return imageBorderColor;
    }

    public float getImageBorderRoundSize() {
        return imageBorderRoundSize;
    }

    public float getImageBorderSize() {
        return imageBorderSize;
    }

    public float getPaddingLeft() {
        return paddingLeft;
    }

    public float getPaddingRight() {
        return paddingRight;
    }

    public float getPaddingTop() {
        return paddingTop;
    }
}
