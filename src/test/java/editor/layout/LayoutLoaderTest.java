/*
 * Checks that LayoutLoader builds the three-photo layouts, and that their shapes, laid out on a
 * 300x300 canvas, have the expected cells. laidOut lays out every shape so that bounds and hit
 * tests can be read.
 */
package editor.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.editor.util.SparseList;

@RunWith(RobolectricTestRunner.class)
public class LayoutLoaderTest {

    private static List<Shape> laidOut(EditorLayout layout) {
        // getShapes returns an untyped list, so the cast to List<Shape> is unchecked.
        @SuppressWarnings("unchecked") List<Shape> shapes = layout.getShapes();
        for (Shape shape : shapes) {
            shape.layout(0, 0, 300, 300, null);
        }
        return shapes;
    }

    /** Three photos fill the three cells of one layout; the other layout re-flows the same cells. */
    @Test
    public void threeCellLayoutsFillTheCanvasAndSwitchingReflows() {
        SparseList<EditorLayout> layouts = LayoutLoader.loadLayouts(RuntimeEnvironment.getApplication(), 3);
        // Exactly two layouts exist for three photos.
        assertEquals(2, layouts.size());

        List<Shape> columns = laidOut(layouts.get(0));
        assertEquals(3, columns.size());
        // The first layout is three equal columns, each 100 wide: 0-100, 100-200 and 200-300.
        assertEquals(new RectF(0, 0, 100, 300), columns.get(0).getBounds());
        assertEquals(new RectF(200, 0, 300, 300), columns.get(2).getBounds());
        assertTrue(columns.get(1).contains(150, 20));
        // (150,20) lies in the middle column and (50,20) in the first, so the middle shape
        // contains only the first point.
        assertFalse(columns.get(1).contains(50, 20));

        List<Shape> topAndTwo = laidOut(layouts.get(1));
        assertEquals(3, topAndTwo.size());
        assertEquals(new RectF(0, 0, 300, 150), topAndTwo.get(0).getBounds());
        // The second layout has a full-width top half and a bottom half split into two 150-wide
        // cells, so (250,250) falls in the lower-right cell.
        assertEquals(new RectF(0, 150, 150, 300), topAndTwo.get(1).getBounds());
        assertTrue(topAndTwo.get(2).contains(250, 250));
    }
}
