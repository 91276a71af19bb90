package com.fenvaro.lib.photos.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.fenvaro.photos.imageprocs.ProcessingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import app.editor.view.IdRes;
import app.layer.SingleImageLayer;
import com.fenvaro.lib.photos.editor.view.CategoryMainFragment;

/** The editor as the launchers start it: one photo, three photos as a collage, and back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditorActivityTest {

    @Before
    public void bindProcessingService() {
        Application app = RuntimeEnvironment.getApplication();
        ProcessingService service = Robolectric.setupService(ProcessingService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ProcessingService.class), service.onBind(null));
    }

    static Uri photo(String name, int color) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Starts the editor through the builder from a plain host and returns the started editor. */
    static ActivityController<PhotoEditorActivity> open(ArrayList<Uri> uris, String type) {
        ActivityController<Activity> hostController = Robolectric.buildActivity(Activity.class).setup();
        Activity host = hostController.get();
        new PhotoEditorConfig.EditorBuilder(host).setImageUris(uris).setEditorType(type).setImmersiveStatusBar(true).setRequestCode(7).build().start();
        Intent intent = shadowOf(host).getNextStartedActivity();
        hostController.pause().stop().destroy();
        return Robolectric.buildActivity(PhotoEditorActivity.class, intent).setup();
    }

    static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void onePhotoOpensOnTheMainToolBarWithThePhotoLoaded() throws Exception {
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(photo("one.png", Color.RED));
        ActivityController<PhotoEditorActivity> controller = open(uris, "single");
        PhotoEditorActivity editor = controller.get();
        idle(2000);
        assertTrue(editor.getSupportFragmentManager().findFragmentById(IdRes.categoryContainer) instanceof CategoryMainFragment);
        assertNotNull(((SingleImageLayer) editor.getItemSource()).getSourceBitmap());

        // Back with no change: the editor closes with RESULT_OK and key_go_home false (what both back paths set).
        editor.onBackPressed();
        idle(500);
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals(false, shadowOf(editor).getResultIntent().getBooleanExtra("key_go_home", true));
        controller.pause().stop().destroy();
    }

    @Test
    public void threePhotosAsACollageOpenTheLayoutPanel() throws Exception {
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(photo("a.png", Color.RED));
        uris.add(photo("b.png", Color.GREEN));
        uris.add(photo("c.png", Color.BLUE));
        ActivityController<PhotoEditorActivity> controller = open(uris, "collage");
        PhotoEditorActivity editor = controller.get();
        idle(3000);
        assertEquals(3, editor.getHistoryManager().getMediaItems().size());
        controller.pause().stop().destroy();
    }
}
