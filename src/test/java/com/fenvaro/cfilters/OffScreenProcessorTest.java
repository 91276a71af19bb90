/*
 * Checks OffScreenProcessor.processJpeg against a CEffect built from a legacy effect type. A gray
 * JPEG must come back sepia, must come back unchanged at intensity 0, and undecodable input must
 * give null.
 */
package com.fenvaro.cfilters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import com.fenvaro.effect.ImageEffect;
import java.io.ByteArrayOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OffScreenProcessorTest {

    @Test
    public void thePreviewEffectTurnsTheCapturedJpegSepiaByItsIntensity() {
        // A uniform mid-gray has equal channels, so any tint shows up as a channel difference at
        // the centre pixel (12, 8).
        Bitmap gray = Bitmap.createBitmap(24, 16, Bitmap.Config.ARGB_8888);
        gray.eraseColor(Color.rgb(128, 128, 128));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        gray.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        CEffect old = new CEffect((int) ImageEffect.EffectId.LEGACY_LOMO_OLD.getLegacyType(), RuntimeEnvironment.getApplication().getAssets());
        OffScreenProcessor processor = new OffScreenProcessor();

        byte[] out = processor.processJpeg(jpeg.toByteArray(), old);
        Bitmap sepia = BitmapFactory.decodeByteArray(out, 0, out.length);
        assertEquals(24, sepia.getWidth());
        int centre = sepia.getPixel(12, 8);
        // Sepia here means red above green and green above blue, each by more than 10. For
        // example, 160, 140, 115 passes, while gray 128, 128, 128 fails.
        assertTrue(Color.red(centre) > Color.green(centre) + 10 && Color.green(centre) > Color.blue(centre) + 10);

        old.setIntensity(0f);
        byte[] plain = processor.processJpeg(jpeg.toByteArray(), old);
        Bitmap unchanged = BitmapFactory.decodeByteArray(plain, 0, plain.length);
        // At intensity 0 the channels must stay at 128 within 3 levels, which leaves room for JPEG
        // rounding.
        assertEquals(128, Color.red(unchanged.getPixel(12, 8)), 3);
        assertEquals(128, Color.blue(unchanged.getPixel(12, 8)), 3);

        // Three bytes are not a JPEG, and the processor is expected to return null for them rather
        // than throw.
        assertNull(processor.processJpeg(new byte[]{1, 2, 3}, old));
    }
}
