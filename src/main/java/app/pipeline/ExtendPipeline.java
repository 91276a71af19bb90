package app.pipeline;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.collage.ResultTask;

/**
 * Runs requests that compute their own result (ResultTask) on a small pool and delivers each
 * result on the main thread.
 */
public class ExtendPipeline {
    private final ExecutorService pool = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @SuppressWarnings("unchecked")
    public void submit(PipelineRequest request) {
        if (!(request instanceof ResultTask) || pool.isShutdown()) {
            return;
        }
        ResultTask task = (ResultTask) request;
        pool.execute(() -> {
            Object result = task.computeResult();
            mainHandler.post(() -> task.deliverResult(result));
        });
    }

    public void shutdown() {
        pool.shutdownNow();
        mainHandler.removeCallbacksAndMessages(null);
    }
}
