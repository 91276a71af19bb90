/*
 * Collects the settings for one paint setup. It holds fill and stroke colours, stroke width,
 * alpha, Paint.Style, dither and anti-alias flags, font, underline and bold options, corner and
 * shadow radii, and the cutout outline's palette index, outer width, offset and blur. The class
 * only stores these values; it never builds or touches a Paint itself, and no setter validates its
 * input.
 */
package app.brush.model;

import android.graphics.Paint;

public class PaintConfig {
    private int cornerRadius;
    /**
     * A plain int with no clamp; nothing here enforces a range such as 0 to 255.
     */
    private int alpha;
    /**
     * Null until setStyle runs, so getStyle returns null on a new instance.
     */
    private Paint.Style style;
    private int fillColor;
    private boolean dither;
    /**
     * Every boolean flag starts false.
     */
    private boolean antiAlias;
    private int shadowRadius;
    private String fontFamily;
    private boolean underline;
    private int strokeColor;
    /**
     * Stroke width, corner radius and shadow radius are whole numbers, all 0 by default.
     */
    private int strokeWidth;
    private boolean bold;
    private boolean customColor;
    private boolean useGradient;
    /**
     * Starts at 0, not at the -1 used for no palette entry, so a caller wanting none must call
     * setPaletteIndex(-1).
     */
    private int paletteIndex;
    private int outerWidth;
    private int offset;
    /**
     * outerWidth, offset and blur start at 0 and are stored exactly as given.
     */
    private int blur;

    public PaintConfig() {}

    // Getters
    public int getShadowRadius() {
        return shadowRadius;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public int getAlpha() {
        return alpha;
    }

    public Paint.Style getStyle() {
        return style;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public boolean isUnderline() {
        return underline;
    }

    public boolean isDither() {
        return dither;
    }

    public boolean isAntiAlias() {
        return antiAlias;
    }

    public boolean isBold() {
        return bold;
    }

    // Setters
    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public void setShadowRadius(int shadowRadius) {
        this.shadowRadius = shadowRadius;
    }

    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    public void setDither(boolean dither) {
        this.dither = dither;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setAntiAlias(boolean antiAlias) {
        this.antiAlias = antiAlias;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public void setStyle(Paint.Style style) {
        this.style = style;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    // The cutout stroke's own settings: a colour picked outside the palette, the palette position
    // (-1 for none) and the outline's outer width, offset and blur.
    public boolean isCustomColor() {
        return customColor;
    }

    /**
     * Set independently of paletteIndex; nothing keeps the two consistent.
     */
    public void setCustomColor(boolean customColor) {
        this.customColor = customColor;
    }

    public void setUseGradient(boolean useGradient) {
        this.useGradient = useGradient;
    }

    public int getPaletteIndex() {
        return paletteIndex;
    }

    public void setPaletteIndex(int paletteIndex) {
        this.paletteIndex = paletteIndex;
    }

    public int getOuterWidth() {
        return outerWidth;
    }

    public void setOuterWidth(int outerWidth) {
        this.outerWidth = outerWidth;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getBlur() {
        return blur;
    }

    public void setBlur(int blur) {
        this.blur = blur;
    }
}
