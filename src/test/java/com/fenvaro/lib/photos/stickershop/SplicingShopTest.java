/*
 * Tests the splicing path from the editor to the shop and back. The splicing config loads into the
 * database, and an editor opened on three generated camera photos shows its cover panel. The
 * panel's shop button starts the shop for a result, and the shop lists the server's covers after
 * the bundled ones. The last cover is downloaded, and a tap in its detail returns the downloaded
 * file's path through the shop as splicingPath. The editor is opened through
 * PosterDetailTest.openEditor, which binds the processing service before building the activity.
 */
package com.fenvaro.lib.photos.stickershop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fenvaro.lib.photos.download.WorkTestSupport;
import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.lib.photos.editor.PhotoEditorActivityTest;
import com.fenvaro.lib.photos.editor.PhotoEditorConfig;
import com.fenvaro.lib.photos.editor.view.SplicingCoverFragment;
import com.fenvaro.lib.photos.stickershop.activity.ShopDetailActivity;
import com.fenvaro.lib.photos.stickershop.activity.SplicingShopActivity;
import com.fenvaro.photos.gallery.data.MediaStoreRows;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;

import app.editor.view.IdRes;
import app.ids.ShopIds;
import app.sticker.dao.DownloadDbManager;
import app.sticker.dao.StickerDao;
import splicing.config.SplicingConfigManager;
import util.ShopExtras;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplicingShopTest {
    /**
     * The rule runs the local server around the test.
     */
    @Rule
    public final WorkTestSupport.ServerRule server = new WorkTestSupport.ServerRule();

    @Test
    public void theCoverPanelsShopForThreePhotosListsTheServersCoversAndHandsADownloadedOneBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Loading starts as at app start, then the test waits for device 312 so the server's
        // covers are stored before the shop is opened.
        SplicingConfigManager.getInstance(context, false).startLoading(); // as the app's start: bundled covers, then the server's
        StickerDao dao = DownloadDbManager.getInstance(context).getDao();
        WorkTestSupport.await(() -> dao.getDevice(312) != null);

        // a splicing of three camera photos opens on its cover panel, whose shop button opens the shop for three photos
        MediaStoreRows.INSTANCE.install();
        // Resetting Glide stops cached results from an earlier test from answering for photos with
        // the same names. Granting READ_MEDIA_IMAGES lets the editor read them.
        Glide.tearDown();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // Three pure-colour 1600x1200 photos, one each of red, green and blue.
        ArrayList<Uri> photos = new ArrayList<>();
        photos.add(PhotoEditorActivityTest.cameraPhoto("IMG_1.jpg", Color.RED, 1600, 1200));
        photos.add(PhotoEditorActivityTest.cameraPhoto("IMG_2.jpg", Color.GREEN, 1600, 1200));
        photos.add(PhotoEditorActivityTest.cameraPhoto("IMG_3.jpg", Color.BLUE, 1600, 1200));
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        new PhotoEditorConfig.EditorBuilder(launcher).setImageUris(photos).setEditorType("splicing").build().start();
        ActivityController<PhotoEditorActivity> editor = PosterDetailTest.openEditor(shadowOf(launcher).getNextStartedActivity());
        // The wait gives the editor time to attach its cover panel before the fragments are
        // searched for it.
        PhotoEditorActivityTest.idle(2000);
        SplicingCoverFragment panel = (SplicingCoverFragment) editor.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SplicingCoverFragment).findFirst().get();
        panel.requireView().findViewById(IdRes.shopButton).performClick();
        // The shop is started for a result, so the panel can receive the chosen cover. Its group
        // name must be the three-photo group.
        ShadowActivity.IntentForResult shop = shadowOf(editor.get()).getNextStartedActivityForResult();
        assertEquals("splicingCollage3", shop.intent.getStringExtra("groupName"));
        SplicingShopActivity activity = Robolectric.buildActivity(SplicingShopActivity.class, shop.intent).setup().get();
        RecyclerView grid = activity.findViewById(ShopIds.RECYCLER_VIEW);
        // The wait needs at least two rows and a bound last row, since the server's covers sit at
        // the end of the grid.
        WorkTestSupport.awaitOnMain(() -> grid.getAdapter().getItemCount() >= 2 && WorkTestSupport.row(grid, grid.getAdapter().getItemCount() - 1) != null);

        // the server's two covers come after the bundled ones; the last one's download button fetches it
        int last = grid.getAdapter().getItemCount() - 1;
        // The second-to-last row is tapped only to check, through the KEY_STICKER_NAME extra, that
        // it is splicing311.
        WorkTestSupport.row(grid, last - 1).itemView.performClick();
        assertEquals("splicing311", shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra(ShopExtras.KEY_STICKER_NAME));
        WorkTestSupport.row(grid, last).itemView.findViewById(ShopIds.downloadButton).performClick();
        // The test waits for device 312's storage to read 2, then checks that the file at its url
        // exists.
        WorkTestSupport.await(() -> dao.getDevice(312).getStorage() == 2);
        String cover = WorkTestSupport.background(() -> dao.getDevice(312).getUrl());
        assertTrue(new File(cover).isFile());

        // tapped, its detail shows it downloaded, and a tap there hands its file back through the shop to the panel
        WorkTestSupport.row(grid, last).itemView.performClick();
        ShadowActivity.IntentForResult detail = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ShopDetailActivity.class.getName(), detail.intent.getComponent().getClassName());
        ShopDetailActivity detailActivity = Robolectric.buildActivity(ShopDetailActivity.class, detail.intent).setup().get();
        // The detail's progress view turns visible once it is ready, and a tap on it sets the
        // detail's result carrying the file path.
        WorkTestSupport.awaitOnMain(() -> detailActivity.findViewById(ShopIds.progress_view).getVisibility() == View.VISIBLE);
        detailActivity.findViewById(ShopIds.progress_view).performClick();
        assertEquals(cover, shadowOf(detailActivity).getResultIntent().getStringExtra("key_local_path"));
        // The detail's code and intent are fed into the shop, which must answer with RESULT_OK and
        // the same path under splicingPath.
        shadowOf(activity).receiveResult(detail.intent, shadowOf(detailActivity).getResultCode(), shadowOf(detailActivity).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(cover, shadowOf(activity).getResultIntent().getStringExtra("splicingPath"));
        // The editor is run through pause, stop and destroy before the test ends.
        editor.pause().stop().destroy();
    }
}
