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

import androidx.fragment.app.Fragment;

import com.fenvaro.lib.photos.download.WorkTestSupport;
import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.lib.photos.editor.PhotoEditorActivityTest;
import com.fenvaro.lib.photos.editor.PhotoEditorConfig;
import com.fenvaro.lib.photos.stickershop.activity.ShopDetailActivity;
import com.fenvaro.lib.photos.stickershop.prepare.PosterCollageConfigParserWorker;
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

import java.io.File;
import java.util.ArrayList;

import app.ids.ShopIds;
import app.sticker.dao.StickerDao;
import picker.MediaPicker;
import picker.PickerProvider;
import host.CameraLauncher;
import util.ShopExtras;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PosterDetailTest {
    private LocalDownloadServer server;
    private final PickerProvider hostPicker = MediaPicker.getProvider();

    /** The host's own launcher, but the gallery picker is not opened: it records what the shop asks of it. */
    private static class Host extends CameraLauncher {
        int pickRequest = -1;

        @Override
        public void selectMedia(Activity activity, Fragment fragment, int requestCode, int type) { pickRequest = requestCode; }
    }

    @Before
    public void setUp() throws Exception {
        WorkTestSupport.initWorkManager(RuntimeEnvironment.getApplication());
        server = WorkTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
        MediaPicker.setProvider(hostPicker);
    }

    @Test
    public void aPostersDetailDownloadsItAndOpensItInTheEditorOnThePickedPhotos() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StickerDao dao = WorkTestSupport.downloadConfig(context, "photolib/poster_collage/poster.json", "poster_cover", PosterCollageConfigParserWorker.class);
        WorkTestSupport.await(() -> dao.getEpisode(51) != null);
        Host host = new Host();
        MediaPicker.setProvider(() -> host);

        Intent intent = new Intent(context, ShopDetailActivity.class)
                .putExtra(ShopExtras.productTypeKey, "poster").putExtra(ShopExtras.groupNameKey, "poster51")
                .putExtra(ShopExtras.requestCodeKey, 7).putExtra(ShopExtras.styleKey, "default");
        ShopDetailActivity activity = Robolectric.buildActivity(ShopDetailActivity.class, intent).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // the poster's row reaches the screen through Room's LiveData, off the main thread: a tap before it
        // has arrived starts nothing and the row brings the button back, so tap whenever the button shows
        WorkTestSupport.awaitOnMain(() -> {
            View button = activity.findViewById(ShopIds.download_button);
            if (button.getVisibility() == View.VISIBLE) button.performClick();
            return host.pickRequest == 7;
        });
        assertTrue(WorkTestSupport.background(() -> dao.getEpisode(51).isEnabled()));

        // the poster's group is the config's two-photo one
        ArrayList<Uri> photos = twoPhotos();
        shadowOf(activity).callOnActivityResult(7, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("key-select-uris", photos));
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoEditorActivity.class.getName(), editor.getComponent().getClassName());
        String poster = WorkTestSupport.background(() -> dao.getEpisode(51).getUrl());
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
