package app.editor.listener;

import app.brush.model.ImageLayer;
import app.editor.crop.ShapeParameter;
import app.sticker.model.GameEntry;

/**
 * Tool panel callback for size, progress, and mode management.
 */
public interface ToolCallback {
    /**
     * Bundles size, progress, layer, lock and step updates for one tool panel.
     */
    void onSizeChanged(int width, int height);

    void onProgress(int progress);

    void onLayerSelected(ImageLayer imageLayer);

    void setEnabled(boolean enable);

    void onIndexChanged(int index);

    void setLocked(boolean enable);

    void onEntrySelected(GameEntry gameEntry);

    void onShapeChanged(ShapeParameter start);

    void onClear();

    void onStepChanged(int currentStep);

    /**
     * The mode is passed in a parameter named left.
     */
    void onModeChanged(int left);
}
