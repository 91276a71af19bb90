package com.fenvaro.lib.photos.editor;

import static org.junit.Assert.assertEquals;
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

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageSwapTest {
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
        CollageLayer collage = ReflectionHelpers.getField(editor, "collageLayer");
        List<ImageTransformView> cells = ReflectionHelpers.getField(collage, "layers");
        View canvas = editor.findViewById(IdRes.editor_view);
        int[] at = new int[2];
        canvas.getLocationInWindow(at);
        RectF from = cells.get(0).getBounds(), to = cells.get(2).getBounds();
        Uri first = cells.get(0).getImageUri(), third = cells.get(2).getImageUri();

        float x = at[0] + from.centerX(), y = at[1] + from.centerY();
        touch(editor, MotionEvent.ACTION_DOWN, x, y); // a tap selects the cell
        touch(editor, MotionEvent.ACTION_UP, x, y);
        PhotoEditorActivityTest.idle(500);
        touch(editor, MotionEvent.ACTION_DOWN, x, y); // held, it lifts off the canvas
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        float tx = at[0] + to.centerX(), ty = at[1] + to.centerY();
        for (int i = 1; i <= 5; i++) touch(editor, MotionEvent.ACTION_MOVE, x + (tx - x) * i / 5, y + (ty - y) * i / 5);
        touch(editor, MotionEvent.ACTION_UP, tx, ty);
        PhotoEditorActivityTest.idle(1000);

        assertEquals(third, cells.get(0).getImageUri());
        assertEquals(first, cells.get(2).getImageUri());
        controller.pause().stop().destroy();
    }

    private void touch(PhotoEditorActivity editor, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) downTime = now;
        editor.dispatchTouchEvent(MotionEvent.obtain(downTime, now, action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
}
