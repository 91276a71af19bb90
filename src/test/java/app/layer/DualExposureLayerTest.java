/*
 * Tests for DualExposureLayer. The first test gives a second photo a solid blue drawable and half
 * opacity, draws the layer over a red bitmap and checks the mixed colour. The second test builds a
 * session with an exposure layer and a photo layer that share one sticker entry, serializes it,
 * replays it into a fresh editor and counts the exposure layers that come back.
 */
package app.layer;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.JsonWriter;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.StringWriter;

import app.collage.Layer;
import app.collage.ProcessStage;
import app.crop.BitmapSticker;
import app.editor.view.MasterEditor;
import app.sticker.EditorSticker;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DualExposureLayerTest {

    /** A blue second photo laid over a red one at the opacity the panel hands on (half: 127) gives an even mix. */
    @Test
    public void theSecondPhotoBlendsInByTheChosenOpacity() {
        MasterEditor editor = new MasterEditor(RuntimeEnvironment.getApplication(), null);
        DualExposureLayer layer = new DualExposureLayer(RuntimeEnvironment.getApplication(), editor);
        editor.getStickers().add(layer);
        RectF canvas = new RectF(0, 0, 200, 200);
        editor.layoutBorders(canvas, canvas, canvas, false);
        // getSelected below returns the sticker this call adds.
        layer.addSticker(new EditorSticker(1, "sticker", "second"), false, 200, 200);
        BitmapSticker second = layer.getSelected();
        Bitmap blue = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        // onResult hands the sticker its picture, a 100x100 bitmap filled with blue.
        second.onResult(new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), blue));
        second.setAlpha(127);

        Bitmap out = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        out.eraseColor(Color.RED);
        layer.draw(new Canvas(out));
        int c = out.getPixel(100, 100);
        // At alpha 127 over red, red keeps 255*(128/255)=128 and blue gets 127. A tolerance of 2
        // allows for rounding in the blend.
        assertEquals(128, Color.red(c), 2);
        assertEquals(127, Color.blue(c), 2);
    }

    /** The save pipeline replays the session: the photo brushed back over the double exposure does not return as a second double exposure. */
    @Test
    public void aSavedDoubleExposureComesBackOnce() throws Exception {
        MasterEditor editor = new MasterEditor(RuntimeEnvironment.getApplication(), null);
        RectF canvas = new RectF(0, 0, 200, 200);
        editor.layoutBorders(canvas, canvas, canvas, false);
        // as the double-exposure panel adds an entry: the exposure, then the photo layer brushed over it
        EditorSticker entry = new EditorSticker(1, "sticker", "second");
        DualExposureLayer exposure = new DualExposureLayer(RuntimeEnvironment.getApplication(), editor);
        exposure.addSticker(entry, false, 200, 200);
        editor.getStickers().add(exposure);
        DualExposureBitmapLayer photo = new DualExposureBitmapLayer(RuntimeEnvironment.getApplication(), editor);
        photo.addSticker(entry, Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888), new Matrix(), 200, 200);
        editor.getStickers().add(photo);

        StringWriter out = new StringWriter();
        JsonWriter writer = new JsonWriter(out);
        editor.serialize(writer);
        // Closing the writer flushes the JSON into the StringWriter before it is read.
        writer.close();
        MasterEditor replay = new MasterEditor(RuntimeEnvironment.getApplication(), null);
        replay.deSerialize(JSON.parseObject(out.toString()), ProcessStage.Final);
        int exposures = 0;
        // Counts the DualExposureLayer instances among the replayed layers. The exposure and the
        // photo layer were saved, and exactly one exposure must come back.
        for (Layer layer : replay.getStickers()) {
            if (layer instanceof DualExposureLayer) exposures++;
        }
        assertEquals(1, exposures);
    }
}
