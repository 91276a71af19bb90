package app.collage;

import android.net.Uri;
import android.util.JsonWriter;

import app.editor.view.EditorRenderer;
import app.pipeline.PipelineRequest;

/**
 * Final-stage request that renders a sticker view with the given output spec and saves it through
 * the supplied ImageSaver.
 */
public class SaveTask extends PipelineRequest<ProcessStage, Uri, Void> {
    private StickerView source;
    private final ImageSaver imageSaver;
    private final EditorRenderer outputSpec;
    private final String name;

    public SaveTask(String name, StickerView source, EditorRenderer outputSpec, ImageSaver imageSaver) {
        super(ProcessStage.Final);
        this.name = name;
        this.source = source;
        this.outputSpec = outputSpec;
        this.imageSaver = imageSaver;
    }

    public StickerView getSource() {
        return source;
    }

    public EditorRenderer getOutputSpec() {
        return outputSpec;
    }

    public ImageSaver getImageSaver() {
        return imageSaver;
    }

    @Override
    public void serialize(JsonWriter writer) {
    }

    /**
     * Passes the render's progress on to this request's progress listener.
     */
    public void setProgress(int progress) {
        dispatchProgress(progress);
    }

    /**
     * The renderer that draws the final picture at the output size.
     */
    public ViewCallback getViewCallback() {
        return outputSpec;
    }

    /**
     * The result callback seen as save outcomes; null when no result callback is set.
     */
    public SaveResultListener getResultListener() {
        ResultCallback<Uri> result = getResult();
        if (result == null) {
            return null;
        }
        return new SaveResultListener() {
            @Override
            public void onSaved(Uri uri) {
                result.onResult(uri);
            }

            @Override
            public void onSaveFailed() {
                result.onError();
            }
        };
    }

    public String getName() {
        return name;
    }
}
