/*
 * Checks JpegProcess, which decodes a submitted JPEG, applies a list of ImageEffects, and reports
 * the picture through an ImageCallback as RGBA bytes or as a JPEG. Each test submits a 16 px
 * uniform JPEG, waits on a latch that the callback releases, and then releases the process. The
 * last test submits twice to the same process and checks that the second effect list replaces the
 * first.
 */
package com.fenvaro.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import org.robolectric.RuntimeEnvironment;
import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JpegProcessTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Quality 100 on a uniform colour keeps each channel within a few levels, which the tolerances
     * below rely on.
     */
    private static byte[] jpegOf(int color) {
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    /**
     * Records the buffer and width of a callback and opens the latch. The jpeg flag tells which of
     * the two callbacks fired. Height is not kept, since the width and the buffer length give it.
     */
    private static class Result implements JpegProcess.ImageCallback {
        final CountDownLatch done = new CountDownLatch(1);
        byte[] buffer;
        int width;
        boolean jpeg;

        @Override
        public void onRgbaImage(byte[] buffer, int width, int height) {
            this.buffer = buffer;
            this.width = width;
            done.countDown();
        }

        @Override
        public void onJpegImage(byte[] buffer, int width, int height) {
            this.buffer = buffer;
            this.width = width;
            jpeg = true;
            done.countDown();
        }
    }

    @Test
    public void invertEffectInvertsTheColoursOfTheJpeg() throws Exception {
        Result result = new Result();
        JpegProcess process = new JpegProcess(context, result);
        process.submitImage(jpegOf(Color.rgb(200, 60, 30)),
                Collections.singletonList(new ImageEffect(ImageEffect.EffectId.LEGACY_SPECIAL_INVERT, context)),
                JpegProcess.OutputFormat.RGBA);
        // The test waits at most 10 seconds for the callback and only then releases the process.
        assertTrue(result.done.await(10, TimeUnit.SECONDS));
        process.release();

        assertEquals(16, result.width);
        int color = firstPixel(result.buffer, result.width);
        int r = Color.red(color), g = Color.green(color), b = Color.blue(color);
        // Inverting 200, 60, 30 gives 255 minus each channel, which is 55, 195, 225, accepted
        // within 3 levels.
        assertTrue("r=" + r, Math.abs(r - 55) <= 3);
        assertTrue("g=" + g, Math.abs(g - 195) <= 3);
        assertTrue("b=" + b, Math.abs(b - 225) <= 3);
    }

    @Test
    public void jpegOutputIsAJpegOfTheProcessedPicture() throws Exception {
        Result result = new Result();
        JpegProcess process = new JpegProcess(context, result);
        process.submitImage(jpegOf(Color.rgb(90, 90, 90)),
                Collections.singletonList(new ImageEffect(ImageEffect.EffectId.ORIGINAL, context)),
                JpegProcess.OutputFormat.JPEG);
        assertTrue(result.done.await(10, TimeUnit.SECONDS));
        process.release();

        assertTrue(result.jpeg);
        // 0xFF 0xD8 is the start-of-image marker that every JPEG begins with.
        assertEquals((byte) 0xFF, result.buffer[0]);
        assertEquals((byte) 0xD8, result.buffer[1]);
    }

    @Test
    public void aNewEffectListReplacesThePreviousOne() throws Exception {
        Result inverted = new Result(), plain = new Result();
        // Routes the first RGBA result to inverted and every later one to plain, depending on
        // whether inverted has a buffer yet.
        JpegProcess.ImageCallback both = new JpegProcess.ImageCallback() {
            @Override
            public void onRgbaImage(byte[] buffer, int width, int height) {
                (inverted.buffer == null ? inverted : plain).onRgbaImage(buffer, width, height);
            }

            @Override
            public void onJpegImage(byte[] buffer, int width, int height) {
            }
        };
        JpegProcess process = new JpegProcess(context, both);
        process.submitImage(jpegOf(Color.rgb(200, 60, 30)),
                Collections.singletonList(new ImageEffect(ImageEffect.EffectId.LEGACY_SPECIAL_INVERT, context)),
                JpegProcess.OutputFormat.RGBA);
        // Waiting here makes sure the first result has landed in inverted before the second
        // submission, so the routing cannot mix the two up.
        assertTrue(inverted.done.await(10, TimeUnit.SECONDS));
        process.submitImage(jpegOf(Color.rgb(200, 60, 30)),
                Collections.singletonList(new ImageEffect(ImageEffect.EffectId.ORIGINAL, context)),
                JpegProcess.OutputFormat.RGBA);
        assertTrue(plain.done.await(10, TimeUnit.SECONDS));
        process.release();

        // Red near 200 means the ORIGINAL list replaced the invert list. Had the invert stayed,
        // red would be near 55.
        assertTrue(Math.abs(Color.red(firstPixel(plain.buffer, plain.width)) - 200) <= 3);
    }

    /** The first pixel of an RGBA output, its bytes read as the app reads them (Bitmap.copyPixelsFromBuffer). */
    private static int firstPixel(byte[] rgba, int width) {
        // Four bytes per pixel give the height. For example, 1024 bytes / 4 / 16 = 16 rows.
        Bitmap picture = Bitmap.createBitmap(width, rgba.length / 4 / width, Bitmap.Config.ARGB_8888);
        picture.copyPixelsFromBuffer(java.nio.ByteBuffer.wrap(rgba));
        return picture.getPixel(0, 0);
    }
}
