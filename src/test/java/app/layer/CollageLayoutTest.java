/*
 * Tests for CollageLayer. TestEditor answers each photo request with a solid colour, and a render
 * shows which cell each photo fills, first in one layout and then after switching layouts. A
 * second test sets the two slider values, serializes the collage, deserializes it into a new layer
 * and reads the values back. Editor is a PanelHost activity whose loadItem returns the edit
 * history kept by its own HistoryManager; it serves as the MasterEditor's host in the save test.
 */
package app.layer;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.util.JsonWriter;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.StringWriter;
import java.util.Arrays;

import app.collage.ProcessStage;
import app.editor.view.MasterEditor;
import app.history.EditHistory;
import app.history.HistoryManager;

import app.editor.util.SparseList;
import com.fenvaro.lib.photos.editor.view.PanelHost;
import editor.layout.EditorLayout;
import editor.layout.LayoutLoader;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageLayoutTest {
    /** The editor screen: it keeps each photo's edit history, as the editor does. */
    public static class Editor extends PanelHost {
        /**
         * One manager per activity instance, so every loadItem call on this screen reads from the
         * same store.
         */
        final HistoryManager histories = new HistoryManager();
        @Override public EditHistory loadItem(Uri uri) { return histories.getHistory(uri); }
    }

    /** Three photos fill a three-column layout; switching to the top-and-two layout re-flows the same photos. */
    @Test
    @SuppressWarnings("unchecked")
    public void threePhotosFillTheLayoutAndSwitchingReflowsThem() {
        Context context = RuntimeEnvironment.getApplication();
        // loadLayouts is asked for three-photo layouts. The test treats entry 0 as three columns
        // and entry 1 as one row over two.
        SparseList<EditorLayout> layouts = LayoutLoader.loadLayouts(context, 3);
        CollageLayer collage = new CollageLayer(context, new TestEditor(context));
        collage.setShape(layouts.get(0));
        Uri red = Uri.parse("file:///red.jpg"), green = Uri.parse("file:///green.jpg"), blue = Uri.parse("file:///blue.jpg");
        collage.setImages(Arrays.asList(red, green, blue));
        RectF bounds = new RectF(0, 0, 300, 300);
        collage.onBoundsChanged(bounds, bounds, bounds, false);
        // Each uri is paired with the colour its image is answered with.
        TestEditor.deliver(collage.getRequest(), red, Color.RED, green, Color.GREEN, blue, Color.BLUE);

        Bitmap columns = TestEditor.render(300, 300, collage);
        // With three 100 px columns in a 300 px square, the x values 50, 150 and 250 are the
        // column centres.
        assertEquals(Color.RED, columns.getPixel(50, 150));
        assertEquals(Color.GREEN, columns.getPixel(150, 150));
        assertEquals(Color.BLUE, columns.getPixel(250, 150));

        // The first photo spans the top row, so red is read at two points along y=75. Green and
        // blue split the bottom half at y=225.
        collage.applyShape(layouts.get(1), true); // as the layouts panel applies a picked layout
        Bitmap topAndTwo = TestEditor.render(300, 300, collage);
        assertEquals(Color.RED, topAndTwo.getPixel(150, 75));
        assertEquals(Color.RED, topAndTwo.getPixel(250, 75));
        assertEquals(Color.GREEN, topAndTwo.getPixel(75, 225));
        assertEquals(Color.BLUE, topAndTwo.getPixel(225, 225));
    }

    /** A saved collage comes back with the inner border and the spacing each as they were set. */
    @Test
    @SuppressWarnings("unchecked")
    public void aSavedCollageKeepsItsInnerBorderAndSpacing() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // setup() takes the activity through its lifecycle to a visible, resumed state before it
        // hosts the MasterEditor.
        Editor editor = Robolectric.buildActivity(Editor.class).setup().get();
        CollageLayer collage = new CollageLayer(context, new MasterEditor(context, editor));
        collage.setShape(LayoutLoader.loadLayouts(context, 2).get(0));
        collage.setImages(Arrays.asList(Uri.parse("file:///red.jpg"), Uri.parse("file:///blue.jpg")));
        RectF bounds = new RectF(0, 0, 300, 300);
        collage.onBoundsChanged(bounds, bounds, bounds, false);
        // The two values differ (6 and 12) so the assertions would catch them being swapped on
        // restore.
        collage.onStartProgress(6); // the inner border slider
        collage.onStopProgress(12); // the spacing slider

        StringWriter out = new StringWriter();
        // Written as a bare object, not inside an array, so it is parsed straight back with
        // parseObject.
        collage.serialize(new JsonWriter(out));
        CollageLayer restored = new CollageLayer(context, new TestEditor(context));
        restored.deserialize(JSON.parseObject(out.toString()), ProcessStage.Final);
        assertEquals(6, restored.getInnerBorderWidth());
        assertEquals(12, restored.getSpacing());
    }
}
