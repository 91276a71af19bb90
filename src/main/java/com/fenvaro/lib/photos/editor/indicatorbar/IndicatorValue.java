package com.fenvaro.lib.photos.editor.indicatorbar;

/**
 * What an IndicatorSeekBar reports while it moves: its progress value.
 */
public class IndicatorValue {
    public int value;

    public IndicatorValue(int value) {
        this.value = value;
    }
}
