/*
 * Writes a 64x48 PNG to the cache, opens the zoom preview with that path as "savePath", waits
 * until the zoom view knows the decoded source size, and checks that the back button finishes the
 * activity. Native graphics mode makes the bitmap really encode and decode, so the size read back
 * is real.
 */
package com.fenvaro.lib.photos.editor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import app.editor.view.IdRes;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZoomImageActivityTest {

    @Test
    public void previewShowsTheSavedPictureAndBackCloses() throws Exception {
        File saved = new File(RuntimeEnvironment.getApplication().getCacheDir(), "saved.png");
        try (FileOutputStream out = new FileOutputStream(saved)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZoomImageActivity.class)
                .putExtra("savePath", saved.getPath());
        ZoomImageActivity activity = Robolectric.buildActivity(ZoomImageActivity.class, intent).setup().get();

        // the decoded picture reaches the zoom view (scaled to the screen, same shape)
        SubsamplingScaleImageView zoom = activity.findViewById(IdRes.iv_zoom_image);
        // The picture decodes off the main thread, so this loop alternates draining the main
        // looper with 20 ms sleeps for at most 10 seconds; getSWidth stays 0 until the source is
        // known.
        long end = System.currentTimeMillis() + 10_000;
        while (zoom.getSWidth() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(zoom.getSWidth() > 0);
        // Cross-multiplying checks the 64:48 shape without integer division; for example a
        // 1080x810 source gives 1080*48 = 810*64 = 51840.
        assertEquals(zoom.getSWidth() * 48, zoom.getSHeight() * 64);

        activity.findViewById(IdRes.iv_zoom_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
