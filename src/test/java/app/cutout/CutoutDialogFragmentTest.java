/*
 * Robolectric tests of the cutout dialog's save into the custom-sticker folder, and of the output
 * size chosen for small photos. The first test writes a dark grey 200x200 PNG and opens
 * CutoutDialogFragment on it with save arguments. It waits for the cutout view to report ready,
 * draws a closed square lasso with synthetic touches, and clicks save. It then expects
 * onExportResult to give a file in the app's Pictures/stickerCustom folder. Finally it adds the
 * custom sticker page and waits until its list holds two items.
 */
package app.cutout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.fenvaro.cutout.model.CutoutParameter;
import com.fenvaro.cutout.view.CutoutView2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.photos.download.WorkTestSupport;

import app.camera.R;
import app.ids.ShopIds;
import app.shop.ui.StickerCustomShowFragment;
import util.image.ImageUtils;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutoutDialogFragmentTest {

    /** The sticker shop's custom-sticker flow: a picked photo is cut out and saved where custom stickers are listed. */
    @Test
    public void cutoutSavedFromTheDialogLandsInTheCustomStickerFolder() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        File photo = new File(activity.getCacheDir(), "photo.png");
        Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.DKGRAY);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        CutoutDialogFragment dialog = new CutoutDialogFragment();
        Bundle args = new Bundle();
        args.putInt("SaveType", 3);
        // These arguments set the save behaviour, and the folder checked at the end is named after
        // SaveName.
        args.putString("SaveName", "stickerCustom");
        dialog.setArguments(args);
        // A one-slot array lets the callback record the export path, because captured locals must
        // be effectively final.
        final String[] saved = new String[1];
        dialog.setCutoutCallback(new CutoutDialogFragment.CutoutCallback() {
            @Override
            public void onSaveResult(Bitmap bitmap, String savePath, CutoutParameter parameter) {
            }

            @Override
            public void onExportResult(Bitmap bitmap, String exportPath, CutoutParameter parameter) {
                // Only the export callback is recorded. The path it receives is the file the test
                // then checks.
                saved[0] = exportPath;
            }

            @Override
            public void onPreviewResult(Bitmap originalBitmap, Bitmap maskBitmap, CutoutParameter parameter) {
            }
        });
        dialog.setImagePath(photo.getPath());
        dialog.show(activity.getSupportFragmentManager(), "CutoutDialogFragment");
        // show commits asynchronously, so the looper is idled before requireView is used.
        shadowOf(Looper.getMainLooper()).idle();

        CutoutView2 cutoutView = dialog.requireView().findViewById(R.id.cutout_view);
        // The wait lasts at most 200 rounds of 20 ms, about 4 seconds, and idles the main looper
        // each round so work posted back to it can finish.
        for (int i = 0; i < 200 && !cutoutView.isReady(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(cutoutView.isReady());

        float w = cutoutView.getWidth(), h = cutoutView.getHeight();
        long t = SystemClock.uptimeMillis();
        // The corners sit at a quarter and three quarters of each side, tracing a square over the
        // middle half of the view. The last point repeats the first to close the loop.
        float[][] lasso = {{w / 4, h / 4}, {3 * w / 4, h / 4}, {3 * w / 4, 3 * h / 4}, {w / 4, 3 * h / 4}, {w / 4, h / 4}};
        for (int i = 0; i < lasso.length; i++) {
            // The first point is DOWN, the last is UP and the rest are MOVE, so the view receives
            // one complete gesture.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == lasso.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Every event shares the down time t, and event times step 16 ms apart.
            cutoutView.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, action, lasso[i][0], lasso[i][1], 0));
        }
        dialog.requireView().findViewById(R.id.save_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(saved[0]);
        File sticker = new File(saved[0]);
        assertTrue(sticker.exists());
        // Only the folder is compared, because the file name is whatever the dialog chose.
        assertTrue(sticker.getParentFile().equals(new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "stickerCustom")));

        // the sticker panel's custom page lists it after its add button
        StickerCustomShowFragment custom = StickerCustomShowFragment.newInstance("custom", "default", Color.BLACK, Color.WHITE);
        // commitNow creates the page's view at once, so requireView works on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, custom).commitNow();
        RecyclerView list = custom.requireView().findViewById(ShopIds.rv_custom_stickers);
        // The count of 2 is the add button plus the one saved sticker. awaitOnMain keeps checking
        // until the adapter reaches that count.
        WorkTestSupport.awaitOnMain(() -> list.getAdapter().getItemCount() == 2);
    }

    /** A sticker cut from a small photo in landscape on a 1080-wide screen is decoded at its own size bucket, not 1920. */
    @Test
    public void aStickerFromASmallPhotoIsNotScaledUp() {
        assertEquals(720, ImageUtils.calcOutputSize(640, 480, 1, 1080, true, 1080));
    }
}
