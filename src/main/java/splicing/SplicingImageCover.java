/*
 * Describes one cover icon placed on a splicing image: the icon string, its alignment, a rotation,
 * left, right and top margins, and a special value. SplicingParser.parseImageCover builds it, and
 * serialize writes it as one JSON object under the keys that parser reads.
 */
package splicing;

import android.util.JsonWriter;

import app.json.JsonSerializable;

import java.io.IOException;

public class SplicingImageCover implements JsonSerializable<Void> {
    private String align;
    private String icon;
    private int rotate;
    private float marginLeft;
    private float marginRight;
    private float marginTop;
    private String special;

    /**
     * Takes icon before align, the reverse of the field order; parseImageCover passes them in this
     * order.
     */
    public SplicingImageCover(String icon, String align, int rotate, float marginLeft, float marginRight, float
            marginTop, String special) {
        this.icon = icon;
        this.align = align;
        this.rotate = rotate;
        this.marginLeft = marginLeft;
        this.marginRight = marginRight;
        this.marginTop = marginTop;
        this.special = special;
    }

    /**
     * Writes a complete object, so the writer must be at a place where a value is allowed, such as
     * inside the ImageCover array of SplicingImage.
     */
    @Override
    public void serialize(JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.name("ImageIcon");
        writer.value(icon);
        writer.name("ImageAlign");
        writer.value(align);
        writer.name("ImageCoverRotate");
        writer.value(rotate);
        writer.name("MarginLeft");
        writer.value(marginLeft);
        writer.name("MarginRight");
        writer.value(marginRight);
        writer.name("MarginTop");
        writer.value(marginTop);
        writer.name("Special");
        writer.value(special);
        writer.endObject();
    }

    public String getAlign() {
        return align;
    }

    public String getIcon() {
        return icon;
    }

    public float getMarginLeft() {
        return marginLeft;
    }

    public float getMarginRight() {
        return marginRight;
    }

    public float getMarginTop() {
        return marginTop;
    }

    public String getSpecial() {
        return special;
    }
}
