package com.fenvaro.lib.photos.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.photos.download.remote.DownLoadConfigFileWorker;
import com.fenvaro.stub.server.LocalDownloadServer;

import app.sticker.dao.DownloadDbManager;
import app.sticker.dao.StickerDao;
import common.PathUtils;
import splicing.config.SplicingConfigManager;

import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import java.util.concurrent.Executors;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

/** WorkManager on a fresh in-memory database per test, the local server, and waiting for both. */
public final class WorkTestSupport {

    /** Starts WorkManager and the local download server before each test and stops the server after it. */
    public static final class ServerRule extends org.junit.rules.ExternalResource {
        private LocalDownloadServer server;

        @Override
        protected void before() throws IOException {
            initWorkManager(org.robolectric.RuntimeEnvironment.getApplication());
            server = startServer();
        }

        @Override
        protected void after() {
            server.stop();
        }

        public void stop() {
            server.stop();
        }
    }

    private WorkTestSupport() {}

    /**
     * Also drops the download singletons that a test before this one built on its own application,
     * and the shop's last click time, which the clock reset between tests would make look recent.
     */
    public static void initWorkManager(Context context) {
        // a fresh manager on this application, as the app's start leaves it: a late caller from an earlier test finds
        // it there and makes none on its own application, whose settings the bundled covers' import would read
        SplicingConfigManager.instance = new SplicingConfigManager(context);
        try {
            java.lang.reflect.Field db = DownloadDbManager.class.getDeclaredField("instance");
            db.setAccessible(true);
            db.set(null, null);
            java.lang.reflect.Field stats = com.fenvaro.promotion.statistics.db.StatisticsDatabase.class.getDeclaredField("instance");
            stats.setAccessible(true);
            stats.set(null, null);
            java.lang.reflect.Field click = util.ShopExtras.class.getDeclaredField("lastClickTime");
            click.setAccessible(true);
            click.set(null, -1L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Robolectric's default network is connected but not validated, which WorkManager's CONNECTED
        // constraint asks for on API 26+.
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        Configuration config = new Configuration.Builder().build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(context, config,
                new WorkManagerTaskExecutor(config.getTaskExecutor()), true));
    }

    public static LocalDownloadServer startServer() throws IOException {
        return LocalDownloadServer.start();
    }

    /** Has the app's config worker fetch the server's config at this path and hand it to its parser; the shop's DAO. */
    public static StickerDao downloadConfig(Context context, String path, String type,
                                            Class<? extends DownLoadConfigFileWorker> parser) {
        String config = PathUtils.getBaseUrl() + path;
        DownLoadConfigFileWorker.enqueue(context, config, config, type, parser);
        return DownloadDbManager.getInstance(context).getDao();
    }

    /** The row at this position once the list is laid out on a phone-sized screen. */
    public static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position);
    }

    /** Runs a database read off the main thread, as Room requires. */
    public static <T> T background(Callable<T> call) {
        try {
            return Executors.newSingleThreadExecutor().submit(call).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition, read off the main thread, holds; at most 60 s. */
    public static void await(Callable<Boolean> condition) {
        awaitOnMain(() -> background(condition));
    }

    /** Runs the main looper until the condition, read on the main thread (views), holds. */
    public static void awaitOnMain(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }
}
