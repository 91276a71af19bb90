/*
 * Robolectric tests with native graphics that run the editor's save step end to end. save wraps a
 * layer that paints itself red in an EditorRenderer, gives it a 64x48 area, and hands the renderer
 * to a SaveTask. A FinalProcessor runs that task on a ProcessingService that Robolectric starts,
 * and the main looper is then drained so the result callback can fire. One test blocks the camera
 * folder and expects the error callback. The other checks the new MediaStore row, the copied EXIF
 * date, the decoded pixels, and that the gallery repository lists the new photo after a refresh.
 */
package app.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.exifinterface.media.ExifInterface;

import com.fenvaro.photos.gallery.data.MediaStoreRows;
import com.fenvaro.photos.gallery.data.bean.ImageItem;
import com.fenvaro.photos.gallery.simple.data.GalleryRepository;
import com.fenvaro.photos.imageprocs.ProcessingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import app.editor.view.EditorLayerBase;
import app.editor.view.EditorRenderer;
import app.pair.ExifWriter;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.io.FilesKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FinalProcessorTest {

    /** The edited picture as the editor surface draws it: all red. */
    static class RedPicture extends EditorLayerBase {
        RedPicture(Context context) {
            super(context, null);
        }

        /**
         * The whole canvas is filled, so a pixel anywhere in the output should read red.
         */
        @Override
        public void onDrawStickers(Canvas canvas) {
            canvas.drawColor(Color.RED);
        }

        /**
         * The layout and layer callbacks are left empty because the test only needs the draw.
         */
        @Override
        protected void onBoundsUpdated(RectF bounds, RectF innerBounds, RectF outerbounds, boolean bAnim) {
        }

        @Override
        protected void onRectChanged(float newLeft, float newTop, float newRight, float newBottom, boolean bAnim) {
        }

        @Override public void onLayersChanged() { }
        @Override public void onLayerAdded(int index) { }
        @Override public void onLayerRemoved(int index, int size) { }
        @Override public void onLayerMoved(int from, int to) { }
        @Override public void onVisibilityChanged(int startIdx, int offset) { }
    }

    /** Saves the red picture through the processor; answers the saved Uri, or "failed" when the save reports its error. */
    private static Object save(ImageSaver saver) {
        EditorRenderer renderer = new EditorRenderer(saver);
        RedPicture picture = new RedPicture(RuntimeEnvironment.getApplication());
        // 64x48 is the size the saved JPEG is later expected to decode at.
        RectF size = new RectF(0, 0, 64, 48);
        // The same rect is passed for all three bounds, so the layer's area matches the expected
        // output size.
        picture.layoutBorders(size, size, size, false);
        renderer.setEditor(picture);
        SaveTask task = new SaveTask("{}", null, renderer, saver);
        // A one-slot array lets the anonymous callback pass its result out, because the local it
        // writes to must be effectively final.
        Object[] outcome = new Object[1];
        task.setResult(new ResultCallback<Uri>() {
            @Override
            public void onResult(Uri uri) {
                outcome[0] = uri;
            }

            @Override
            public void onError() {
                // A string marker lets one return value tell an error apart from a null Uri, which
                // the callers then assert on.
                outcome[0] = "failed";
            }
        });
        new FinalProcessor(task, Robolectric.setupService(ProcessingService.class)).processStep(3);
        // Idling runs whatever was posted to the main thread, so a callback delivered there has
        // already run when outcome[0] is read.
        shadowOf(Looper.getMainLooper()).idle();
        return outcome[0];
    }

    @Test
    public void aSaveToAFolderThatCannotBeWrittenReportsTheError() throws Exception {
        MediaStoreRows.INSTANCE.install();
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        // Any DCIM/Camera left from an earlier run is removed first, so that createNewFile below
        // can succeed.
        FilesKt.deleteRecursively(camera);
        // createNewFile needs the DCIM parent folder to exist.
        camera.getParentFile().mkdirs();
        assertTrue(camera.createNewFile()); // a plain file where the folder should be: nothing can be written in it
        try {
            // This saver has no image Uri set, so the failure can only come from the blocked
            // folder.
            assertEquals("failed", save(new ImageSaver(null)));
        } finally {
            // The finally block removes the blocking file even when the assertion fails, so later
            // tests can write to the folder.
            camera.delete();
        }
    }

    @Test
    public void saveWritesTheEditedJpegToMediaStoreKeepingTheOriginalsDate() throws Exception {
        MediaStoreRows.INSTANCE.install();
        Context context = RuntimeEnvironment.getApplication();
        File original = new File(context.getCacheDir(), "original.jpg");
        ExifWriter exif = new ExifWriter();
        // The only tag written into the original is DateTime, and the same string is expected back
        // from the saved file.
        exif.setTag(exif.buildTag(ExifWriter.TAG_DATE_TIME, "2020:05:06 07:08:09"));
        try (OutputStream out = new FileOutputStream(original)) {
            exif.writeExif(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), out);
        }

        ImageSaver saver = new ImageSaver(null);
        // The saver reads the original through this Uri, and the EXIF it keeps comes from here.
        saver.setImageUri(Uri.fromFile(original));
        saver.setReady(true); // keep EXIF
        Uri[] saved = {(Uri) save(saver)};

        assertNotNull(saved[0]);
        String name;
        // The row is queried for MIME type, pending flag and display name, and the name is kept
        // for the repository check at the end.
        try (Cursor row = context.getContentResolver().query(saved[0], new String[]{"mime_type", "is_pending", "_display_name"}, null, null, null)) {
            row.moveToFirst();
            assertEquals("image/jpeg", row.getString(0));
            // In MediaStore, is_pending 0 means the row is published and no longer hidden as
            // pending.
            assertEquals(0, row.getInt(1));
            name = row.getString(2);
        }
        // The EXIF check and the pixel check each open their own stream, because each read uses up
        // the stream it is given.
        try (InputStream in = context.getContentResolver().openInputStream(saved[0])) {
            ExifInterface written = new ExifInterface(in);
            assertEquals("2020:05:06 07:08:09", written.getAttribute(ExifInterface.TAG_DATETIME));
        }
        try (InputStream in = context.getContentResolver().openInputStream(saved[0])) {
            Bitmap result = BitmapFactory.decodeStream(in);
            // 64x48 matches the layer size set in save, so the output was neither scaled nor
            // cropped.
            assertEquals(64, result.getWidth());
            assertEquals(48, result.getHeight());
            int pixel = result.getPixel(10, 10);
            assertTrue(Color.red(pixel) > 240 && Color.green(pixel) < 15); // red, give or take JPEG
        }
        // the gallery's database takes the saved photo in on its next sync
        GalleryRepository repository = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> MediaStoreRows.INSTANCE.loadedRepository(context, c));
        // From Java, the suspend refresh is called through runBlocking, which supplies the
        // continuation c.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> repository.refresh(c));
        // The DAO query runs on Dispatchers.IO inside runBlocking, and its list is returned here.
        List<ImageItem> images = BuildersKt.runBlocking(Dispatchers.getIO(), (scope, c) -> repository.getDatabase().mediaDao().getAllImages());
        assertEquals(1, images.size());
        // The repository's only image must carry the display name that the MediaStore row
        // reported.
        assertEquals(name, images.get(0).getFileName());
    }
}
