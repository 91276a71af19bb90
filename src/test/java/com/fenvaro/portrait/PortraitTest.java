/*
 * Checks the portrait pipeline with native graphics. A 40 by 40 test picture is sent through a
 * PortraitCamera built by DynamicManager, and the EffectProcessor applies the portrait blur to it.
 * The processor's output callback keeps the last frame's bytes in output, and rgbAt decodes them
 * into colours. The tests check three results: with a subject, the subject keeps its colour while
 * the background stripes are averaged together. Without a subject, the picture comes out
 * unchanged. A Segmentation built from only a context reports a face and a mask for the subject
 * picture.
 */
package com.fenvaro.portrait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import com.fenvaro.camera.ui.dynamic.DynamicManager;
import com.fenvaro.effect.EffectProcessor;
import com.fenvaro.effect.ImageEffect;
import com.fenvaro.media.matrix.proc.ProcessorConfig;
import com.fenvaro.media.matrix.proc.output.ImageDataOutput;
import com.google.mediapipe.solutions.segmentation.stream.Segmentation;
import com.google.mediapipe.solutions.segmentation.stream.SegmentationResult;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import javax.microedition.khronos.egl.EGL10;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import portrait.PortraitCamera;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PortraitTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private byte[] output;

    /** Green stripes one pixel wide, with a red subject in the middle or without. */
    private static Bitmap picture(boolean withSubject) {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 40; y++) {
            for (int x = 0; x < 40; x++) {
                // The subject rectangle spans x 12 to 27 and y 10 to 33, so (20, 20) lies inside
                // it and (4, 4) and (5, 4) lie outside.
                boolean subject = withSubject && x >= 12 && x < 28 && y >= 10 && y < 34;
                // Even columns get green 100 and odd columns green 130, so neighbouring background
                // pixels differ by 30 until they are blurred.
                bitmap.setPixel(x, y, subject ? Color.rgb(220, 40, 40) : x % 2 == 0 ? Color.rgb(40, 100, 40) : Color.rgb(70, 130, 70));
            }
        }
        return bitmap;
    }

    /** The output's colour at (x, y), its bytes read as the app reads them (Bitmap.copyPixelsFromBuffer). */
    private int[] rgbAt(int x, int y) {
        // ARGB_8888 uses 4 bytes per pixel, so a 40-pixel row is 160 bytes and the height is
        // output.length / 160: for example, 6400 bytes give 40 rows.
        Bitmap picture = Bitmap.createBitmap(40, output.length / 160, Bitmap.Config.ARGB_8888);
        picture.copyPixelsFromBuffer(java.nio.ByteBuffer.wrap(output));
        int color = picture.getPixel(x, y);
        return new int[]{Color.red(color), Color.green(color), Color.blue(color)};
    }

    private PortraitCamera portraitModule(EffectProcessor processor) {
        PackageInfo app = new PackageInfo();
        app.packageName = "hd.camera.filter";
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = app.packageName;
        // The package is added to Robolectric's package manager before DynamicManager creates the
        // portrait class.
        shadowOf(context.getPackageManager()).installPackage(app);
        PortraitCamera portrait = (PortraitCamera) DynamicManager.INSTANCE.newInstanceOf(DynamicManager.INSTANCE.getPortraitImplClass());
        assertNotNull(portrait);
        // The module is set up without a shared EGL context and feeds its frames into the given
        // processor, and it must report initFinish before any picture is sent.
        portrait.initProcessPortrait(context, EGL10.EGL_NO_CONTEXT, processor);
        assertTrue(portrait.initFinish());
        return portrait;
    }

    private EffectProcessor portraitBlur() {
        EffectProcessor processor = new EffectProcessor(new ProcessorConfig.Builder(0L, "portrait", new ImageDataOutput() {
            @Override
            public void onDataReceived(byte[] data, int width, int height) {
                // Only the most recent frame is kept, and every assertion reads from this field.
                output = data;
            }
        }, false, false).build());
        processor.applyEffects(Collections.singletonList(new ImageEffect(ImageEffect.EffectId.PORTRAIT_BLUR, context)));
        return processor;
    }

    @Test
    public void portraitModeBlursTheBackgroundOutsideTheSubjectsMask() {
        EffectProcessor processor = portraitBlur();
        PortraitCamera portrait = portraitModule(processor);
        // The output is inspected only after both the portrait module and the processor have been
        // released.
        portrait.sendBitmap(picture(true));
        portrait.release();
        processor.release();

        assertNotNull(output);
        int[] subject = rgbAt(20, 20);
        // The subject pixel keeps its red 220 and green 40, so the mask shields it from the blur.
        assertEquals(220, subject[0]);
        assertEquals(40, subject[1]);
        int[] stripe = rgbAt(4, 4), next = rgbAt(5, 4);
        // The even and odd stripes at (4, 4) and (5, 4) start 30 apart in green, and after
        // blurring they must be within 10 of each other.
        assertTrue("background blurred: " + stripe[1] + " " + next[1], Math.abs(stripe[1] - next[1]) < 10);
        // The average of the stripe greens 100 and 130 is 115, which is what a blur over the
        // stripes tends toward.
        assertTrue(Math.abs(stripe[1] - 115) < 8);
    }

    @Test
    public void withoutASubjectThereIsNoMaskAndThePictureIsLeftAsItIs() {
        EffectProcessor processor = portraitBlur();
        PortraitCamera portrait = portraitModule(processor);
        portrait.sendBitmap(picture(false));
        processor.release();

        // Without a mask, the stripe pixels keep their original red 40 at (4, 4) and green 130 at
        // (5, 4).
        assertEquals(40, rgbAt(4, 4)[0]);
        assertEquals(130, rgbAt(5, 4)[1]);
    }

    @Test
    public void aSegmentationMadeWithOnlyAContextFindsTheSubjectOfAPicture() {
        List<SegmentationResult> results = new ArrayList<>();
        Segmentation segmentation = new Segmentation(context);
        // The listener collects every result, so the size check below also shows that exactly one
        // result came from one picture.
        segmentation.setResultListener(results::add);
        segmentation.send(picture(true));
        segmentation.close();

        assertEquals(1, results.size());
        // The subject picture is expected to produce exactly one face detection along with a
        // segmentation mask.
        assertEquals(1, results.get(0).multiFaceDetections().size());
        assertNotNull(results.get(0).segmentationMask());
    }
}
