package app.layer;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import app.editor.util.SparseList;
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
}
