/*
 * Ring-shaped progress indicator. The constructor reads stroke width and progress color from XML
 * attributes when they are present. onDraw paints a full ring in the default color, then an arc
 * over it whose sweep is progress divided by the maximum. The progress setters trigger a redraw,
 * either directly or posted from another thread. The color and maximum setters only take effect on
 * the next draw.
 */
package com.fenvaro.lib.photos.editor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import editor.StyleableRes;

public class CircleProgressBar extends View {

    private int maxProgress = 100;
    private int progress = 0;
    private float strokeWidth = 20.0f;
    private RectF rect;
    private int paintColor = Color.parseColor("#ffffff");
    private int defaultColor = Color.parseColor("#ffffff");
    private Paint paint;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableRes.circleProgressBar);
            strokeWidth = typedArray.getDimension(StyleableRes.circleProgressBarStrokeWidth, strokeWidth);
            paintColor = typedArray.getColor(StyleableRes.circleProgressBarColor, paintColor);
            typedArray.recycle();
        }
        rect = new RectF();
        paint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Uses the shorter side for both, so the ring stays circular and anchored at the top-left:
        // a 200x100 view draws in a 100x100 square.
        if (width != height) {
            int min = Math.min(width, height);
            width = min;
            height = min;
        }
        paint.setAntiAlias(true);
        paint.setColor(defaultColor);
        canvas.drawColor(Color.TRANSPARENT);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        // Insets by half the stroke so the centered stroke stays inside the square: a stroke of 20
        // on 100 px gives a rect from 10 to 90.
        rect.left = strokeWidth / 2.0f;
        rect.top = strokeWidth / 2.0f;
        rect.right = width - strokeWidth / 2.0f;
        rect.bottom = height - strokeWidth / 2.0f;
        canvas.drawArc(rect, -90, 360, false, paint);
        paint.setColor(paintColor);
        // Starts at -90 degrees (twelve o'clock) and sweeps clockwise: progress 25 of 100 sweeps
        // 90 degrees, ending at three o'clock.
        canvas.drawArc(rect, -90, ((float) progress / (float) maxProgress) * 360, false, paint);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * postInvalidate queues the redraw on the UI thread, so this variant can be called from a
     * worker thread.
     */
    public void setProgressNotInUiThread(int progress) {
        this.progress = progress;
        this.postInvalidate();
    }

    public int getDefaultColor() {
        return defaultColor;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public int getPaintColor() {
        return paintColor;
    }

    public void setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
    }

    public void setMax(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void setPaintColor(int paintColor) {
        this.paintColor = paintColor;
    }
}
