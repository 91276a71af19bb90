/*
 * A dial view that draws degree labels every 10 degrees and dots every 2 degrees around a circle
 * whose centre lies below the view's top edge. The dial is rotated by the current angle, and a
 * fixed triangular pointer sits below it. Dragging with one finger turns the dial by the angle
 * returned for the move around the centre, clamps the result to the range from -45 to 45, redraws,
 * and reports the angle to the listener. onLayout must run before drawing or touch handling,
 * because it sets the centre, the radius and the pointer.
 */
package com.fenvaro.photos.imageprocs.crop;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import utils.GeometryUtil;

/**
 * Rotary changing angle
 */

public class CropAnglePicker extends View {


    /**
     * All three are set in onLayout. For w=600 and h=300, the centre is (300, -86) and the radius
     * is 300, so the bottom of the circle is at y=214, which is h-86.
     */
    private float centerX, centerY;
    private float angle = 0f;
    private float radius;
    private Matrix rotationMatrix = new Matrix();
    private Paint paint;
    private Path pointerPath = new Path();
    private OnAngleChangedListener angleListener;
    private Resources resources;
    /**
     * The previous touch point. It is overwritten at the end of every touch event and feeds the
     * next angle delta.
     */
    private int lastX,lastY;

    public CropAnglePicker(Context context) {
        super(context);
        setupPaint(context);
    }

    public CropAnglePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupPaint(context);
    }

    public CropAnglePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupPaint(context);
    }

    /**
     * Shared by all three constructors. One white paint draws the labels, the dots and the
     * pointer.
     */
    private void setupPaint(Context ctx) {

        resources = ctx.getResources();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(30);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(0.2f);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        int save = canvas.save();
        // Everything up to restoreToCount turns with the dial. The pointer is drawn after the
        // restore, so it stays fixed.
        canvas.concat(rotationMatrix);

        // Draw the angle labels around the circle.
        for (int tickAngle = 0; tickAngle < 360; tickAngle += 10) {
            int textMatrixSaveCount = canvas.save();
            // The text is drawn at the bottom of the circle and rotated about the centre. Rotating
            // by -a puts the label for angle a on the same ray as the dot at sin(a), cos(a), but
            // 10 px nearer the centre (h-96 against h-86).
            canvas.rotate(-tickAngle, centerX, centerY);
            if (tickAngle < 180)
                canvas.drawText(String.valueOf(tickAngle), centerX, getHeight() - 96, paint);
            else
                canvas.drawText(String.valueOf(tickAngle - 360), centerX, getHeight() - 96, paint);
            canvas.restoreToCount(textMatrixSaveCount);
        }

        // Draw the tick marks around the circle.
        for (int tickAngle = 0; tickAngle < 360; tickAngle += 2) {
            float startX = centerX + (radius * (float) Math.sin(Math.toRadians(tickAngle)));
            float startY = centerY + (radius * (float) Math.cos(Math.toRadians(tickAngle)));
            // Multiples of 10 get a 5 px dot under their label, and the other even angles get a 1
            // px dot.
            if (tickAngle % 10 == 0)
                canvas.drawCircle(startX, startY, 5, paint);
            else
                canvas.drawCircle(startX, startY, 1, paint);
        }

        canvas.restoreToCount(save);
        canvas.drawPath(pointerPath, paint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int w = right - left;
        int h = bottom - top;

        // The layout needs a width at least equal to the height. Otherwise this throws during
        // layout.
        if (h > w) {
            throw new IllegalStateException("It's part of a circle, " +
                    "so it's wider than taller.");
        }

        // w/2 uses integer division before it is stored as a float, so an odd width of 601 gives
        // 300.
        centerX = w / 2;
        centerY = h - (w / 2) - 86;
        radius = w / 2;

        // The triangle's tip is at (w/2, h-66) and its base is 15 px lower, so it points up at the
        // dots at h-86.
        pointerPath.reset();
        pointerPath.moveTo(w / 2, h - 66);
        pointerPath.lineTo(w / 2 - 15, h - 66 + 15);
        pointerPath.lineTo(w / 2 + 15, h - 66 + 15);
        pointerPath.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                postInvalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1) {
                    // Only single-finger moves turn the dial. Multi-finger moves still update
                    // lastX and lastY below.
                    float diff = GeometryUtil.getAngleDelta(centerX, centerY, lastX, lastY, x, y);

                    // The new angle is clamped after being added. For example, 40 plus a delta of
                    // 8 gives 48, which becomes 45, so the listener only ever sees values in the
                    // range from -45 to 45.
                    angle = (angle + diff) % 360;
                    if (angle >= 45f) {
                        angle = 45f;
                    } else if (angle <= -45f) {
                        angle = -45;
                    }
                    // setRotate replaces the whole matrix, so the rotation always matches the
                    // current angle and does not build up.
                    rotationMatrix.setRotate(angle, centerX, centerY);
                    postInvalidate();
                    if (angleListener != null) {
                        angleListener.onAngleChanged(angle);
                    }
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // When a pointer lifts, the point saved as the last position is read from pointer
                // index 1, not index 0.
                x = (int) event.getX(1);
                y = (int) event.getY(1);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                postInvalidate();
                break;
        }

        lastX = x;
        lastY = y;
        // Returning true for every event keeps this view receiving the rest of the gesture.
        return true;
    }

    public void setOnAngleChangedListener(OnAngleChangedListener listener) {
        this.angleListener = listener;

    }

    /**
     * Protected, so implementers such as CropView must be in this package or a subclass.
     */
    protected interface OnAngleChangedListener {
        void onAngleChanged(float angle);
    }
}
