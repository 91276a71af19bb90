package com.fenvaro.lib.photos.editor.indicatorbar;

/**
 * Told when an IndicatorSeekBar moves, and when a drag on it starts and stops.
 */
public interface IndicatorChangeListener {
    void onIndicatorChanged(IndicatorValue indicatorValue);

    void onSeekStart(IndicatorSeekBar indicatorSeekBar);

    void onSeekStop(IndicatorSeekBar indicatorSeekBar);
}
