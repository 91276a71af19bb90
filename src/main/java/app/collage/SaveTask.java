package app.collage;

import android.net.Uri;
import android.util.JsonWriter;

import app.pipeline.PipelineRequest;

/**
 * Final-stage request that renders a sticker view with the given output spec and saves it through
 * the supplied ImageSaver.
 */
public class SaveTask extends PipelineRequest<ProcessStage, Uri, Void> {
    private StickerView source;
    private final ImageSaver imageSaver;
    private final OutputSpec outputSpec;
    private final String name;

    public SaveTask(String name, StickerView source, OutputSpec outputSpec, ImageSaver imageSaver) {
        super(ProcessStage.Final);
        this.name = name;
        this.source = source;
        this.outputSpec = outputSpec;
        this.imageSaver = imageSaver;
    }

    public StickerView getSource() {
        return source;
    }

    public OutputSpec getOutputSpec() {
        return outputSpec;
    }

    public ImageSaver getImageSaver() {
        return imageSaver;
    }

    @Override
    public void serialize(JsonWriter writer) {
    }

    public String getName() {
        return name;
    }
}
