/*
 * A view that shows the bitmap delivered through onResult, with a crop overlay for cropRect on top
 * and, if a touch handler is set, that handler's drawing above the overlay. onResult stores the
 * bitmap and its bounds and requests layout. onLayout records the view size and, once a bitmap is
 * present, schedules a redraw. Angle changes from the picker also trigger a redraw, and touch
 * events go to the handler first.
 */
package com.fenvaro.photos.imageprocs.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.collage.ResultCallback;

import app.crop2.CropOverlayDrawer;
import cropui.CropTouchHandler;

import app.history.HistoryItem;

import app.json.JsonSerializable;

public class CropView extends View implements ResultCallback<HistoryItem>, CropAnglePicker.OnAngleChangedListener, JsonSerializable<Void> {


    private Bitmap bitmap;
    private Rect bitmapRect;
    private Matrix drawMatrix = new Matrix();
    private CropTouchHandler touchHandler;
    private Paint paint;
    private PaintFlagsDrawFilter drawFilter;
    /**
     * getWidth and getHeight run before any layout, and onLayout replaces both values.
     */
    private int viewWidth = getWidth();
    private int viewHeight = getHeight();
    private RectF cropRect = new RectF();

    public CropView(Context context) {
        super(context);
        initPaints(context);
    }

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public CropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }


    private void refreshBounds() {
        if (this.bitmapRect == null) {
            return;
        }

        this.bitmapRect.width();
        this.bitmapRect.height();

    }




    private void initPaints(Context ctx) {

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // Clears no flags and sets anti-aliasing on every paint used while this filter is set on
        // the canvas.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG);

    }


    @Override
    public void onAngleChanged(float newAngle) {
        // The view only redraws here. The angle value itself is not stored.
        refreshBounds();
        postInvalidate();
    }


    public String getSerializationName() {
        return null;
    }

    @Override
    public void onError() {
    }

    @Override
    public void onResult(HistoryItem result) {
        // A null result, or a result with no bitmap, leaves the current bitmap in place.
        if (result != null && result.getBitmap() != null) {
            Bitmap result_bmp = result.getBitmap();
            int width = result_bmp.getWidth();
            int height = result_bmp.getHeight();
            bitmapRect = new Rect(0, 0, width, height);
            bitmap = result_bmp;
            // The new layout pass reaches onLayout, and because bitmapRect is now set, that pass
            // schedules the redraw.
            requestLayout();


        }


    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Nothing is drawn until onResult has supplied a bitmap.
        if (bitmap != null) {
            canvas.setDrawFilter(drawFilter);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            // drawMatrix starts as the identity matrix and is not changed here.
            canvas.drawBitmap(bitmap, this.drawMatrix, paint);
            // The overlay goes over the bitmap, and the touch handler draws last, on top of both.
            CropOverlayDrawer.drawOverlay(canvas, this.cropRect);
            if (this.touchHandler != null) {
                this.touchHandler.draw(canvas);
            }

        }


    }

    @Override
    protected void onLayout(boolean change, int left, int top, int right, int bottom) {
        super.onLayout(change, left, top, right, bottom);
        this.viewWidth = right - left;
        this.viewHeight = bottom - top;

        if (bitmapRect != null) {
            refreshBounds();
            postInvalidate();
        }
    }



    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchHandler != null) {
            // A redraw happens only when the handler reports the event as handled. Otherwise the
            // default View handling decides the result.
            if (touchHandler.handleTouch(event)) {
                invalidate();

                return true;
            }

        }
        return super.onTouchEvent(event);

    }



}
