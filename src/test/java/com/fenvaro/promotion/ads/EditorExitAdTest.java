package com.fenvaro.promotion.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import app.editor.view.IdRes;
import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.lib.photos.editor.PhotoEditorConfig;
import com.fenvaro.photos.imageprocs.ProcessingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** Leaving the editor goes through the interstitial rule: one ad, then none until the next has loaded. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AdsTestApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorExitAdTest {

    private static ActivityController<PhotoEditorActivity> open() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), "exit.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(Uri.fromFile(file));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new PhotoEditorConfig.EditorBuilder(host).setImageUris(uris).setEditorType("single").build().start();
        return Robolectric.buildActivity(PhotoEditorActivity.class, shadowOf(host).getNextStartedActivity()).setup();
    }

    @Test
    public void leavingTheEditorShowsTheInterstitialAndASecondExitBeforeTheNextHasLoadedShowsNone() throws Exception {
        AdPlacementTest.resetSingletons();
        Application app = RuntimeEnvironment.getApplication();
        ProcessingService service = Robolectric.setupService(ProcessingService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ProcessingService.class), service.onBind(null));
        ActivityController<PhotoEditorActivity> first = open(), second = open();
        shadowOf(Looper.getMainLooper()).idle();

        // the ad is up: the editor closes when it is closed
        first.get().onBackPressed();
        assertFalse(first.get().isFinishing());
        // the next ad is still loading: the second editor closes at once
        second.get().onBackPressed();
        assertTrue(second.get().isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.get().isFinishing());
        first.pause().stop().destroy();
        second.pause().stop().destroy();
    }

    @Test
    public void savingWhileTheAdIsUpSavesThePhotoOnce() throws Exception {
        AdPlacementTest.resetSingletons();
        Application app = RuntimeEnvironment.getApplication();
        ProcessingService service = Robolectric.setupService(ProcessingService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ProcessingService.class), service.onBind(null));
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES);
        ActivityController<PhotoEditorActivity> editor = open();
        idle(1000);
        editor.get().onMenuItemClick(new RoboMenuItem(IdRes.menuSave));
        idle(3000);
        try (android.database.Cursor rows = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertEquals(1, rows.getCount());
        }
        editor.pause().stop().destroy();
    }

    private static void idle(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20))
            shadowOf(Looper.getMainLooper()).idle();
    }
}
