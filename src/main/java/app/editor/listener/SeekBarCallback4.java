package app.editor.listener;

/**
 * Alternative SeekBar callback variant.
 */
public interface SeekBarCallback4 {

    /**
     * Same item operations as the other SeekBar callbacks, without onTrackingStop.
     */
    void onRotateRight();

    void onFlipHorizontal();

    void onFlipVertical();

    void onRotateLeft();

    float zoomOut();

    void onReplaceImage();

    float zoomIn();
}
