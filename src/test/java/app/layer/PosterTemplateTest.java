/*
 * Tests for PosterLayer. One test renders a two-photo poster with TestEditor and checks its cells
 * and the white page. The other runs the real save path: it writes solid-colour PNGs, loads them
 * through ProcessingService, and calls saveReplayed. That method serializes the session, replays
 * it in a fresh MasterEditor through a SaveTask on the same service, waits for the saved uri and
 * decodes the picture. Editor is the host activity; its loadItem reads histories from the
 * service's decoder, so its service field must be set before the session asks for any item.
 */
package app.layer;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.JsonWriter;

import com.fenvaro.lib.photos.download.WorkTestSupport;
import com.fenvaro.photos.gallery.data.MediaStoreRows;
import com.fenvaro.photos.imageprocs.ProcessingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.util.Arrays;

import app.collage.ImageSaver;
import app.collage.ResultCallback;
import app.collage.SaveTask;
import app.editor.view.EditorRenderer;
import app.editor.view.MasterEditor;

import app.history.EditHistory;
import app.poster.PosterHelper;
import com.fenvaro.lib.photos.editor.view.PanelHost;
import app.poster.PosterLayout;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PosterTemplateTest {
    /** The editor screen: it keeps each photo's edits in the processing service, as the editor does. */
    public static class Editor extends PanelHost {
        /**
         * Assigned right after activity setup and before any request is handled. loadItem would
         * fail if it were still null.
         */
        ProcessingService service;
        @Override public EditHistory loadItem(Uri uri) { return service.getDecoder().getHistory(uri); }
    }

    /** The bundled two-photo poster puts each photo in its own cell and leaves the rest of the page alone. */
    @Test
    public void posterFillsItsPhotoCells() {
        Context context = RuntimeEnvironment.getApplication();
        PosterLayout layout = PosterHelper.loadLayouts(context, 2, false).get(0);
        PosterLayer poster = new PosterLayer(context, new TestEditor(context));
        poster.setLayout(layout);
        Uri red = Uri.parse("file:///red.jpg"), blue = Uri.parse("file:///blue.jpg");
        poster.restoreImages(Arrays.asList(red, blue));
        // A 540x720 view, the same size as the rendered page checked below.
        RectF bounds = new RectF(0, 0, 540, 720);
        poster.onBoundsChanged(bounds, bounds, bounds, false);
        TestEditor.deliver(poster.getRequest(), red, Color.RED, blue, Color.BLUE);

        Bitmap page = TestEditor.render(540, 720, poster);
        assertEquals(Color.RED, page.getPixel(140, 375));
        assertEquals(Color.BLUE, page.getPixel(400, 375));
        // (270,50) lies near the top centre, outside both photo cells, and stays white.
        assertEquals(Color.WHITE, page.getPixel(270, 50));
    }

    /** Saving a poster replays the editor's session in the save pipeline and writes a picture of the template's size. */
    @Test
    public void savingAPosterWritesAPictureOfTheTemplatesSize() throws Exception {
        MediaStoreRows.INSTANCE.install();
        Context context = RuntimeEnvironment.getApplication();
        PosterLayout layout = PosterHelper.loadLayouts(context, 2, false).get(0);
        ProcessingService service = Robolectric.setupService(ProcessingService.class);
        ActivityController<Editor> editor = Robolectric.buildActivity(Editor.class).setup();
        editor.get().service = service;
        MasterEditor session = new MasterEditor(context, editor.get());
        PosterLayer poster = new PosterLayer(context, session);
        poster.setLayout(layout);
        poster.restoreImages(Arrays.asList(photo(context, "red", Color.RED), photo(context, "blue", Color.BLUE)));
        session.getStickers().add(poster);
        RectF view = new RectF(0, 0, 540, 720);
        session.layoutBorders(view, view, view, false);
        // as the editor shows them before a save: the photos load, so the session records their loads
        service.handleRequest(poster.getRequest());
        WorkTestSupport.awaitOnMain(() -> poster.getMediaItems().size() == 2);
        // The template's own size is passed as the output size. The result is 1080x1440, twice the
        // 540x720 view.
        Bitmap page = saveReplayed(context, service, session, layout.getWidth(), layout.getHeight());
        assertEquals(1080, page.getWidth());
        assertEquals(1440, page.getHeight());
        // At double scale, (280,750) and (800,750) are the on-screen probes (140,375) and
        // (400,375) of the first test.
        assertEquals(255, Color.red(page.getPixel(280, 750)), 12);
        assertEquals(255, Color.blue(page.getPixel(800, 750)), 12);
        // The two cross channels are summed, so both must be near zero within 12. This keeps each
        // cell a pure colour.
        assertEquals(0, Color.blue(page.getPixel(280, 750)) + Color.red(page.getPixel(800, 750)), 12);
        // Destroying the activity ends its lifecycle after the service work.
        editor.destroy();
    }

    /** Saves as the editor does: the session's JSON, a fresh editor to replay it, the output size; gives the saved picture. */
    static Bitmap saveReplayed(Context context, ProcessingService service, MasterEditor session, int width, int height)
            throws Exception {
        StringWriter json = new StringWriter();
        session.serialize(new JsonWriter(json));
        // setCustomPhotoSize fixes the output picture to the requested width and height.
        ImageSaver saver = new ImageSaver(null);
        saver.setCustomPhotoSize(width, height);
        // The replay editor has no host, and everything it draws comes from the serialized JSON.
        MasterEditor replay = new MasterEditor(context, null);
        EditorRenderer renderer = new EditorRenderer(saver);
        renderer.setEditor(replay);
        SaveTask save = new SaveTask(json.toString(), replay, renderer, saver);
        // A one-element array lets the anonymous callback store the uri that the wait below polls.
        Uri[] saved = new Uri[1];
        save.setResult(new ResultCallback<Uri>() {
            @Override public void onResult(Uri uri) { saved[0] = uri; }
            @Override public void onError() { }
        });
        // The save goes through the same service that loaded the photos.
        service.handleRequest(save);
        WorkTestSupport.awaitOnMain(() -> saved[0] != null);
        // The saved picture is read back through the content resolver, and try-with-resources
        // closes the stream.
        try (InputStream in = context.getContentResolver().openInputStream(saved[0])) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /**
     * Writes a 400x300 bitmap of one colour as a PNG in the cache directory and returns its file
     * uri. A repeated name overwrites the earlier file.
     */
    static Uri photo(Context context, String name, int colour) throws Exception {
        File file = new File(context.getCacheDir(), name + ".png");
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the pixels.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }
}
