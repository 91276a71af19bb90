package app.editor.listener;

/**
 * Alternative SeekBar callback variant.
 */
public interface SeekBarCallback3 {

    /**
     * Same slider contract as the other SeekBar callbacks, with onReset listed first.
     */
    void onReset();

    void onStart();

    void onStop();

    void onApply();

    float getValue();

    void onTrackingStart();

    float getMax();

    void onTrackingStop();
}
