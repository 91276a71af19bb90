/*
 * Tests document correction on a drawn picture of a tilted white sheet. One test passes the
 * picture's RGBA bytes and size to the correction activity. It polls the view in the activity's
 * first fragment until the straightened page is ready, then checks the page's size and whiteness.
 * The other test calls the quadrilateral detector directly, once on a blank picture and once on
 * the sheet.
 */
package com.fenvaro.mediacv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import com.fenvaro.camera.ui.dynamic.DynamicManager;
import com.fenvaro.media.cv.ui.ImageCorrectView;
import com.fenvaro.media.resources.QuadrilateralDetector;
import com.fenvaro.mediacv.view.DocumentCorrectActivity;
import java.nio.ByteBuffer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DocumentCorrectTest {

    /** A white sheet, a little turned, on a dark table. */
    private static Bitmap sheetOnTable() {
        // The corners are (40,30), (160,40), (150,120) and (30,110). The top edge is about 120.4
        // pixels long and the left edge about 80.6, and the page sizes checked below follow from
        // these.
        Bitmap bitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(30, 30, 35));
        Path sheet = new Path();
        sheet.moveTo(40, 30);
        sheet.lineTo(160, 40);
        sheet.lineTo(150, 120);
        sheet.lineTo(30, 110);
        sheet.close();
        Paint white = new Paint();
        white.setColor(Color.WHITE);
        canvas.drawPath(sheet, white);
        return bitmap;
    }

    @Test
    public void documentModeFindsTheSheetAndStraightensIt() throws Exception {
        Bitmap picture = sheetOnTable();
        // The buffer holds four bytes per ARGB_8888 pixel. It is a heap buffer, so array() hands
        // back the bytes that the copy wrote.
        ByteBuffer rgba = ByteBuffer.allocate(200 * 150 * 4);
        picture.copyPixelsToBuffer(rgba);
        DynamicManager modules = DynamicManager.INSTANCE;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DocumentCorrectActivity.class)
                .putExtra(modules.getRgbaBytesKey(), rgba.array())
                .putExtra(modules.getRgbaWidthKey(), 200)
                .putExtra(modules.getRgbaHeightKey(), 150);
        DocumentCorrectActivity activity = Robolectric.buildActivity(DocumentCorrectActivity.class, intent).setup().get();
        Fragment dialog = activity.getSupportFragmentManager().getFragments().get(0);
        ImageCorrectView view = dialog.requireView().findViewById(com.fenvaro.media.resources.R.id.correct_view);

        Bitmap page = null;
        // Each round idles the main looper so that results posted from the detection can land, and
        // treats a null page as not ready yet. 100 rounds of 20 ms allow about two seconds.
        for (int i = 0; i < 100 && page == null; i++) { // detection runs off the main thread
            shadowOf(Looper.getMainLooper()).idle();
            page = view.correctImage(picture, 1f);
            Thread.sleep(20);
        }
        assertNotNull(page);
        // About 121 by 81 follows from the sheet's top and left edges, with 3 pixels either way
        // for rounding.
        assertEquals(121, page.getWidth(), 3);
        assertEquals(81, page.getHeight(), 3);
        // The check samples every 8 pixels and keeps 4 pixels away from each border, where the
        // sheet's edge may blend with the table.
        for (int y = 4; y < page.getHeight() - 4; y += 8) {
            for (int x = 4; x < page.getWidth() - 4; x += 8) {
                assertTrue("not white at " + x + "," + y, Color.red(page.getPixel(x, y)) > 200);
            }
        }
    }

    @Test
    public void aPictureWithoutAPageHasNoQuadrilateral() {
        Bitmap flat = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        flat.eraseColor(Color.rgb(30, 30, 35));
        // A uniform dark picture has no edges, so detection gives null, while the drawn sheet
        // gives a result.
        assertNull(QuadrilateralDetector.Companion.detectSync(flat));
        assertNotNull(QuadrilateralDetector.Companion.detectSync(sheetOnTable()));
    }
}
