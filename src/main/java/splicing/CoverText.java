package splicing;

import android.util.JsonWriter;

import java.io.IOException;

/**
 * A text on a splicing cover: its place and size, font, colour and alignment, its content and how
 * the content is made (sub-type 0/1 plain text, 2 today's date in dateFormat, 3 the month's short
 * name, 4 the month's name), how many characters it takes and whether the user may edit it.
 * serialize writes the keys SplicingParser.parseText reads.
 */
public class CoverText extends SplicingItem {
    private final int textSize;
    private final String textColor;
    private final String typeface;
    private String text;
    private final int subType;
    private final String dateFormat;
    private final int maxLength;
    private final String align;
    private final boolean editable;
    private boolean customText;
    private final int maxWidth;

    public CoverText(int id, float x, float y, float rotate, float width, float height, int textSize,
                     String textColor, String typeface, String text, int subType, String dateFormat,
                     int maxLength, String align, boolean editable, boolean customText, int maxWidth) {
        super(id, x, y, rotate, width, height);
        this.textSize = textSize;
        this.textColor = textColor;
        this.typeface = typeface;
        this.text = text;
        this.subType = subType;
        this.dateFormat = dateFormat;
        this.maxLength = maxLength;
        this.align = align;
        this.editable = editable;
        this.customText = customText;
        this.maxWidth = maxWidth;
    }

    @Override
    public void serialize(JsonWriter writer) throws IOException {
        writer.beginObject();
        super.serialize(writer);
        writer.name("Color").value(textColor);
        writer.name("Size").value(textSize);
        writer.name("TextFont").value(typeface);
        writer.name("Content").value(text);
        writer.name("ContentType").value(subType);
        writer.name("TimeType").value(dateFormat);
        writer.name("TextLong").value(maxLength);
        writer.name("Align").value(align);
        writer.name("IsEdit").value(editable);
        writer.name("IsChange").value(customText);
        writer.name("MaxWidth").value(maxWidth);
        writer.endObject();
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /** The text size in sp. */
    public int getTextSize() {
        return textSize;
    }

    /** A colour string as Color.parseColor reads it. */
    public String getTextColor() {
        return textColor;
    }

    /** The font file, under the template's assets. */
    public String getTypeface() {
        return typeface;
    }

    public int getSubType() {
        return subType;
    }

    /** The keyboard the text wants: 2 a date. */
    public int getInputType() {
        return subType;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public String getAlign() {
        return align;
    }

    public boolean isEditable() {
        return editable;
    }

    /** True once the user has typed the text, which then stays as typed. */
    public boolean isCustomText() {
        return customText;
    }

    public void setCustomText(boolean customText) {
        this.customText = customText;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    /** The width an empty text keeps for its hit box. */
    public float getMinWidth() {
        return getWidth();
    }

    public float getTextHeight() {
        return getHeight();
    }
}
