/*
 * Native-graphics tests of the cutout panel over a 110x110 picture that is dark except for a white
 * 40x40 square at 35..74. openOnSquare shows the panel with SaveType 3 and a listener keeping
 * whichever bitmap it saves, then polls until the cutout view reports ready. One test draws a
 * closed lasso around the square with touch events, the other picks the first shape; each then
 * confirms with pressOk and checks that the square stays white while a corner turns fully
 * transparent.
 */
package com.fenvaro.lib.photos.editor.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.cutout.model.CutoutParameter;
import com.fenvaro.lib.photos.editor.widget.EditorCutoutView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.editor.view.IdRes;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutoutFragmentTest {

    /**
     * Latest bitmap passed to either save callback; a one-element array lets the anonymous
     * listener write it.
     */
    private final Bitmap[] cut = new Bitmap[1];

    /** The editor's cutout panel (as the editor opens it) on a bright square on a dark ground, once it shows the picture. */
    private CutoutFragment openOnSquare() throws Exception {
        PanelHost host = Robolectric.buildActivity(PanelHost.class).setup().get();
        Bitmap picture = Bitmap.createBitmap(110, 110, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(20, 20, 30));
        for (int y = 35; y < 75; y++)
            for (int x = 35; x < 75; x++) picture.setPixel(x, y, Color.WHITE);
        CutoutFragment panel = new CutoutFragment();
        panel.setOriginalBitmap(picture, false);
        Bundle args = new Bundle();
        args.putInt("SaveType", 3);
        panel.setArguments(args);
        panel.setListener(new CutoutFragment.CutoutListener() {
            @Override public void onCutoutClosed() { }
            @Override public void onPreviewSaved(Bitmap bitmap, String maskPath, CutoutParameter parameter) { cut[0] = bitmap; }
            @Override public void onFinalSaved(Bitmap bitmap, String maskPath, CutoutParameter parameter) { cut[0] = bitmap; }
        });
        panel.show(host.getSupportFragmentManager(), "CutoutFragment");
        // Up to 200 rounds of looper idle plus 10 ms sleep, about 2 seconds; it returns even if
        // the view never became ready, which is why the lasso test asserts isReady.
        for (int i = 0; i < 200 && (panel.getView() == null || !((EditorCutoutView) panel.requireView().findViewById(IdRes.editor_cutout_view)).isReady()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return panel;
    }

    private static void pressOk(CutoutFragment panel) throws InterruptedException {
        Thread.sleep(500); // OK takes no tap within 500 ms of the one before (UiConstants.isIntervalElapsed)
        panel.requireView().findViewById(IdRes.editor_cutout_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aLassoAroundTheBrightSquareCutsItOutWithATransparentSurround() throws Exception {
        CutoutFragment panel = openOnSquare();
        EditorCutoutView view = panel.requireView().findViewById(IdRes.editor_cutout_view);
        assertTrue(view.isReady());

        // Worked example: if the view is 440 px wide, s is 4, so a is 120 and b is 320 view
        // pixels, which are picture pixels 30 and 80, just outside the square's 35..74.
        float s = view.measuredWidth / 110f; // picture pixels to view pixels
        float a = 30 * s, b = 80 * s;
        // The last point repeats the first, so the path is closed.
        float[][] lasso = {{a, a}, {b, a}, {b, b}, {a, b}, {a, a}};
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < lasso.length; i++) {
            // The first point is sent as DOWN, the last as UP and the rest as MOVE; all share
            // downTime t, with event times 16 ms apart.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == lasso.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, action, lasso[i][0], lasso[i][1], 0));
        }
        pressOk(panel);

        // 55,55 lies inside the square, and 5,5 lies outside the lasso.
        assertEquals(Color.WHITE, cut[0].getPixel(55, 55));
        assertEquals(0, Color.alpha(cut[0].getPixel(5, 5)));
    }

    @Test
    public void aShapePlacedOnThePictureCutsItOut() throws Exception {
        CutoutFragment panel = openOnSquare();
        panel.requireView().findViewById(IdRes.editor_cutout_shape).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView shapes = panel.requireView().findViewById(IdRes.editor_cutout_recycler);
        shapes.getChildAt(0).performClick(); // the circle, centred on the picture
        shadowOf(Looper.getMainLooper()).idle();
        pressOk(panel);

        assertEquals(Color.WHITE, cut[0].getPixel(55, 55));
        // A corner pixel, expected outside the centred circle and so fully transparent.
        assertEquals(0, Color.alpha(cut[0].getPixel(2, 2)));
    }
}
