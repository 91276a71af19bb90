package app.pipeline;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends each request to the task registered for its stage. Tasks compute one request at a time on
 * one worker thread; results come back on the main thread.
 */
public class Pipeline {
    /**
     * The listener of a request passed down this pipeline.
     */
    public interface PipelineListener extends app.pipeline.PipelineListener {
    }

    private final SparseArray<PipelineTask> tasks = new SparseArray<>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void register(PipelineTask task) {
        tasks.put(task.getKeyProvider().getValue(), task);
    }

    /**
     * False when no task is registered for the request's stage or the pipeline is shut down.
     */
    @SuppressWarnings("unchecked")
    public boolean submit(PipelineRequest request) {
        PipelineTask.KeyProvider key = request.getKeyProvider();
        PipelineTask task = key == null ? null : tasks.get(key.getValue());
        return task != null && task.enqueue(request);
    }

    @SuppressWarnings("unchecked")
    boolean execute(PipelineTask task, PipelineRequest request) {
        if (worker.isShutdown()) {
            return false;
        }
        worker.execute(() -> {
            Object result = task.compute(request);
            mainHandler.post(() -> task.onResult(result));
        });
        return true;
    }

    public void shutdown() {
        worker.shutdownNow();
        mainHandler.removeCallbacksAndMessages(null);
    }
}
