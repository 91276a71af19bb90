package app.pipeline;

/**
 * A worker of a pipeline: computes the requests of its stage (T) off the main thread and hands
 * their results (R) back on it. P is the progress type.
 */
public abstract class PipelineTask<T extends PipelineRequest, P, R> {
    /**
     * A stage of the pipeline; its value picks the task that computes a request.
     */
    public interface KeyProvider {
        int getValue();
    }

    protected final Pipeline pipeline;

    protected PipelineTask(Pipeline pipeline) {
        this.pipeline = pipeline;
    }

    public abstract R compute(T request);

    public abstract KeyProvider getKeyProvider();

    /**
     * Called on the main thread with the value compute returned.
     */
    public void onResult(R result) {
    }

    /**
     * Called on the main thread when a result changed after compute returned it.
     */
    public void onUpdate(R result) {
    }

    /**
     * Queues the request on the pipeline's worker; false when the pipeline is shut down.
     */
    public boolean enqueue(T request) {
        return pipeline != null && pipeline.execute(this, request);
    }
}
