/*
 * Scale detector that damps Android's quick-scale gesture. It records the Y of the last two touch
 * events, and during a quick scale it lets the factor change only in the direction the finger
 * moves, clamped to 0.8–1.25 per step. The constructor feeds a cancel event first, so tracking
 * starts from a reset state.
 */
package gesture;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class PinchDetector extends ScaleGestureDetector {
    private float lastY, previousY;

    public PinchDetector(Context context, OnScaleGestureListener listener) {
        super(context, listener);

        sendCancelEvent();
    }

    // Feeds a cancel event so the detector starts from a reset state.
    private void sendCancelEvent() {
        long now = System.currentTimeMillis();
        MotionEvent cancelEvent = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
        onTouchEvent(cancelEvent);
        cancelEvent.recycle();
    }

    @Override
    public float getScaleFactor() {
        float scale = super.getScaleFactor();

        if (isQuickScale()) {
            // Y growing with a scale above 1, or Y shrinking with a scale below 1, is accepted.
            // For example, previousY 290, lastY 300 and scale 1.4 give 1.25, while scale 0.9 gives
            // 1, which means no change.
            if ((lastY > previousY && scale > 1f) || (lastY < previousY && scale < 1f)) {
                return Math.max(0.8f, Math.min(scale, 1.25f));
            } else {
                return 1f;
            }
        }

        return scale;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean res = super.onTouchEvent(event);

        // These are set after super.onTouchEvent, so scale callbacks fired inside that call read
        // the Y values of the two earlier events. ACTION_DOWN makes both values equal, so there is
        // no stale direction.
        previousY = lastY;
        lastY = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            previousY = event.getY();
        }

        return res;
    }

    @TargetApi(19)
    private boolean isQuickScale() {
        // A quick scale is assumed when quick scale is enabled and the whole span equals its
        // vertical component.
        return isQuickScaleEnabled() && getCurrentSpan() == getCurrentSpanY();
    }
}
