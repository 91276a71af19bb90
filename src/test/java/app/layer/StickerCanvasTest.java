/*
 * Puts a sticker layer into the editor, loads a 200 by 200 vector sticker from a temporary file,
 * and drags the sticker's bottom-right handle a quarter turn around its centre. The test then
 * checks that the sticker reports a rotation of about 90 degrees. The editor and the gesture's
 * down time are fields shared with the touch helper. That helper sends each event through the
 * editor and advances the main looper, so the editor's posted work runs between events.
 */
package app.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import app.crop.LayerBitmapSource;
import app.editor.view.MasterEditor;
import app.sticker.AssetStickerTask;
import app.sticker.EditorSticker;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerCanvasTest {
    private final MasterEditor editor = new MasterEditor(RuntimeEnvironment.getApplication(), null);
    /**
     * Set on ACTION_DOWN and reused by every later event, so the move and the up count as the same
     * gesture.
     */
    private long downTime;

    /** A sticker on the canvas turns with its scale handle (placing, dragging, pinching and deleting: PhotoEditorActivityTest). */
    @Test
    public void stickerTurnsWithItsScaleHandle() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StickerLayer stickers = new StickerLayer(context, editor);
        editor.getStickers().add(stickers);
        RectF canvas = new RectF(0, 0, 1000, 1000);
        // The same 1000 by 1000 rectangle is passed as all three bounds, with no animation.
        editor.layoutBorders(canvas, canvas, canvas, false);

        File svg = File.createTempFile("sticker", ".xml");
        // A vector drawable whose single path fills the whole 200 by 200 viewport in red.
        Files.write(svg.toPath(), ("<vector width='200' height='200' viewportWidth='200' viewportHeight='200'>"
                + "<path fillColor='#f00' pathData='M0,0 H200 V200 H0 Z'/></vector>").getBytes());
        EditorSticker sticker = new EditorSticker(1, "sticker", "square");
        sticker.setUrl(svg.getPath());
        sticker.setLevel(1);
        sticker.setUnlocked(true);
        AssetStickerTask task = stickers.addSticker(sticker, false, 0);
        // The task's result is computed here on the test thread and delivered directly; the second
        // of looper time lets whatever the delivery posts to the main thread run before the
        // element is read.
        task.deliverResult(task.computeResult());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        LayerBitmapSource element = stickers.getFirstElement();
        RectF start = new RectF(element.getMappedBounds());
        // A positive width shows the sticker was loaded and placed on the canvas.
        assertTrue(start.width() > 0);

        float[] corners = element.getMappedPoints(); // the scale handle on the bottom-right corner turns the sticker
        // (dx, dy) runs from the sticker's centre to its bottom-right corner. The target (cx - dy,
        // cy + dx) is that vector turned a quarter turn at the same length. For example, a corner
        // 100 right and 100 below the centre moves to 100 left and 100 below, so only the angle
        // changes.
        float dx = corners[6] - start.centerX(), dy = corners[7] - start.centerY();
        touch(MotionEvent.ACTION_DOWN, corners[6], corners[7]);
        touch(MotionEvent.ACTION_MOVE, start.centerX() - dy, start.centerY() + dx);
        touch(MotionEvent.ACTION_UP, start.centerX() - dy, start.centerY() + dx);
        // The absolute value accepts either sign of rotation, with a tolerance of 2 degrees.
        assertEquals(90, Math.abs(element.getDegree()), 2);
    }

    /**
     * Every event gets the current down time, and 20 ms of main-looper time passes after each one.
     */
    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) downTime = now;
        MotionEvent e = MotionEvent.obtain(downTime, now, action, x, y, 0);
        editor.handleTouch(e, false, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
}
