/*
 * Drives the photo editor's collage with synthetic touches and checks how its cells trade photos
 * and zoom. Each test opens a three-photo collage through PhotoEditorActivityTest and reads the
 * private collageLayer and its layers list by reflection. drag sends single-finger events through
 * the activity in window coordinates, while pinch sends two-finger events straight to the
 * CollageLayer. The downTime field is shared across touch calls: each ACTION_DOWN sets it and the
 * later events of that gesture reuse it. Every event is followed by 20 ms of main-looper time.
 */
package com.fenvaro.lib.photos.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.crop.ImageTransformView;
import app.editor.view.IdRes;
import app.layer.CollageLayer;
import com.fenvaro.photos.gallery.data.MediaStoreRows;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageSwapTest {
    /**
     * Set only by touch on ACTION_DOWN, so the moves and the up that follow carry the same down
     * time as one gesture.
     */
    private long downTime;

    @Before
    public void bindProcessingService() {
        PhotoEditorActivityTest.bindProcessingService();
        // the graphics' first use of nio buffers loads their JNI classes; on a worker that aborts the VM
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
    }

    /** In a three-photo collage, a cell tapped, held and dragged onto another trades photos with it. */
    @Test
    public void aCellHeldAndDraggedOntoAnotherSwapsTheirPhotos() throws Exception {
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(PhotoEditorActivityTest.photo("a.png", Color.RED));
        uris.add(PhotoEditorActivityTest.photo("b.png", Color.GREEN));
        uris.add(PhotoEditorActivityTest.photo("c.png", Color.BLUE));
        ActivityController<PhotoEditorActivity> controller = PhotoEditorActivityTest.open(uris, "collage");
        PhotoEditorActivity editor = controller.get();
        PhotoEditorActivityTest.idle(3000);
        // Read by name through reflection, so renaming collageLayer or layers breaks this test
        // only when it runs, not when it compiles.
        CollageLayer collage = ReflectionHelpers.getField(editor, "collageLayer");
        List<ImageTransformView> cells = ReflectionHelpers.getField(collage, "layers");
        View canvas = editor.findViewById(IdRes.editor_view);
        int[] at = new int[2];
        // The cells' bounds are taken relative to the canvas; drag adds this offset to turn them
        // into the window coordinates that dispatchTouchEvent takes.
        canvas.getLocationInWindow(at);
        RectF from = cells.get(0).getBounds(), to = cells.get(2).getBounds();
        // Captured before the drag so the assertions below can see the two photos change places.
        Uri first = cells.get(0).getImageUri(), third = cells.get(2).getImageUri();

        drag(editor, at, from, to);

        assertEquals(third, cells.get(0).getImageUri());
        assertEquals(first, cells.get(2).getImageUri());
        controller.pause().stop().destroy();
    }

    /** A landscape photo dragged into a portrait photo's cell and pinched there keeps the zoom it shows. */
    @Test
    public void aPhotoSwappedIntoACellOfAnotherShapeZoomsAsLittleAsItIsPinched() throws Exception {
        MediaStoreRows.INSTANCE.install();
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(PhotoEditorActivityTest.cameraPhoto("a.jpg", Color.RED, 3000, 4000));
        uris.add(PhotoEditorActivityTest.cameraPhoto("b.jpg", Color.GREEN, 3000, 4000));
        // Two 3000x4000 portrait photos and one 4000x3000 landscape photo, so cell 2 holds the
        // only landscape photo.
        uris.add(PhotoEditorActivityTest.cameraPhoto("c.jpg", Color.BLUE, 4000, 3000));
        ActivityController<PhotoEditorActivity> controller = PhotoEditorActivityTest.open(uris, "collage");
        PhotoEditorActivity editor = controller.get();
        PhotoEditorActivityTest.idle(3000);
        CollageLayer collage = ReflectionHelpers.getField(editor, "collageLayer");
        List<ImageTransformView> cells = ReflectionHelpers.getField(collage, "layers");
        View canvas = editor.findViewById(IdRes.editor_view);
        int[] at = new int[2];
        canvas.getLocationInWindow(at);
        RectF from = cells.get(0).getBounds(), to = cells.get(2).getBounds();
        Uri landscape = cells.get(2).getImageUri();

        drag(editor, at, from, to);
        assertEquals(landscape, cells.get(0).getImageUri());

        // the swapped cell stays selected: two fingers on it, one above the other, spread by a fifth (as the collage
        // layer hands them to its selected cell)
        RectF shownBefore = new RectF(ReflectionHelpers.<RectF>getField(cells.get(0), "fitRect"));
        // One down time for every pinch event, so the layer sees a single gesture.
        long down = SystemClock.uptimeMillis();
        // The fingers sit at cy minus and plus span. For a cell 900 px high, span is 300, so they
        // start 600 px apart.
        float span = from.height() / 3, cx = from.centerX(), cy = from.centerY();
        pinch(collage, down, MotionEvent.ACTION_DOWN, 1, cx, cy, span);
        // The pointer index 1 is shifted into the action's index bits, so the lower finger is the
        // one that goes down.
        pinch(collage, down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, cx, cy, span);
        // Twenty moves, each 1% wider than the start: at i = 20 the span is span * 1.2, so a 600
        // px gap becomes 720 px.
        for (int i = 1; i <= 20; i++) pinch(collage, down, MotionEvent.ACTION_MOVE, 2, cx, cy, span * (1 + i / 100f));
        pinch(collage, down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, cx, cy, span * 1.2f);
        // The last event carries only pointer 0, the upper finger, at its final spread position.
        pinch(collage, down, MotionEvent.ACTION_UP, 1, cx, cy, span * 1.2f);
        PhotoEditorActivityTest.idle(300);

        // the zoom the cell keeps (and applies again on its next layout, and saves) is the one it shows
        float shown = ReflectionHelpers.<RectF>getField(cells.get(0), "fitRect").width() / shownBefore.width();
        float zoom = ReflectionHelpers.getField(cells.get(0), "scaleX");
        // Must exceed 1.01 so the check below cannot pass on an unzoomed cell, where both values
        // would be 1.
        assertTrue("shown " + shown, shown > 1.01f);
        assertEquals(shown, zoom, 0.01f);
        controller.pause().stop().destroy();
    }

    /** Taps the cell at from, holds it until it lifts off the canvas and drops it on the cell at to. */
    private void drag(PhotoEditorActivity editor, int[] at, RectF from, RectF to) throws InterruptedException {
        // The centre of the source cell in window coordinates.
        float x = at[0] + from.centerX(), y = at[1] + from.centerY();
        touch(editor, MotionEvent.ACTION_DOWN, x, y); // a tap selects the cell
        touch(editor, MotionEvent.ACTION_UP, x, y);
        PhotoEditorActivityTest.idle(500);
        touch(editor, MotionEvent.ACTION_DOWN, x, y); // held, it lifts off the canvas
        // Advances the main looper's clock by 800 ms while the finger stays down, running the
        // callbacks posted for that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        float tx = at[0] + to.centerX(), ty = at[1] + to.centerY();
        // Five evenly spaced moves: at i = 5 the point lands exactly on the target cell's centre,
        // where the up is sent.
        for (int i = 1; i <= 5; i++) touch(editor, MotionEvent.ACTION_MOVE, x + (tx - x) * i / 5, y + (ty - y) * i / 5);
        touch(editor, MotionEvent.ACTION_UP, tx, ty);
        PhotoEditorActivityTest.idle(1000);
    }

    /**
     * halfSpan is each finger's distance from y, not the gap between the two fingers.
     */
    private void pinch(CollageLayer collage, long downTime, int action, int pointers, float x, float y, float halfSpan) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
        for (int p = 0; p < pointers; p++) {
            properties[p] = new MotionEvent.PointerProperties();
            // Ids 0 to pointers - 1 match each pointer's index, which the pointer-index bits in
            // the action refer to.
            properties[p].id = p;
            properties[p].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[p] = new MotionEvent.PointerCoords();
            coords[p].x = x;
            // Pointer 0 sits above y and pointer 1 below it, one above the other as the test's
            // comment describes.
            coords[p].y = p == 0 ? y - halfSpan : y + halfSpan;
            coords[p].pressure = 1;
            coords[p].size = 1;
        }
        // Sent to the layer itself, not through the activity, so x and y are the cell bounds' own
        // coordinates without the window offset that drag adds.
        collage.onTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, pointers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private void touch(PhotoEditorActivity editor, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) downTime = now;
        // Each event carries the shared down time and the current uptime as its event time.
        editor.dispatchTouchEvent(MotionEvent.obtain(downTime, now, action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
}
