/*
 * Draws a layer thumbnail by scaling the stored bitmap uniformly to fit inside the view, centring
 * it, and drawing the element over it in the bitmap's own coordinates. setLayer stores both and
 * requests a redraw; without a bitmap of nonzero size nothing is drawn.
 */
package com.fenvaro.lib.photos.editor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import app.crop.BaseTransformItem;

/**
 * A layer's thumbnail in the layer list: the layer-sized bitmap with the layer's element drawn on
 * it, scaled to fit the view.
 */
public class EditorLayerView extends View {
    private Bitmap bitmap;
    private Object element;

    public EditorLayerView(Context context) {
        this(context, null);
    }

    public EditorLayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayer(Bitmap bitmap, Object element) {
        this.bitmap = bitmap;
        this.element = element;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return;
        }
        // The smaller ratio keeps the whole bitmap visible; e.g. a 100x200 view and a 400x400
        // bitmap give min(0.25, 0.5) = 0.25 and an offset of (0, 50).
        float scale = Math.min(getWidth() * 1f / bitmap.getWidth(), getHeight() * 1f / bitmap.getHeight());
        canvas.save();
        canvas.translate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, 0, 0, null);
        // Drawn after the translate and scale, so the element works in bitmap pixels; an element
        // of any other type is not drawn.
        if (element instanceof BaseTransformItem) {
            ((BaseTransformItem) element).draw(canvas);
        }
        canvas.restore();
    }
}
