/*
 * Describes one text label: its text, font name and size, bold flag, gravity and line count,
 * stored as given without validation.
 */
package app.brush.model;

public class TextLabel {
    private String fontName;

    private String text;

    private boolean bold;

    /**
     * Gravity is kept as a raw int and is not checked against any set of constants.
     */
    private int gravity;


    /**
     * fontSize and lineCount are plain ints; zero or negative values are accepted.
     */
    private int fontSize;

    private int lineCount;

    /**
     * Leaves text and fontName null and every number 0 until the setters run.
     */
    public TextLabel() {}
    /**
     * fontName is left null.
     */
    public TextLabel(int fontSize, String text, int lineCount, boolean bold, int gravity) {
        this.fontSize = fontSize;
        this.text = text;
        this.lineCount = lineCount;
        this.bold = bold;
        this.gravity = gravity;
    }


    // Getters
    public int getLineCount() {
        return lineCount;
    }

    public int getFontSize() {
        return fontSize;
    }

    public int getGravity() {
        return gravity;
    }

    public String getText() {
        return text;
    }

    public String getFontName() {
        return fontName;
    }

    public boolean isBold() {
        return bold;
    }

    // Setters
    public void setLineCount(int lineCount) {
        this.lineCount = lineCount;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }
}
