/*
 * Notifies a callback of every touch event that reaches this frame layout, then dispatches it as
 * usual, so children still receive and consume touches.
 */
package com.fenvaro.camera.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class BlankLayout extends FrameLayout {
    private TouchListener callback;

    public BlankLayout(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Called before child dispatch for each event, including moves and ups, whether or not
        // anything consumes it.
        if (callback != null) {
            callback.onUserTouch();
        }
        return super.dispatchTouchEvent(ev);
    }

    public BlankLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlankLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallback(TouchListener callback) {
        this.callback = callback;
    }

    public interface TouchListener {
        void onUserTouch();
    }
}
