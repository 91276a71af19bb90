/*
 * Draws a bitmap that arrives as a HistoryItem result inside a crop rectangle, reshaping that
 * rectangle around its centre to the bitmap's aspect ratio. The rectangle given to the constructor
 * is kept by reference, edited in place by onResult and returned by getBounds, so any holder of it
 * sees the new shape; nothing is drawn until a result arrives.
 */
package editor.brush;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;

import app.collage.ResultCallback;
import app.crop.BaseTransformItem;
import app.history.HistoryItem;
import app.layer.BaseOverlayLayer;

public abstract class BaseCropView extends BaseTransformItem implements ResultCallback<HistoryItem> {
    /**
     * Turns on anti-aliasing and bitmap filtering on the canvas so the bitmap stays smooth when it
     * is scaled into the crop rectangle.
     */
    private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF cropRect;
    private Bitmap bitmap;
    private Uri imageUri;
    private Rect srcRect;

    public BaseCropView(RectF cropRect, BaseOverlayLayer layer) {
        super(layer);
        bitmapPaint.setStrokeCap(Paint.Cap.ROUND);
        bitmapPaint.setStrokeJoin(Paint.Join.ROUND);
        this.cropRect = cropRect;
        updateHandles();
    }

    @Override
    public void onResult(HistoryItem result) {
        // The bitmap's longer side is scaled to the crop width and the centre is kept: a crop 300
        // wide centred at (150,150) with a 400x200 bitmap gives ratio 0.75, size 300x150, and rect
        // (0,75)-(300,225).
        bitmap = result.getBitmap();
        srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        float w = (srcRect.width() > srcRect.height()) ? srcRect.width() : srcRect.height();
        float ratio = cropRect.width() / w;
        float srcW = srcRect.width() * ratio;
        float srcH = srcRect.height() * ratio;
        float rx = cropRect.centerX();
        float ry = cropRect.centerY();

        cropRect.left = rx - srcW / 2.0f;
        cropRect.right = rx + srcW / 2.0f;
        cropRect.top = ry - srcH / 2.0f;
        cropRect.bottom = ry + srcH / 2.0f;
        invalidateView();
    }

    @Override
    public void onError() {

    }

    @Override
    protected void drawOverlay(Canvas canvas) {
        if (bitmap != null) {
            canvas.setDrawFilter(drawFilter);
            canvas.drawBitmap(bitmap, srcRect, cropRect, bitmapPaint);
        }
    }

    @Override
    public RectF getBounds() {
        return cropRect;
    }


    @Override
    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

}
