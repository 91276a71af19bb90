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

    void onBlurLevelChanged(int level);

    void onReset();

    void onDismiss();

    void onHide();

    /**
     * Passes a colour, its position and the gradient bounds together.
     */
    void onGradientColorChanged(int color, int position, RectBounds gradient);

    void onBackgroundColorChanged(int color, int position);

    void openImagePicker();

    /**
     * Reports a change of path style.
     */
    void onStyleChanged(PathStyle pathStyle);
}
