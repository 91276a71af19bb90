/*
 * Robolectric tests with native graphics of the editor's filters, run on small generated bitmaps.
 * render builds an AdvancedFilterItem and passes a mutable copy of the source to
 * EditorFilterManager.renderWithParameter, so the source stays intact for comparison. The tests
 * cover black and white, brightness, sliders set back to zero whose settings are applied onto
 * another algorithm in a GpuImageProc chain, a midtone-lifting tone curve, a vignette, and skin
 * smoothing of noisy pixels.
 */
package app.imageprocess;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.fenvaro.media.matrix.proc.GpuImageProc;
import com.fenvaro.media.matrix.proc.ProcessorConfig;
import com.fenvaro.media.matrix.proc.algorithms.BeautyAlgorithm;
import com.fenvaro.media.matrix.proc.base.ToneCurve;
import com.fenvaro.media.matrix.proc.output.ImageDataOutput;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.imageprocess.ImageProcess.FilterType;
import filter.params.AdvancedFilterItem;
import filter.params.CurvesItem;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorFilterManagerTest {

    /**
     * JUnit creates a new test instance for each test, so each test gets its own manager.
     */
    private final EditorFilterManager manager = new EditorFilterManager(RuntimeEnvironment.getApplication(), true);

    private static Bitmap colours() {
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // Red climbs 30 per column, green falls 30 per row, and blue is x*y*7 mod 256. For
        // example, (7, 7) is rgb(210, 45, 87), since 343 mod 256 is 87.
        for (int y = 0; y < 8; y++)
            for (int x = 0; x < 8; x++)
                b.setPixel(x, y, Color.rgb(30 * x, 255 - 30 * y, (x * y * 7) % 256));
        return b;
    }

    private static int[] pixels(Bitmap b) {
        int[] p = new int[b.getWidth() * b.getHeight()];
        // The offset is 0 and the stride is the width, so the array holds the rows in order from
        // top to bottom.
        b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return p;
    }

    private static double meanLuma(Bitmap b) {
        double sum = 0;
        for (int c : pixels(b)) sum += 0.299 * Color.red(c) + 0.587 * Color.green(c) + 0.114 * Color.blue(c);
        return sum / (b.getWidth() * b.getHeight());
    }

    private Bitmap render(FilterType type, float intensity, Bitmap source) {
        AdvancedFilterItem item = new AdvancedFilterItem();
        item.setFilterId(type);
        item.setIntensity(intensity);
        // Each render gets a fresh mutable copy, so one source can be rendered several times and
        // then compared unchanged.
        return manager.renderWithParameter(item, source.copy(Bitmap.Config.ARGB_8888, true));
    }

    @Test
    public void blackWhiteGreysEveryPixelBrightnessMovesLuminanceAndResetRestores() {
        Bitmap source = colours();
        // A grey pixel has red equal to green and green equal to blue, which is checked for every
        // output pixel.
        for (int c : pixels(render(FilterType.BLACK_WHITE, 1f, source))) {
            assertEquals(Color.red(c), Color.green(c));
            assertEquals(Color.green(c), Color.blue(c));
        }
        assertTrue(meanLuma(render(FilterType.BRIGHTNESS, 0.5f, source)) > meanLuma(source));
        assertTrue(meanLuma(render(FilterType.BRIGHTNESS, -0.5f, source)) < meanLuma(source));
        // A tool put back to its neutral value gives back the original pixels.
        assertArrayEquals(pixels(source), pixels(render(FilterType.BRIGHTNESS, 0f, source)));
    }

    @Test
    public void slidersBackAtZeroTurnTheEffectOffInTheAlgorithmTheyAreAppliedTo() {
        // The output callback does nothing. Only the in-place result of applyBitmap is read.
        GpuImageProc proc = new GpuImageProc(new ProcessorConfig.Builder(0L, "", new ImageDataOutput() {
            @Override public void onDataReceived(byte[] data, int width, int height) { }
        }, false, false).build());
        for (FilterType type : new FilterType[]{FilterType.BLACK_WHITE, FilterType.SHARPEN, FilterType.CONTRAST,
                FilterType.VIVIDNESS, FilterType.SATURATION, FilterType.SHADOWS, FilterType.EXPOSURE, FilterType.HUE,
                FilterType.TEMPERATURE, FilterType.SKIN_SMOOTH, FilterType.GRAIN, FilterType.VIGNETTE}) {
            ImageProcess shown = new ImageProcess(type, RuntimeEnvironment.getApplication());
            ImageProcess slider = new ImageProcess(type, RuntimeEnvironment.getApplication());
            // shown is left at full strength.
            shown.applyStrength(shown, 1f);
            slider.applyStrength(slider, 1f);
            // slider goes to 1 and back to 0, and its algorithm's settings are then applied onto
            // shown's algorithm, which should leave shown neutral.
            slider.applyStrength(slider, 0f);
            slider.getAlgorithm().apply(shown.getAlgorithm());
            // All twelve filters are chained into one processor, so any filter left active would
            // change the output compared below.
            proc.addAlgorithm(shown.getAlgorithm());
        }
        BeautyAlgorithm beautyShown = new BeautyAlgorithm(RuntimeEnvironment.getApplication().getAssets());
        BeautyAlgorithm beautySlider = new BeautyAlgorithm(RuntimeEnvironment.getApplication().getAssets());
        beautyShown.setSkinColorIntensity(1f);
        beautySlider.setSkinColorIntensity(1f);
        beautySlider.setSkinColorIntensity(0f);
        // The beauty algorithm's skin colour intensity follows the same pattern: up to 1, back to
        // 0, then applied onto the one added to the chain.
        beautySlider.apply(beautyShown);
        proc.addAlgorithm(beautyShown);
        Bitmap source = colours(), out = source.copy(Bitmap.Config.ARGB_8888, true);
        // applyBitmap changes out in place, while source stays as the reference.
        proc.applyBitmap(out);
        assertArrayEquals(pixels(source), pixels(out));
    }

    @Test
    public void curveLiftingTheMidtonesBrightensMiddleGreyMostAndVignetteDarkensCorners() {
        ToneCurve curve = new ToneCurve();
        curve.addPoint(0.5f, 0.25f); // y grows downward on the curve graph
        float[] table = curve.toLookupTable();
        int[] lut = new int[256];
        // Each table value is multiplied by 255 and truncated. The same table is then used for all
        // three channels.
        for (int i = 0; i < 256; i++) lut[i] = (int) (table[i] * 255f);
        AdvancedFilterItem item = new AdvancedFilterItem();
        item.setFilterId(FilterType.CURVES);
        item.setCurve(new CurvesItem(lut, lut, lut, 0, 0, 0, 0));

        Bitmap greys = Bitmap.createBitmap(3, 1, Bitmap.Config.ARGB_8888);
        greys.setPixel(0, 0, Color.BLACK);
        greys.setPixel(1, 0, Color.rgb(128, 128, 128));
        greys.setPixel(2, 0, Color.WHITE);
        Bitmap out = manager.renderWithParameter(item, greys.copy(Bitmap.Config.ARGB_8888, true));
        // grey is how far middle grey rose, black is how far black rose, and white is how far
        // white fell.
        int black = Color.red(out.getPixel(0, 0)), grey = Color.red(out.getPixel(1, 0)) - 128,
                white = 255 - Color.red(out.getPixel(2, 0));
        // Middle grey must rise more than 30 above 128, and by more than either end moved.
        assertTrue(grey > 30);
        assertTrue(grey > black && grey > Math.abs(white));

        Bitmap plain = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        plain.eraseColor(Color.rgb(200, 200, 200));
        AdvancedFilterItem vignette = new AdvancedFilterItem();
        vignette.setFilterId(FilterType.VIGNETTE);
        vignette.setIntensity(1f);
        vignette.setRadius(1f);
        // The input is a uniform grey of 200, so any difference between pixels comes from the
        // vignette.
        Bitmap v = manager.renderWithParameter(vignette, plain);
        // A corner, (0, 0), must come out darker than the centre, (10, 10).
        assertTrue(Color.red(v.getPixel(0, 0)) < Color.red(v.getPixel(10, 10)));
    }

    @Test
    public void skinSmoothingEvensOutANoisySkinPatch() {
        Bitmap skin = Bitmap.createBitmap(12, 12, Bitmap.Config.ARGB_8888);
        // A fixed seed of 7 gives the same noise on every run.
        java.util.Random random = new java.util.Random(7);
        for (int y = 0; y < 12; y++)
            for (int x = 0; x < 12; x++) {
                // n ranges from -20 to 20 and is added to all three channels, so only brightness
                // varies around a skin tone.
                int n = random.nextInt(41) - 20;
                skin.setPixel(x, y, Color.rgb(200 + n, 140 + n, 110 + n));
            }
        assertTrue(redVariance(render(FilterType.SKIN_SMOOTH, 1f, skin)) < redVariance(skin));
    }

    private static double redVariance(Bitmap b) {
        int[] p = pixels(b);
        double mean = 0, var = 0;
        for (int c : p) mean += Color.red(c);
        mean /= p.length;
        for (int c : p) var += (Color.red(c) - mean) * (Color.red(c) - mean);
        // This is the population variance of the red channel. For example, reds of 190 and 210
        // have mean 200 and variance (100 + 100) / 2 = 100.
        return var / p.length;
    }
}
