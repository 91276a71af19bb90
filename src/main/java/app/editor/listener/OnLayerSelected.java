package app.editor.listener;

import app.collage.AspectRatio;

/**
 * Listener for layer selection events.
 */
public interface OnLayerSelected {
    /**
     * Passes the chosen position together with the aspect ratio it applies.
     */
    void onLayerSelected(int position, AspectRatio ratio);
}
