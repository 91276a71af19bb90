package app.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
    private long downTime;

    /** A sticker added to a photo sits on the canvas, follows a drag, grows with a pinch, turns with its scale handle and goes with its delete handle. */
    @Test
    public void stickerMovesScalesAndIsDeleted() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StickerLayer stickers = new StickerLayer(context, editor);
        editor.getStickers().add(stickers);
        RectF canvas = new RectF(0, 0, 1000, 1000);
        editor.layoutBorders(canvas, canvas, canvas, false);

        File svg = File.createTempFile("sticker", ".xml");
        Files.write(svg.toPath(), ("<vector width='200' height='200' viewportWidth='200' viewportHeight='200'>"
                + "<path fillColor='#f00' pathData='M0,0 H200 V200 H0 Z'/></vector>").getBytes());
        EditorSticker sticker = new EditorSticker(1, "sticker", "square");
        sticker.setUrl(svg.getPath());
        sticker.setLevel(1);
        sticker.setUnlocked(true);
        AssetStickerTask task = stickers.addSticker(sticker, false, 0);
        task.deliverResult(task.computeResult());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        LayerBitmapSource element = stickers.getFirstElement();
        RectF start = new RectF(element.getMappedBounds());
        assertTrue(start.width() > 0);

        float x = start.centerX(), y = start.centerY();
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, x + 20, y + 10); // a drag starts inside the sticker and then may leave it
        touch(MotionEvent.ACTION_MOVE, x + 80, y + 50);
        touch(MotionEvent.ACTION_MOVE, x + 150, y + 100);
        touch(MotionEvent.ACTION_UP, x + 150, y + 100);
        RectF moved = new RectF(element.getMappedBounds());
        assertEquals(start.centerX() + 150, moved.centerX(), 1);
        assertEquals(start.centerY() + 100, moved.centerY(), 1);

        x = moved.centerX();
        y = moved.centerY();
        touch(MotionEvent.ACTION_DOWN, x - 200, y);
        for (float half = 200; half <= 400; half += 50) {
            pinch(half == 200 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                    : MotionEvent.ACTION_MOVE, x, y, half);
        }
        pinch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, 400);
        touch(MotionEvent.ACTION_UP, x - 400, y);
        assertTrue(element.getMappedBounds().width() > moved.width() * 1.5f);

        RectF scaled = new RectF(element.getMappedBounds());
        float[] corners = element.getMappedPoints(); // the scale handle on the bottom-right corner turns the sticker
        float dx = corners[6] - scaled.centerX(), dy = corners[7] - scaled.centerY();
        touch(MotionEvent.ACTION_DOWN, corners[6], corners[7]);
        touch(MotionEvent.ACTION_MOVE, scaled.centerX() - dy, scaled.centerY() + dx);
        touch(MotionEvent.ACTION_UP, scaled.centerX() - dy, scaled.centerY() + dx);
        assertEquals(90, Math.abs(element.getDegree()), 2);

        corners = element.getMappedPoints(); // the delete handle sits on the top-left corner
        touch(MotionEvent.ACTION_DOWN, corners[0], corners[1]);
        touch(MotionEvent.ACTION_UP, corners[0], corners[1]);
        assertTrue(stickers.getElements().isEmpty());
        assertFalse(editor.getStickers().getLayers().contains(stickers));
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) downTime = now;
        MotionEvent e = MotionEvent.obtain(downTime, now, action, x, y, 0);
        editor.handleTouch(e, false, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private void pinch(int action, float cx, float cy, float half) {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i].x = i == 0 ? cx - half : cx + half;
            coords[i].y = cy;
        }
        MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        editor.handleTouch(e, false, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
}

