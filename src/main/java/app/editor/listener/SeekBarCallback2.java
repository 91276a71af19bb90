package app.editor.listener;

/**
 * Alternative SeekBar callback variant.
 */
public interface SeekBarCallback2 {

    /**
     * Same slider contract as SeekBarCallback, kept as its own type for a different panel.
     */
    void onStart();

    void onStop();

    void onReset();

    void onApply();

    float getValue();

    void onTrackingStart();

    float getMax();

    void onTrackingStop();
}
