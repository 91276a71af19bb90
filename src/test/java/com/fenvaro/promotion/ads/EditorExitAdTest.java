/*
 * Robolectric tests that run the photo editor under AdsTestApp. They check that leaving the editor
 * goes through the interstitial rule, and that saving while the ad is up writes the photo once.
 * open() builds an editor the way the app does: a host activity starts it through
 * PhotoEditorConfig, and PhotoEditorActivity is built from the intent that was captured. setUp
 * resets the ad singletons and binds the processing service through PhotoEditorActivityTest's
 * helper. Native graphics mode lets the editor work on real bitmaps.
 */
package com.fenvaro.promotion.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import app.editor.view.IdRes;
import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.lib.photos.editor.PhotoEditorActivityTest;
import com.fenvaro.lib.photos.editor.PhotoEditorConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;

/** Leaving the editor goes through the interstitial rule: one ad, then none until the next has loaded. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AdsTestApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorExitAdTest {

    private static ActivityController<PhotoEditorActivity> open() throws Exception {
        ArrayList<Uri> uris = new ArrayList<>();
        // One transparent PNG photo is enough for the "single" editor type.
        uris.add(PhotoEditorActivityTest.photo("exit.png", Color.TRANSPARENT));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new PhotoEditorConfig.EditorBuilder(host).setImageUris(uris).setEditorType("single").build().start();
        // getNextStartedActivity returns the intent the builder started, so the editor receives
        // the same extras it would get in the app.
        return Robolectric.buildActivity(PhotoEditorActivity.class, shadowOf(host).getNextStartedActivity()).setup();
    }

    @Before
    public void setUp() throws Exception {
        AdPlacementTest.resetSingletons();
        PhotoEditorActivityTest.bindProcessingService();
    }

    @Test
    public void leavingTheEditorShowsTheInterstitialAndASecondExitBeforeTheNextHasLoadedShowsNone() throws Exception {
        // Both editors are opened before the looper idles; idling then completes the first
        // interstitial load.
        ActivityController<PhotoEditorActivity> first = open(), second = open();
        shadowOf(Looper.getMainLooper()).idle();

        // the ad is up: the editor closes when it is closed
        first.get().onBackPressed();
        // While the ad is shown, the editor waits for it to close and does not finish yet.
        assertFalse(first.get().isFinishing());
        // the next ad is still loading: the second editor closes at once
        second.get().onBackPressed();
        assertTrue(second.get().isFinishing());
        // Idling lets the ad display and close, and only then does the first editor finish.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.get().isFinishing());
        // Both controllers are driven to destroyed so no editor outlives the test.
        first.pause().stop().destroy();
        second.pause().stop().destroy();
    }

    @Test
    public void savingWhileTheAdIsUpSavesThePhotoOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the editor opens, so the save can read back the media images.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES);
        ActivityController<PhotoEditorActivity> editor = open();
        // Gives the editor time to load the photo before the save menu item is clicked.
        PhotoEditorActivityTest.idle(1000);
        editor.get().onMenuItemClick(new RoboMenuItem(IdRes.menuSave));
        PhotoEditorActivityTest.idle(3000);
        try (android.database.Cursor rows = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            // Exactly one row: saving while the exit ad is up must not write the photo a second
            // time.
            assertEquals(1, rows.getCount());
        }
        editor.pause().stop().destroy();
    }
}
