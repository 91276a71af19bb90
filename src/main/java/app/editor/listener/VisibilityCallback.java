package app.editor.listener;

/**
 * Visibility change callback.
 */
public interface VisibilityCallback {
    /**
     * Gives only the new visibility, not the previous one.
     */
    void onVisibilityChanged(boolean visible);
}
