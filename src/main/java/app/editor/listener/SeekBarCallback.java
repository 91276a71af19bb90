package app.editor.listener;

/**
 * SeekBar callback for slider interactions.
 */
public interface SeekBarCallback {

    /**
     * The crop panel's item operations: rotate by one step, flip, zoom, replace the image and reset
     * the border.
     */
    void onRotateRight();

    void onFlipHorizontal();

    void onFlipVertical();

    void onRotateLeft();

    float zoomOut();

    void onReplaceImage();

    /**
     * zoomIn and zoomOut return the item's scale after the step.
     */
    float zoomIn();

    void onTrackingStop();
}
