/*
 * Draws one bitmap semi-transparent, scaled to cover the size of a given rectangle and centred on
 * it. setImage stores the bitmap and bounds and rebuilds the matrix in updateMatrix; onDraw then
 * draws the bitmap through that matrix.
 */
package com.fenvaro.lib.photos.editor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class FloatImageView extends View {
    private Paint paint;
    private RectF bounds;
    private Bitmap image;
    private Matrix matrix;
    private float scale = 1.0f;

    public FloatImageView(Context context) {
        this(context, null);
    }

    public FloatImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setStrokeWidth(1f);
        paint.setAntiAlias(true);
        // An alpha of 150 of 255 makes the image partly see-through.
        paint.setAlpha(150);
        matrix = new Matrix();
    }

    public float getScale() {
        return scale;
    }

    /**
     * Read only in updateMatrix, so a new scale shows from the next setImage call.
     */
    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setImage(Bitmap image, RectF recf) {
        this.image = image;
        this.bounds = recf;
        updateMatrix(image);
        invalidate();
    }

    /**
     * Picks the larger of the two fit scales so the image covers the bounds, and centres the
     * overflow. Example: a 400x200 bitmap in 100x100 bounds gives scale 0.5, a 200x100 image and
     * dx -50. Only the bounds' width and height are used, measured from the view origin, and
     * bounds must be non-null whenever image is.
     */
    private void updateMatrix(final Bitmap image) {
        if (matrix == null || image == null) return;
        float dx = 0.0f;
        float dy = 0.0f;
        float k = 0.0f;
        float m = 0.0f;
        float bitmapWidth = (float) image.getWidth();
        float bitmapHeight = (float) image.getHeight();
        float width = this.bounds.width();
        float height = this.bounds.height();
        if ((bitmapWidth * height) > (width * bitmapHeight)) {
            m = height / bitmapHeight;
            dx = 0.0f + ((width - (bitmapWidth * m)) * 0.5f);
        } else {
            m = width / bitmapWidth;
            dy = (height - (bitmapHeight * m)) * 0.5f;
        }

        float centerX = dx + (width / 2.0f);
        float centerY = dy + (height / 2.0f);
        dx += centerX - centerX;
        dy += centerY - centerY;

        matrix.reset();
        // The fit scale is enlarged by a tenth and then multiplied by the user scale.
        matrix.setScale((m * 1.1f) * scale, (m * 1.1f) * scale);
        k = Math.round(dx);
        m = Math.round(dy);
        matrix.postTranslate(k, m);
        RectF recf = new RectF();
        if (bounds != null)
            matrix.mapRect(recf, bounds);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (image != null) {
            canvas.drawBitmap(image, matrix, paint);
        }
    }
}
