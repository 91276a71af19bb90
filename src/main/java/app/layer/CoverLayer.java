/*
 * Paints one cover drawable, received through onResult, into the layer's box whenever drawMode is
 * zero. onResult stores the drawable, derives coverBounds from its type and then calls recycle.
 * setVisibility writes drawMode, which both gates draw and is returned as the z-index. A
 * BitmapDrawable is drawn through matrix, which updateMatrix rebuilds from the bitmap and box size
 * on every draw. An ImageDrawable bitmap is stretched into coverBounds, and any other drawable
 * makes draw fill the box with paint instead; every touch and gesture callback reports the event
 * as unhandled.
 */
package app.layer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.JsonWriter;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import app.collage.ResultCallback;
import app.editor.view.EditorLayerBase;
import app.imageload.GlideLargeDrawableLoader;
import app.pipeline.PipelineRequest;
import gesture.ScaleEvent;
import image.ImageDrawable;

public class CoverLayer extends AbstractLayer implements ResultCallback<Drawable> {

    private final String layerName = "CoverLayer";

    private Paint paint;
    private RectF clipRect = new RectF();
    private Matrix matrix;
    private RectF coverBounds;
    private Drawable coverDrawable;
    /**
     * Zero lets draw paint; setVisibility stores any other value here, and draw then paints
     * nothing.
     */
    private int drawMode = 0;

    public CoverLayer(Context context, EditorLayerBase host) {
        super(context, host);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2f);
        matrix = new Matrix();
    }

    /**
     * Builds a uniform scale that makes the bitmap cover the whole box, matching the box on one
     * axis and centring the overflow on the other. Example: a 200x100 bitmap in a 100x100 box
     * gives 20000 > 10000, so s = 100 / 100 = 1, sw = 200 and dx = (100 - 200) / 2 = -50, cropping
     * 50 pixels from each side.
     */
    private void updateMatrix(final Bitmap bitmap) {
        if (matrix == null) {
            return;
        }
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();

        // The box size is read from getWidth() and getHeight(); the same pair is used as the
        // fallback rectangle in draw and as the ImageDrawable bounds in onResult.
        float vw = getWidth();
        float vh = getHeight();

        float sw;
        float sh;
        float s;
        float dx = 0;
        float dy = 0;
        // 等比缩放
        if (w * vh > vw * h) {
            s = vh / h;
            sh = h * s;
            sw = w * s;
            dx = (vw - sw) * 0.5f;

        } else {
            s = vw / w;
            sh = h * s;
            sw = w * s;
            dy = (vh - sh) * 0.5f;
        }

        float tx = vw * 0.5f - vw * 0.5f;
        float ty = vh * 0.5f - vh * 0.5f;
        dx += tx;
        dy += ty;

        matrix.reset();
        matrix.setScale(s, s);
        // Scale is applied first and the translation after it, in box pixels rounded to whole
        // pixels.
        matrix.postTranslate(Math.round(dx), Math.round(dy));

        RectF result = new RectF();
        if (coverBounds != null) {
            matrix.mapRect(result, coverBounds);
        }

    }

    /**
     * Copies the previous bounds into clipRect before the base class handles the change; the
     * return value is the base class's.
     */
    @Override
    public boolean onBoundsChanged(RectF oldBounds, RectF newBounds, RectF oldOutlineBounds, boolean outlineChanged) {
        if (oldBounds != null && clipRect != null) {
            clipRect.set(oldBounds);
        }
        return super.onBoundsChanged(oldBounds, newBounds, oldOutlineBounds, outlineChanged);
    }

    @Override
    public void draw(Canvas canvas) {
        // Nothing is drawn until onResult has supplied a drawable, or while drawMode is nonzero.
        if (drawMode == 0 && coverDrawable != null) {
            if (coverDrawable instanceof BitmapDrawable) {
                BitmapDrawable bd = (BitmapDrawable) coverDrawable;
                Bitmap bitmap = bd.getBitmap();
                // The matrix is recomputed on every frame, so it follows the current box size.
                updateMatrix(bitmap);
                canvas.drawBitmap(bitmap, matrix, paint);
            } else if (coverDrawable instanceof ImageDrawable) {
                ImageDrawable id = (ImageDrawable) coverDrawable;
                Bitmap bitmap = id.getBitmap();
                if (bitmap != null) {
                    // A null source rectangle draws the whole bitmap, stretched into coverBounds,
                    // which onResult set to the box size for this drawable type.
                    canvas.drawBitmap(bitmap, null, coverBounds, paint);
                }
            } else {
                // Drawables of neither bitmap type are not drawn themselves; the box is filled
                // with paint instead.
                canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
            }
        }
    }


    public GlideLargeDrawableLoader createTextElement(String path) {
        GlideLargeDrawableLoader ld = new GlideLargeDrawableLoader(getContext(), path);
        ld.setLayer(this);
        return ld;
    }

    @Override
    public int getType() {
        return 3;
    }

    /**
     * Stores the loaded drawable and sizes coverBounds by type. A BitmapDrawable of intrinsic size
     * 1080x720 gives (0, 0, 1080, 720), an ImageDrawable with a bitmap gets the box size, and any
     * other drawable keeps a copy of its current bounds. A null drawable clears coverDrawable but
     * leaves coverBounds unchanged. recycle runs in every case.
     */
    @Override
    public void onResult(Drawable drawable) {
        coverDrawable = drawable;
        if (coverDrawable != null) {
            if (coverDrawable instanceof BitmapDrawable) {
                coverBounds = new RectF(0, 0, coverDrawable.getIntrinsicWidth(), coverDrawable.getIntrinsicHeight());
            } else if (coverDrawable instanceof ImageDrawable) {
                Bitmap bitmap = ((ImageDrawable) coverDrawable).getBitmap();
                if (bitmap != null) {
                    coverBounds = new RectF(0, 0, getWidth(), getHeight());
                }
            } else {
                coverBounds = new RectF(drawable.copyBounds());
            }
        }
        recycle();
    }

    /**
     * The visibility value becomes drawMode and therefore also the z-index; recycle follows, as in
     * onResult.
     */
    @Override
    public void setVisibility(int visibility) {
        drawMode = visibility;
        recycle();
    }

    @Override
    public void onError() {

    }

    @Override
    public boolean hitTest(MotionEvent event) {
        return false;
    }

    @Override
    public void handleTouch(MotionEvent event) {

    }

    @Override
    public boolean onRotate(ScaleEvent scaleEvent) {
        return false;
    }

    @Override
    public int getZIndex() {
        return drawMode;
    }

    @Override
    public int getMode() {
        return 0;
    }

    @Override
    public void serialize(JsonWriter writer) {

    }

    @Override
    public PipelineRequest getRequest() {
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        return false;
    }

}
