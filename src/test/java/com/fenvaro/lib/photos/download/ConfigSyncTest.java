/*
 * Checks that the shop's config loading and its sticker config parser write what they read into
 * the shop's Room database. Before each test, WorkTestSupport gives the test a fresh WorkManager
 * and singletons on this test's application, and starts the local download server. The server is
 * stopped after each test. The first test starts the splicing config loading and polls the DAO
 * until rows appear. The second test calls the parser's accept directly, twice for one sticker,
 * and checks that the later version replaces the stored row.
 */
package com.fenvaro.lib.photos.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import androidx.work.Data;
import androidx.work.WorkerParameters;

import com.alibaba.fastjson.JSON;
import com.fenvaro.lib.photos.stickershop.prepare.StickerConfigFileParserWork;

import org.robolectric.RuntimeEnvironment;

import com.fenvaro.stub.server.LocalDownloadServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.UUID;

import app.sticker.dao.DownloadDbManager;
import app.sticker.dao.StickerDao;
import splicing.config.SplicingConfigManager;

@RunWith(RobolectricTestRunner.class)
public class ConfigSyncTest {
    private LocalDownloadServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // This must run before any getInstance call below, because it replaces the
        // SplicingConfigManager instance and clears the database singleton, so both are rebuilt on
        // this test's application.
        WorkTestSupport.initWorkManager(context);
        server = WorkTestSupport.startServer();
    }

    @After
    public void tearDown() {
        // Runs even when a test fails, so the next test can start its own server.
        server.stop();
    }

    @Test
    public void startLoadingFillsTheShopsConfigTables() {
        SplicingConfigManager.getInstance(context, false).startLoading();
        StickerDao dao = DownloadDbManager.getInstance(context).getDao();
        // Runs the main looper until every row is present, for at most 60 s, reading the DAO off
        // the main thread each time because Room refuses main-thread queries.
        WorkTestSupport.await(() -> dao.getDevice(311) != null && dao.getVideoEntry(21) != null
                && dao.getProductEntry(31) != null && dao.getLive(41) != null && dao.getEpisode(22) != null);
        assertEquals("splicing_cover", WorkTestSupport.background(() -> dao.getBook(13).getKey()));
        assertEquals("stencil/cover31.png", WorkTestSupport.background(() -> dao.getProductEntry(31).getName()));
        assertFalse(WorkTestSupport.background(() -> dao.getVideoEntry(21).isEnabled()));
        // Awaited on its own rather than asserted once, because the rows being present does not by
        // itself show that this value is set.
        WorkTestSupport.await(() -> "Cute".equals(SplicingConfigManager.getInstance(context, false).getValue("cute")));
    }

    /** The sticker config with group 6 at version 1 and its sticker 61 at this version, file and place. */
    private static String stickerConfig(String version, String file, int position) {
        // The keys are unquoted and the strings single-quoted, which fastjson's parseObject
        // accepts. For example, stickerConfig("2", "photolib/sticker/cute/sticker61b.png", 1)
        // gives sticker 61 versionCode '2', position 1, and that file as both thumbPath and
        // downloadPath, while group 6 stays at '1'.
        return "{stickerGroup:[{id:6,name:'cute',versionCode:'1',isDeleted:false,needPay:0,position:6,"
                + "thumbPath:'photolib/sticker/cute/cover.png',storeImg:'s.png',bgColor:'#FFFFFF',enName:'cute',"
                + "shopPosition:1,stickerSize:1,sticker:[{id:61,name:'sticker61.png',versionCode:'" + version
                + "',isDeleted:false,position:" + position + ",thumbPath:'" + file + "',downloadPath:'" + file
                + "',isSvg:false}]}]}";
    }

    @Test
    public void aStickerTheServerGivesANewVersionTakesItsNewFileAndPlace() {
        // The parameters are built by hand because the worker is never enqueued: the test calls
        // only accept on it.
        StickerConfigFileParserWork parser = new StickerConfigFileParserWork(context, new WorkerParameters(
                UUID.randomUUID(), Data.EMPTY, Collections.emptyList(), new WorkerParameters.RuntimeExtras(),
                0, 0, null, null, null, null, null));
        StickerDao dao = DownloadDbManager.getInstance(context).getDao();
        WorkTestSupport.background(() -> parser.accept(JSON.parseObject(
                stickerConfig("1", "photolib/sticker/cute/sticker61.png", 61)), context));

        // Same sticker id, with a higher version, a new file and position 1 in place of 61.
        WorkTestSupport.background(() -> parser.accept(JSON.parseObject(
                stickerConfig("2", "photolib/sticker/cute/sticker61b.png", 1)), context));
        assertEquals("photolib/sticker/cute/sticker61b.png", WorkTestSupport.background(() -> dao.getGame(61).getName()));
        // The cast unboxes the result so the call resolves to assertEquals(long, long).
        assertEquals(1, (long) WorkTestSupport.background(() -> dao.getGame(61).getScore()));
        assertEquals("2", WorkTestSupport.background(() -> dao.getGame(61).getSummary()));
    }
}
