/*
 * Draws a row of pointCount circles along a horizontal line, growing in size from left to right,
 * and highlights the one under the last touch. Touch events only store the x in touchDownX and
 * request a redraw. onDraw then picks the first circle whose range holds that x, paints it in
 * selectColor and stores its size in selectSize, which ACTION_UP reports to the listener.
 * setSelectPosition instead sets positionDirty, so the next onDraw turns the index into an x;
 * selectSize is therefore only current after a draw.
 */
package com.fenvaro.lib.photos.editor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import app.editor.util.EditorUtils;

import resource2.AttrRes;
import app.editor.view.ColorRes;

public class PointSeekBar extends View {
    private final String tag = "PointSeekBar";
    //刻度
    private Paint linePaint;
    private Paint pointPaint;
    /**
     * Needs to be at least 3: step divides by pointCount - 2, and the circle spacing divides by
     * pointCount - 1.
     */
    private int pointCount = 4;
    private float minRadius = 15;
    private float maxRadius = 25;
    private int pointColor = Color.WHITE;
    private int strokeWidth = 5;
    private float startOffset = 0;
    private int touchSlop;
    private float touchDownX;
    private float touchDownY;
    //差值
    private float step = 3;
    private int pointStrokeWidth = 6;
    //选中大小
    private float selectSize = 15;
    /**
     * Keeps the highlight on the first matching circle within one onDraw; it is reset at the end
     * of each draw.
     */
    private boolean selectedFound = false;
    private int selectColor = Color.WHITE;
    private int selectPosition = 0;
    private boolean positionDirty = false;

    private OnPositionSelectedListener listener;

    public PointSeekBar(Context context) {
        this(context, null);
    }

    public PointSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PointSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, AttrRes.PointSeekBar);
            pointCount = typedArray.getInteger(AttrRes.PointSeekBar_pointCount, 4);
            pointColor = typedArray.getColor(AttrRes.PointSeekBar_pointColor, context.getResources().getColor(ColorRes.pointSeekBarColor));
        }
        minRadius = EditorUtils.dpToPx(context,6);
        maxRadius = EditorUtils.dpToPx(context,12);
        linePaint = new Paint();
        linePaint.setColor(pointColor);
        linePaint.setAntiAlias(true);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(50);
        pointPaint = new Paint();
        pointPaint.setColor(pointColor);
        pointPaint.setAntiAlias(true);
        pointPaint.setStrokeCap(Paint.Cap.ROUND);
        pointPaint.setStyle(Paint.Style.FILL);
        pointPaint.setStrokeWidth(pointStrokeWidth);
        // With the default 4 points, minRadius 6dp and maxRadius 12dp, step is 6 / 2 = 3dp.
        // selectSize then runs 6, 9, 12, 15dp and the drawn radii run 6, 7.5, 9, 10.5dp.
        step = (maxRadius - minRadius) / (pointCount - 2);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Always returns true, so the view keeps receiving the whole gesture. Because super is not
     * called, any OnTouchListener set on the view is skipped.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        onTouchEvent(event);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // A touch cancels a setSelectPosition that has not been drawn yet, so the finger position
        // wins.
        positionDirty = false;
        touchDownX = event.getX();
        touchDownY = event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // selectSize comes from the draw triggered by DOWN or by the last MOVE, and the
                // cast drops its fraction of a pixel.
                if (listener != null) {
                    listener.onPositionSelected((int) selectSize);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float absDiffX = Math.abs(event.getX() - touchDownX);
                float absDiffY = Math.abs(event.getY() - touchDownY);
                if (absDiffX > touchSlop || absDiffY > touchSlop) {
                }
                invalidate();
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (positionDirty) {
            // Maps the index across the full width in int arithmetic: index 2 of 4 points on a
            // 300px view gives 2 * 300 / 3 = 200.
            touchDownX = selectPosition * getWidth() / (pointCount - 1);
            positionDirty = false;
        }

        linePaint.setStrokeWidth(strokeWidth);
        // Inset for the line ends and the outer circles, equal to the last point's selectSize
        // (15dp with defaults). This is larger than the largest drawn radius, so the circles fit
        // inside the view.
        float startX = minRadius + step * (pointCount - 1);
        float startY = getHeight() / 2;
        canvas.drawLine(startX, startY, getWidth() - startX, startY, linePaint);

        float pointStartMargin = startX;
        float pointTot = (getWidth() - pointStartMargin * 2) / (pointCount - 1);
        for (int i = 0; i < pointCount; i++) {
            float pointCenterX;
            if (i == 0) {
                pointCenterX = pointStartMargin;
            } else if (i == pointCount - 1) {
                pointCenterX = (getWidth() / (pointCount - 1)) * i - pointStartMargin;
            } else {
                pointCenterX = pointTot * i + pointStartMargin;
            }
            float pointRange = pointTot / 2;
            // A circle is highlighted when x lies within half a spacing of its center, or left of
            // the inset for the first circle, or right of the far inset for the last one, unless
            // an earlier circle already matched.
            if (!(touchDownX >= pointCenterX - pointRange && touchDownX < pointCenterX + pointRange ||
                    (touchDownX < pointStartMargin && i == 0) ||
                    (touchDownX > getWidth() - pointStartMargin && i == pointCount - 1)) || selectedFound) {
                pointPaint.setColor(pointColor);
            } else {
                pointPaint.setColor(selectColor);
                selectedFound = true;
                selectSize = minRadius + step * i;
            }
            canvas.drawCircle(pointCenterX, getHeight() / 2, minRadius + step * i / 2, pointPaint);
        }
        selectedFound = false;
    }

    /**
     * Values above the last index are clamped. Negative ones map to a negative x, which onDraw
     * assigns to the first circle.
     */
    public void setSelectPosition(int selectPosition) {
        positionDirty = true;
        this.selectPosition = selectPosition > pointCount - 1 ? pointCount - 1 : selectPosition;
        invalidate();
    }

    public int getPointColor() {
        return pointColor;
    }

    public int getSelectColor() {
        return selectColor;
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    public float getSelectSize() {
        return selectSize;
    }

    public float getStep() {
        return step;
    }

    /**
     * Only stored: onDraw applies it to unselected circles on the next draw, but linePaint keeps
     * the constructor's color and no redraw is requested.
     */
    public void setPointColor(int pointColor) {
        this.pointColor = pointColor;
    }

    public void setPointSeekBar(OnPositionSelectedListener listener) {
        this.listener = listener;
    }

    public void setSelectColor(int selectColor) {
        this.selectColor = selectColor;
    }

    public void setSelectSize(float selectSize) {
        this.selectSize = selectSize;
    }

    public void setStep(float step) {
        this.step = step;
    }

    public interface OnPositionSelectedListener {
        void onPositionSelected(int position);
    }
}
