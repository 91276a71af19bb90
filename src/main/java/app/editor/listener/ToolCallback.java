package app.editor.listener;

import app.brush.model.ImageLayer;
import app.editor.crop.ShapeParameter;
import app.sticker.model.GameEntry;

/**
 * Tool panel callback for size, progress, and mode management.
 */
public interface ToolCallback {
    /**
     * Bundles tool, opacity, layer, lock and brush size updates for one tool panel. Mode 0 is the
     * bitmap-adjust side; any other mode draws with the brush in drawMode.
     */
    void onToolChanged(int mode, int drawMode);

    void onOpacityChanged(int opacity);

    void onLayerSelected(ImageLayer imageLayer);

    void removeSelectedStickers(boolean makeSelectable);

    void setBrushDrawMode(int drawMode);

    void setLocked(boolean enable);

    void onEntrySelected(GameEntry gameEntry);

    void onShapeChanged(ShapeParameter shapeParameter);

    void onClear();

    void onBrushSizeChanged(int brushSize);

    void onModeChanged(int drawMode);
}
