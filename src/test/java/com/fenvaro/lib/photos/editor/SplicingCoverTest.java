package com.fenvaro.lib.photos.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fenvaro.lib.photos.download.WorkTestSupport;
import com.fenvaro.lib.photos.editor.view.SplicingCoverFragment;
import com.fenvaro.photos.gallery.data.MediaStoreRows;
import com.fenvaro.promotion.ads.helper.AdsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;

import app.editor.view.IdRes;
import picker.MediaPicker;

/** The splicing editor's cover panel, as the app's picker opens a splicing of the picked photos. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplicingCoverTest {
    private static final String COVER3 = "file:///android_asset/editor_splicings/splicingCollage3/highRes/splicing_3_1.webp";

    @Before
    public void setUp() {
        PhotoEditorActivityTest.bindProcessingService();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        AdsHelper.getInstance(RuntimeEnvironment.getApplication()).setAdsEnabled(false); // the save page's ad, as EditorToolsTest
        // as EditorToolsTest: the graphics' first use of nio buffers loads their JNI classes, here rather than on a worker
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsFromBuffer(ByteBuffer.allocate(4));
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
        Glide.tearDown();
        MediaStoreRows.INSTANCE.install();
    }

    @After
    public void enableAds() {
        AdsHelper.getInstance(RuntimeEnvironment.getApplication()).setAdsEnabled(true);
    }

    @Test
    public void aSplicingOfThreeCameraPhotosListsItsBuiltInCoverAndSavesTheCoversLayout() throws Exception {
        ArrayList<Uri> photos = new ArrayList<>();
        photos.add(PhotoEditorActivityTest.cameraPhoto("IMG_1.jpg", Color.RED, 1600, 1200));
        photos.add(PhotoEditorActivityTest.cameraPhoto("IMG_2.jpg", Color.GREEN, 1600, 1200));
        photos.add(PhotoEditorActivityTest.cameraPhoto("IMG_3.jpg", Color.BLUE, 1600, 1200));
        // the app's picker hands the picked photos to the editor as a splicing
        Activity picker = Robolectric.buildActivity(Activity.class).setup().get();
        MediaPicker.getProvider().getLauncher().editMedia(picker, photos, 1, "splicing", 0);
        ActivityController<PhotoEditorActivity> opened =
                Robolectric.buildActivity(PhotoEditorActivity.class, shadowOf(picker).getNextStartedActivity()).setup();
        PhotoEditorActivity editor = opened.get();

        // it opens on its cover panel, which lists the cover the app brings for three photos, selected, and the
        // editor lays that cover over the splicing
        Fragment[] panel = new Fragment[1];
        WorkTestSupport.awaitOnMain(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the panel applies its pick after a delay
            for (Fragment f : editor.getSupportFragmentManager().getFragments())
                if (f instanceof SplicingCoverFragment && f.getView() != null) panel[0] = f;
            return panel[0] != null && ((RecyclerView) panel[0].requireView().findViewById(IdRes.coverList)).getAdapter().getItemCount() > 0;
        });
        assertEquals(1, ((RecyclerView) panel[0].requireView().findViewById(IdRes.coverList)).getAdapter().getItemCount());
        assertEquals(COVER3, field(panel[0], "selectedPath"));
        assertEquals(COVER3, field(field(editor, "splicingCoverLayer"), "imageUri"));

        // the save is the cover's layout: its white top and bottom bands (200 of its 1080 width), the photos in order between
        Bitmap saved = EditorToolsTest.save(editor);
        int x = saved.getWidth() / 2, band = saved.getWidth() * 200 / 1080, cell = (saved.getHeight() - 2 * band) / 3;
        assertTrue(PhotoEditorActivityTest.near(Color.WHITE, saved.getPixel(x, band / 2)));
        assertTrue(PhotoEditorActivityTest.near(Color.RED, saved.getPixel(x, band + cell / 2)));
        assertTrue(PhotoEditorActivityTest.near(Color.GREEN, saved.getPixel(x, band + cell * 3 / 2)));
        assertTrue(PhotoEditorActivityTest.near(Color.BLUE, saved.getPixel(x, band + cell * 5 / 2)));
        assertTrue(PhotoEditorActivityTest.near(Color.WHITE, saved.getPixel(x, saved.getHeight() - band / 2)));
        opened.pause().stop().destroy();
    }

    private static Object field(Object owner, String name) {
        try {
            java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
