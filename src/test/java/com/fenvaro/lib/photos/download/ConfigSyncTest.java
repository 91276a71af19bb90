package com.fenvaro.lib.photos.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.fenvaro.stub.server.LocalDownloadServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        WorkTestSupport.initWorkManager(context);
        server = WorkTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void startLoadingFillsTheShopsConfigTables() {
        SplicingConfigManager.getInstance(context, false).startLoading();
        StickerDao dao = DownloadDbManager.getInstance(context).getDao();
        WorkTestSupport.await(() -> dao.getDevice(311) != null && dao.getVideoEntry(21) != null
                && dao.getProductEntry(31) != null && dao.getLive(41) != null && dao.getEpisode(22) != null);
        assertEquals("splicing_cover", WorkTestSupport.background(() -> dao.getBook(13).getKey()));
        assertEquals("stencil/cover31.png", WorkTestSupport.background(() -> dao.getProductEntry(31).getName()));
        assertFalse(WorkTestSupport.background(() -> dao.getVideoEntry(21).isEnabled()));
        WorkTestSupport.await(() -> "Cute".equals(SplicingConfigManager.getInstance(context, false).getValue("cute")));
    }
}
