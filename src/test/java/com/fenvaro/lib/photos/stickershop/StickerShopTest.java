/*
 * Robolectric tests that drive the sticker shop screen against a local download server and check
 * what a download stores in the sticker database. setUp prepares WorkManager for tests, starts the
 * server and takes the DAO, and tearDown stops the server after each test. openGroup is the shared
 * first step: it opens the shop, waits for the group "cute" to reach the database, taps the first
 * row and lets the clock run past the tap guard. One test downloads and then uses the group, and
 * the other stops the server first and expects the work to fail.
 */
package com.fenvaro.lib.photos.stickershop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.fenvaro.lib.photos.download.WorkTestSupport;
import com.fenvaro.lib.photos.stickershop.activity.StickerShopActivity;
import com.fenvaro.stub.server.LocalDownloadServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import app.ids.ShopIds;
import app.sticker.dao.DownloadDbManager;
import app.sticker.dao.StickerDao;
import app.sticker.model.GameEntry;

@RunWith(RobolectricTestRunner.class)
public class StickerShopTest {
    private LocalDownloadServer server;
    private StickerDao dao;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // WorkManager has to be set up for tests before the shop can schedule a download.
        WorkTestSupport.initWorkManager(context);
        server = WorkTestSupport.startServer();
        dao = DownloadDbManager.getInstance(context).getDao();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the shop, waits for the group of the config and opens its detail. */
    private StickerShopActivity openGroup() {
        // setup() takes the activity through create, start and resume, so its views exist.
        ActivityController<StickerShopActivity> controller = Robolectric.buildActivity(StickerShopActivity.class).setup();
        StickerShopActivity activity = controller.get();
        RecyclerView list = activity.findViewById(ShopIds.stickerShopList);
        // The list has nothing to tap until the shop config has written the group, so the DAO is
        // polled first.
        WorkTestSupport.await(() -> dao.getStickerGroup("cute") != null);
        WorkTestSupport.awaitOnMain(() -> {
            // Robolectric runs no real layout pass, so the list is measured and laid out at a
            // fixed 1080 by 1920 size; only then can it bind the row at position 0.
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            return list.findViewHolderForAdapterPosition(0) != null;
        });
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // past the shop's double-tap guard
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        return activity;
    }

    @Test
    public void downloadingAGroupStoresItsStickersAndUsingItReturnsTheGroup() {
        StickerShopActivity activity = openGroup();
        // the detail tells how many stickers the pack holds, as the config gives it
        WorkTestSupport.awaitOnMain(() -> "2 stickers".equals(((TextView) activity.findViewById(ShopIds.tv_sticker_count)).getText().toString()));
        activity.findViewById(ShopIds.tv_download).performClick();
        // The progress view shows as soon as the tap lands, before the work has run.
        assertEquals(View.VISIBLE, activity.findViewById(ShopIds.pv_download_progress).getVisibility());

        // The download runs as background work, so the group's enabled flag is polled rather than
        // read once.
        WorkTestSupport.await(() -> dao.getStickerGroup("cute").isEnabled());
        GameEntry sticker = WorkTestSupport.background(() -> dao.getGame(61));
        assertTrue(sticker.isEnabled());
        // The entry's url must name a file that the download wrote to disk.
        assertTrue(new File(sticker.getUrl()).isFile());
        WorkTestSupport.awaitOnMain(() -> activity.findViewById(ShopIds.tv_use).getVisibility() == View.VISIBLE);

        // The same one-second idle as in openGroup comes before the next tap.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        activity.findViewById(ShopIds.tv_use).performClick();
        // Using the group ends the shop: the caller gets RESULT_OK with the group's name, and the
        // activity is finishing.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("cute", shadowOf(activity).getResultIntent().getStringExtra("key-group-name"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withTheServerStoppedTheDownloadFailsAndTheGroupStaysNotDownloaded() throws Exception {
        StickerShopActivity activity = openGroup();
        server.stop();
        activity.findViewById(ShopIds.tv_download).performClick();

        // The work is tagged with the group name, and the poll waits until the first work under
        // that tag has reached FAILED.
        WorkTestSupport.await(() -> {
            java.util.List<WorkInfo> infos = WorkManager.getInstance(activity).getWorkInfosByTag("cute").get();
            return !infos.isEmpty() && infos.get(0).getState() == WorkInfo.State.FAILED;
        });
        // the detail takes back its progress and offers the download again
        WorkTestSupport.awaitOnMain(() -> activity.findViewById(ShopIds.tv_download).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(ShopIds.pv_download_progress).getVisibility());
        // The failure leaves both the group and its sticker with id 61 disabled.
        assertFalse(WorkTestSupport.background(() -> dao.getStickerGroup("cute").isEnabled()));
        assertFalse(WorkTestSupport.background(() -> dao.getGame(61).isEnabled()));
    }
}
