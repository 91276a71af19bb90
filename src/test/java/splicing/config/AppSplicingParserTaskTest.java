/*
 * Runs the bundled splicing import task twice against the download database. The first run must
 * store cover 201 with its asset folder and file URL. After that row is deleted, a second run must
 * leave it absent.
 */
package splicing.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import app.sticker.dao.DownloadDbManager;
import app.sticker.dao.StickerDao;
import app.sticker.model.DeviceEntry;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // no start-up sync running beside the task
public class AppSplicingParserTaskTest {

    /**
     * Runs the call on a new thread and blocks until it ends, so every database access and task
     * run here stays off the test's main thread; an exception thrown by the call comes back
     * wrapped in ExecutionException.
     */
    private static <T> T offMain(Callable<T> call) throws Exception {
        return Executors.newSingleThreadExecutor().submit(call).get();
    }

    /** The bundled splicing covers go into the download database once per config version. */
    @Test
    public void bundledCoversAreImportedOncePerVersion() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SplicingConfigManager.appContext = context;
        StickerDao dao = DownloadDbManager.getInstance(context).getDao();
        AppSplicingParserTask task = new AppSplicingParserTask(null);

        offMain(() -> task.doInBackground());
        DeviceEntry cover = offMain(() -> dao.getDeviceById(201));
        assertEquals("splicingCollage2", cover.getPath());
        assertEquals("file:///android_asset/editor_splicings/splicingCollage2/highRes/splicing_2_1.webp", cover.getUrl());

        // The same version again imports nothing: a cover removed since stays removed.
        offMain(() -> { dao.deleteDevice(cover); return task.doInBackground(); });
        assertNull(offMain(() -> dao.getDeviceById(201)));
    }
}
