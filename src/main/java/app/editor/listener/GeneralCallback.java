package app.editor.listener;

import app.brush.model.PathStyle;
import app.brush.model.RectBounds;

/**
 * General callback for various events.
 */
public interface GeneralCallback {
    /**
     * Reports a name together with its type code.
     */
    void onItemNamed(String data, int type);

    void onIndexChanged(int index);

    void onReset();

    void onDismiss();

    void onHide();

    /**
     * Passes a direction, a tolerance and the shape bounds together.
     */
    void onBoundsChanged(int direction, int tolerance, RectBounds shapeRect);

    void onSizeChanged(int width, int height);

    void onRefresh();

    /**
     * Reports a change of path style.
     */
    void onStyleChanged(PathStyle pathStyle);
}
