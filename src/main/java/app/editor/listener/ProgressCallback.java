/*
 * Reports progress at start, during the change and at stop, each with its value; getTextStyle
 * returns null unless overridden.
 */
package app.editor.listener;

import editor.layout.ShapeType;

public interface ProgressCallback {
    void onStartProgress(int progress);

    void onProgress(int progress);

    void onStopProgress(int progress);

    default ShapeType getTextStyle() {
        return null;
    }
}
