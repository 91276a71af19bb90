package app.editor.listener;

import android.text.Layout;

import app.brush.model.TextStyle;

/**
 * Text editing callback.
 */
public interface TextEditCallback {
    /**
     * Style setters are meant to fall between onEditStart and onEditEnd.
     */
    void onEditStart();

    void onEditEnd();

    void setTextColor(int textColor);

    void setBackgroundColor(int bgColor);

    void setFontPath(String path);

    void clearText();

    /**
     * Sets the shadow colour and offsets together; the setters below change one value each.
     */
    void setShadow(int shadowColor, int shadowDx, int shadowDy);

    /**
     * The radius is set apart from setShadow and is not among its arguments.
     */
    void setShadowRadius(int shadowRadius);

    void setShadowColor(int shadowColor);

    void setShadowDx(int shadowDx);

    void setShadowDy(int shadowDy);

    void setBold(boolean value);

    /**
     * Text size is a float, while most other measures here are ints.
     */
    void setTextSize(float textSize);

    void setBorderColor(int borderColor);

    void setLabelColor(int labelColor);

    /**
     * Applies a whole style at once, which may override values set one by one.
     */
    void applyStyle(TextStyle style);

    void setLineSpacing(float lineSpacing);

    void setAlignment(Layout.Alignment alignment);

    /**
     * The opacity is passed in a parameter named style.
     */
    void setOpacity(int style);

    void setRotation(int rotation);

    /**
     * Resets the style properties; clearText is the call that clears the text.
     */
    void resetStyle();

    void setOrientation(int textOrientation);

    void setKerning(int kerning);

    void setBorderWidth(int width);

    void setStrokeWidth(int width);
}
