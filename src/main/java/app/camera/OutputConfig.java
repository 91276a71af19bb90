package app.camera;

/**
 * Where the camera was asked to put its result: the action or output path it was started with.
 * The camera's own launcher passes "fenvaro.camera.action.CAMERA_APP".
 */
public final class OutputConfig {
    private static final OutputConfig instance = new OutputConfig();
    private String outputPath;

    public static OutputConfig getInstance() {
        return instance;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    private OutputConfig() {
    }
}
