/*
 * Describes one caption drawn on a splicing image: its text, style (alignment, color, size, font),
 * box (height, maximum width, length) and placement by margins and a position alignment, plus an
 * id, a content type and a special value. SplicingParser.parseImageText builds it from JSON, and
 * serialize writes the same keys back, so a caption survives a write and read cycle. Only the
 * content and the imageChange flag can change after construction.
 */
package splicing;

import android.util.JsonWriter;

import app.json.JsonSerializable;

import java.io.IOException;

public class SplicingImageText implements JsonSerializable<Void> {
    private int id;
    private String content;
    private String textAlign;
    private String textColor;
    private float textSize;
    private boolean imageChange;
    private String textFont;
    private float height;
    /**
     * Written and read under the key ImageTextLong.
     */
    private int textLength;
    private float marginLeft;
    private float marginTop;
    private String positionAlign;
    private int contentType;
    private float maxWidth;
    private String special;

    /**
     * Takes maxWidth before height, while the JSON lists ImageTextHeight first; callers must
     * follow this parameter order, as parseImageText does, or the two values swap silently because
     * both are floats.
     */
    public SplicingImageText(int id, String content, String textAlign, String textColor, float textSize, boolean
            imageChange, String textFont,
                             float maxWidth, float height, int textLength, float marginLeft, float marginTop, String
                                     positionAlign, int contentType,
                             String special) {
        this.id = id;
        this.content = content;
        this.textAlign = textAlign;
        this.textColor = textColor;
        this.textSize = textSize;
        this.imageChange = imageChange;
        this.textFont = textFont;
        this.maxWidth = maxWidth;
        this.height = height;
        this.textLength = textLength;
        this.marginLeft = marginLeft;
        this.marginTop = marginTop;
        this.positionAlign = positionAlign;
        this.contentType = contentType;
        this.special = special;
    }

    @Override
    public void serialize(JsonWriter writer) throws IOException {
        // Each JsonWriter call returns the writer, so the whole object is one chain; the id goes
        // under the lowercase key imageTextId, which parseImageText expects exactly.
        writer.beginObject()
                .name("ImageContent").value(content)
                .name("ImageTextAlign").value(textAlign)
                .name("ImageTextColor").value(textColor)
                .name("ImageTextSize").value(textSize)
                .name("IsImageChange").value(imageChange)
                .name("ImageTextFont").value(textFont)
                .name("ImageTextHeight").value(height)
                .name("ImageTextLong").value(textLength)
                .name("ImageTextMaxWidth").value(maxWidth)
                .name("ImageTextMarginLeft").value(marginLeft)
                .name("ImageTextMarginTop").value(marginTop)
                .name("ImageTextPositionAlign").value(positionAlign)
                .name("imageTextId").value(id)
                .name("ImageTextContentType").value(contentType)
                .name("ImageTextSpecial").value(special)
                .endObject();
    }

    /**
     * Together with setContent, this is the only way to change a caption after construction; both
     * values are written by serialize.
     */
    public void setImageChange(boolean imageChange) {
        this.imageChange = imageChange;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public String getTextAlign() {
        return textAlign;
    }

    public String getTextColor() {
        return textColor;
    }

    public int getContentType() {
        return contentType;
    }

    public String getTextFont() {
        return textFont;
    }

    /**
     * Returns the box height, which is stored under ImageTextHeight in JSON.
     */
    public float getTextHeight() {
        return height;
    }

    public int getId() {
        return id;
    }

    public int getTextLength() {
        return textLength;
    }

    public float getMarginLeft() {
        return marginLeft;
    }

    public float getMarginTop() {
        return marginTop;
    }

    public float getMaxWidth() {
        return maxWidth;
    }

    public String getPositionAlign() {
        return positionAlign;
    }

    public float getTextSize() {
        return textSize;
    }

    public String getSpecial() {
        return special;
    }

    public boolean isImageChange() {
        return imageChange;
    }
}
