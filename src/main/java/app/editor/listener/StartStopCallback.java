package app.editor.listener;

/**
 * Start/stop lifecycle callback.
 */
public interface StartStopCallback {
    /**
     * A bare pair of lifecycle hooks.
     */
    void onStart();

    void onStop();
}
