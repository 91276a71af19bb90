/*
 * A Robolectric test of the processing service's preview path. A grey 16x16 PNG is opened as an
 * EditTask, then opened again with a brightness preset, and the second result must be brighter on
 * average. render hands a task to the service, then polls the main looper until the result
 * callback supplies a bitmap.
 */
package app.collage;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.fenvaro.photos.imageprocs.ProcessingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import app.history.HistoryItem;
import app.imageprocess.ImageProcess.FilterType;
import filter.params.AdvancedFilterItem;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GpuProcessTaskTest {

    private static Bitmap render(ProcessingService service, EditTask task) throws InterruptedException {
        Bitmap[] shown = new Bitmap[1];
        // onError leaves shown[0] null, so a failed task ends in the timeout and then the
        // assertNotNull failure.
        task.setResult(new ResultCallback<HistoryItem>() {
            @Override
            public void onResult(HistoryItem item) {
                shown[0] = item.obtainBitmap();
            }

            @Override
            public void onError() {
            }
        });
        service.handleRequest(task);
        // The result arrives asynchronously. Every 20 ms the main looper is idled so posted
        // callbacks can run, for at most 10 seconds in total.
        long end = System.currentTimeMillis() + 10_000;
        while (shown[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull(shown[0]);
        return shown[0];
    }

    /** The mean luminance of a bitmap (Rec. 601 weights); the layer tests read it too. */
    public static double meanLuma(Bitmap b) {
        double sum = 0;
        for (int y = 0; y < b.getHeight(); y++)
            for (int x = 0; x < b.getWidth(); x++) {
                int c = b.getPixel(x, y);
                // These are the Rec. 601 weights, which add up to 1. For the test's grey rgb(100,
                // 100, 100) each pixel gives 29.9 + 58.7 + 11.4 = 100.
                sum += 0.299 * Color.red(c) + 0.587 * Color.green(c) + 0.114 * Color.blue(c);
            }
        // The sum is divided by the pixel count, so the result is the mean over every pixel. A
        // bitmap with no pixels would give NaN.
        return sum / (b.getWidth() * b.getHeight());
    }

    @Test
    public void thePreviewShowsThePictureThenTheEditOverIt() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.png");
        Bitmap grey = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        grey.eraseColor(Color.rgb(100, 100, 100));
        try (FileOutputStream out = new FileOutputStream(file)) {
            grey.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri uri = Uri.fromFile(file);
        ProcessingService service = Robolectric.setupService(ProcessingService.class);

        EditTask open = new EditTask(ProcessStage.Preview, 1);
        open.setUri(uri);
        Bitmap original = render(service, open);

        AdvancedFilterItem brighter = new AdvancedFilterItem();
        brighter.setFilterId(FilterType.BRIGHTNESS);
        // Intensity 0.5 must raise the mean luma by more than 10 over the unedited render of this
        // grey, which is about 100.
        brighter.setIntensity(0.5f);
        EditTask edit = new EditTask(ProcessStage.Preview, 2);
        edit.setUri(uri);
        edit.setPresets(Collections.singletonList(brighter));
        Bitmap edited = render(service, edit);

        assertTrue(meanLuma(edited) > meanLuma(original) + 10);
    }
}
