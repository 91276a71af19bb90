package app.editor.listener;

/**
 * SeekBar callback for slider interactions.
 */
public interface SeekBarCallback {

    /**
     * The slider contract: start/stop frame the session and tracking marks a drag.
     */
    void onStart();

    void onStop();

    void onReset();

    void onApply();

    float getValue();

    void onTrackingStart();

    /**
     * getMax gives the upper bound that getValue is measured against.
     */
    float getMax();

    void onTrackingStop();
}
