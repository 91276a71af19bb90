package app.editor.listener;

/**
 * Callback for position changes.
 */
public interface PositionCallback {
    /**
     * Passes only the new position.
     */
    void onPositionChanged(int position);
}
