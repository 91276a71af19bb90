/*
 * Drives CutoutView2 with synthetic touches. A 110 px picture with a white square is fitted into a
 * 120 px view, a lasso is dragged around the square, and startCutout produces a preview or an
 * exported bitmap whose inside stays opaque and whose outside turns transparent. The tests also
 * check that undo removes the lasso, that a lasso survives being saved with buildCutoutParameter
 * and restored into a new view, and that the AI path masks the square without any lasso.
 */
package com.fenvaro.cutout.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.fenvaro.cutout.model.CutoutParameter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutoutViewTest {

    /** A bright square on a dark ground, as the cutout view shows it: 110 px, fitted into a 120 px view. */
    private static CutoutView2 viewOnSquare() {
        // The white square covers picture pixels 35 to 74 in both directions, so (55, 55) is
        // inside it while (5, 5) and (100, 55) are outside.
        Bitmap picture = Bitmap.createBitmap(110, 110, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(20, 20, 30));
        for (int y = 35; y < 75; y++)
            for (int x = 35; x < 75; x++) picture.setPixel(x, y, Color.WHITE);
        CutoutView2 view = new CutoutView2(RuntimeEnvironment.getApplication());
        view.setBitmap(picture);
        int spec = View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY);
        view.measure(spec, spec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.setDrawMode(true);
        return view;
    }

    private static void drag(View view, float[][] points) {
        // All events share one down time t and are spaced 16 ms apart in event time.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            // The first point is sent as DOWN, the last as UP, and all points between as MOVE. A
            // single point would send only DOWN.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, action, points[i][0], points[i][1], 0));
        }
    }

    @Test
    public void lassoAroundTheSquareCutsItOutWithATransparentSurround() {
        CutoutView2 view = viewOnSquare();
        final Bitmap[] exported = new Bitmap[1];
        final String[] path = new String[1];
        view.setCutoutViewListener(new DetailView.DetailPreviewListener() {
            @Override
            public void onImageExported(Bitmap bitmap, String uri) {
                exported[0] = bitmap;
                path[0] = uri;
            }
        });
        view.setSaveType(3);
        view.setSaveName("stickerCustom");
        view.setOperateMode(0);
        // The lasso is given in picture pixels and scaled to view pixels. With a measured width of
        // 120, s is about 1.09, so corners 30 and 80 become about 32.7 and 87.3, enclosing the
        // square with 5 picture pixels of margin.
        float s = view.measuredWidth / 110f; // picture pixels to view pixels
        float a = 30 * s, b = 80 * s;
        drag(view, new float[][]{{a, a}, {b, a}, {b, b}, {a, b}, {a, a}});
        // With true, the listener receives the cut bitmap and a file path. The path must exist and
        // must contain the save name.
        view.startCutout(true);

        assertEquals(Color.WHITE, exported[0].getPixel(55, 55));
        assertEquals(0, Color.alpha(exported[0].getPixel(5, 5)));
        assertEquals(0, Color.alpha(exported[0].getPixel(100, 55)));
        assertTrue(new File(path[0]).exists());
        assertTrue(path[0].contains("stickerCustom"));

        // Undo takes the lasso back: nothing is kept.
        view.undo();
        // Running again with false only updates the preview. After undo the centre must be
        // transparent, which shows no lasso remains.
        view.startCutout(false);
        assertEquals(0, Color.alpha(view.getPreviewBitmap().getPixel(55, 55)));
    }

    @Test
    public void undoTakesBackALassoOfAReopenedCutout() {
        CutoutView2 view = viewOnSquare();
        view.setOperateMode(0);
        float s = view.measuredWidth / 110f; // picture pixels to view pixels
        float a = 30 * s, b = 80 * s;
        drag(view, new float[][]{{a, a}, {b, a}, {b, b}, {a, b}, {a, a}});
        // The saved parameter carries the lasso drawn on the first view into the reopened one.
        CutoutParameter saved = view.buildCutoutParameter(null, "session", false, false);

        // The cutout is opened again with its saved session: the lasso still cuts the square out.
        CutoutView2 reopened = viewOnSquare();
        reopened.setCutoutParameter(saved);
        reopened.startCutout(false);
        assertEquals(255, Color.alpha(reopened.getPreviewBitmap().getPixel(55, 55)));

        reopened.undo();
        reopened.startCutout(false);
        // Undo must also take back a lasso that came in through setCutoutParameter, not only one
        // drawn in this view.
        assertEquals(0, Color.alpha(reopened.getPreviewBitmap().getPixel(55, 55)));
    }

    @Test
    public void aiSuggestionMasksTheSubject() {
        CutoutView2 view = viewOnSquare();
        // No lasso is drawn here. With the AI option on, startCutout alone must keep the square
        // and clear the dark ground.
        view.setUseAi(true);
        view.startCutout(false);
        Bitmap preview = view.getPreviewBitmap();
        assertEquals(255, Color.alpha(preview.getPixel(55, 55)));
        assertEquals(0, Color.alpha(preview.getPixel(5, 5)));
    }
}
