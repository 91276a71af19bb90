package app.pipeline;

/**
 * Told how far a request has got, in percent.
 */
public interface ProgressListener {
    void onProgress(PipelineRequest request, int progress);
}
