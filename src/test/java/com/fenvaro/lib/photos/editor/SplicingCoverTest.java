package com.fenvaro.lib.photos.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fenvaro.lib.photos.download.WorkTestSupport;
import com.fenvaro.lib.photos.editor.view.SplicingCoverFragment;
import com.fenvaro.lib.photos.stickershop.PosterDetailTest;
import com.fenvaro.lib.photos.stickershop.activity.ShopDetailActivity;
import com.fenvaro.lib.photos.stickershop.activity.SplicingShopActivity;
import com.fenvaro.photos.gallery.data.MediaStoreRows;
import com.fenvaro.promotion.ads.helper.AdsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import app.editor.view.IdRes;
import app.ids.ShopIds;
import app.sticker.dao.DownloadDbManager;
import app.sticker.dao.StickerDao;
import splicing.config.SplicingConfigManager;

/** The splicing editor's cover panel: the covers for its photo count, bundled and from its shop. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplicingCoverTest {
    @Rule
    public final WorkTestSupport.ServerRule server = new WorkTestSupport.ServerRule();

    @Before
    public void setUp() {
        PhotoEditorActivityTest.bindProcessingService();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        AdsHelper.getInstance(RuntimeEnvironment.getApplication()).setAdsEnabled(false); // as in EditorToolsTest
        // as in EditorToolsTest: the graphics' first use of nio buffers must not be on the save worker
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsFromBuffer(ByteBuffer.allocate(4));
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
        Glide.tearDown();
        MediaStoreRows.INSTANCE.install();
        // as the app's start: bundled covers, then the server's
        SplicingConfigManager.getInstance(RuntimeEnvironment.getApplication(), false).startLoading();
    }

    @After
    public void enableAds() {
        AdsHelper.getInstance(RuntimeEnvironment.getApplication()).setAdsEnabled(true);
    }

    /** The editor's canvas as drawn on screen. */
    private static Bitmap shown(PhotoEditorActivity editor) {
        Bitmap page = Bitmap.createBitmap(editor.editorView.getWidth(), editor.editorView.getHeight(), Bitmap.Config.ARGB_8888);
        editor.editorView.draw(new Canvas(page));
        return page;
    }

    @Test
    public void aCoverDownloadedThroughThePanelsShopIsHandedBackAppliedByATapAndSavedRoundThePhotos() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StickerDao dao = DownloadDbManager.getInstance(context).getDao();
        WorkTestSupport.await(() -> dao.getDevice(301) != null && dao.getDevice(312) != null);
        ArrayList<Uri> photos = new ArrayList<>();
        photos.add(PhotoEditorActivityTest.cameraPhoto("red.jpg", 0xffc82828, 400, 300));
        photos.add(PhotoEditorActivityTest.cameraPhoto("green.jpg", 0xff28c828, 400, 300));
        photos.add(PhotoEditorActivityTest.cameraPhoto("blue.jpg", 0xff2828c8, 400, 300));
        ActivityController<PhotoEditorActivity> controller = PhotoEditorActivityTest.open(photos, "splicing");
        PhotoEditorActivity editor = controller.get();
        PhotoEditorActivityTest.idle(3000);
        SplicingCoverFragment panel = null;
        for (Fragment f : editor.getSupportFragmentManager().getFragments())
            if (f instanceof SplicingCoverFragment) panel = (SplicingCoverFragment) f;
        RecyclerView covers = panel.requireView().findViewById(IdRes.coverList);
        // the bundled cover for three photos, selected
        assertEquals(1, covers.getAdapter().getItemCount());
        assertEquals("file:///android_asset/editor_splicings/splicingCollage3/highRes/splicing_3_1.webp", PosterDetailTest.field(panel, "selectedPath"));

        // the panel's shop lists the group's covers; the server's first is downloaded in its detail, which hands it back
        panel.requireView().findViewById(IdRes.shopButton).performClick();
        Intent toShop = shadowOf(editor).getNextStartedActivityForResult().intent;
        controller.pause().stop();
        SplicingShopActivity shop = Robolectric.buildActivity(SplicingShopActivity.class, toShop).setup().get();
        RecyclerView grid = shop.findViewById(ShopIds.RECYCLER_VIEW);
        WorkTestSupport.awaitOnMain(() -> grid.getAdapter().getItemCount() == 3 && WorkTestSupport.row(grid, 1) != null);
        WorkTestSupport.row(grid, 1).itemView.performClick();
        Intent toDetail = shadowOf(shop).getNextStartedActivityForResult().intent;
        ShopDetailActivity detail = Robolectric.buildActivity(ShopDetailActivity.class, toDetail).setup().get();
        // the cover's row reaches the detail through Room's LiveData: download whenever the button shows; once
        // downloaded, a tap on the detail hands it back
        WorkTestSupport.awaitOnMain(() -> {
            View download = detail.findViewById(ShopIds.download_button);
            if (download.getVisibility() == View.VISIBLE) download.performClick();
            View downloaded = detail.findViewById(ShopIds.progress_view);
            if (downloaded.getVisibility() == View.VISIBLE && WorkTestSupport.background(() -> dao.getDevice(311).getStorage() == 2))
                downloaded.performClick();
            return shadowOf(detail).getResultIntent() != null;
        });
        shadowOf(shop).receiveResult(toDetail, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        controller.restart();
        shadowOf(editor).receiveResult(toShop, Activity.RESULT_OK, shadowOf(shop).getResultIntent());
        controller.resume();

        // the downloaded cover is the panel's second row, and the hand-back applies it: its purple frame round the photos
        WorkTestSupport.awaitOnMain(() -> covers.getAdapter().getItemCount() == 2
                && PhotoEditorActivityTest.near(0xff9c27b0, shown(editor).getPixel(2, editor.editorView.getHeight() / 2)));
        // the panel slid away on opening: brought back, a tap on the bundled cover and one on the downloaded cover apply it again
        panel.requireView().findViewById(IdRes.toggleButton).performClick();
        PhotoEditorActivityTest.idle(700);
        PhotoEditorActivityTest.tapRow(covers, 0);
        assertTrue(!PhotoEditorActivityTest.near(0xff9c27b0, shown(editor).getPixel(2, editor.editorView.getHeight() / 2)));
        PhotoEditorActivityTest.tapRow(covers, 1);

        // the save is the cover's 3:4, its frame round the three photos side by side
        Bitmap picture = EditorToolsTest.save(editor);
        assertEquals(1080, picture.getWidth());
        assertEquals(1440, picture.getHeight(), 4);
        int middle = picture.getHeight() / 2;
        assertTrue(PhotoEditorActivityTest.near(0xff9c27b0, picture.getPixel(10, middle)));
        assertTrue(PhotoEditorActivityTest.near(0xff9c27b0, picture.getPixel(540, 10)));
        assertTrue(PhotoEditorActivityTest.near(0xffc82828, picture.getPixel(180, middle)));
        assertTrue(PhotoEditorActivityTest.near(0xff28c828, picture.getPixel(540, middle)));
        assertTrue(PhotoEditorActivityTest.near(0xff2828c8, picture.getPixel(900, middle)));
        controller.pause().stop().destroy();
    }
}
