/*
 * Robolectric tests that start PhotoEditorActivity as the launchers do and then drive it through
 * panel taps, menu items, synthetic touches and history calls. Each test opens the editor with
 * either the builder's intent, captured from a throwaway host activity, or EditorLauncher's
 * camera-result intent. It then checks the loaded bitmap, the panels, undo and redo, stickers,
 * settings and the saved file. Static helpers write input photos, open the editor and pump the
 * main looper in real time. The sticker tests share the fields stickers, canvas and downTime, so
 * canvas must be set and a touch DOWN sent before any pinch.
 */
package com.fenvaro.lib.photos.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.Menu;

import androidx.appcompat.widget.Toolbar;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fenvaro.photos.imageprocs.ProcessingService;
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
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import app.brush.model.FlagSet;
import app.collage.Layer;
import app.crop.LayerBitmapSource;
import app.collage.LayerList;
import app.layer.StickerLayer;
import app.shop.ui.ItemFragment;
import app.shop.ui.StickerPanelFragment;
import app.sticker.dao.StickerDao;
import com.fenvaro.stub.server.LocalDownloadServer;
import com.fenvaro.lib.photos.download.WorkTestSupport;
import com.fenvaro.lib.photos.download.remote.DownLoadStickerWork;
import com.fenvaro.lib.photos.stickershop.prepare.StickerConfigFileParserWork;
import app.collage.GpuProcessTaskTest;
import app.editor.view.IdRes;
import app.history.HistoryStep;
import app.layer.SingleImageHistoryTest;
import app.layer.SingleImageLayer;
import app.pair.ExifWriter;
import com.fenvaro.lib.photos.editor.activity.EditorSettingActivity;
import com.fenvaro.lib.photos.editor.activity.EditorSettingActivityTest;
import com.fenvaro.lib.photos.editor.view.CategoryMainFragment;
import com.fenvaro.lib.photos.editor.view.FilterPanelFragment;
import com.fenvaro.lib.photos.editor.view.SaveFragment;
import com.fenvaro.photos.gallery.data.MediaStoreRows;
import host.EditorLauncher;

/** The editor as the launchers start it: one photo, three photos as a collage, and back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditorActivityTest {

    /**
     * Runs before every test, so any editor a test starts finds the processing service already
     * bound.
     */
    @Before
    public void setUp() {
        bindProcessingService();
        // each test's MediaStore numbers its photos from 1 again: Glide's caches must not hand on a previous test's photo
        Glide.tearDown();
    }

    /**
     * Runs after every test, so a test that switches ads off before saving leaves them on for the
     * next test.
     */
    @After
    public void enableAds() {
        AdsHelper.getInstance(RuntimeEnvironment.getApplication()).setAdsEnabled(true);
    }

    /** Robolectric binds no service by itself: the editor's ProcessingService is handed over as the system would. */
    /**
     * Binds the editor's processing service. A collage's or poster's photos go through its filter pipeline on threads
     * at once, whose first Bitmap.copyPixelsFromBuffer would set up Robolectric's native JNI constants on both: that
     * set-up keeps the JNIEnv in a global before its pthread_once and can run one thread's lookups with the other's
     * env (the JVM then aborts, "JniConstants: Class not found"), so it is done here first, on the test's thread, with
     * the save's copyPixelsToBuffer.
     */
    public static void bindProcessingService() {
        // A 1×1 ARGB_8888 bitmap holds exactly 1·1·4 = 4 bytes, so a 4-byte buffer is the size
        // these copies need.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsFromBuffer(java.nio.ByteBuffer.allocate(4));
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
        Application app = RuntimeEnvironment.getApplication();
        // setupService creates the service and runs its onCreate on the test's thread.
        ProcessingService service = Robolectric.setupService(ProcessingService.class);
        // From here on, a bindService for this component receives this one binder, which is
        // obtained once with a null intent.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ProcessingService.class), service.onBind(null));
    }

    public static Uri photo(String name, int color) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** A camera-sized JPEG of one colour in DCIM/Camera, held as a MediaStore row: its content:// address. */
    public static Uri cameraPhoto(String name, int color, int width, int height) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The row exists before its bytes do: the JPEG is then written through the row's own
        // output stream.
        Uri uri = MediaStoreRows.INSTANCE.image(context, "DCIM/Camera", name, System.currentTimeMillis());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // The size columns are set with a separate update after the bytes, to the bitmap's width
        // and height.
        ContentValues size = new ContentValues();
        size.put(MediaStore.MediaColumns.WIDTH, width);
        size.put(MediaStore.MediaColumns.HEIGHT, height);
        context.getContentResolver().update(uri, size, null, null);
        return uri;
    }

    /** Whether two colours differ by at most a JPEG's rounding in each channel. */
    static boolean near(int expected, int actual) {
        // Alpha is not compared. For example, a red channel of 200 against 206 passes, but against
        // 207 it fails.
        return Math.abs(Color.red(expected) - Color.red(actual)) <= 6 && Math.abs(Color.green(expected) - Color.green(actual)) <= 6
                && Math.abs(Color.blue(expected) - Color.blue(actual)) <= 6;
    }

    /** Starts the editor through the builder from a plain host and returns the started editor. */
    static ActivityController<PhotoEditorActivity> open(ArrayList<Uri> uris, String type) {
        // Opens without keepExif.
        return open(uris, type, false);
    }

    static ActivityController<PhotoEditorActivity> open(ArrayList<Uri> uris, String type, boolean keepExif) {
        // The host only needs to be resumed so the builder can start an activity from it.
        // Robolectric records that intent instead of launching it.
        ActivityController<Activity> hostController = Robolectric.buildActivity(Activity.class).setup();
        Activity host = hostController.get();
        PhotoEditorConfig.EditorLauncher launcher = new PhotoEditorConfig.EditorBuilder(host).setImageUris(uris).setEditorType(type).setImmersiveStatusBar(true).setRequestCode(7).build();
        // Set before start(), the call whose started intent is read on the next line.
        launcher.setKeepExif(keepExif);
        launcher.start();
        Intent intent = shadowOf(host).getNextStartedActivity();
        // The host is gone before the editor is built, so the editor's result is read only from
        // its shadow.
        hostController.pause().stop().destroy();
        // setup() takes the editor through create, start, resume and visible.
        return Robolectric.buildActivity(PhotoEditorActivity.class, intent).setup();
    }

    /** The editor on one photo, opened as the gallery detail's Edit button opens it, once it has loaded. */
    static ActivityController<PhotoEditorActivity> openCameraPhoto(Uri photo) throws Exception {
        ActivityController<Activity> gallery = Robolectric.buildActivity(Activity.class).setup();
        // The gallery activity serves only as the context whose next started intent becomes the
        // editor's.
        new EditorLauncher().onCameraResult(gallery.get(), photo, null, 0);
        ActivityController<PhotoEditorActivity> controller =
                Robolectric.buildActivity(PhotoEditorActivity.class, shadowOf(gallery.get()).getNextStartedActivity()).setup();
        // Loading runs on other threads, so real time passes while the main looper is pumped.
        idle(2000);
        return controller;
    }

    /** The editor on one red photo, once it has loaded. */
    private static ActivityController<PhotoEditorActivity> openOneRedPhoto() throws Exception {
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(photo("one.png", Color.RED));
        ActivityController<PhotoEditorActivity> controller = open(uris, "single");
        idle(2000);
        return controller;
    }

    /**
     * Waits in wall-clock time. Each pass runs the main-looper tasks due at the current
     * Robolectric time, then sleeps 20 ms so other threads can post. idle(2000) makes at most
     * about 100 passes, and zero or a negative value makes none. The sleep does not move the
     * test's clock, so messages posted with a delay stay queued.
     */
    public static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void onePhotoOpensOnTheMainToolBarWithThePhotoLoaded() throws Exception {
        ActivityController<PhotoEditorActivity> controller = openOneRedPhoto();
        PhotoEditorActivity editor = controller.get();
        // The main tool bar is the first panel in the category container.
        assertTrue(editor.getSupportFragmentManager().findFragmentById(IdRes.categoryContainer) instanceof CategoryMainFragment);
        // The layer's source bitmap is non-null only once the photo has been decoded.
        assertNotNull(((SingleImageLayer) editor.getItemSource()).getSourceBitmap());

        // Back with no change: the editor closes with RESULT_OK and key_go_home false (what both back paths set).
        editor.onBackPressed();
        // Gives the back press's posted work time to finish the activity.
        idle(500);
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // The default is true, so this fails when the extra is missing as well as when it is true.
        assertEquals(false, shadowOf(editor).getResultIntent().getBooleanExtra("key_go_home", true));
        controller.pause().stop().destroy();
    }

    @Test
    public void theEditorClosedNoLongerListensForTheScreenGoingOff() throws Exception {
        // The whole lifecycle is run down to destroy before the application's receivers are
        // checked.
        openOneRedPhoto().pause().stop().destroy();
        // Any receiver still registered for SCREEN_OFF, from this editor or left behind by it,
        // makes this fail.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_OFF)));
    }

    @Test
    public void withKeepExifTheSavedPhotoKeepsTheOriginalsDate() throws Exception {
        File original = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dated.jpg");
        ExifWriter exif = new ExifWriter();
        // Only DATE_TIME is written, so a matching date in the output can only come from this
        // file.
        exif.setTag(exif.buildTag(ExifWriter.TAG_DATE_TIME, "2020:05:06 07:08:09"));
        try (FileOutputStream out = new FileOutputStream(original)) {
            // The pixels are a blank 40×30 bitmap: this test checks only the metadata.
            exif.writeExif(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), out);
        }
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(Uri.fromFile(original));
        // The third argument turns keepExif on in the launcher.
        ActivityController<PhotoEditorActivity> controller = open(uris, "single", true);
        PhotoEditorActivity editor = controller.get();
        idle(2000);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        editor.onMenuItemClick(new RoboMenuItem(IdRes.menuSave));
        // Real time for the save to run and its page to appear, which holds the Done button.
        idle(3000);
        editor.findViewById(IdRes.saveActionButton).performClick(); // the save page's Done
        // Done puts the saved photo's Uri in the result intent's data, and its EXIF is read back
        // from there.
        try (InputStream in = editor.getContentResolver().openInputStream(shadowOf(editor).getResultIntent().getData())) {
            assertEquals("2020:05:06 07:08:09", new ExifInterface(in).getAttribute(ExifInterface.TAG_DATETIME));
        }
        controller.pause().stop().destroy();
    }

    /** Taps the entry at the given place of a panel's list. */
    public static void tapRow(RecyclerView list, int position) throws InterruptedException {
        // findViewHolderForAdapterPosition returns null for a row that is not bound, so the list
        // is scrolled first and given time to lay out.
        list.scrollToPosition(position);
        idle(300);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Gives the click's fragment transactions and loading time to run.
        idle(500);
    }

    /** Picks a lookup of the colour filter panel the main bar opens and confirms it; returns the filtered picture's mean. */
    private static double confirmColourFilter(PhotoEditorActivity editor, int position) throws InterruptedException {
        CategoryMainFragment main = (CategoryMainFragment) editor.getSupportFragmentManager().findFragmentById(IdRes.categoryContainer);
        tapRow(main.requireView().findViewById(IdRes.category_recycler), 8); // the colour filter
        FilterPanelFragment filters = null;
        // If more than one FilterPanelFragment is attached, the last one listed is used.
        for (Fragment fragment : editor.getSupportFragmentManager().getFragments())
            if (fragment instanceof FilterPanelFragment) filters = (FilterPanelFragment) fragment;
        // A group is chosen in the sub-list first, then a lookup in the filter list.
        tapRow(filters.requireView().findViewById(IdRes.subFilterList), 1);
        tapRow(filters.requireView().findViewById(IdRes.filterList), position);
        // The mean is taken from the layer's source bitmap before confirming, while that bitmap
        // shows the chosen lookup.
        double filtered = GpuProcessTaskTest.meanLuma(((SingleImageLayer) editor.getItemSource()).getSourceBitmap());
        // Confirming records the filter as a history step, which is what the undo and redo buttons
        // later walk.
        filters.requireView().findViewById(IdRes.confirmButton).performClick();
        idle(1000);
        return filtered;
    }

    @Test
    public void twoFiltersPickedInTheirPanelAreUndoneAndRedoneByTheEditorButtonsAndMakeBackAsk() throws Exception {
        // MediaStoreRows is installed before the camera photo's row is made.
        MediaStoreRows.INSTANCE.install();
        ActivityController<PhotoEditorActivity> controller = openCameraPhoto(cameraPhoto("IMG_2.jpg", 0xff707070, 400, 300));
        PhotoEditorActivity editor = controller.get();
        SingleImageLayer layer = (SingleImageLayer) editor.getItemSource();
        // With null as before, this waits only until any bitmap is shown.
        double original = GpuProcessTaskTest.meanLuma(shownAfter(layer, null));
        double first = confirmColourFilter(editor, 2); // a lookup that brightens
        assertTrue(first > original + 5);
        double second = confirmColourFilter(editor, 3);
        // The second lookup must change the mean by more than 5 in either direction, so undo and
        // redo have something to tell apart.
        assertTrue(Math.abs(second - first) > 5);

        editor.findViewById(IdRes.undo_button).performClick();
        // The current bitmap is passed as before, so this waits for a new one: undo must show the
        // first filter's result within 3.
        assertEquals(first, GpuProcessTaskTest.meanLuma(shownAfter(layer, layer.getSourceBitmap())), 3);
        // the editor takes the next undo or redo 10 ms after the undone picture is shown (MainHandler's message 8);
        // the test's clock stands still unless moved
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        editor.findViewById(IdRes.redo_button).performClick();
        // redo filters the shown bitmap in place
        WorkTestSupport.awaitOnMain(() -> Math.abs(GpuProcessTaskTest.meanLuma(layer.getSourceBitmap()) - second) < 3);

        // With edits in the history, back shows a question instead of finishing.
        editor.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(!editor.isFinishing());
        controller.pause().stop().destroy();
    }

    /** Serves and downloads the "cute" sticker group; the returned server is stopped by the caller. */
    private static LocalDownloadServer downloadCuteStickers() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WorkTestSupport.initWorkManager(context);
        // The server serves the config and sticker files locally. It is started before any
        // download is queued.
        LocalDownloadServer server = WorkTestSupport.startServer();
        StickerDao dao = WorkTestSupport.downloadConfig(context, "photolib/sticker/sticker.json", "sticker", StickerConfigFileParserWork.class);
        // the group and both its stickers stored, as in StickerPanelTest: a download started before its stickers fails
        WorkTestSupport.await(() -> dao.getStickerGroup("cute") != null && dao.getStickersByGroup("cute").size() == 2);
        // Queued only after the await above.
        DownLoadStickerWork.enqueue(context, "cute");
        // The group is enabled once its download has finished.
        WorkTestSupport.await(() -> dao.getStickerGroup("cute").isEnabled());
        return server;
    }

    /** Taps the first sticker of the panel the main bar opens; returns its layer once it sits on the canvas. */
    private StickerLayer tapFirstSticker(PhotoEditorActivity editor) throws Exception {
        CategoryMainFragment main = (CategoryMainFragment) editor.getSupportFragmentManager().findFragmentById(IdRes.categoryContainer);
        tapRow(main.requireView().findViewById(IdRes.category_recycler), 7); // the sticker ("order") entry
        StickerPanelFragment panel = null;
        for (Fragment fragment : editor.getSupportFragmentManager().getFragments())
            if (fragment instanceof StickerPanelFragment) panel = (StickerPanelFragment) fragment;
        // get() throws if the panel holds no ItemFragment.
        ItemFragment page = (ItemFragment) panel.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ItemFragment).findFirst().get();
        // The page's root view is the sticker grid itself.
        RecyclerView grid = (RecyclerView) page.requireView();
        // Waits until both "cute" stickers are counted and the first row is bound, so the click
        // lands on a real view.
        WorkTestSupport.awaitOnMain(() -> grid.getAdapter().getItemCount() == 2 && WorkTestSupport.row(grid, 0) != null);
        WorkTestSupport.row(grid, 0).itemView.performClick();

        LayerList layers = ((SingleImageLayer) editor.getItemSource()).getOwner().getStickers();
        // Polls on the main thread. Only a StickerLayer whose first element has a positive mapped
        // width counts, which means it has been placed and measured. If several qualify, the last
        // one in the list is kept. The field starts null in each test, since JUnit makes a new
        // instance per test.
        WorkTestSupport.awaitOnMain(() -> {
            for (Layer layer : layers)
                if (layer instanceof StickerLayer && ((StickerLayer) layer).getFirstElement() != null
                        && ((StickerLayer) layer).getFirstElement().getMappedBounds().width() > 0) stickers = (StickerLayer) layer;
            return stickers != null;
        });
        return stickers;
    }

    @Test
    public void aStickerTappedInThePanelFromTheMainBarSitsOnTheCanvasMovesScalesAndIsDeleted() throws Exception {
        LocalDownloadServer server = downloadCuteStickers();
        try {
            ActivityController<PhotoEditorActivity> controller = openOneRedPhoto();
            PhotoEditorActivity editor = controller.get();
            tapFirstSticker(editor);
            LayerList layers = ((SingleImageLayer) editor.getItemSource()).getOwner().getStickers();

            // on the canvas it follows a drag, grows with a pinch and goes with its delete handle
            canvas = editor.editorView;
            LayerBitmapSource element = stickers.getFirstElement();
            RectF start = new RectF(element.getMappedBounds());
            float x = start.centerX(), y = start.centerY();
            // A drag of (40, 25) in two moves, which must carry the sticker's centre the full
            // distance, within 1 pixel.
            touch(MotionEvent.ACTION_DOWN, x, y);
            touch(MotionEvent.ACTION_MOVE, x + 20, y + 10); // a drag starts inside the sticker and then may leave it
            touch(MotionEvent.ACTION_MOVE, x + 40, y + 25);
            touch(MotionEvent.ACTION_UP, x + 40, y + 25);
            RectF moved = new RectF(element.getMappedBounds());
            assertEquals(start.centerX() + 40, moved.centerX(), 1);
            assertEquals(start.centerY() + 25, moved.centerY(), 1);

            x = moved.centerX();
            y = moved.centerY();
            // The first finger goes down 200 left of the sticker's centre. The second joins 200
            // right of it, and the pair then spreads in steps of 50 to 400 each side. The span
            // grows from 400 to 800, twice the start, which clears the assertion's 1.5.
            touch(MotionEvent.ACTION_DOWN, x - 200, y);
            for (float half = 200; half <= 400; half += 50) {
                // Only the first pass is a POINTER_DOWN, for pointer index 1. The later passes are
                // moves.
                pinch(half == 200 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                        : MotionEvent.ACTION_MOVE, x, y, half);
            }
            pinch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, 400);
            // The first finger lifts where the pinch left it, 400 left of the centre.
            touch(MotionEvent.ACTION_UP, x - 400, y);
            assertTrue(element.getMappedBounds().width() > moved.width() * 1.5f);

            float[] corners = element.getMappedPoints(); // the delete handle sits on the top-left corner
            // A tap on the top-left corner removes the sticker's element, and its layer must leave
            // the list as well.
            touch(MotionEvent.ACTION_DOWN, corners[0], corners[1]);
            touch(MotionEvent.ACTION_UP, corners[0], corners[1]);
            assertTrue(stickers.getElements().isEmpty());
            assertTrue(!layers.getLayers().contains(stickers));
            controller.pause().stop().destroy();
        } finally {
            server.stop();
        }
    }

    @Test
    public void aCameraPhotoWithAStickerSavesInItsColoursAndTheSavePageShowsAndSharesIt() throws Exception {
        LocalDownloadServer server = downloadCuteStickers();
        try {
            MediaStoreRows.INSTANCE.install();
            ActivityController<PhotoEditorActivity> controller = openCameraPhoto(cameraPhoto("IMG_1.jpg", 0xffc82828, 1600, 1200));
            PhotoEditorActivity editor = controller.get();
            // The loaded photo keeps its colour within JPEG rounding.
            assertTrue(near(0xffc82828, ((SingleImageLayer) editor.getItemSource()).getSourceBitmap().getPixel(5, 5)));
            // the sticker lands up to 119 px off the centre, at random, and is larger than the test's canvas: it is
            // dragged to the canvas's bottom-right corner, leaving the photo's left and top in view
            LayerBitmapSource sticker = tapFirstSticker(editor).getFirstElement();
            canvas = editor.editorView;
            float fromX = sticker.getMappedBounds().centerX(), fromY = sticker.getMappedBounds().centerY();
            // The drag ends at the canvas's own bottom-right corner, in view coordinates.
            float right = canvas.getWidth(), bottom = canvas.getHeight();
            touch(MotionEvent.ACTION_DOWN, fromX, fromY);
            // Four moves, each a quarter of the way. For example, from x = 100 to a right edge of
            // 500 the moves go to 200, 300, 400 and 500, so the last move lands exactly on the
            // corner.
            for (int step = 1; step <= 4; step++)
                touch(MotionEvent.ACTION_MOVE, fromX + (right - fromX) * step / 4, fromY + (bottom - fromY) * step / 4);
            touch(MotionEvent.ACTION_UP, right, bottom);
            assertEquals(right, sticker.getMappedBounds().centerX(), 1);
            assertEquals(bottom, sticker.getMappedBounds().centerY(), 1);

            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
            // Ads are switched off before saving. The @After method switches them back on.
            AdsHelper.getInstance(RuntimeEnvironment.getApplication()).setAdsEnabled(false);
            editor.onMenuItemClick(new RoboMenuItem(IdRes.menuSave));
            idle(300);
            SaveFragment page = null;
            for (Fragment fragment : editor.getSupportFragmentManager().getFragments())
                if (fragment instanceof SaveFragment) page = (SaveFragment) fragment;
            // An effectively final copy, so the lambda below can read it.
            SaveFragment savePage = page;
            // The page's Uri stays null until the save has written the file.
            WorkTestSupport.awaitOnMain(() -> savePage.getImageUri() != null);
            Uri saved = savePage.getImageUri();
            Bitmap picture;
            try (InputStream in = editor.getContentResolver().openInputStream(saved)) {
                picture = BitmapFactory.decodeStream(in);
            }
            // the photo's size rule (its longer side, 1600) and shape, with the photo's colour around the sticker
            assertEquals(1600, Math.max(picture.getWidth(), picture.getHeight()));
            assertEquals(4 / 3f, picture.getWidth() / (float) picture.getHeight(), 0.01f);
            int photoColour = 0, samples = 0;
            // Every 8th pixel in both directions is checked. A 1600×1200 picture gives 200·150 =
            // 30000 samples. The photo's colour must cover more than 1500 of them and fewer than
            // 28500: the sticker covers some of the picture, but not all of it.
            for (int y = 0; y < picture.getHeight(); y += 8)
                for (int x = 0; x < picture.getWidth(); x += 8, samples++)
                    if (near(0xffc82828, picture.getPixel(x, y))) photoColour++;
            // The message reports both counts when the check fails.
            assertTrue(photoColour + " of " + samples, photoColour > samples / 20 && photoColour < samples * 19 / 20);

            // the page shows it without the progress ring, shares it, opens it larger, and Done hands it back
            assertEquals(View.VISIBLE, savePage.requireView().findViewById(IdRes.saveImage).getVisibility());
            assertTrue(!savePage.requireView().findViewById(IdRes.saveProgressBar).isShown());
            assertTrue(savePage.requireView().findViewById(IdRes.saveShareButton).isShown());
            savePage.requireView().findViewById(IdRes.saveShareButton).performClick();
            // Share starts a chooser, and the ACTION_SEND intent travels inside it as
            // EXTRA_INTENT.
            Intent chooser = shadowOf(editor).getNextStartedActivity();
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("image/jpeg", send.getType());
            assertEquals(saved, send.getParcelableExtra(Intent.EXTRA_STREAM));
            savePage.requireView().findViewById(IdRes.saveImage).performClick();
            // Tapping the picture starts a viewer that gets the saved Uri as a string extra.
            assertEquals(saved.toString(), shadowOf(editor).getNextStartedActivity().getStringExtra("savePath"));
            savePage.requireView().findViewById(IdRes.saveActionButton).performClick();
            assertEquals(saved, shadowOf(editor).getResultIntent().getData());
            controller.pause().stop().destroy();
        } finally {
            server.stop();
        }
    }

    /**
     * Set by tapFirstSticker and read by the sticker tests after it returns.
     */
    private StickerLayer stickers;
    /**
     * The view that touch and pinch dispatch to. A test must set it before their first call.
     */
    private View canvas;
    /**
     * The down time of the current gesture. touch records it on ACTION_DOWN, and every later event
     * of the gesture reuses it, pinch included.
     */
    private long downTime;

    /**
     * Sends one single-pointer event with no meta state. Moving the fake clock by 20 ms runs
     * whatever the event posted and spaces the events' times 20 ms apart.
     */
    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) downTime = now;
        canvas.dispatchTouchEvent(MotionEvent.obtain(downTime, now, action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /**
     * Sends one two-finger event. Pointers 0 and 1 sit on one horizontal line at cx − half and cx
     * + half. Callers fold the pointer index into action.
     */
    private void pinch(int action, float cx, float cy, float half) {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i].x = i == 0 ? cx - half : cx + half;
            coords[i].y = cy;
        }
        // The arguments after the coordinates are meta and button state 0, precision 1 in x and y,
        // and device, edge flags, source and flags all 0.
        canvas.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    @Test
    public void theMainBarsToolsOpenTheirPanels() throws Exception {
        ActivityController<PhotoEditorActivity> controller = openOneRedPhoto();
        PhotoEditorActivity editor = controller.get();
        CategoryMainFragment main = (CategoryMainFragment) editor.getSupportFragmentManager().findFragmentById(IdRes.categoryContainer);
        // Each tool's panel must be added and visible in the fragment container. Back closes it,
        // and a second of real time passes before the next tool is tapped.
        for (int tool : new int[] {2, 9, 11, 13, 14}) { // mosaic, white balance, curve, brightness, hsl
            tapRow(main.requireView().findViewById(IdRes.category_recycler), tool);
            Fragment panel = editor.getSupportFragmentManager().findFragmentById(IdRes.fragmentContainer);
            assertTrue("tool " + tool, panel != null && panel.isAdded() && panel.isVisible());
            editor.onBackPressed();
            idle(1000);
        }
        controller.pause().stop().destroy();
    }

    @Test
    public void threePhotosAsACollageOpenTheCollage() throws Exception {
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(photo("a.png", Color.RED));
        uris.add(photo("b.png", Color.GREEN));
        uris.add(photo("c.png", Color.BLUE));
        ActivityController<PhotoEditorActivity> controller = open(uris, "collage");
        PhotoEditorActivity editor = controller.get();
        idle(3000);
        // Only once all three photos have loaded does the collage hold three media items.
        assertEquals(3, editor.getCollageLayer().getMediaItems().size());
        controller.pause().stop().destroy();
    }

    /** A picture black on its left half and white on its right half. */
    private static Uri halves() throws Exception {
        // 16×8 pixels, with columns 0–7 black and 8–15 white.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "halves.png");
        Bitmap bitmap = Bitmap.createBitmap(16, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        for (int y = 0; y < 8; y++)
            for (int x = 8; x < 16; x++)
                bitmap.setPixel(x, y, Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Waits until the canvas shows another bitmap than {@code before} and returns a copy of it. */
    private static Bitmap shownAfter(SingleImageLayer layer, Bitmap before) throws InterruptedException {
        // Gives up after 10 s of real time and then returns whatever is shown, leaving the
        // caller's asserts to fail.
        long end = System.currentTimeMillis() + 10_000;
        // The comparison is by reference, so only a new bitmap object ends the wait. A change
        // drawn into the same bitmap does not.
        while ((layer.getSourceBitmap() == null || layer.getSourceBitmap() == before) && System.currentTimeMillis() < end) {
            idle(20);
        }
        idle(600); // the undo and redo buttons take one tap each 500 ms
        return layer.getSourceBitmap();
    }

    @Test
    public void rotateThenFilterAreUndoneAndRedoneByTheEditorButtons() throws Exception {
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(halves());
        ActivityController<PhotoEditorActivity> controller = open(uris, "single");
        PhotoEditorActivity editor = controller.get();
        SingleImageLayer layer = (SingleImageLayer) editor.getItemSource();
        Bitmap original = shownAfter(layer, null);
        // The unrotated halves picture is expected to score 0 here.
        assertEquals(0, SingleImageHistoryTest.topToBottom(original));

        // a quarter turn, as the crop panel records and sends it
        HistoryStep rotate = SingleImageHistoryTest.quarterTurn();
        // The step is selected first, then the items built from it are applied, in the order the
        // crop panel uses.
        editor.onItemSelected(rotate);
        editor.onItemsChanged(layer.buildOperationItems(Collections.singletonList(rotate), true, false));
        // A copy, so later changes drawn into the shown bitmap cannot alter what is compared.
        Bitmap rotated = shownAfter(layer, original).copy(Bitmap.Config.ARGB_8888, false);
        assertTrue(Math.abs(SingleImageHistoryTest.topToBottom(rotated)) > 200);

        // a brighter filter, as the filter panel records and sends it
        HistoryStep filter = SingleImageHistoryTest.brighterFilter();
        editor.onItemSelected(filter);
        editor.onItemsChanged(layer.buildItemsFromSource(filter.getProcessList(), new FlagSet(false, true, false)));
        Bitmap filtered = shownAfter(layer, layer.getSourceBitmap()).copy(Bitmap.Config.ARGB_8888, false);
        // The filter must raise the mean luma by more than 10 over the rotated picture.
        assertTrue(GpuProcessTaskTest.meanLuma(filtered) > GpuProcessTaskTest.meanLuma(rotated) + 10);

        editor.findViewById(IdRes.undo_button).performClick();
        Bitmap undone = shownAfter(layer, layer.getSourceBitmap());
        // Undo must bring back both the rotation and the unfiltered brightness, within 3.
        assertEquals(SingleImageHistoryTest.topToBottom(rotated), SingleImageHistoryTest.topToBottom(undone), 3);
        assertEquals(GpuProcessTaskTest.meanLuma(rotated), GpuProcessTaskTest.meanLuma(undone), 3);

        editor.findViewById(IdRes.redo_button).performClick();
        Bitmap redone = shownAfter(layer, layer.getSourceBitmap());
        // Redo must bring back the filtered brightness within 3.
        assertEquals(GpuProcessTaskTest.meanLuma(filtered), GpuProcessTaskTest.meanLuma(redone), 3);
        controller.pause().stop().destroy();
    }

    @Test
    public void collageSettingsComeBackToTheEditorAndBackThenAsksFirst() throws Exception {
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(photo("a.png", Color.RED));
        uris.add(photo("b.png", Color.GREEN));
        ActivityController<PhotoEditorActivity> controller = open(uris, "collage");
        PhotoEditorActivity editor = controller.get();
        idle(3000);

        // the settings screen from the toolbar's settings entry (key_show_setting is on by default): medium quality, 1080
        Menu menu = ((Toolbar) editor.findViewById(IdRes.toolbar)).getMenu();
        // The settings entry must be visible before it can be used.
        assertTrue(menu.findItem(IdRes.menuSettings).isVisible());
        menu.performIdentifierAction(IdRes.menuSettings, 0);
        // The editor starts the settings screen for a result, and that intent is read back here.
        Intent toSettings = shadowOf(editor).getNextStartedActivityForResult().intent;
        ActivityController<EditorSettingActivity> settingsController = Robolectric.buildActivity(EditorSettingActivity.class, toSettings).setup();
        EditorSettingActivity settings = settingsController.get();
        // Chip 1 of quality and chip 3 of size are read back below as 60 and 1080.
        EditorSettingActivityTest.tapChip(settings, IdRes.rv_quality, 1);
        EditorSettingActivityTest.tapChip(settings, IdRes.rv_format, 0); // PNG, the only format with the launcher's transparent background
        EditorSettingActivityTest.tapChip(settings, IdRes.rv_size, 3);
        // Back in the settings screen sets its result.
        settings.onBackPressed();
        // Robolectric does not route results between activities, so the settings result is handed
        // to the editor by hand.
        shadowOf(editor).receiveResult(toSettings, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        settingsController.pause().stop().destroy();

        // the editor holds them: it hands them to the settings screen the next time
        editor.onMenuItemClick(new RoboMenuItem(IdRes.menuSettings));
        // The next intent to the settings screen must carry the values chosen above.
        Intent again = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(60, again.getIntExtra("save_image_quality", 0));
        assertEquals(1080, again.getIntExtra("save_image_size", 0));
        assertEquals("PNG", again.getStringExtra("save_image_format"));

        // having used the menu, back asks first; cancel stays in the editor
        editor.onBackPressed();
        // Having used the menu, back must show the question dialog rather than finish.
        Dialog question = ShadowDialog.getLatestDialog();
        assertTrue(question.isShowing());
        // Cancel closes the question and leaves the editor open.
        question.findViewById(IdRes.ll_cancel).performClick();
        assertTrue(!editor.isFinishing());

        // the next save writes a PNG no longer than 1080 on its longer side
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        AdsHelper.getInstance(RuntimeEnvironment.getApplication()).setAdsEnabled(false); // as in EditorToolsTest
        editor.onMenuItemClick(new RoboMenuItem(IdRes.menuSave));
        // Real time for the collage save to run.
        idle(3000);
        editor.findViewById(IdRes.saveActionButton).performClick(); // the save page's Done
        Uri saved = shadowOf(editor).getResultIntent().getData();
        // The saved row's MIME type shows that PNG was applied.
        assertEquals("image/png", editor.getContentResolver().getType(saved));
        Bitmap picture;
        try (InputStream in = editor.getContentResolver().openInputStream(saved)) {
            picture = BitmapFactory.decodeStream(in);
        }
        // The size setting caps the longer side, so the collage may come out smaller but never
        // larger than 1080.
        assertTrue(Math.max(picture.getWidth(), picture.getHeight()) <= 1080);
        controller.pause().stop().destroy();
    }
}
