package app.editor.listener;

import android.graphics.drawable.Drawable;

/**
 * Styling callback for text and visual properties.
 */
public interface StyleCallback {
    /**
     * Start/stop wrap a styling session, and onReset undoes its changes.
     */
    void onStart();

    void onStop();

    void setShadowEnabled(boolean enabled);

    void setItalic(boolean italic);

    /**
     * bgLayers goes alongside the background and border ids to make up the background.
     */
    void setBackground(int backgroundId, int borderId, int color, int shadowColor, final Drawable[] bgLayers);

    void onReset();

    int getSelectedIndex();

    /**
     * Sets stroke width, stroke colour and shadow radius together in one call.
     */
    void setStroke(int strokeWidth, int strokeColor, int shadowRadius);

    int getCurrentStyle();

    /**
     * Applies a named style with its spacing, line height and border width.
     */
    void applyStyle(String style, int letterSpacing, int lineHeight, int borderWidth);

    void setLetterSpacing(int dimension, float shapeSize);

    /**
     * update chooses whether the scale change is shown straight away.
     */
    void setScale(float shapeSize, boolean update);
}
