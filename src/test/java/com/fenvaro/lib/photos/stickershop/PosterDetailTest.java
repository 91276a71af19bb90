package com.fenvaro.lib.photos.stickershop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.net.Uri;

import com.fenvaro.lib.photos.download.WorkTestSupport;
import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.lib.photos.editor.PhotoEditorActivityTest;
import com.fenvaro.lib.photos.editor.PhotoEditorConfig;
import com.fenvaro.lib.photos.stickershop.activity.ShopDetailActivity;
import com.fenvaro.lib.photos.stickershop.prepare.PosterCollageConfigParserWorker;
import com.fenvaro.photos.gallery.common.lib.ui.picker.GalleryPickerActivity;
import com.fenvaro.stub.server.LocalDownloadServer;

import org.junit.After;
import org.junit.Before;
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

import app.ids.ShopIds;
import app.sticker.dao.StickerDao;
import util.ShopExtras;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PosterDetailTest {
    private LocalDownloadServer server;

    @Before
    public void setUp() throws Exception {
        WorkTestSupport.initWorkManager(RuntimeEnvironment.getApplication());
        server = WorkTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aPostersDetailDownloadsItAndOpensItInTheEditorOnThePickedPhotos() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StickerDao dao = WorkTestSupport.downloadConfig(context, "photolib/poster_collage/poster.json", "poster_cover", PosterCollageConfigParserWorker.class);
        WorkTestSupport.await(() -> dao.getEpisode(22) != null);

        // the second poster of the two-photo group, as the group's grid opens its detail
        Intent intent = new Intent(context, ShopDetailActivity.class)
                .putExtra(ShopExtras.productTypeKey, "poster").putExtra(ShopExtras.groupNameKey, "poster22")
                .putExtra(ShopExtras.productIndexKey, 2)
                .putExtra(ShopExtras.requestCodeKey, 7).putExtra(ShopExtras.styleKey, "default");
        ShopDetailActivity activity = Robolectric.buildActivity(ShopDetailActivity.class, intent).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // the poster's row reaches the screen through Room's LiveData, off the main thread: a tap before it
        // has arrived starts nothing and the row brings the button back, so tap whenever the button shows
        ShadowActivity.IntentForResult[] picker = new ShadowActivity.IntentForResult[1];
        WorkTestSupport.awaitOnMain(() -> {
            View button = activity.findViewById(ShopIds.download_button);
            if (button.getVisibility() == View.VISIBLE) button.performClick();
            picker[0] = shadowOf(activity).getNextStartedActivityForResult();
            return picker[0] != null;
        });
        assertTrue(WorkTestSupport.background(() -> dao.getEpisode(22).isEnabled()));
        // once downloaded, the gallery picker opens for the two photos the poster takes
        assertEquals(GalleryPickerActivity.class.getName(), picker[0].intent.getComponent().getClassName());
        assertEquals(7, picker[0].requestCode);
        assertEquals(2, picker[0].intent.getIntExtra("key-min-select-count", 0));
        assertEquals(2, picker[0].intent.getIntExtra("key-max-select-count", 0));

        ArrayList<Uri> photos = twoPhotos();
        shadowOf(activity).callOnActivityResult(7, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("key-select-uris", photos));
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoEditorActivity.class.getName(), editor.getComponent().getClassName());
        String poster = WorkTestSupport.background(() -> dao.getEpisode(22).getUrl());
        assertTrue(new File(poster).isFile());

        // the editor opens with its poster panel, which applies the downloaded poster's template to the photos
        // and shows the poster's picture over them
        ActivityController<PhotoEditorActivity> opened = openEditor(editor);
        WorkTestSupport.awaitOnMain(() -> poster.equals(field(opened.get(), "posterPath"))
                && poster.equals(field(field(opened.get(), "posterCoverLayer"), "imageUri"))
                && field(field(opened.get(), "posterCoverLayer"), "backgroundDrawable") != null);
        opened.pause().stop().destroy();
    }

    @Test
    public void aPosterOnTwoPhotosOpensWithItsDefaultCover() throws Exception {
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        new PhotoEditorConfig.EditorBuilder(launcher).setImageUris(twoPhotos()).setEditorType("poster").build().start();
        ActivityController<PhotoEditorActivity> opened = openEditor(shadowOf(launcher).getNextStartedActivity());
        WorkTestSupport.awaitOnMain(() -> field(opened.get(), "posterCoverLayer") != null
                && field(field(opened.get(), "posterCoverLayer"), "backgroundDrawable") != null);
        opened.pause().stop().destroy();
    }

    private static ArrayList<Uri> twoPhotos() throws Exception {
        ArrayList<Uri> photos = new ArrayList<>();
        photos.add(PhotoEditorActivityTest.photo("poster-a.png", Color.RED));
        photos.add(PhotoEditorActivityTest.photo("poster-b.png", Color.BLUE));
        return photos;
    }

    /**
     * Opens the editor on a poster. Its two photos go through the filter pipeline on two threads at once, whose first
     * Bitmap.copyPixelsFromBuffer would set up Robolectric's native JNI constants on both: that set-up keeps the JNIEnv
     * in a global before its pthread_once and can run one thread's lookups with the other's env (the JVM then aborts,
     * "JniConstants: Class not found"), so it is done here first.
     */
    private static ActivityController<PhotoEditorActivity> openEditor(Intent editor) {
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsFromBuffer(java.nio.ByteBuffer.allocate(4));
        PhotoEditorActivityTest.bindProcessingService();
        return Robolectric.buildActivity(PhotoEditorActivity.class, editor).setup();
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
