package app.pipeline;

/**
 * Told when a request starts producing results and when it is done.
 */
public interface PipelineListener {
    void onStart(PipelineRequest request);

    void onEnd(PipelineRequest request);
}
