package splicing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.JsonWriter;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.StringWriter;

import app.editor.util.SparseList;

@RunWith(RobolectricTestRunner.class)
public class SplicingParserTest {

    /** The bundled two-photo strip: two cells one under the other, between a top and bottom margin, and its cover text. */
    @Test
    public void twoPhotoTemplateParsesIntoCellsAndCoverText() throws Exception {
        SparseList<SplicingLayout> layouts = SplicingParser.loadLayouts(RuntimeEnvironment.getApplication(), 2);
        SplicingLayout layout = layouts.get(0);
        assertEquals(2, layout.getImages().size());
        assertEquals(200f, layout.getTopHeight(), 0f);

        // Cells on the 1080x2000 grid, drawn at half size.
        ClipShape first = layout.getShapes().get(0);
        ClipShape second = layout.getShapes().get(1);
        first.layout(0, 0, 540, 1000, null);
        second.layout(0, 0, 540, 1000, null);
        assertTrue(first.contains(270, 300));
        assertFalse(first.contains(270, 50));
        assertTrue(second.contains(270, 700));

        // An edited cover text is written back under the keys the parser reads.
        CoverText text = layout.getCoverTexts().get(0);
        assertEquals("Our trip", text.getText());
        text.setText("Day one");
        text.setCustomText(true);
        StringWriter out = new StringWriter();
        text.serialize(new JsonWriter(out));
        CoverText read = SplicingParser.parseText(JSON.parseObject(out.toString()));
        assertEquals("Day one", read.getText());
        assertTrue(read.isCustomText());
        assertEquals(20, read.getMaxLength());
    }

    /** A clip from SVG path data keeps the path's outline, not its bounding box. */
    @Test
    public void clipShapeFollowsItsPathData() {
        ClipShape triangle = new ClipShape(1, "M0,0 L100,0 L0,100 Z", 100, 100);
        triangle.layout(0, 0, 200, 200, null);
        assertTrue(triangle.contains(20, 20));
        assertFalse(triangle.contains(180, 180));
    }
}
