/*
 * Drives the curves view with touch events built by hand on a 400x400 layout. After a drag from
 * the centre upward, it checks the second table the curve listener hands over.
 */
package com.fenvaro.lib.photos.editor.widget;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EditorCurvesViewTest {
    /**
     * Overwritten on each curve update, so it holds the last table received, indexed by input
     * level 0 to 255.
     */
    private int[] lut;

    /**
     * Every event has the same down and event time and no meta state, and dispatchTouchEvent sends
     * it through the view's own touch handling.
     */
    private void touch(EditorCurvesView view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Dragging the middle of the RGB curve up lifts mid grey more than black or white. */
    @Test
    public void liftingTheMidtonesBrightensMiddleGrey() {
        EditorCurvesView view = new EditorCurvesView(RuntimeEnvironment.getApplication());
        // Measuring and laying out give the view its size, so touch coordinates land on the curve;
        // 200,200 is its centre.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);
        view.setOnCurveUpdateListener((r, g, b, channel) -> lut = g);

        touch(view, MotionEvent.ACTION_DOWN, 200, 200);
        touch(view, MotionEvent.ACTION_MOVE, 200, 200);
        touch(view, MotionEvent.ACTION_MOVE, 200, 120);
        touch(view, MotionEvent.ACTION_UP, 200, 120);

        // lift is how far level 128 rose. For example, lut[128] = 160 gives a lift of 32, which
        // must exceed 20 and also the change at both ends, lut[0] - 0 and lut[255] - 255.
        int lift = lut[128] - 128;
        assertTrue("mid grey " + lut[128], lift > 20);
        assertTrue(lift > lut[0] - 0 && lift > lut[255] - 255);
    }
}
