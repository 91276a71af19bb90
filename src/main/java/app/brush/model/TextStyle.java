/*
 * Holds every style value of a text layer as plain fields with defaults, read and written through
 * getters and setters. Five values also have a second getter and setter under the panel's word,
 * and each such pair shares its field, so a write through either name is seen by both. No method
 * checks or clamps any value.
 */
package app.brush.model;

import android.text.Layout;

/**
 * The style of a text layer, handed between the text element and the text panel. The panel's
 * names are the element's under another word: fill is the text colour and alpha, stroke is the
 * border, offset is the shadow offset, background is the label colour, text orientation is the
 * orientation; each pair reads and writes one value.
 */
public class TextStyle {
    /**
     * -1 is the colour int of opaque white, so new text starts white.
     */
    private int textColor = -1;
    /**
     * 255 is the full value of an 8-bit alpha channel, so text starts opaque.
     */
    private int textAlpha = 255;
    private float textSize;
    /**
     * Null until set, while fontName starts as "default".
     */
    private String fontPath;
    private String fontName = "default";
    private int borderColor;
    private float borderWidth;
    private int shadowColor;
    private float shadowX;
    private float shadowY;
    private float shadowRadius;
    /**
     * shadowOpacity and labelAlpha both start at 150, partly see-through; neither has a second
     * name.
     */
    private int shadowOpacity = 150;
    private int labelColor;
    private int labelAlpha = 150;
    private float backgroundPadding;
    private float letterSpacing;
    private float lineSpacing;
    /**
     * Lines are centred until an alignment is set.
     */
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    /**
     * Starts at 1; getTextOrientation reads this same value.
     */
    private int orientation = 1;
    private int backgroundType;
    private float curveDelta;
    private int colorIndex;

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * Example: setFillColor(0xFF00FF00) makes getTextColor return the same green, since both read
     * textColor.
     */
    public int getFillColor() {
        return textColor;
    }

    public void setFillColor(int fillColor) {
        this.textColor = fillColor;
    }

    public int getTextAlpha() {
        return textAlpha;
    }

    public void setTextAlpha(int textAlpha) {
        this.textAlpha = textAlpha;
    }

    /**
     * Fill alpha is the text alpha: after setFillAlpha(100), getTextAlpha gives 100.
     */
    public int getFillAlpha() {
        return textAlpha;
    }

    public void setFillAlpha(int fillAlpha) {
        this.textAlpha = fillAlpha;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public String getFontPath() {
        return fontPath;
    }

    public void setFontPath(String fontPath) {
        this.fontPath = fontPath;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    /**
     * Stroke names the border: after setStrokeWidth(4f), getBorderWidth returns 4f.
     */
    public int getStrokeColor() {
        return borderColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.borderColor = strokeColor;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
    }

    public float getStrokeWidth() {
        return borderWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.borderWidth = strokeWidth;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public float getShadowX() {
        return shadowX;
    }

    public void setShadowX(float shadowX) {
        this.shadowX = shadowX;
    }

    /**
     * The offset pair moves the shadow: after setOffsetX(3f), getShadowX gives 3f. The shadow's
     * colour, radius and opacity have no offset names.
     */
    public float getOffsetX() {
        return shadowX;
    }

    public void setOffsetX(float offsetX) {
        this.shadowX = offsetX;
    }

    public float getShadowY() {
        return shadowY;
    }

    public void setShadowY(float shadowY) {
        this.shadowY = shadowY;
    }

    public float getOffsetY() {
        return shadowY;
    }

    public void setOffsetY(float offsetY) {
        this.shadowY = offsetY;
    }

    public float getShadowRadius() {
        return shadowRadius;
    }

    public void setShadowRadius(float shadowRadius) {
        this.shadowRadius = shadowRadius;
    }

    public int getShadowOpacity() {
        return shadowOpacity;
    }

    public void setShadowOpacity(int shadowOpacity) {
        this.shadowOpacity = shadowOpacity;
    }

    public int getLabelColor() {
        return labelColor;
    }

    public void setLabelColor(int labelColor) {
        this.labelColor = labelColor;
    }

    /**
     * Background colour is the label colour, but its alpha stays under labelAlpha only, with no
     * background name.
     */
    public int getBackgroundColor() {
        return labelColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.labelColor = backgroundColor;
    }

    public int getLabelAlpha() {
        return labelAlpha;
    }

    public void setLabelAlpha(int labelAlpha) {
        this.labelAlpha = labelAlpha;
    }

    public float getBackgroundPadding() {
        return backgroundPadding;
    }

    public void setBackgroundPadding(float backgroundPadding) {
        this.backgroundPadding = backgroundPadding;
    }

    public float getLetterSpacing() {
        return letterSpacing;
    }

    public void setLetterSpacing(float letterSpacing) {
        this.letterSpacing = letterSpacing;
    }

    public float getLineSpacing() {
        return lineSpacing;
    }

    public void setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public Layout.Alignment getAlignment() {
        return alignment;
    }

    public void setAlignment(Layout.Alignment alignment) {
        this.alignment = alignment;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getTextOrientation() {
        return orientation;
    }

    public void setTextOrientation(int textOrientation) {
        this.orientation = textOrientation;
    }

    public int getBackgroundType() {
        return backgroundType;
    }

    public void setBackgroundType(int backgroundType) {
        this.backgroundType = backgroundType;
    }

    public float getCurveDelta() {
        return curveDelta;
    }

    public void setCurveDelta(float curveDelta) {
        this.curveDelta = curveDelta;
    }

    public int getColorIndex() {
        return colorIndex;
    }

    public void setColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
    }
}
