/*
 * Native-graphics tests of the cutout background panel, shown as a dialog fragment over a PNG
 * written to the cache, with its path as "imagePath". The first test places a small opaque square
 * on a transparent 100x100 ground, picks the colour tab and palette position 6, presses OK and
 * decodes the saved file to check that the surround became blue while the subject kept its colour.
 * The second hands a FinalImageTask to submitRequest and checks that, once its URI arrives, no
 * FinalProcessor thread remains beyond those already running. await never fails on its own; the
 * callers assert afterwards.
 */
package com.fenvaro.lib.photos.editor.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.photos.editor.R;

import app.collage.ImageSaver;
import app.collage.ResultCallback;
import app.imageload.FinalImageTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutoutBackgroundFragmentTest {

    /**
     * Opaque subject colour, expected unchanged at the centre of the result.
     */
    private static final int SUBJECT = Color.rgb(250, 200, 40);

    /**
     * Polls at most 300 times with 10 ms sleeps, about 3 seconds, running the main looper each
     * time; on timeout it just returns.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The panel over this picture, as PhotoEditorActivity.showCutoutBackgroundPage opens it. */
    private static CutoutBackgroundFragment showPanel(PanelHost host, Bitmap picture) throws Exception {
        // Same file name on each call, so a later panel overwrites the earlier picture.
        File file = new File(host.getCacheDir(), "cut.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CutoutBackgroundFragment panel = new CutoutBackgroundFragment();
        Bundle args = new Bundle();
        args.putString("imagePath", file.getPath());
        panel.setArguments(args);
        panel.show(host.getSupportFragmentManager(), "EditorCutoutBackgroundFragment");
        return panel;
    }

    @Test
    public void aCutoutPlacedOnBlueGivesBlueWhereTheSurroundWas() throws Exception {
        ActivityController<PanelHost> controller = Robolectric.buildActivity(PanelHost.class).setup();
        PanelHost host = controller.get();
        // The cutout panel's result: a small square subject in the middle of a transparent surround.
        Bitmap cut = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        // An 8x8 block over 46..53 on both axes, which covers the centre pixel 50,50.
        for (int y = 46; y < 54; y++)
            for (int x = 46; x < 54; x++) cut.setPixel(x, y, SUBJECT);
        CutoutBackgroundFragment panel = showPanel(host, cut);
        Uri[] saved = new Uri[1];
        panel.setCutoutListener(new CutoutBackgroundFragment.CutoutListener() {
            @Override public void onImageSelected(Uri uri, float ratio, int width, int height) { saved[0] = uri; }
            @Override public void onCancel() { }
        });
        shadowOf(Looper.getMainLooper()).idle();
        View view = panel.requireView();
        RecyclerView titles = view.findViewById(R.id.editor_cutout_background_title);
        // Waits until the title list has bound more than one tab, since position 1 is clicked
        // below.
        await(() -> titles.getChildCount() > 1);
        long settle = System.currentTimeMillis() + 2000; // the subject loads and its outline is traced off the main thread
        // Only waits out the settle time while the main looper keeps running.
        await(() -> System.currentTimeMillis() > settle);
        titles.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.background_title_adapter).performClick(); // the colour tab
        RecyclerView palette = view.findViewById(R.id.editor_cutout_background_recycler_color);
        // Position 6 may be off screen, so scrolling first lets its holder be bound before the
        // click.
        palette.scrollToPosition(6);
        await(() -> palette.findViewHolderForAdapterPosition(6) != null);
        palette.findViewHolderForAdapterPosition(6).itemView.performClick(); // blue
        view.findViewById(R.id.editor_cutout_background_ok).performClick();
        await(() -> saved[0] != null);

        assertNotNull(saved[0]);
        Bitmap result = BitmapFactory.decodeFile(saved[0].getPath());
        // Pixel 5,5 was transparent in the cutout; the centre uses the result's own width and
        // height, so it does not depend on the output being 100x100.
        assertEquals(Color.BLUE, result.getPixel(5, 5));
        assertEquals(SUBJECT, result.getPixel(result.getWidth() / 2, result.getHeight() / 2));
        // Closing the controller tears the activity and its panel down at the end of the test.
        controller.close();
    }

    /**
     * Collects every live thread whose name is FinalProcessor.
     */
    private static Set<Thread> saveThreads() {
        Set<Thread> threads = new HashSet<>();
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getName().equals("FinalProcessor")) threads.add(t);
        return threads;
    }

    @Test
    public void aSavedPictureLeavesNoSaveThreadRunning() throws Exception {
        ActivityController<PanelHost> controller = Robolectric.buildActivity(PanelHost.class).setup();
        Bitmap picture = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        CutoutBackgroundFragment panel = showPanel(controller.get(), picture);
        shadowOf(Looper.getMainLooper()).idle();
        // Snapshot taken before the save, so threads already running do not count; only new ones
        // fail the check.
        Set<Thread> before = saveThreads();
        FinalImageTask task = new FinalImageTask(null, null, new ImageSaver(null), picture); // as the panel's OK hands it on
        Uri[] saved = new Uri[1];
        task.setResult(new ResultCallback<Uri>() {
            @Override public void onResult(Uri uri) { saved[0] = uri; }
            @Override public void onError() { }
        });
        panel.submitRequest(task);
        await(() -> saved[0] != null);
        assertNotNull(saved[0]);
        // Polls until every FinalProcessor thread is one seen before the save; a new thread still
        // alive keeps this false, and the assertion below fails after about 3 seconds.
        await(() -> before.containsAll(saveThreads()));
        assertTrue(before.containsAll(saveThreads()));
        controller.close();
    }
}
