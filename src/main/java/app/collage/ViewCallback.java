/*
 * Host hooks a sticker view calls to redraw, relayout, report border or sticker changes, and
 * supply the final bitmap.
 */
package app.collage;

import android.graphics.Bitmap;
import android.graphics.RectF;

public interface ViewCallback<T extends StickerView> {

    void invalidate();

    void onBordersChanged(RectF originalBounds, RectF cropBounds, boolean cropApplied);

    void requestLayout();

    void onStickerChanged();

    Bitmap getFinalBitmap();
}
