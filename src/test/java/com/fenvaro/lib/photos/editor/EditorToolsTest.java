package com.fenvaro.lib.photos.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fenvaro.cutout.view.CutoutView2;
import com.fenvaro.lib.photos.download.WorkTestSupport;
import com.fenvaro.lib.photos.stickershop.prepare.CutoutBackgroundConfigParserWorker;
import com.fenvaro.lib.photos.stickershop.prepare.CutoutStencilConfigParserWorker;
import com.fenvaro.lib.photos.stickershop.prepare.MosaicConfigParserWorker;
import com.fenvaro.stub.server.LocalDownloadServer;
import com.fenvaro.lib.photos.editor.view.BorderFragment;
import com.fenvaro.lib.photos.editor.view.CancelOperateDialog;
import com.fenvaro.lib.photos.editor.view.CategoryBackgroundFragment;
import com.fenvaro.lib.photos.editor.view.CategoryMainFragment;
import com.fenvaro.lib.photos.editor.view.CutoutBackgroundFragment;
import com.fenvaro.lib.photos.editor.view.CutoutFragment;
import com.fenvaro.lib.photos.editor.view.DualExposureFragment;
import com.fenvaro.media.matrix.proc.base.ToneCurve;
import com.fenvaro.lib.photos.editor.widget.EditorCutoutView;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import app.collage.LayerList;
import app.cutout.CutoutDialogFragment;
import app.editor.view.IdRes;
import app.history.HistoryManager2;
import app.history.HistoryStep;
import app.ids.ShopIds;
import app.layer.CollageLayer;
import app.layer.TextLayer;
import app.sticker.dao.StickerDao;
import host.CameraLauncher;
import app.shop.ui.StickerCustomShowFragment;
import app.shop.ui.StickerPanelFragment;

/** Tools of the editor screen as a user reaches them from its main tool bar. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorToolsTest {

    @Before
    public void bindProcessingService() {
        PhotoEditorActivityTest.bindProcessingService();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        AdsHelper.getInstance(app).setAdsEnabled(false); // the save page's native ad fails to render here (ads part)
        // the graphics' first use of nio buffers loads their JNI classes; on the save worker that aborts the VM
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
        // each test's MediaStore numbers its photos from 1 again: Glide's caches must not hand on a previous test's photo
        Glide.tearDown();
    }

    @After
    public void enableAds() {
        AdsHelper.getInstance(RuntimeEnvironment.getApplication()).setAdsEnabled(true);
    }

    /** The collage editor on two blue photos, once they have loaded. */
    private static ActivityController<PhotoEditorActivity> openTwoBluePhotoCollage() throws Exception {
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(PhotoEditorActivityTest.photo("a.png", Color.BLUE));
        uris.add(PhotoEditorActivityTest.photo("b.png", Color.BLUE));
        ActivityController<PhotoEditorActivity> controller = PhotoEditorActivityTest.open(uris, "collage");
        PhotoEditorActivityTest.idle(3000);
        return controller;
    }

    /** The editor's window as the screen shows it. */
    private static Bitmap window(PhotoEditorActivity editor) {
        View root = editor.getWindow().getDecorView();
        Bitmap shown = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shown));
        return shown;
    }

    /** Taps the main tool bar's entry at the given place. */
    public static void tapTool(PhotoEditorActivity editor, int position) {
        CategoryMainFragment main = (CategoryMainFragment) editor.getSupportFragmentManager().findFragmentById(IdRes.categoryContainer);
        RecyclerView tools = main.requireView().findViewById(IdRes.category_recycler);
        tools.scrollToPosition(position);
        tools.measure(View.MeasureSpec.makeMeasureSpec(tools.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(tools.getHeight(), View.MeasureSpec.EXACTLY));
        tools.layout(tools.getLeft(), tools.getTop(), tools.getRight(), tools.getBottom());
        tools.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void helloTypedInTheTextToolIsInTheSavedCollage() throws Exception {
        ActivityController<PhotoEditorActivity> controller = openTwoBluePhotoCollage();
        PhotoEditorActivity editor = controller.get();

        tapTool(editor, 0); // the text tool, first in a collage
        PhotoEditorActivityTest.idle(300);
        EditText input = editor.findViewById(IdRes.text_input);
        input.setText("Hello");
        editor.findViewById(IdRes.icon_button).performClick();
        PhotoEditorActivityTest.idle(1000);

        Bitmap picture = save(editor);
        // "Hello" in the default white, centred on the page: its right half lies on the right photo.
        int text = 0;
        for (int y = 880; y < 1040; y++)
            for (int x = 990; x < 1120; x++)
                if (Color.red(picture.getPixel(x, y)) > 200 && Color.green(picture.getPixel(x, y)) > 200) text++;
        assertTrue(text > 300);

        // the text emptied and applied again adds no layer
        LayerList layers = ReflectionHelpers.getField(editor, "layerList");
        int count = layers.size();
        ((TextLayer) layers.getSelected()).getSelectedElement().clear();
        editor.applyTextInput();
        assertEquals(count, layers.size());
        controller.pause().stop().destroy();
    }

    /** The free collage editor on a red and a blue camera photo, started as the shop's free item starts it, once loaded. */
    private static ActivityController<PhotoEditorActivity> openFreeCollage() throws Exception {
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(PhotoEditorActivityTest.cameraPhoto("IMG_11.jpg", 0xffc82828, 400, 300));
        uris.add(PhotoEditorActivityTest.cameraPhoto("IMG_12.jpg", 0xff2828c8, 320, 240));
        ActivityController<Activity> shop = Robolectric.buildActivity(Activity.class).setup();
        new CameraLauncher().handleResult(shop.get(), 0, 5, new Intent().putParcelableArrayListExtra("key-select-uris", uris), "free", null, null);
        ActivityController<PhotoEditorActivity> controller =
                Robolectric.buildActivity(PhotoEditorActivity.class, shadowOf(shop.get()).getNextStartedActivity()).setup();
        PhotoEditorActivityTest.idle(3000);
        return controller;
    }

    /** How many samples, every 8 px along the picture's middle row from x0 to x1, hold the given colour. */
    private static int onMiddleRow(Bitmap picture, int colour, int x0, int x1) {
        int count = 0;
        for (int x = x0; x < x1; x += 8) if (PhotoEditorActivityTest.near(colour, picture.getPixel(x, picture.getHeight() / 2))) count++;
        return count;
    }

    /** The picture saved from the editor's menu, with the photos where the editor's page shows them on screen. */
    private static Bitmap saveAsShown(PhotoEditorActivity editor) throws Exception {
        Bitmap page = Bitmap.createBitmap(editor.editorView.getWidth(), editor.editorView.getHeight(), Bitmap.Config.ARGB_8888);
        editor.editorView.draw(new Canvas(page));
        Bitmap picture = save(editor);
        int off = 0; // samples every 8 px along the middle row: a border's sample or two may differ
        for (int x = 0; x < picture.getWidth(); x += 8)
            if (!PhotoEditorActivityTest.near(page.getPixel(x * page.getWidth() / picture.getWidth(), page.getHeight() / 2),
                    picture.getPixel(x, picture.getHeight() / 2))) off++;
        assertTrue(off + " samples off the page", off <= 4);
        return picture;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // a 720 px wide phone: the photos load at its width on screen and for the save alike
    public void aFreeCollageOfTwoCameraPhotosFromTheShopSavesAlsoAtOneToOne() throws Exception {
        MediaStoreRows.INSTANCE.install();
        ActivityController<PhotoEditorActivity> controller = openFreeCollage();
        Bitmap picture = saveAsShown(controller.get());
        assertEquals(1920, picture.getWidth());
        assertEquals(2880, picture.getHeight());
        // the layout's cells sit at 25% and 75% across: red, then blue over it
        assertEquals(60, onMiddleRow(picture, 0xffc82828, 0, 480));
        assertEquals(60, onMiddleRow(picture, 0xff2828c8, 1440, 1920));
        controller.pause().stop().destroy();

        controller = openFreeCollage();
        PhotoEditorActivity editor = controller.get();
        tapTool(editor, 0); // the ratio panel, first in a free collage
        PhotoEditorActivityTest.idle(300);
        RecyclerView ratios = editor.findViewById(IdRes.ratio_recycler_view);
        ratios.findViewHolderForAdapterPosition(0).itemView.findViewById(IdRes.ratio_icon).performClick(); // 1:1
        PhotoEditorActivityTest.idle(1000);
        assertEquals(editor.editorView.getEditorWidth(), editor.editorView.getEditorHeight());
        picture = saveAsShown(editor);
        assertEquals(1920, picture.getWidth());
        assertEquals(1920, picture.getHeight());
        assertTrue(onMiddleRow(picture, 0xffc82828, 0, 1920) > 20);
        assertTrue(onMiddleRow(picture, 0xff2828c8, 0, 1920) > 20);
        controller.pause().stop().destroy();
    }

    /** The panel of the given class the editor shows. */
    private static <T> T panel(PhotoEditorActivity editor, Class<T> type) {
        for (Fragment f : editor.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    /** The picture saved from the editor's menu. */
    public static Bitmap save(PhotoEditorActivity editor) throws Exception {
        editor.onMenuItemClick(new RoboMenuItem(IdRes.menuSave));
        // the save page shows its Done once the picture is written
        WorkTestSupport.awaitOnMain(() -> editor.findViewById(IdRes.saveActionButton) != null
                && editor.findViewById(IdRes.saveActionButton).isShown());
        editor.findViewById(IdRes.saveActionButton).performClick(); // the save page's Done
        try (InputStream in = editor.getContentResolver().openInputStream(shadowOf(editor).getResultIntent().getData())) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /** The file path MediaStore holds for a photo, as the picker hands it on. */
    private static String pathOf(Uri photo) {
        try (Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(photo, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            row.moveToFirst();
            return row.getString(0);
        }
    }

    @Test
    public void theFxToolsDualExposureBlendsThePickedPhotoAtTheChosenAmountIntoTheSavedPhoto() throws Exception {
        MediaStoreRows.INSTANCE.install();
        ActivityController<PhotoEditorActivity> controller = PhotoEditorActivityTest.openCameraPhoto(PhotoEditorActivityTest.cameraPhoto("red.jpg", 0xffc82828, 400, 300));
        PhotoEditorActivity editor = controller.get();

        tapTool(editor, 6); // fx, the dual exposure
        PhotoEditorActivityTest.idle(300);
        ArrayList<String> picked = new ArrayList<>();
        picked.add(pathOf(PhotoEditorActivityTest.cameraPhoto("yellow.jpg", 0xfff0f014, 400, 300)));
        panel(editor, DualExposureFragment.class).onActivityResult(88, Activity.RESULT_OK, new Intent().putStringArrayListExtra("key-select-paths", picked));
        PhotoEditorActivityTest.idle(1000);
        ((SeekBar) editor.findViewById(IdRes.dual_exposure_opacity_seek)).setProgress(60);
        View canvas = editor.editorView; // the screen draws the picked photo over the canvas once
        canvas.draw(new Canvas(Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888)));
        editor.findViewById(IdRes.dual_exposure_confirm_button).performClick();
        PhotoEditorActivityTest.idle(2000);
        assertNull(panel(editor, DualExposureFragment.class)); // the confirm closes the panel

        // the editor's history holds the dual exposure of the picked photo at 60% (153 of 255)
        HistoryStep step = editor.getHistoryManager().getCurrentStep();
        assertEquals(HistoryManager2.ToolType.DOUBLE_EXPOSURE, step.getTool());
        assertEquals(picked.get(0), step.getAdjustment().getName());
        assertEquals(153, step.getAdjustment().getAlpha());
        Bitmap picture = save(editor);
        int blend = picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
        assertTrue(PhotoEditorActivityTest.near(Color.rgb(224, 160, 28), blend)); // 40% red, 60% yellow
        controller.pause().stop().destroy();
    }

    /** The contrast (brightest less darkest red) along the picture's row y between columns x0 and x1. */
    private static int contrast(Bitmap picture, int x0, int x1, int y) {
        int least = 255, most = 0;
        for (int x = x0; x < x1; x++) {
            least = Math.min(least, Color.red(picture.getPixel(x, y)));
            most = Math.max(most, Color.red(picture.getPixel(x, y)));
        }
        return most - least;
    }

    @Test
    public void theFocusToolsBlurAt90KeepsTheFocusPointSharpAndSoftensThePhotoAwayFromIt() throws Exception {
        MediaStoreRows.INSTANCE.install();
        Uri photo = PhotoEditorActivityTest.cameraPhoto("stripes.jpg", Color.WHITE, 1600, 1200);
        Bitmap stripes = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888); // black and white, 40 px each
        stripes.eraseColor(Color.WHITE);
        for (int x = 0; x < 1600; x += 80)
            for (int y = 0; y < 1200; y++) stripes.setPixels(new int[40], 0, 40, x, y, 40, 1);
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(photo)) {
            stripes.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        ActivityController<PhotoEditorActivity> controller = PhotoEditorActivityTest.openCameraPhoto(photo);
        PhotoEditorActivity editor = controller.get();

        tapTool(editor, 13); // the focus blur
        PhotoEditorActivityTest.idle(500);
        editor.findViewById(IdRes.blurTab).performClick(); // the panel's canvas grows as the tab hides the gradient panel
        ((SeekBar) editor.findViewById(IdRes.blurSeekBar)).setProgress(90);
        PhotoEditorActivityTest.idle(500);
        editor.findViewById(IdRes.doneButton).performClick();
        PhotoEditorActivityTest.idle(1000);

        // the handle stands in the middle of the photo: the stripes stay sharp there and are
        // blurred to grey near the bottom right corner
        Bitmap picture = save(editor);
        int w = picture.getWidth(), h = picture.getHeight();
        assertTrue(contrast(picture, w / 2 - w / 10, w / 2 + w / 10, h / 2) > 200);
        assertTrue(contrast(picture, w * 7 / 10, w * 9 / 10, h * 9 / 10) < 60);
        controller.pause().stop().destroy();
    }

    /** The editor on one blue photo, once it has loaded. */
    private static ActivityController<PhotoEditorActivity> openOneBluePhoto() throws Exception {
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(PhotoEditorActivityTest.photo("blue.png", Color.BLUE));
        ActivityController<PhotoEditorActivity> controller = PhotoEditorActivityTest.open(uris, "single");
        PhotoEditorActivityTest.idle(2000);
        return controller;
    }

    /** A finger drawn across the view along y from x0 to x1. */
    private static void stroke(View view, float x0, float x1, float y) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y, 0));
        for (int i = 1; i <= 10; i++)
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x1, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The darkest blue along the picture's column x between rows y0 and y1 (a grey stroke on a blue photo). */
    private static int leastBlue(Bitmap picture, int x, int y0, int y1) {
        int least = 255;
        for (int y = y0; y < y1; y++) least = Math.min(least, Color.blue(picture.getPixel(x, y)));
        return least;
    }

    @Test
    public void brushStrokesLessTheErasedPartAreInTheSavedCollage() throws Exception {
        ActivityController<PhotoEditorActivity> controller = openTwoBluePhotoCollage();
        PhotoEditorActivity editor = controller.get();
        View canvas = editor.editorView;
        int w = canvas.getWidth(), h = canvas.getHeight();

        tapTool(editor, 1); // the brush
        PhotoEditorActivityTest.idle(500);
        stroke(canvas, w * 0.1f, w * 0.9f, h * 0.3f);
        stroke(canvas, w * 0.1f, w * 0.9f, h * 0.5f);
        editor.findViewById(IdRes.brush_eraser).performClick();
        stroke(canvas, w * 0.05f, w * 0.5f, h * 0.5f); // rubs out the left half of the second stroke
        editor.findViewById(IdRes.brush_style_tab).performClick();
        stroke(canvas, w * 0.1f, w * 0.9f, h * 0.7f);
        editor.findViewById(IdRes.brush_confirm).performClick();
        PhotoEditorActivityTest.idle(1000);

        Bitmap picture = save(editor);
        int size = picture.getHeight();
        // the grey strokes stay on the blue photos (the first about 0.4 down the page, the second
        // about 0.65), the second one only right of the erased part
        assertTrue(leastBlue(picture, size * 3 / 10, size * 35 / 100, size * 45 / 100) < 150);
        assertTrue(leastBlue(picture, size * 7 / 10, size * 60 / 100, size * 70 / 100) < 150);
        assertTrue(leastBlue(picture, size * 3 / 10, size * 60 / 100, size * 70 / 100) > 180);
        controller.pause().stop().destroy();
    }

    @Test
    public void aMosaicBandPaintedWithTheDefaultPatternIsConfirmedAsAStep() throws Exception {
        ActivityController<PhotoEditorActivity> controller = openOneBluePhoto();
        PhotoEditorActivity editor = controller.get();
        View canvas = editor.editorView;
        int w = canvas.getWidth(), h = canvas.getHeight();

        tapTool(editor, 2); // the mosaic
        PhotoEditorActivityTest.idle(1000);
        stroke(canvas, w * 0.1f, w * 0.9f, h * 0.5f);
        editor.findViewById(com.fenvaro.lib.photos.R.id.editor_mosaic_ok).performClick();
        PhotoEditorActivityTest.idle(1000);

        // the band is the editor's last step, with the default pattern (no pattern file)
        HistoryStep step = editor.getHistoryManager().getCurrentStep();
        assertEquals(HistoryManager2.ToolType.MOSAIC, step.getTool());
        assertTrue(!step.getSmoothItem().getItems().isEmpty());
        assertEquals("", step.getSmoothItem().getPath());
        controller.pause().stop().destroy();
    }

    @Test
    public void aShopMosaicPatternTappedIsDownloadedAndPaintsTheBand() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WorkTestSupport.initWorkManager(app);
        LocalDownloadServer server = WorkTestSupport.startServer();
        StickerDao dao = WorkTestSupport.downloadConfig(app, "photolib/mosaic/mosaic.json", "mosaic", MosaicConfigParserWorker.class);
        WorkTestSupport.await(() -> dao.getLive(41) != null);
        ActivityController<PhotoEditorActivity> controller = openOneBluePhoto();
        PhotoEditorActivity editor = controller.get();
        View canvas = editor.editorView;

        tapTool(editor, 2); // the mosaic: three built-in patterns, then the shop's
        PhotoEditorActivityTest.idle(1000);
        PhotoEditorActivityTest.tapRow(editor.findViewById(com.fenvaro.lib.photos.R.id.editor_mosaic_recycler), 3);
        WorkTestSupport.await(() -> dao.getLive(41).isEnabled());
        PhotoEditorActivityTest.idle(1000);
        stroke(canvas, canvas.getWidth() * 0.1f, canvas.getWidth() * 0.9f, canvas.getHeight() * 0.5f);
        editor.findViewById(com.fenvaro.lib.photos.R.id.editor_mosaic_ok).performClick();
        PhotoEditorActivityTest.idle(1000);

        // the band's pattern is the downloaded file
        String pattern = WorkTestSupport.background(() -> dao.getLive(41).getUrl());
        assertTrue(new File(pattern).isFile());
        assertEquals(pattern, editor.getHistoryManager().getCurrentStep().getSmoothItem().getPath());
        controller.pause().stop().destroy();
        server.stop();
    }

    @Test
    public void theBackgroundPanelOpensAndTheCurvesPanelShowsItsCurves() throws Exception {
        ActivityController<PhotoEditorActivity> controller = openOneBluePhoto();
        PhotoEditorActivity editor = controller.get();

        tapTool(editor, 5); // the background
        PhotoEditorActivityTest.idle(1000);
        assertTrue(panel(editor, CategoryBackgroundFragment.class).isVisible());
        editor.findViewById(IdRes.confirmButton).performClick();
        PhotoEditorActivityTest.idle(1000);

        tapTool(editor, 11); // the curves
        PhotoEditorActivityTest.idle(1000);
        assertEquals(View.VISIBLE, editor.getCurvesView().getVisibility());
        controller.pause().stop().destroy();
    }

    @Test
    public void aCurveDraggedUpInTheMiddleBrightensTheSavedPhotoAsItsTableSays() throws Exception {
        MediaStoreRows.INSTANCE.install();
        int color = 0xff806040;
        ActivityController<PhotoEditorActivity> controller = PhotoEditorActivityTest.openCameraPhoto(PhotoEditorActivityTest.cameraPhoto("brown.jpg", color, 1600, 1200));
        PhotoEditorActivity editor = controller.get();

        tapTool(editor, 11); // the curves
        PhotoEditorActivityTest.idle(1000);
        View curves = editor.getCurvesView();
        // the curve's graph is a square inset 12dp in the view; the middle of the RGB line goes up by a quarter
        float inset = 12 * curves.getResources().getDisplayMetrics().density, span = curves.getWidth() - 2 * inset;
        // the window shows the graph: white points at the line's ends, and the line through the middle
        int[] at = new int[2];
        curves.getLocationInWindow(at);
        Bitmap shown = window(editor);
        curves.setVisibility(View.INVISIBLE);
        Bitmap under = window(editor);
        curves.setVisibility(View.VISIBLE);
        assertEquals(Color.WHITE, shown.getPixel(at[0] + (int) inset, at[1] + curves.getHeight() - (int) inset));
        assertEquals(Color.WHITE, shown.getPixel(at[0] + curves.getWidth() - (int) inset, at[1] + (int) inset));
        int midX = at[0] + curves.getWidth() / 2, midY = at[1] + curves.getHeight() / 2;
        assertTrue(shown.getPixel(midX, midY) != under.getPixel(midX, midY));
        long down = SystemClock.uptimeMillis();
        curves.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, inset + span / 2, inset + span / 2, 0));
        curves.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_MOVE, inset + span / 2, inset + span / 2, 0));
        curves.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_MOVE, inset + span / 2, inset + span / 4, 0));
        curves.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, inset + span / 2, inset + span / 4, 0));
        editor.findViewById(IdRes.curves_undo).performClick(); // the panel's confirm
        PhotoEditorActivityTest.idle(1000);

        Bitmap picture = save(editor);
        ToneCurve curve = new ToneCurve();
        curve.addPoint(0.5f, 0.25f); // y grows downward on the curve graph
        float[] table = curve.toLookupTable();
        int expected = Color.rgb((int) (table[Color.red(color)] * 255), (int) (table[Color.green(color)] * 255), (int) (table[Color.blue(color)] * 255));
        int saved = picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
        assertTrue(Integer.toHexString(expected) + " " + Integer.toHexString(saved), PhotoEditorActivityTest.near(expected, saved));
        controller.pause().stop().destroy();
    }

    @Test
    public void aBorderOf10PxFramesTheCollage() throws Exception {
        ActivityController<PhotoEditorActivity> controller = openTwoBluePhotoCollage();
        PhotoEditorActivity editor = controller.get();

        tapTool(editor, 6); // the border
        PhotoEditorActivityTest.idle(300);
        SeekBar outer = editor.findViewById(IdRes.border_outer_seek);
        outer.setProgress(10);
        panel(editor, BorderFragment.class).onProgressChanged(outer, 10, true); // as a drag reports it
        PhotoEditorActivityTest.idle(500);

        float width = ((CollageLayer) ReflectionHelpers.getField(editor, "collageLayer")).getWidth();
        Bitmap picture = save(editor);
        // 10 px narrow each photo by 10 px, 5 on each side: the white background frames them (at the saved picture's scale)
        int frame = Math.round(5 * picture.getWidth() / width);
        int y = picture.getHeight() / 2;
        assertEquals(Color.WHITE, picture.getPixel(frame - 8, y));
        assertEquals(Color.WHITE, picture.getPixel(picture.getWidth() - frame + 7, y));
        int photo = picture.getPixel(frame + 8, y);
        assertTrue(Color.blue(photo) > 240 && Color.red(photo) < 10);
        controller.pause().stop().destroy();
    }

    /** The cutout tool on a 300x300 photo: the middle lassoed and confirmed; the background page it opens. */
    private static View cutOutTheMiddle(PhotoEditorActivity editor) throws Exception {
        tapTool(editor, 4); // the cutout
        PhotoEditorActivityTest.idle(1000);
        CutoutFragment cutout = panel(editor, CutoutFragment.class);
        EditorCutoutView view = cutout.requireView().findViewById(IdRes.editor_cutout_view);
        for (int i = 0; i < 200 && !view.isReady(); i++) PhotoEditorActivityTest.idle(10);
        float sx = view.getWidth() / 300f, sy = view.getHeight() / 300f, a = 80, b = 220;
        float[][] lasso = {{a, a}, {b, a}, {b, b}, {a, b}, {a, a}};
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < lasso.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == lasso.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, action, lasso[i][0] * sx, lasso[i][1] * sy, 0));
        }
        Thread.sleep(500); // OK takes no tap within 500 ms of the one before
        cutout.requireView().findViewById(IdRes.editor_cutout_ok).performClick();
        PhotoEditorActivityTest.idle(2500); // the cut-out loads and its outline is traced off the main thread

        return panel(editor, CutoutBackgroundFragment.class).requireView();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's 1080x1920 screen
    public void aSquareCutOutOnBlueWithAWhiteOutlineIsSavedAtThePhotosSizeInItsColours() throws Exception {
        MediaStoreRows.INSTANCE.install();
        Uri photo = PhotoEditorActivityTest.cameraPhoto("square.jpg", 0xff1e8c3c, 300, 300); // an orange square on green
        Bitmap square = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        square.eraseColor(0xff1e8c3c);
        for (int y = 100; y < 200; y++)
            for (int x = 100; x < 200; x++) square.setPixel(x, y, Color.rgb(251, 160, 30));
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(photo)) {
            square.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        ActivityController<PhotoEditorActivity> controller = PhotoEditorActivityTest.openCameraPhoto(photo);
        PhotoEditorActivity editor = controller.get();

        View page = cutOutTheMiddle(editor);
        RecyclerView titles = page.findViewById(com.fenvaro.lib.photos.editor.R.id.editor_cutout_background_title);
        titles.findViewHolderForAdapterPosition(1).itemView.findViewById(com.fenvaro.lib.photos.editor.R.id.background_title_adapter).performClick(); // the colour tab
        RecyclerView palette = page.findViewById(com.fenvaro.lib.photos.editor.R.id.editor_cutout_background_recycler_color);
        palette.scrollToPosition(6);
        PhotoEditorActivityTest.idle(300);
        palette.findViewHolderForAdapterPosition(6).itemView.performClick(); // blue
        page.findViewById(com.fenvaro.lib.photos.editor.R.id.editor_cutout_background_stroke).performClick(); // the stroke tab
        PhotoEditorActivityTest.idle(300);
        RecyclerView strokes = page.findViewById(com.fenvaro.lib.photos.editor.R.id.editor_cutout_background_recycler_stroke);
        strokes.findViewHolderForAdapterPosition(1).itemView.performClick(); // the white outline
        PhotoEditorActivityTest.idle(300);
        page.findViewById(com.fenvaro.lib.photos.editor.R.id.editor_cutout_background_ok).performClick();
        PhotoEditorActivityTest.idle(3000);

        Bitmap picture = save(editor);
        // the background page's 9:16 picture at the editor's save size for it (long side 1920), the
        // square in its own colours in the middle of the blue
        assertEquals(1920, picture.getHeight());
        assertEquals(1080, picture.getWidth(), 6);
        assertTrue(PhotoEditorActivityTest.near(Color.BLUE, picture.getPixel(5, 5)));
        assertTrue(PhotoEditorActivityTest.near(Color.rgb(251, 160, 30), picture.getPixel(picture.getWidth() / 2, 960)));
        int white = 0; // the outline picked on the stroke tab, on either side of the square
        for (int x = 0; x < picture.getWidth(); x++) if (PhotoEditorActivityTest.near(Color.WHITE, picture.getPixel(x, 960))) white++;
        assertTrue(white > 2);
        controller.pause().stop().destroy();
    }

    @Test
    public void theCutoutsCancelAsksFirstAndDiscardLeavesThePanel() throws Exception {
        ActivityController<PhotoEditorActivity> controller = openOneBluePhoto();
        PhotoEditorActivity editor = controller.get();
        tapTool(editor, 4); // the cutout
        PhotoEditorActivityTest.idle(1000);
        panel(editor, CutoutFragment.class).requireView().findViewById(IdRes.editor_cutout_cancel).performClick();
        Dialog question = ShadowDialog.getLatestDialog();
        assertTrue(question instanceof CancelOperateDialog && question.isShowing());
        question.findViewById(IdRes.cancelOperateCancel).performClick(); // stays in the cutout
        PhotoEditorActivityTest.idle(300);
        assertTrue(!question.isShowing() && panel(editor, CutoutFragment.class).isAdded());

        panel(editor, CutoutFragment.class).requireView().findViewById(IdRes.editor_cutout_cancel).performClick();
        question = ShadowDialog.getLatestDialog();
        question.findViewById(IdRes.cancelOperateConfirm).performClick(); // discards and leaves it
        PhotoEditorActivityTest.idle(500);
        assertTrue(!question.isShowing());
        assertEquals(null, panel(editor, CutoutFragment.class));
        controller.pause().stop().destroy();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theServersStencilAndSceneryBackgroundTappedInTheCutoutAreDownloadedAndTheBackgroundIsSaved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WorkTestSupport.initWorkManager(app);
        LocalDownloadServer server = WorkTestSupport.startServer();
        StickerDao dao = WorkTestSupport.downloadConfig(app, "photolib/background_cutout/cutout_background_1.json", "cutout_background", CutoutBackgroundConfigParserWorker.class);
        WorkTestSupport.downloadConfig(app, "photolib/cutout_stencil/cutout_stencil_1.json", "cutout_stencil", CutoutStencilConfigParserWorker.class);
        WorkTestSupport.await(() -> dao.getVideoEntry(21) != null && dao.getProductEntry(31) != null);
        MediaStoreRows.INSTANCE.install();
        ActivityController<PhotoEditorActivity> controller = PhotoEditorActivityTest.openCameraPhoto(PhotoEditorActivityTest.cameraPhoto("green.jpg", 0xff1e8c3c, 300, 300));
        PhotoEditorActivity editor = controller.get();

        View page = cutOutTheMiddle(editor);
        RecyclerView titles = page.findViewById(com.fenvaro.lib.photos.editor.R.id.editor_cutout_background_title);
        titles.findViewHolderForAdapterPosition(2).itemView.findViewById(com.fenvaro.lib.photos.editor.R.id.background_title_adapter).performClick(); // portrait
        PhotoEditorActivityTest.tapRow(page.findViewById(com.fenvaro.lib.photos.editor.R.id.editor_cutout_background_stencil), 0);
        WorkTestSupport.await(() -> dao.getProductEntry(31).getPriority() == 2);
        titles.findViewHolderForAdapterPosition(3).itemView.findViewById(com.fenvaro.lib.photos.editor.R.id.background_title_adapter).performClick(); // scenery
        PhotoEditorActivityTest.tapRow(page.findViewById(com.fenvaro.lib.photos.editor.R.id.editor_cutout_background_bg), 0);
        WorkTestSupport.await(() -> dao.getVideoEntry(21).isEnabled());
        PhotoEditorActivityTest.idle(1000);
        page.findViewById(com.fenvaro.lib.photos.editor.R.id.editor_cutout_background_ok).performClick();
        PhotoEditorActivityTest.idle(3000);

        // the 4x4 grey background's square picture, the green cut-out in its middle
        Bitmap picture = save(editor);
        assertEquals(picture.getWidth(), picture.getHeight());
        assertTrue(PhotoEditorActivityTest.near(0xff808080, picture.getPixel(5, 5)));
        assertTrue(PhotoEditorActivityTest.near(0xff1e8c3c, picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2)));
        controller.pause().stop().destroy();
        server.stop();
    }

    @Test
    public void aCustomStickerCutFromAPickedPhotoIsPlacedAndSaved() throws Exception {
        MediaStoreRows.INSTANCE.install();
        ActivityController<PhotoEditorActivity> controller = PhotoEditorActivityTest.openCameraPhoto(PhotoEditorActivityTest.cameraPhoto("red.jpg", 0xffc82828, 400, 300));
        PhotoEditorActivity editor = controller.get();
        Uri picked = PhotoEditorActivityTest.cameraPhoto("yellow.jpg", 0xfff0f014, 400, 300);

        tapTool(editor, 7); // the stickers
        PhotoEditorActivityTest.idle(1000);
        StickerCustomShowFragment custom = (StickerCustomShowFragment) panel(editor, StickerPanelFragment.class).getChildFragmentManager()
                .getFragments().stream().filter(f -> f instanceof StickerCustomShowFragment).findFirst().get();
        RecyclerView list = custom.requireView().findViewById(ShopIds.rv_custom_stickers);
        WorkTestSupport.awaitOnMain(() -> WorkTestSupport.row(list, 0) != null);
        WorkTestSupport.row(list, 0).itemView.findViewById(ShopIds.colorIcon).performClick(); // the add button
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(picked);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(pathOf(picked));
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent(null, picked) // the picker's answer
                .putParcelableArrayListExtra("key-select-uris", uris).putStringArrayListExtra("key-select-paths", paths));
        PhotoEditorActivityTest.idle(500);

        CutoutDialogFragment dialog = (CutoutDialogFragment) custom.getChildFragmentManager().findFragmentByTag("CutoutDialogFragment");
        CutoutView2 view = dialog.requireView().findViewById(app.camera.R.id.cutout_view);
        for (int i = 0; i < 200 && !view.isReady(); i++) PhotoEditorActivityTest.idle(10);
        float w = view.getWidth(), h = view.getHeight();
        float[][] lasso = {{w / 4, h / 4}, {3 * w / 4, h / 4}, {3 * w / 4, 3 * h / 4}, {w / 4, 3 * h / 4}, {w / 4, h / 4}};
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < lasso.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == lasso.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, action, lasso[i][0], lasso[i][1], 0));
        }
        dialog.requireView().findViewById(app.camera.R.id.save_button).performClick();
        PhotoEditorActivityTest.idle(2000);

        // a new sticker on the custom page, after its add button, and on the canvas
        assertEquals(2, list.getAdapter().getItemCount());
        Bitmap picture = save(editor);
        int yellow = 0, red = 0, samples = 0;
        for (int y = 0; y < picture.getHeight(); y += 8)
            for (int x = 0; x < picture.getWidth(); x += 8, samples++)
                if (PhotoEditorActivityTest.near(0xfff0f014, picture.getPixel(x, y))) yellow++;
                else if (PhotoEditorActivityTest.near(0xffc82828, picture.getPixel(x, y))) red++;
        assertTrue(yellow + " yellow, " + red + " red of " + samples, yellow > samples / 10 && red > samples / 10);
        controller.pause().stop().destroy();
    }
}
