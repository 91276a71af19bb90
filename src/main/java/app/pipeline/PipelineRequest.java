package app.pipeline;

import android.util.JsonWriter;

import java.io.IOException;

import app.collage.ResultCallback;

/**
 * One unit of work sent down a pipeline. K is the stage that picks the task which computes it, R
 * the result its callback receives, C the kind of request it holds or stands for.
 */
public abstract class PipelineRequest<K extends PipelineTask.KeyProvider, R, C> {
    private final K stage;
    private ResultCallback<R> result;
    private PipelineListener pipelineListener;
    private ProgressListener progressListener;
    private volatile boolean enabled = false;
    private volatile boolean cancelled = false;

    public PipelineRequest(K stage) {
        this.stage = stage;
    }

    public K getKeyProvider() {
        return stage;
    }

    public ResultCallback<R> getResult() {
        return result;
    }

    public void setResult(ResultCallback<R> result) {
        this.result = result;
    }

    /**
     * The same as setResult, under the names the layers use for the object told of the result.
     */
    public void setListener(ResultCallback<R> listener) {
        setResult(listener);
    }

    public void setLayer(ResultCallback<R> layer) {
        setResult(layer);
    }

    public void setCallback(ResultCallback<R> callback) {
        setResult(callback);
    }

    /**
     * The object told this request's progress.
     */
    public void setListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    protected void setPipelineListener(PipelineListener listener) {
        this.pipelineListener = listener;
        if (listener instanceof ProgressListener) {
            this.progressListener = (ProgressListener) listener;
        }
    }

    public void dispatchStart() {
        if (pipelineListener != null) {
            pipelineListener.onStart(this);
        }
    }

    public void dispatchEnd() {
        if (pipelineListener != null) {
            pipelineListener.onEnd(this);
        }
    }

    public void dispatchProgress(int progress) {
        if (progressListener != null) {
            progressListener.onProgress(this, progress);
        }
    }

    /**
     * An enabled request is skipped by its task: a newer equal request replaced it.
     */
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
    }

    public void attachTo(ExtendPipeline pipeline) {
        if (pipeline != null) {
            pipeline.submit(this);
        }
    }

    public abstract void serialize(JsonWriter jsonWriter) throws IOException;
}
