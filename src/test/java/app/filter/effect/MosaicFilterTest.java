/*
 * A Robolectric test of the mosaic brush. A 256x256 gradient gets a single 80-wide horizontal
 * stroke at y = 40, applied through MosaicFilter.applyStrokes with the pixelate type. The output
 * must be uniform within a tile inside the stroke, must differ across a tile edge, and must match
 * the original far below the stroke.
 */
package app.filter.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import app.editor.crop.BrushPath;
import app.editor.crop.BrushStroke;
import app.history.HistoryStep;
import app.history.ImageEditItem;
import app.imageprocess.EditorFilterManager;
import filter.params.AdvancedFilterItem;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MosaicFilterTest {

    /** A thick stroke across the top of a 256 px picture pixelates the rows it covers and leaves the bottom as it was. */
    @Test
    public void mosaicStrokeMakesItsRegionBlocky() {
        Bitmap picture = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
        // Each pixel's colour comes from its coordinates, so same-coloured areas can only come
        // from pixelation. For example, (10, 20) is rgb(10, 20, 15).
        for (int y = 0; y < 256; y++)
            for (int x = 0; x < 256; x++) picture.setPixel(x, y, Color.rgb(x, y, (x + y) / 2));
        // This immutable copy is taken before filtering, and the bottom row is compared against it
        // afterwards.
        Bitmap original = picture.copy(Bitmap.Config.ARGB_8888, false);

        BrushPath path = new BrushPath("stroke");
        path.moveTo(0, 40);
        path.lineTo(256, 40);
        BrushStroke stroke = new BrushStroke();
        stroke.setLineImagePath(path);
        stroke.setSize(80);
        stroke.setDrawMode(DrawMode.DrawModeHolder.getLineMode());
        List<BrushStroke> strokes = new ArrayList<>();
        strokes.add(stroke);

        ImageEditItem smooth = new ImageEditItem();
        smooth.setSortOrder(MosaicFilter.MosaicType.MosaicTypeHolder.getPixelateType());
        smooth.setItems(strokes);
        // The strokes were drawn on a 256x256 preview of the whole picture.
        smooth.setAngle(256);
        smooth.setOffsetX(256);
        smooth.setBrightness(256);
        smooth.setSoftness(256);
        // The crop rect covers the whole 256x256 picture, which matches the preview sizes set
        // above.
        smooth.setCropRect(new RectF(0, 0, 256, 256));
        HistoryStep step = new HistoryStep();
        step.setParam(new AdvancedFilterItem());
        step.setSmoothItem(smooth);

        Bitmap out = new MosaicFilter().applyStrokes(step, picture,
                new EditorFilterManager(RuntimeEnvironment.getApplication(), true));

        // Tiles of 32 px (256 / 32 = 8 across), one colour each inside the stroke.
        int block = out.getPixel(40, 40);
        // x and y run from 32 to 63, one full 32 px tile that contains (40, 40).
        for (int y = 32; y < 64; y++)
            for (int x = 32; x < 64; x++) assertEquals(block, out.getPixel(x, y));
        // Columns 31 and 32 fall in neighbouring tiles, so on this gradient their colours must
        // differ.
        assertTrue(out.getPixel(31, 40) != out.getPixel(32, 40));
        // Below the stroke nothing changed.
        for (int x = 0; x < 256; x += 5) assertEquals(original.getPixel(x, 200), out.getPixel(x, 200));
    }
}
