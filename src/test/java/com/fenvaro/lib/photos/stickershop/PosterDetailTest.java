package com.fenvaro.lib.photos.stickershop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fenvaro.lib.photos.download.WorkTestSupport;
import com.fenvaro.lib.photos.editor.EditorToolsTest;
import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.lib.photos.editor.PhotoEditorActivityTest;
import com.fenvaro.lib.photos.editor.PhotoEditorConfig;
import com.fenvaro.lib.photos.editor.view.PosterCoverFragment;
import com.fenvaro.lib.photos.stickershop.activity.PosterShopActivity;
import com.fenvaro.lib.photos.stickershop.activity.ShopDetailActivity;
import com.fenvaro.lib.photos.stickershop.prepare.PosterCollageConfigParserWorker;
import com.fenvaro.photos.gallery.common.lib.ui.picker.GalleryPickerActivity;
import com.fenvaro.photos.gallery.data.MediaStoreRows;
import com.fenvaro.promotion.ads.helper.AdsHelper;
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

import app.editor.view.IdRes;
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
        MediaStoreRows.INSTANCE.install();
        Glide.tearDown(); // as EditorToolsTest: the photos are numbered from 1 again, Glide must not answer an earlier test's
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        AdsHelper.getInstance(RuntimeEnvironment.getApplication()).setAdsEnabled(false); // the save page's ad, as EditorToolsTest
    }

    @After
    public void tearDown() {
        server.stop();
        AdsHelper.getInstance(RuntimeEnvironment.getApplication()).setAdsEnabled(true);
    }

    @Test
    public void aPostersDetailDownloadsItAndOpensItInTheEditorOnThePickedPhotosWhichItSavesInItsCells() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StickerDao dao = WorkTestSupport.downloadConfig(context, "photolib/poster_collage/poster.json", "poster_cover", PosterCollageConfigParserWorker.class);
        WorkTestSupport.await(() -> dao.getEpisode(22) != null);
        ArrayList<Uri> photos = twoPhotos();
        // the group's first poster sets the red and the blue photo side by side, its second stacks them
        Bitmap first = savePoster(dao, 21, photos);
        assertColour(Color.RED, first, 0.3f, 0.6f);
        assertColour(Color.BLUE, first, 0.7f, 0.6f);
        Bitmap second = savePoster(dao, 22, photos);
        assertColour(Color.RED, second, 0.3f, 0.36f);
        assertColour(Color.BLUE, second, 0.3f, 0.75f);

        // the poster editor's panel lists both; the second, picked once the photos are on screen, shows them in its cells
        ActivityController<PhotoEditorActivity> opened = posterEditor(photos);
        PhotoEditorActivityTest.idle(2000);
        EditorToolsTest.tapTool(opened.get(), 0); // the poster tool opens the panel, which picks the first and slides away
        WorkTestSupport.awaitOnMain(() -> !(Boolean) field(field(opened.get(), "posterFragment"), "panelVisible")); // once its posters have loaded
        PhotoEditorActivityTest.idle(600); // and the first is on screen
        EditorToolsTest.tapTool(opened.get(), 0); // and brings it back
        PhotoEditorActivityTest.tapRow(opened.get().findViewById(IdRes.poster_recycler_view), 1);
        View canvas = (View) field(opened.get(), "editorView");
        Bitmap shown = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.draw(new Canvas(shown));
        assertColour(Color.RED, shown, 0.3f, 0.36f);
        assertColour(Color.BLUE, shown, 0.3f, 0.75f);
        opened.pause().stop().destroy();
    }

    @Test
    public void aPosterDownloadedInThePanelsShopComesBackToTheEditorAndIsApplied() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StickerDao dao = WorkTestSupport.downloadConfig(context, "photolib/poster_collage/poster.json", "poster_cover", PosterCollageConfigParserWorker.class);
        WorkTestSupport.await(() -> dao.getEpisode(22) != null);
        ActivityController<PhotoEditorActivity> opened = posterEditor(twoPhotos());
        PhotoEditorActivityTest.idle(2000);
        PosterCoverFragment panel = (PosterCoverFragment) opened.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PosterCoverFragment).findFirst().get();
        panel.requireView().findViewById(IdRes.poster_shop_button).performClick();
        ShadowActivity.IntentForResult shop = shadowOf(opened.get()).getNextStartedActivityForResult();
        assertEquals("posterCollage2", shop.intent.getStringExtra("groupName"));
        PosterShopActivity activity = Robolectric.buildActivity(PosterShopActivity.class, shop.intent).setup().get();
        RecyclerView grid = activity.findViewById(ShopIds.RECYCLER_VIEW);
        WorkTestSupport.awaitOnMain(() -> grid.getAdapter().getItemCount() == 2 && WorkTestSupport.row(grid, 0) != null);

        // the newest poster, 22, is downloaded from the grid, tapped, and its detail's tap hands it back through the shop
        WorkTestSupport.row(grid, 0).itemView.findViewById(ShopIds.backgroundAction).performClick();
        WorkTestSupport.await(() -> dao.getEpisode(22).isEnabled());
        String poster = WorkTestSupport.background(() -> dao.getEpisode(22).getUrl());
        WorkTestSupport.row(grid, 0).itemView.performClick();
        ShadowActivity.IntentForResult detail = shadowOf(activity).getNextStartedActivityForResult();
        ShopDetailActivity detailActivity = Robolectric.buildActivity(ShopDetailActivity.class, detail.intent).setup().get();
        WorkTestSupport.awaitOnMain(() -> detailActivity.findViewById(ShopIds.progress_view).getVisibility() == View.VISIBLE);
        detailActivity.findViewById(ShopIds.progress_view).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(detailActivity).getResultCode()); // not the gallery picker
        assertEquals(poster, shadowOf(detailActivity).getResultIntent().getStringExtra("key_local_path"));
        shadowOf(activity).receiveResult(detail.intent, shadowOf(detailActivity).getResultCode(), shadowOf(detailActivity).getResultIntent());
        assertEquals(poster, shadowOf(activity).getResultIntent().getStringExtra("posterPath"));

        // the panel applies it: the editor's poster layer shows the downloaded poster
        shadowOf(opened.get()).receiveResult(shop.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        WorkTestSupport.awaitOnMain(() -> poster.equals(field(opened.get(), "posterPath"))
                && poster.equals(field(field(opened.get(), "posterCoverLayer"), "imageUri")));
        opened.pause().stop().destroy();
    }

    /** The picture the editor saves of the group's poster of this id, opened from its detail on the two photos. */
    private static Bitmap savePoster(StickerDao dao, int id, ArrayList<Uri> photos) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, ShopDetailActivity.class)
                .putExtra(ShopExtras.productTypeKey, "poster").putExtra(ShopExtras.groupNameKey, "poster" + id)
                .putExtra(ShopExtras.productIndexKey, 2)
                .putExtra(ShopExtras.requestCodeKey, 7).putExtra(ShopExtras.styleKey, "default");
        ShopDetailActivity activity = Robolectric.buildActivity(ShopDetailActivity.class, intent).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        shadowOf(activity).clearNextStartedActivities(); // an earlier poster's editor
        // the poster's row reaches the screen through Room's LiveData, off the main thread: a tap before it
        // has arrived starts nothing and the row brings the button back, so tap whenever the button shows; a
        // row that arrives after the download has ended shows "100%", which a tap confirms
        ShadowActivity.IntentForResult[] picker = new ShadowActivity.IntentForResult[1];
        WorkTestSupport.awaitOnMain(() -> {
            View button = activity.findViewById(ShopIds.download_button);
            if (button.getVisibility() == View.VISIBLE) button.performClick();
            else activity.findViewById(ShopIds.progress_view).performClick();
            picker[0] = shadowOf(activity).getNextStartedActivityForResult();
            return picker[0] != null;
        });
        assertTrue(WorkTestSupport.background(() -> dao.getEpisode(id).isEnabled()));
        // once downloaded, the gallery picker opens for the two photos the poster takes
        assertEquals(GalleryPickerActivity.class.getName(), picker[0].intent.getComponent().getClassName());
        assertEquals(7, picker[0].requestCode);
        assertEquals(2, picker[0].intent.getIntExtra("key-min-select-count", 0));
        assertEquals(2, picker[0].intent.getIntExtra("key-max-select-count", 0));

        shadowOf(activity).callOnActivityResult(7, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("key-select-uris", photos));
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoEditorActivity.class.getName(), editor.getComponent().getClassName());
        String poster = WorkTestSupport.background(() -> dao.getEpisode(id).getUrl());
        assertTrue(new File(poster).isFile());

        // the editor opens with its poster panel, which applies the downloaded poster's template to the photos
        // and shows the poster's picture over them
        ActivityController<PhotoEditorActivity> opened = openEditor(editor);
        WorkTestSupport.awaitOnMain(() -> poster.equals(field(opened.get(), "posterPath"))
                && poster.equals(field(field(opened.get(), "posterCoverLayer"), "imageUri"))
                && field(field(opened.get(), "posterCoverLayer"), "backgroundDrawable") != null);
        // the cells' photos load in the background; the user saves once they show
        View canvas = (View) field(opened.get(), "editorView");
        WorkTestSupport.awaitOnMain(() -> shows(canvas, Color.RED) && shows(canvas, Color.BLUE));
        Bitmap saved = EditorToolsTest.save(opened.get());
        opened.pause().stop().destroy();
        return saved;
    }

    /** The picture holds this pure colour, give or take a JPEG's rounding, at this place of its width and height. */
    private static void assertColour(int colour, Bitmap picture, float x, float y) {
        assertTrue(Integer.toHexString(picture.getPixel((int) (picture.getWidth() * x), (int) (picture.getHeight() * y))),
                hasColour(colour, picture, x, y));
    }

    private static boolean hasColour(int colour, Bitmap picture, float x, float y) {
        int pixel = picture.getPixel((int) (picture.getWidth() * x), (int) (picture.getHeight() * y));
        return Math.abs(Color.red(colour) - Color.red(pixel)) + Math.abs(Color.green(colour) - Color.green(pixel))
                + Math.abs(Color.blue(colour) - Color.blue(pixel)) < 30;
    }

    /** Whether the view, drawn, holds this pure colour somewhere on a coarse grid. */
    private static boolean shows(View view, int colour) {
        if (view.getWidth() == 0) return false;
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        for (float x = 0.05f; x < 1; x += 0.1f) for (float y = 0.05f; y < 1; y += 0.1f) if (hasColour(colour, drawn, x, y)) return true;
        return false;
    }

    @Test
    public void aPosterOnTwoPhotosOpensWithItsDefaultCover() throws Exception {
        ActivityController<PhotoEditorActivity> opened = posterEditor(twoPhotos());
        WorkTestSupport.awaitOnMain(() -> field(opened.get(), "posterCoverLayer") != null
                && field(field(opened.get(), "posterCoverLayer"), "backgroundDrawable") != null);
        opened.pause().stop().destroy();
    }

    /** The editor as a poster on these photos, started through the editor's builder. */
    private static ActivityController<PhotoEditorActivity> posterEditor(ArrayList<Uri> photos) {
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        new PhotoEditorConfig.EditorBuilder(launcher).setImageUris(photos).setEditorType("poster").build().start();
        return openEditor(shadowOf(launcher).getNextStartedActivity());
    }

    private static ArrayList<Uri> twoPhotos() throws Exception {
        ArrayList<Uri> photos = new ArrayList<>();
        photos.add(PhotoEditorActivityTest.cameraPhoto("IMG_1.jpg", Color.RED, 1600, 1200));
        photos.add(PhotoEditorActivityTest.cameraPhoto("IMG_2.jpg", Color.BLUE, 1600, 1200));
        return photos;
    }

    /** Opens the editor on a poster, its processing service bound (PhotoEditorActivityTest.bindProcessingService). */
    static ActivityController<PhotoEditorActivity> openEditor(Intent editor) {
        PhotoEditorActivityTest.bindProcessingService();
        return Robolectric.buildActivity(PhotoEditorActivity.class, editor).setup();
    }

    public static Object field(Object owner, String name) {
        try {
            java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
