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

    void setComparing(boolean comparing);

    void setColorPicking(boolean picking);

    /**
     * frames are the magic brush's drawables; position is the chosen brush in the list.
     */
    void setMagicBrush(int position, int color, int shapeType, int size, final Drawable[] frames);

    void onReset();

    int undo();

    /**
     * Sets brush colour, shape type and size together in one call.
     */
    void setBrush(int color, int shapeType, int size);

    int redo();

    /**
     * Sets a text brush with its colour, shape type and size.
     */
    void setTextBrush(String text, int color, int shapeType, int size);

    void setEraser(int shapeType, float size);

    /**
     * update chooses whether the scale change is shown straight away.
     */
    void setScale(float shapeSize, boolean update);
}
