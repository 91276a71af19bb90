/*
 * Holds a poster text item's styling and content, passes id, position, rotation and scale to
 * PosterItem, and writes everything as one JSON object. Content and the change flag can still be
 * set after construction; the other text fields are fixed once built.
 */
package app.poster;

import android.util.JsonWriter;

import java.io.IOException;

public class PosterTextSticker extends PosterItem {

    private final String typeName = "PosterText";
    private int size;
    private String color;
    private String font;
    private String content;
    private String timeType;
    private int contentType;
    private int textLong;
    private String align;
    private boolean isEdit;
    private boolean isChange;
    private int maxWidth;

    public PosterTextSticker(int id, float x, float y, float rotation,
                             float scaleX, float scaleY, int size,
                             String color, String font,
                             String content,
                             int contentType,
                             String timeType,
                             int textLong,
                             String align,
                             boolean isEdit,
                             boolean isChange,
                             int maxWidth) {
        super(id, x, y, rotation, scaleX, scaleY);
        this.size = size;
        this.color = color;
        this.font = font;
        this.content = content;
        this.contentType = contentType;
        this.timeType = timeType;
        this.textLong = textLong;
        this.align = align;
        this.isEdit = isEdit;
        this.isChange = isChange;
        this.maxWidth = maxWidth;
        // Only this constructor calls setTag; the no-arg constructor does not.
        setTag(typeName);
    }

    /**
     * Leaves every field at its Java default: null strings, zero numbers and false flags.
     */
    public PosterTextSticker() {

    }

    public boolean isChange() {
        return isChange;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setChange(boolean change) {
        isChange = change;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAlign() {
        return align;
    }

    public String getColor() {
        return color;
    }

    public String getContent() {
        return content;
    }

    public int getContentType() {
        return contentType;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public int getSize() {
        return size;
    }

    public String getTimeType() {
        return timeType;
    }

    public String getFont() {
        return font;
    }

    public int getTextLong() {
        return textLong;
    }

    @Override
    public void serialize(JsonWriter jsonWriter) throws IOException {
        jsonWriter.beginObject();
        // The base item's output is written after beginObject, inside this object and ahead of the
        // text fields.
        super.serialize(jsonWriter);
        jsonWriter.name("Size");
        jsonWriter.value(size);
        // JsonWriter writes null for a null string, so an item built with the no-arg constructor
        // serializes Color, TextFont, Content, TimeType and Align as null.
        jsonWriter.name("Color");
        jsonWriter.value(color);
        // The font is written under the key TextFont, not Font.
        jsonWriter.name("TextFont");
        jsonWriter.value(font);
        jsonWriter.name("Content");
        jsonWriter.value(content);
        jsonWriter.name("TimeType");
        jsonWriter.value(timeType);
        jsonWriter.name("ContentType");
        jsonWriter.value(contentType);
        jsonWriter.name("TextLong");
        jsonWriter.value(textLong);
        jsonWriter.name("Align");
        jsonWriter.value(align);
        jsonWriter.name("IsEdit");
        jsonWriter.value(isEdit);
        jsonWriter.name("IsChange");
        jsonWriter.value(isChange);
        jsonWriter.name("MaxWidth");
        jsonWriter.value(maxWidth);
        jsonWriter.endObject();
    }
}
