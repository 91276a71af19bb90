package app.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import app.editor.util.SparseList;
import app.history.HistoryManager;
import editor.layout.EditorLayout;
import editor.layout.LayoutLoader;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageLayoutTest {

    /** Three photos fill a three-column layout; switching to the top-and-two layout re-flows the same photos. */
    @Test
    @SuppressWarnings("unchecked")
    public void threePhotosFillTheLayoutAndSwitchingReflowsThem() {
        Context context = RuntimeEnvironment.getApplication();
        SparseList<EditorLayout> layouts = LayoutLoader.loadLayouts(context, 3);
        CollageLayer collage = new CollageLayer(context, new TestEditor(context));
        collage.setShape(layouts.get(0));
        Uri red = Uri.parse("file:///red.jpg"), green = Uri.parse("file:///green.jpg"), blue = Uri.parse("file:///blue.jpg");
        collage.setImages(Arrays.asList(red, green, blue));
        RectF bounds = new RectF(0, 0, 300, 300);
        collage.onBoundsChanged(bounds, bounds, bounds, false);
        TestEditor.deliver(collage.getRequest(), red, Color.RED, green, Color.GREEN, blue, Color.BLUE);

        Bitmap columns = TestEditor.render(300, 300, collage);
        assertEquals(Color.RED, columns.getPixel(50, 150));
        assertEquals(Color.GREEN, columns.getPixel(150, 150));
        assertEquals(Color.BLUE, columns.getPixel(250, 150));

        collage.applyShape(layouts.get(1), true); // as the layouts panel applies a picked layout
        Bitmap topAndTwo = TestEditor.render(300, 300, collage);
        assertEquals(Color.RED, topAndTwo.getPixel(150, 75));
        assertEquals(Color.RED, topAndTwo.getPixel(250, 75));
        assertEquals(Color.GREEN, topAndTwo.getPixel(75, 225));
        assertEquals(Color.BLUE, topAndTwo.getPixel(225, 225));
    }

    /** In a three-photo collage, a cell tapped and dragged onto another trades photos with it, as the editor's swap does. */
    @Test
    @SuppressWarnings("unchecked")
    public void draggingACellOntoAnotherSwapsTheirPhotos() {
        Context context = RuntimeEnvironment.getApplication();
        CollageLayer collage = new CollageLayer(context, new TestEditor(context));
        collage.setShape(LayoutLoader.loadLayouts(context, 3).get(0));
        Uri red = Uri.parse("file:///red.jpg"), green = Uri.parse("file:///green.jpg"), blue = Uri.parse("file:///blue.jpg");
        collage.setImages(Arrays.asList(red, green, blue));
        RectF bounds = new RectF(0, 0, 300, 300);
        collage.onBoundsChanged(bounds, bounds, bounds, false);
        TestEditor.deliver(collage.getRequest(), red, Color.RED, green, Color.GREEN, blue, Color.BLUE);

        collage.onSingleTapUp(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 150, 0));
        assertTrue(collage.hitTestLayers(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 250, 150, 0), 0));
        assertTrue(collage.applySwap(new HistoryManager()));

        Bitmap swapped = TestEditor.render(300, 300, collage);
        assertEquals(Color.BLUE, swapped.getPixel(50, 150));
        assertEquals(Color.GREEN, swapped.getPixel(150, 150));
        assertEquals(Color.RED, swapped.getPixel(250, 150));
    }
}
