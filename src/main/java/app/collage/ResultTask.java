/*
 * Base for pipeline requests with no stage key that produce a value through computeResult.
 * deliverResult passes that value to the result callback, if one is set, and then dispatches the
 * start event. serialize writes nothing, and attachTo submits the task only to a non-null
 * ExtendPipeline.
 */
package app.collage;

import android.util.JsonWriter;

import app.pipeline.ExtendPipeline;
import app.pipeline.PipelineListener;
import app.pipeline.PipelineRequest;
import app.pipeline.PipelineTask;

public abstract class ResultTask<Result> extends PipelineRequest<PipelineTask.KeyProvider, Result, Void> {

    public final void deliverResult(Result result) {
        ResultCallback<Result> callback = getResult();
        if (callback != null) {
            callback.onResult(result);
        }
        dispatchStart();
    }

    public ResultTask() {
        super(null);
    }

    @Override
    public final void serialize(JsonWriter jsonWriter) {

    }

    public abstract Result computeResult();

    /**
     * Overridden so that TaskGroup, in this package, can register itself as listener.
     */
    @Override
    protected void setPipelineListener(PipelineListener listener) {
        super.setPipelineListener(listener);
    }

    public void attachTo(ExtendPipeline pipeline) {
        if (pipeline != null) {
            pipeline.submit(this);
        }
    }

}
