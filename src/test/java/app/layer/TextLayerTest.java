/*
 * Tests a text layer in the editor by drawing it and locating its pixels by colour. The first test
 * builds a yellow "Hello" with a black border, rewrites it to "Hi", and drags it. The second taps
 * a layer that holds no text. The drawn helper renders the layer over an 800 by 800 blue picture
 * and returns the bounding box of one exact colour, so the checks compare sizes and positions of
 * real pixels. The touch helper shares one down time across a gesture and runs pending main-looper
 * work after each event.
 */
package app.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.crop.TextElement;
import app.editor.view.MasterEditor;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextLayerTest {
    private final MasterEditor editor = new MasterEditor(RuntimeEnvironment.getApplication(), null);
    /**
     * The down time of the current gesture, set on ACTION_DOWN and reused by later events.
     */
    private long downTime;

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) downTime = now;
        editor.handleTouch(MotionEvent.obtain(downTime, now, action, x, y, 0), false, false);
        // idle() runs only the work that is already due, without moving the looper's clock
        // forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text layer drawn over a blue picture; the box around the pixels of the given colour. */
    private static RectF drawn(TextLayer layer, int colour) {
        Bitmap out = Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888);
        // A blue background, so neither the yellow text nor its black border can match the
        // background.
        out.eraseColor(Color.BLUE);
        layer.draw(new Canvas(out));
        // The box starts inverted, so the first matching pixel sets its left and top. If no pixel
        // matches, the box stays inverted and its width is negative (-801).
        RectF box = new RectF(800, 800, -1, -1);
        for (int y = 0; y < 800; y++)
            for (int x = 0; x < 800; x++)
                if (out.getPixel(x, y) == colour) box.union(x, y);
        return box;
    }

    /** "Hello" in yellow with a black border is drawn on the picture, is edited to "Hi" as the editor rewrites it, and follows a drag. */
    @Test
    public void helloInYellowWithABorderIsEditedToHiAndMoved() {
        TextLayer layer = new TextLayer(RuntimeEnvironment.getApplication(), editor);
        editor.getStickers().add(layer);
        RectF canvas = new RectF(0, 0, 800, 800);
        editor.layoutBorders(canvas, canvas, canvas, false);
        TextElement text = new TextElement(layer);
        text.append("Hello");
        text.setTextSize(40);
        text.setTextColor(Color.YELLOW);
        text.setBorderWidth(3);
        text.setBorderColor(Color.BLACK);
        layer.addText(text);

        RectF hello = drawn(layer, Color.YELLOW);
        RectF border = drawn(layer, Color.BLACK);
        // "Hello" at text size 40 must cover more than 80 pixels across in pure yellow.
        assertTrue(hello.width() > 80);
        // The black box must enclose the yellow box, which shows the border surrounds the letters.
        assertTrue(border.contains(hello));

        // The element already on the layer is emptied and refilled, so the next draw shows the new
        // string without adding the text again.
        text.clear();
        text.append("Hi");
        RectF hi = drawn(layer, Color.YELLOW);
        // "Hi" must still show more than 20 pixels of yellow, yet be narrower than half of
        // "Hello".
        assertTrue(hi.width() > 20 && hi.width() < hello.width() / 2);
        assertEquals("Hi", text.getText().toString());

        // The bounds are copied before the drag, so the start point stays fixed while the element
        // moves.
        RectF b = new RectF(text.getMappedBounds());
        touch(MotionEvent.ACTION_DOWN, b.centerX(), b.centerY());
        // Five moves of (30, 20) each end at (+150, +100), the same point as the up. The drawn
        // yellow centre must shift by that amount, within 2 pixels.
        for (int i = 1; i <= 5; i++) touch(MotionEvent.ACTION_MOVE, b.centerX() + 30 * i, b.centerY() + 20 * i);
        touch(MotionEvent.ACTION_UP, b.centerX() + 150, b.centerY() + 100);
        RectF moved = drawn(layer, Color.YELLOW);
        assertEquals(hi.centerX() + 150, moved.centerX(), 2);
        assertEquals(hi.centerY() + 100, moved.centerY(), 2);
    }

    /** A tap on a text layer that holds no text yet selects nothing and does not crash. */
    @Test
    public void aTapOnATextLayerWithNoTextYetSelectsNothing() {
        TextLayer layer = new TextLayer(RuntimeEnvironment.getApplication(), editor);
        editor.getStickers().add(layer);
        RectF canvas = new RectF(0, 0, 800, 800);
        editor.layoutBorders(canvas, canvas, canvas, false);

        // The tap lands at the centre of the 800 by 800 canvas while the layer holds no element.
        touch(MotionEvent.ACTION_DOWN, 400, 400);
        touch(MotionEvent.ACTION_UP, 400, 400);
        assertEquals(null, layer.getSelectedElement());
    }
}
