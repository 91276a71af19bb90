/*
 * Adapts the platform SeekBar callbacks to an IndicatorChangeListener. Progress changes are
 * wrapped in a new IndicatorValue, and drag start and stop pass this bar. Setting a listener
 * replaces any earlier one, since SeekBar keeps a single change listener.
 */
package com.fenvaro.lib.photos.editor.indicatorbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * A seek bar (0 to 100 unless the layout says otherwise) that reports to one
 * IndicatorChangeListener; a change made by code is reported too.
 */
public class IndicatorSeekBar extends AppCompatSeekBar {

    public IndicatorSeekBar(Context context) {
        super(context);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnSeekChangeListener(final IndicatorChangeListener listener) {
        // Null clears the underlying listener, so nothing is reported afterwards.
        if (listener == null) {
            setOnSeekBarChangeListener(null);
            return;
        }
        setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is ignored, so setProgress calls made by code reach the listener just
                // like drags. Each change allocates a fresh IndicatorValue.
                listener.onIndicatorChanged(new IndicatorValue(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Passes the outer bar rather than the SeekBar argument, which is the same object
                // here.
                listener.onSeekStart(IndicatorSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onSeekStop(IndicatorSeekBar.this);
            }
        });
    }
}
