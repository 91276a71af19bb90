/*
 * Draws corner brackets around face rectangles over a view, using a white stroke whose width and
 * bracket length come from resources. setFaces() replaces the rectangle list and requests a
 * redraw, and onDraw() strokes two short lines at each corner while the drawing flag is set. A
 * main-looper handler that holds the view weakly clears that flag when it receives message 1,
 * hiding all brackets. An empty face list cancels pending handler messages and turns drawing back
 * on.
 */
package com.fenvaro.camera.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import app.camera.DimenRes;

public class FaceFrameView extends View {
    private Paint paint;
    private float strokeLength;
    /**
     * A copy-on-write list, so onDraw can iterate on the UI thread while setFaces replaces the
     * contents.
     */
    private CopyOnWriteArrayList<RectF> faces = new CopyOnWriteArrayList<>();
    private FrameHandler handler = new FrameHandler(this);
    private boolean drawing = true;

    public FaceFrameView(Context context) {
        this(context, null);
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        float strokeWidth = getContext().getResources().getDimension(DimenRes.dimenFaceStroke);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        strokeLength = getContext().getResources().getDimension(DimenRes.dimenFaceLength);
    }

    private void hideFrames() {
        drawing = false;
        postInvalidate();
    }

    public void setFaces(ArrayList<RectF> faces) {
        // Only an empty list cancels a pending hide and re-enables drawing; a non-empty list keeps
        // the current visibility, so hidden brackets stay hidden until an empty update arrives.
        if (faces.size() <= 0) {
            handler.removeCallbacksAndMessages(null);
            drawing = true;
        }
        this.faces.clear();
        this.faces.addAll(faces);
        postInvalidate();
    }

    // Draws the four corner brackets of every face rectangle.
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawing) {
            for (RectF face : faces) {
                // Each corner gets one vertical and one horizontal line pointing inward; for left
                // 100, top 50 and strokeLength 20, the top-left bracket runs to (100,70) and
                // (120,50).
                canvas.drawLine(face.left, face.top, face.left, face.top + strokeLength, paint);
                canvas.drawLine(face.left, face.top, face.left + strokeLength, face.top, paint);

                canvas.drawLine(face.right, face.top, face.right - strokeLength, face.top, paint);
                canvas.drawLine(face.right, face.top, face.right, face.top + strokeLength, paint);

                canvas.drawLine(face.left, face.bottom, face.left, face.bottom - strokeLength, paint);
                canvas.drawLine(face.left, face.bottom, face.left + strokeLength, face.bottom, paint);

                canvas.drawLine(face.right, face.bottom, face.right, face.bottom - strokeLength, paint);
                canvas.drawLine(face.right, face.bottom, face.right - strokeLength, face.bottom, paint);
            }
        }
    }

    public FaceFrameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FaceFrameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaint();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    private static class FrameHandler extends Handler {
        private final WeakReference<FaceFrameView> viewRef;

        FrameHandler(FaceFrameView view) {
            super(Looper.getMainLooper());
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            FaceFrameView view = viewRef.get();
            if (view == null) {
                return;
            }
            // Other message codes are ignored, and a collected view makes the message a no-op.
            if (msg.what == 1) {
                view.hideFrames();
            }
        }
    }
}
