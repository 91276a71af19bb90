/*
 * Image view that lays a bundled cover bitmap over its own image with a lighten blend, so each
 * pixel keeps the lighter of the two colors. The bitmap is decoded once in the constructor. On
 * every draw it is stretched over the full view after the superclass has painted the image.
 */
package com.fenvaro.lib.photos.editor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.editor.view.DrawableRes;

public class DualExposureCoverView extends AppCompatImageView {
    private final String tag = "DualExposureCoverView";
    private RectF dstRect = new RectF();
    private Bitmap bitmap;
    private Bitmap overlayBitmap;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DualExposureCoverView(Context context) {
        this(context, null);
    }

    public DualExposureCoverView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DualExposureCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setXfermode(xfermode);
        paint.setAntiAlias(true);
        bitmap = BitmapFactory.decodeResource(context.getResources(), DrawableRes.dualExposureCover);
    }

    /**
     * Declared below the constructor but set before the constructor body runs, since field
     * initializers execute right after the superclass constructor, so the paint receives a
     * non-null mode.
     */
    private Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            if (canvas != null) {
                paint.setXfermode(xfermode);
                dstRect.set(0, 0, getWidth(), getHeight());
                // A null source rect takes the whole bitmap; scaling it to the view's size does
                // not keep its aspect ratio.
                canvas.drawBitmap(bitmap, null, dstRect, paint);
            }
        }
    }
}
