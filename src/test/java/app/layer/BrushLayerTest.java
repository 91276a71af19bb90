/*
 * Robolectric tests that paint on a brush layer inside a MasterEditor with synthetic touches, then
 * render the layer over a gray 400x400 bitmap and check single pixels. paintRedStroke adds the
 * layer to the editor's stickers, selects it and lays out the borders before it drags, so the
 * editor has the layer in place when the gesture arrives. Every touch goes through touch, which
 * shares one downTime across a gesture and idles the main looper after each event. The second test
 * serializes the painted layer, parses it into a layer of a fresh editor and compares the stroke's
 * bounds.
 */
package app.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.util.JsonWriter;
import android.view.MotionEvent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.StringWriter;

import app.editor.view.MasterEditor;
import editor.brush.BrushView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrushLayerTest {
    /**
     * JUnit creates a new test-class instance for each test, so each test starts with its own
     * editor and empty sticker list.
     */
    private final MasterEditor editor = new MasterEditor(RuntimeEnvironment.getApplication(), null);
    /**
     * Set only on ACTION_DOWN and reused by the later MOVE and UP events, so every event of one
     * gesture carries the same down time.
     */
    private long downTime;

    private void drag(float x0, float y0, float x1, float y1) {
        touch(MotionEvent.ACTION_DOWN, x0, y0);
        // Ten evenly spaced moves end exactly on the target. For the stroke from (50,200) to
        // (350,200), i=1 gives x=80 and i=10 gives x=350, a 30 px step.
        for (int i = 1; i <= 10; i++) touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10);
        touch(MotionEvent.ACTION_UP, x1, y1);
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) downTime = now;
        editor.handleTouch(MotionEvent.obtain(downTime, now, action, x, y, 0), false, false);
        // Runs whatever the handling posted to the main looper, so its effects are in place before
        // the next event or a render.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Bitmap render(BrushNewLayer layer) {
        Bitmap out = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        // Gray shows wherever nothing is painted or paint was erased, which is what the GRAY
        // assertions read.
        out.eraseColor(Color.GRAY);
        layer.draw(new Canvas(out));
        return out;
    }

    /** A red stroke across the middle of a brush layer, as the editor's brush page sets it up. */
    private BrushView paintRedStroke(BrushNewLayer layer) {
        layer.setLocked(false);
        layer.setBrushEnabled(true);
        BrushView painter = layer.newBrushElement(0, layer, 0);
        painter.setEnabledTouch(true);
        layer.addBrushElement(painter);
        layer.setVisibility(0);
        editor.getStickers().add(layer);
        // size()-1 is the index of the layer just added.
        editor.getStickers().setSelectedIndex(editor.getStickers().size() - 1);
        RectF canvas = new RectF(0, 0, 400, 400);
        // All three rects equal the 400x400 render bitmap, so the pixel checks can use the same
        // coordinates as the drag.
        editor.layoutBorders(canvas, canvas, canvas, false);
        painter.setShapeType(0);
        painter.setBrushColor(Color.RED);
        painter.setBrushSize(20);
        drag(50, 200, 350, 200);
        return painter;
    }

    @Test
    public void aRedStrokePaintsItsPathTheEraserAndUndoTakeItBack() {
        Context context = RuntimeEnvironment.getApplication();
        BrushNewLayer layer = new BrushNewLayer(context, editor);
        BrushView painter = paintRedStroke(layer);
        Bitmap drawn = render(layer);
        // (100,200) and (150,200) lie on the stroke's line. (200,100) is 100 px above it and
        // (20,200) is left of its start at x=50, so both stay gray.
        assertEquals(Color.RED, drawn.getPixel(100, 200));
        assertEquals(Color.RED, drawn.getPixel(150, 200));
        assertEquals(Color.GRAY, drawn.getPixel(200, 100));
        assertEquals(Color.GRAY, drawn.getPixel(20, 200));

        // the eraser, as the panel's eraser tab sets it on every stroke of the layer
        for (BrushView brush : layer.getElements()) {
            brush.setEraseMode(true);
            brush.setCleared(false);
            brush.setShapeType(12);
            brush.setEraserSize(40);
            brush.setState(32);
        }
        // A vertical drag at x=150 crosses the red stroke at (150,200). The red pixel at (100,200)
        // is 50 px to the left of this path.
        drag(150, 150, 150, 250);
        Bitmap erased = render(layer);
        assertEquals(Color.GRAY, erased.getPixel(150, 200));
        assertEquals(Color.RED, erased.getPixel(100, 200));

        // undo takes back the eraser, then the stroke
        painter.undoLine();
        assertEquals(Color.RED, render(layer).getPixel(150, 200));
        painter.undoLine();
        Bitmap undone = render(layer);
        assertEquals(Color.GRAY, undone.getPixel(100, 200));
        assertEquals(Color.GRAY, undone.getPixel(150, 200));
    }

    @Test
    public void aSavedStrokeLoadsBackInItsPlaceAndStaysOnConfirm() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BrushNewLayer layer = new BrushNewLayer(context, editor);
        BrushView painter = paintRedStroke(layer);
        RectF canvas = new RectF(0, 0, 400, 400);

        // the layer as the editor saves it, loaded into a new editor
        StringWriter out = new StringWriter();
        JsonWriter writer = new JsonWriter(out);
        writer.beginArray();
        layer.serialize(writer);
        writer.endArray();
        // serialize wrote its entries inside the array opened above, and the second entry is taken
        // as the layer's saved object.
        JSONObject saved = JSON.parseArray(out.toString()).getJSONObject(1);
        MasterEditor reopened = new MasterEditor(context, null);
        BrushNewLayer loaded = new BrushNewLayer(context, reopened);
        loaded.parseElement(saved, null);
        reopened.getStickers().add(loaded);
        // The same rect as in the first layout, so the loaded stroke's bounds can be compared with
        // the painter's.
        reopened.layoutBorders(canvas, canvas, canvas, false);
        BrushView brush = loaded.getFirstElement();
        assertEquals(painter.getBounds(), brush.getBounds());
        // confirming the brush panel keeps the loaded stroke
        assertTrue(brush.canUndo(loaded));
    }
}
