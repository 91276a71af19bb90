/*
 * Tests of the statistics upload done by StatisticsEventWorker2 against a LocalDownloadServer.
 * setUp initializes WorkManager for tests, starts the server, and stores one user and two
 * "edit_save" events through WorkTestSupport.background. One test logs a third event through
 * CameraSdk.onEvent, waits for the queue to empty, and checks the request that was posted. The
 * other stops the server and expects the worker to end FAILED with the events still stored.
 */
package com.fenvaro.promotion.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.fenvaro.lib.photos.download.WorkTestSupport;
import com.fenvaro.promotion.statistics.db.EventDao;
import com.fenvaro.promotion.statistics.db.StatisticsDatabase;
import com.fenvaro.promotion.statistics.db.StatisticsEvent;
import com.fenvaro.promotion.statistics.db.StatisticsUser;
import com.fenvaro.promotion.statistics.worker.StatisticsEventWorker2;
import com.fenvaro.stub.server.LocalDownloadServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdk.CameraSdk;

@RunWith(RobolectricTestRunner.class)
public class StatisticsUploadTest {
    private LocalDownloadServer server;
    private EventDao dao;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        WorkTestSupport.initWorkManager(context);
        server = WorkTestSupport.startServer();
        dao = StatisticsDatabase.getInstance(context).eventDao();
        WorkTestSupport.background(() -> {
            dao.insertUser(new StatisticsUser("user-1"));
            dao.insertEvent(new StatisticsEvent("edit_save", "", 1L));
            // The two stored events plus the one logged in the test add up to the val=3 that the
            // upload test checks.
            dao.insertEvent(new StatisticsEvent("edit_save", "", 2L));
            return null;
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Enqueues the worker with app_name "camera11", polls until its state is finished, then reads
     * that final state in the background.
     */
    private WorkInfo.State upload() {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(StatisticsEventWorker2.class)
                .setInputData(new Data.Builder().putString("app_name", "camera11").build()).build();
        WorkManager.getInstance(context).enqueue(request);
        WorkTestSupport.await(() -> WorkManager.getInstance(context).getWorkInfoById(request.getId()).get().getState().isFinished());
        return WorkTestSupport.background(() -> WorkManager.getInstance(context).getWorkInfoById(request.getId()).get().getState());
    }

    @Test
    public void aNewEventUploadsTheQueueAndLeavesItEmpty() {
        CameraSdk.onEvent(context, "edit_save");
        // The queue is empty only after a successful upload, so the wait also means a post has
        // reached the server.
        WorkTestSupport.await(() -> dao.queryEventGroups().isEmpty());
        String post = server.getPosts().get(0);
        // The post itself is the assertion message, so a failure shows the whole request line.
        assertTrue(post, post.startsWith("/statistics/event ") && post.contains("evn=edit_save") && post.contains("val=3") && post.contains("uu=user-1")
                && post.contains("app_ver=1.0"));
    }

    @Test
    public void withTheEndpointDownTheEventsStayQueued() {
        // The server is stopped before the run so the worker's request fails; tearDown then calls
        // stop a second time.
        server.stop();
        assertEquals(WorkInfo.State.FAILED, upload());
        // The "edit_save" group still holds both events from setUp, so a failed upload removes
        // nothing.
        assertEquals(2, (int) WorkTestSupport.background(() -> dao.queryEventGroups().get("edit_save").size()));
    }
}
