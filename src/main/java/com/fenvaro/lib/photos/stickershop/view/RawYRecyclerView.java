/*
 * RecyclerView that can feed its touch handling screen coordinates instead of view-relative ones.
 * Once setSetLocation(true) is called, each touch event is copied and the copy's location is
 * replaced by the raw screen position before RecyclerView receives it.
 */
package com.fenvaro.lib.photos.stickershop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class RawYRecyclerView extends RecyclerView {

    private boolean rawLocationEnabled = false;

    public RawYRecyclerView(Context context) {
        super(context);
    }

    public RawYRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        MotionEvent event = MotionEvent.obtain(ev);

        // Dispatch rewrites only ACTION_MOVE events, while onTouchEvent below rewrites every
        // action once the flag is on; the incoming event itself is left unmodified because only
        // the copy is changed.
        if (event.getAction() == MotionEvent.ACTION_MOVE && rawLocationEnabled) {
            event.setLocation(ev.getRawX(), event.getRawY());
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        MotionEvent event = MotionEvent.obtain(e);

        if (rawLocationEnabled) {
            event.setLocation(e.getRawX(), event.getRawY());
        }
        return super.onTouchEvent(event);
    }

    public void setSetLocation(boolean isRawY) {
        this.rawLocationEnabled = isRawY;
    }
}
