/*
 * Events from a panel that edits text elements and paint colours: finish, clear, redo, text
 * select, change, remove and scale, locking and dismissal.
 */
package app.editor.listener;

import app.crop.TextElement;

public interface CurvesCallback {
    void onFinish();

    void onClear();

    void onColorChanged(int paintIndex);

    void onTextRemoved(TextElement currentTextElement);

    void onTextSelected(TextElement element);

    void onRedo();

    void onTextChanged(TextElement element);

    void onTextScaled(float scaleFactor);

    void setLocked(boolean lock);

    void dismiss(boolean dismissed);
}
