/*
 * Draws an optional centered icon, a circle outline over it, and a progress arc around that
 * circle. The arc sweeps progressValue / maxValue * arcAngle degrees from startAngle, in the
 * forward color for positive values and the reverse color otherwise; negative values sweep
 * counterclockwise. The icon can come from setBitmap, setDrawable or setResource, and only
 * setResource also resizes the circle to fit it. The constructor reads attributes before
 * initPaints because the paints copy strokeWidth and circleBgColor from them.
 */
package com.fenvaro.lib.photos.editor.widget;

import app.editor.listener.EditorHost;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import resource2.AttrRes;
import app.editor.view.ColorRes;

public class ProgressView extends View {
    private final String tag = "ProgressView";
    /**
     * Stays 0, a fully transparent color, when the view is built without attributes, so the
     * outline is invisible until setCircleBgColor is called.
     */
    private int circleBgColor;
    //绘制框笔
    private Paint circlePaint;
    //绘制滑动
    private Paint progressPaint;
    //绘制图标
    private Paint iconPaint;
    //绘制分割点
    private Paint dotPaint;
    //外层圆
    private float radius = 33;
    private float sweepAngle = 0;
    //圆弧的迈始角度
    private float startAngle = -90;
    //滑动条宽度
    private float strokeWidth = 4;
    //当前进度
    private float progressValue = 0;
    //颜色
    private int progressColor = Color.WHITE;
    private int forwardProgressColor = Color.WHITE;
    private int reverseProgressColor = Color.WHITE;

    //弧度角度
    private int arcAngle = 180;
    //最大值
    private int maxValue = 180;

    private int centerX;
    private int centerY;

    private Bitmap bitmap;
    private boolean selected;
    //编辑类型
    private EditorHost.EditMode typeStyle = EditorHost.EditMode.DEFAULT;
    //编辑图标暗色
    private int styleDarkColor = Color.BLACK;
    private Drawable iconDrawable;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, AttrRes.ProgressView);
            // getDimension returns pixels. It falls back to 5 when the attribute is absent, while
            // a view built without attributes keeps 4.
            strokeWidth = typedArray.getDimension(AttrRes.ProgressView_strokeWidth, 5);
            forwardProgressColor = typedArray.getColor(AttrRes.ProgressView_forwardProgressColor, getResources().getColor(ColorRes.progressForwardColor));
            reverseProgressColor = typedArray.getColor(AttrRes.ProgressView_reverseProgressColor, getResources().getColor(ColorRes.progressReverseColor));
            circleBgColor = typedArray.getColor(AttrRes.ProgressView_circleBgColor, getResources().getColor(ColorRes.progressCircleBgColor));
            // Read in degrees: a plain number as it is, a value with a unit (the attr's format is
            // dimension) by its number, not converted to px.
            TypedValue angleValue = typedArray.peekValue(AttrRes.ProgressView_startAngle);
            startAngle = angleValue != null && angleValue.type == TypedValue.TYPE_DIMENSION
                    ? TypedValue.complexToFloat(angleValue.data)
                    : typedArray.getFloat(AttrRes.ProgressView_startAngle, -90f);
            typedArray.recycle();
        }
        // Must follow the attribute reads, since the paints copy strokeWidth and circleBgColor at
        // this point.
        initPaints(context);
    }

    private void initPaints(Context context) {
        iconPaint = new Paint();
        iconPaint.setAntiAlias(true);
        iconPaint.setStrokeWidth(1);

        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(circleBgColor);
        circlePaint.setStrokeCap(Paint.Cap.ROUND);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(strokeWidth);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(strokeWidth);
        // Placeholder until setProgressValue picks the forward or reverse color.
        progressPaint.setColor(Color.WHITE);
        progressPaint.setStyle(Paint.Style.STROKE);

        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setStrokeCap(Paint.Cap.ROUND);
        dotPaint.setStrokeWidth(strokeWidth);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(context.getResources().getColor(ColorRes.progressDotColor));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;

        // The icon is drawn first, so the outline and the arc appear on top of it.
        if (iconDrawable != null) {
            // Any mode other than DEFAULT tints the icon with styleDarkColor, and SRC_ATOP keeps
            // the icon's own alpha shape. The filter stays on the drawable after a switch back to
            // DEFAULT, since nothing here clears it.
            if (typeStyle != EditorHost.EditMode.DEFAULT) {
                iconPaint.setColorFilter(new PorterDuffColorFilter(styleDarkColor, PorterDuff.Mode.SRC_IN));

                if (iconDrawable != null) {
                    iconDrawable.setColorFilter(styleDarkColor, PorterDuff.Mode.SRC_ATOP);
                }
            }
            // Both half extents use the intrinsic width, so the icon sits in a square of that
            // width: a 48px wide icon gets center ± 24 on both axes.
            int right = iconDrawable.getIntrinsicWidth() / 2;
            int left = iconDrawable.getIntrinsicWidth() / 2;
            iconDrawable.setBounds(centerX - left, centerY - right, centerX + left, centerY + right);
            iconDrawable.draw(canvas);
        }
        canvas.drawCircle(centerX, centerY, radius, circlePaint);

        // Square bounding the outline circle, so the arc follows the same radius.
        RectF rectF = new RectF();
        rectF.left = centerX - radius;
        rectF.top = centerY - radius;
        rectF.right = centerX - radius + radius * 2;
        rectF.bottom = centerY - radius + radius * 2;

        // With arcAngle and maxValue both 180, the sweep equals the value. A value of 90 draws a
        // quarter turn clockwise from the top (startAngle -90), and -45 draws 45 degrees
        // counterclockwise. maxValue must be non-zero.
        sweepAngle = progressValue / maxValue * arcAngle;
        //绘制进度滑动圆弧
        canvas.drawArc(rectF, startAngle, sweepAngle, false, progressPaint);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // The BitmapDrawable uses the view's resources for density; null removes the icon.
        iconDrawable = bitmap != null ? new BitmapDrawable(getResources(), bitmap) : null;
        invalidate();
    }

    public void setCircleBgColor(int circleBgColor) {
        this.circleBgColor = circleBgColor;
        // Updates the paint directly but requests no redraw.
        circlePaint.setColor(circleBgColor);
    }

    public int getCircleBgColor() {
        return circleBgColor;
    }

    public void setDrawable(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            // A drawable that is not a BitmapDrawable leaves the previous bitmap field unchanged.
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        }
        iconDrawable = drawable;
        invalidate();
    }

    public int getForwardProgressColor() {
        return forwardProgressColor;
    }

    /**
     * The new color reaches progressPaint only on the next setProgressValue.
     */
    public void setForwardProgressColor(int forwardProgressColor) {
        this.forwardProgressColor = forwardProgressColor;
        invalidate();
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public int getProgressColor() {
        return progressColor;
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
    }

    public float getProgressValue() {
        return progressValue;
    }

    public void setProgressValue(float progressValue) {
        this.progressValue = progressValue;
        // Zero counts as reverse. The paint color is chosen here, not in onDraw.
        if (progressValue > 0) {
            progressPaint.setColor(forwardProgressColor);
        } else {
            progressPaint.setColor(reverseProgressColor);
        }
        invalidate();
    }

    public int getReverseProgressColor() {
        return reverseProgressColor;
    }

    public void setReverseProgressColor(int reverseProgressColor) {
        this.reverseProgressColor = reverseProgressColor;
    }

    public void setResource(int resource) {
        try {
            // If loading throws OutOfMemoryError, the previous drawable is kept and the error is
            // only logged. No redraw is requested.
            iconDrawable = getResources().getDrawable(resource);
            if (iconDrawable != null) {
                int width = iconDrawable.getIntrinsicWidth() / 2;
                // The circle radius is half the icon's width plus 10px: a 48px wide icon gives
                // radius 34.
                radius = 10 + width;
            }

        } catch (OutOfMemoryError e) {
            Log.e(tag, "setResource e=" + e.getMessage());
        }
    }

    public void setSelect(boolean selected) {
        this.selected = selected;
        if (selected) {
            iconPaint.setAlpha(255);
        } else {
            iconPaint.setAlpha(120);
        }
    }

    public int getStyleDarkColor() {
        return styleDarkColor;
    }

    public void setTypeStyle(EditorHost.EditMode typeStyle) {
        this.typeStyle = typeStyle;
    }

    public void setStyleIconColor(int styleDarkColor) {
        this.styleDarkColor = styleDarkColor;
    }
}
