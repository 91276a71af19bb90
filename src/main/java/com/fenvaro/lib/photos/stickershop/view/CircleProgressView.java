/*
 * Draws a circular progress indicator inside the largest square that fits the view. It paints a
 * filled disc, a full ring in progressColor, and over the ring an arc in ringColor. The arc starts
 * at the top and sweeps clockwise in proportion to progress / maxProgress. The constructor
 * resolves the colors and stroke width from resources and styled attributes, the setters change
 * progress, maximum or color, and onDraw recomputes the geometry on every frame.
 */
package com.fenvaro.lib.photos.stickershop.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.ids.StickerColors;
import app.ids.StickerStyleables;

public class CircleProgressView extends View {

    private final String TAG = "CircleProgressView";

    private Paint arcPaint;
    private Paint fillPaint;
    private int progressColor;
    /**
     * 最大进度
     */
    private int maxProgress = 100;
    /**
     * 当前进度
     */
    private int progress = 0;
    /**
     * 圆环的宽度
     */
    private float strokeWidth = 10;
    /**
     * 圆环的颜色
     */
    private int ringColor;
    /**
     * 圆弧的区域范围
     */
    private RectF bounds;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The resource color is read first so that a styled attribute, when present, overrides it;
        // strokeWidth follows the same pattern with its default of 10.
        ringColor = getResources().getColor(StickerColors.ringColor);
        if (attrs != null) {
            final TypedArray a =
                    context.obtainStyledAttributes(
                            attrs, StickerStyleables.CircleProgressView);
            strokeWidth = a.getDimension(
                    StickerStyleables.circleStrokeWidth, strokeWidth);
            ringColor = a.getColor(
                    StickerStyleables.circleRingColor, ringColor);
        }

        bounds = new RectF();

        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        progressColor = context.getResources().getColor(StickerColors.progressColor);
        arcPaint.setColor(progressColor);
        //设置画笔的宽度
        arcPaint.setStrokeWidth(strokeWidth);
        // 设置画笔的风格
        arcPaint.setStyle(Paint.Style.STROKE);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        int fillColor = context.getResources().getColor(StickerColors.fillColor);
        fillPaint.setColor(fillColor);
        fillPaint.setStrokeWidth(1);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //控件的宽高
        int width = getWidth();
        int height = getHeight();
        // A non-square view uses its smaller side for both dimensions, so the circle sits in the
        // top-left square; a 200×120 view gets a 120×120 drawing area.
        if (width != height) {
            width = Math.min(width, height);
            height = width;
        }

        //绘制透明背景
        canvas.drawColor(Color.TRANSPARENT);

        //保证圆环完全显示(左边和上边要留出画笔的宽度,右边和下边要减去画笔的宽度)
        bounds.left = strokeWidth / 2;  //左上角x
        bounds.top = strokeWidth / 2;   //左上角y
        bounds.right = width - strokeWidth / 2;   //右下角x
        bounds.bottom = height - strokeWidth / 2;   //右下角y

        // The bounds are inset by half the stroke, so the disc radius (width − stroke) / 2 reaches
        // the centre line of the ring stroke.
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), bounds.width() / 2, fillPaint);

        arcPaint.setColor(progressColor);
        // Both arcs share arcPaint, so its color is set before each draw; the full ring goes down
        // first and the progress arc is painted over it.
        canvas.drawArc(bounds, -90, 360, false, arcPaint);

        arcPaint.setColor(ringColor);
        // 绘制进度圆弧
        float sweepAngle = progress * 1f / maxProgress * 360;
        canvas.drawArc(bounds, -90, sweepAngle, false, arcPaint);
    }

    
    /**
     * invalidate must run on the UI thread; setProgressNotInUiThread uses postInvalidate so it can
     * be called from other threads.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setProgressColor(int color) {
        this.progressColor = color;
        invalidate();
    }

    public void setProgressNotInUiThread(int progress) {

        this.progress = progress;
        postInvalidate();
    }
    
    public int getMaxProgress() {
        return maxProgress;
    }

    public int getProgressColor() {
        return progressColor;
    }

    /**
     * setMax and setMaxProgress only store the value and do not redraw, so a new maximum shows at
     * the next invalidation, for example after a setProgress call.
     */
    public void setMax(int max) {
        this.maxProgress = max;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }
}
