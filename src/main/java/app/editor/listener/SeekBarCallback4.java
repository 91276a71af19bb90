package app.editor.listener;

/**
 * Alternative SeekBar callback variant.
 */
public interface SeekBarCallback4 {

    /**
     * Same slider contract as the other SeekBar callbacks, without onTrackingStop.
     */
    void onReset();

    void onStart();

    void onStop();

    void onApply();

    float getValue();

    void onTrackingStart();

    float getMax();
}
