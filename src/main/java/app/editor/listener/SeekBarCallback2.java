package app.editor.listener;

/**
 * Alternative SeekBar callback variant.
 */
public interface SeekBarCallback2 {

    /**
     * Same item operations as SeekBarCallback, kept as its own type for a different panel.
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
