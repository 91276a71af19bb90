package app.editor.listener;

import android.view.MotionEvent;

import app.crop.StickerLayer2;

/**
 * Touch callback for canvas gesture handling.
 */
public interface TouchCallback {
    /**
     * Raw touch events come first, and onRelease follows once the gesture is done.
     */
    void onTouch(MotionEvent event);

    void onRelease();

    /**
     * selected is false when the container loses its selection.
     */
    void onSelect(StickerLayer2 selectedContainer, boolean selected);
}
