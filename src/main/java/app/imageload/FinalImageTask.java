/*
 * Pipeline request for the Final stage that carries the bitmap to write and the ImageSaver that
 * chooses its storage directory and file path; FinalSaveProcessor reads both through the getters
 * and reports a Uri to the request's result callback.
 */
package app.imageload;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.JsonWriter;

import app.collage.ImageSaver;
import app.collage.ProcessStage;
import app.collage.StickerView;
import app.collage.ViewCallback;
import app.pipeline.PipelineRequest;

public class FinalImageTask extends PipelineRequest<ProcessStage, Uri, Void> {
    private StickerView options;
    private final ViewCallback pipelineConfig;
    private final ImageSaver output;
    private Bitmap bitmap;

    public FinalImageTask(StickerView options,
                          ViewCallback pipelineConfig,
                          ImageSaver output, Bitmap bitmap) {
        // Fixes this request to the Final stage whatever the arguments are.
        super(ProcessStage.Final);
        this.options = options;
        this.pipelineConfig = pipelineConfig;
        this.output = output;
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public ImageSaver getOutput() {
        return output;
    }

    @Override
    public void serialize(JsonWriter writer) {

    }
}
