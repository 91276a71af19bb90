package app.editor.listener;

import android.text.Layout;

import app.brush.model.TextStyle;

/**
 * Text editing callback.
 */
public interface TextEditCallback {
    /**
     * Both leave edit mode: onEditFinished only refreshes the elements, onEditEnd commits them.
     */
    void onEditFinished();

    void onEditEnd();

    void setBackgroundType(int type);

    void setOrientation(int orientation);

    void setFontPath(String path);

    void onTextPanelDismissed();

    /**
     * Sets the shadow offsets and colour together; the setters below change one value each.
     */
    void setShadow(int xOffset, int yOffset, int color);

    /**
     * The X offset is set apart from setShadow as well.
     */
    void setShadowX(int xOffset);

    void setColorTarget(int target);

    void setShadowY(int yOffset);

    void setLabelAlpha(int alpha);

    void showKeyboard(boolean fromPanel);

    /**
     * Line spacing is a float, while most other measures here are ints.
     */
    void setLineSpacing(float spacing);

    void setShadowRadius(int radius);

    void setBorderWidth(int width);

    /**
     * Applies a whole style at once, which may override values set one by one.
     */
    void applyStyle(TextStyle style);

    void setLetterSpacing(float spacing);

    void setAlignment(Layout.Alignment alignment);

    void setTextColor(int color);

    void setLabelColor(int color);

    /**
     * Does the same as onTextPanelDismissed.
     */
    void onTextPanelClosed();

    void setTextAlpha(int alpha);

    void setTextSize(int size);

    void setBorderColor(int color);

    void setShadowColor(int color);
}
