package app.editor.listener;

/**
 * Alternative SeekBar callback variant.
 */
public interface SeekBarCallback3 {

    /**
     * Same item operations as the other SeekBar callbacks, with onRotateRight listed first.
     */
    void onRotateRight();

    void onFlipHorizontal();

    void onFlipVertical();

    void onRotateLeft();

    float zoomOut();

    void onReplaceImage();

    float zoomIn();

    void onTrackingStop();
}
