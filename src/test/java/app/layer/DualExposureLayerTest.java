package app.layer;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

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
        layer.addSticker(new EditorSticker(1, "sticker", "second"), false, 200, 200);
        BitmapSticker second = layer.getSelected();
        Bitmap blue = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        second.onResult(new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), blue));
        second.setAlpha(127);

        Bitmap out = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        out.eraseColor(Color.RED);
        layer.draw(new Canvas(out));
        int c = out.getPixel(100, 100);
        assertEquals(128, Color.red(c), 2);
        assertEquals(127, Color.blue(c), 2);
    }
}
