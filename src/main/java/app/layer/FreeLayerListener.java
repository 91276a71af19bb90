/*
 * Callback contract for reporting element removal, selection and focus changes, touches on an
 * element, and a cleared selection.
 */
package app.layer;

import android.view.MotionEvent;

import app.crop.StickerLayer;

public interface FreeLayerListener {

    void remove();

    void onSelected(boolean selected, StickerLayer layer);

    void onFocusChanged(boolean focus, StickerLayer layer);

    void onElementTouched(MotionEvent e, StickerLayer layer, boolean focused);

    void onSelectionCleared();
}
