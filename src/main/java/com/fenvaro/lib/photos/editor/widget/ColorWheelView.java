/*
 * Draws a horizontal hue bar and lets the user drag a thumb drawable along it to pick an angle
 * from 0 to 360. Each draw recomputes wheelBounds, the rounded bar centered vertically in the
 * view, and paints it with a gradient that runs from hue 360 on the left to hue 0 on the right.
 * Touches map x through wheelBounds to an angle, store it and pass it to the listener, and
 * angleToPoint maps the angle back to the thumb's x position. Until a hue is chosen by touch or
 * setHue, a resize pins the thumb near the left edge.
 */
package com.fenvaro.lib.photos.editor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fenvaro.lib.photos.editor.DimenRes;
import com.fenvaro.lib.photos.editor.DrawableRes;

public class ColorWheelView
        extends View {
    private float strokeWidth;
    private int thumbInset;
    /**
     * When true, the thumb is drawn at x = thumbHalfWidth whatever the angle is.
     */
    private boolean centered;
    /**
     * Set by the first touch or setHue, and never cleared, so later resizes stop pinning the
     * thumb.
     */
    private boolean hueChosen;
    private RectF wheelBounds;
    /**
     * Callback invoked with the hue angle selected on the bar.
     */
    public interface OnAngleChangedListener {
        /**
         * @param angle The angle that was selected.
         */
        void onAngleChanged(float angle);
    }

    private final String tag = "ColorWheelView";

    //region Drawable state
    
    private Shader hueShader;
    
    private int defaultColor;
    
    /**
     * Hue in degrees. It starts at 360, which maps to the left end of the bar.
     */
    private float angle;

    private float density;

    //region Drawing objects
    
    private Paint fillPaint;
    
    private Paint gradientPaint;
    
    private Paint ringPaint;
    
    private Paint thumbPaint;
    
    private int thumbHalfWidth;
    
    private int thumbHalfHeight;
    private int cornerRadius;
    
    
    private Drawable thumbDrawable;
    
    private OnAngleChangedListener listener;
    //endregion

    //region Constructors
    public ColorWheelView(Context context) {
        this(context, null);
    }

    public ColorWheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorWheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.strokeWidth = 2f;
        this.defaultColor = 0xff6e6e6e;
        this.density = 1.0f;
        this.angle = 360;
        this.thumbHalfWidth = 0;
        this.thumbHalfHeight = 0;
        cornerRadius = 12;
        this.centered = false;
        density = (getContext().getResources().getDisplayMetrics().density);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        ringPaint = new Paint();
        gradientPaint = new Paint();
        thumbPaint = new Paint();
        thumbPaint.setColor(0xffffffff);
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setStrokeWidth(2 * density);
        thumbPaint.setAntiAlias(true);
        thumbDrawable = getResources().getDrawable(DrawableRes.color_wheel_thumb);
        thumbHalfWidth = thumbDrawable.getIntrinsicWidth() / 2;
        thumbInset = getResources().getDimensionPixelSize(DimenRes.color_wheel_inset);
        // cornerRadius is loaded from the bar-height resource, so it is both the bar's height and
        // its corner radius, which gives fully rounded ends.
        cornerRadius = getResources().getDimensionPixelSize(DimenRes.color_wheel_bar_height);
        thumbHalfHeight = thumbDrawable.getIntrinsicHeight() / 2;
    }

    private int[] buildHueColorArray() {
        // The array has 361 entries, one per whole degree, filled from hue 360 down to 0. Spread
        // evenly by the gradient, this puts hue 360 at the left and hue 0 at the right.
        int[] hue = new int[361];
        int count = 0;
        for (int i = hue.length - 1; i >= 0; i--, count++) {
            float[] colors = new float[]{i, 1, 1};
            hue[count] = Color.HSVToColor(colors);
        }
        return hue;
    }

    private void drawWheel(Canvas canvas) {
        // The bar is cornerRadius tall around the vertical middle. It is inset by thumbInset on
        // the left, and by thumbInset plus a quarter of the thumb width on the right.
        RectF r = new RectF(thumbInset,
                getHeight() / 2 - cornerRadius / 2,
                getWidth() - thumbHalfWidth / 2 - thumbInset,
                getHeight() / 2 + cornerRadius / 2);
        this.wheelBounds = r;
        ringPaint.setColor(defaultColor);
        // The gradient is built once, from the first draw's bar bounds, and kept in gradientPaint
        // for later draws.
        if (hueShader == null) {
            hueShader = new LinearGradient(r.left, r.top, r.right, r.bottom, buildHueColorArray(), null, Shader.TileMode.CLAMP);
            gradientPaint.setShader(hueShader);
        }
        canvas.drawRoundRect(r, cornerRadius, cornerRadius, gradientPaint);

        float rectAngleWidth = 4 * density;

        float sweepAngle = rectAngleWidth / 2;
        Point p = angleToPoint(angle);

        RectF rectF = new RectF();
        rectF.top = r.top;
        rectF.bottom = r.bottom;
        rectF.left = p.x - sweepAngle;
        rectF.right = p.x + sweepAngle;

        if (thumbDrawable != null) {
            // p.y is always 0, so the thumb is centered vertically on the view's mid-height at the
            // x chosen by angleToPoint.
            thumbDrawable.setBounds(p.x - thumbHalfWidth,
                    p.y + getHeight() / 2 - thumbHalfHeight, p.x
                            + thumbHalfWidth, p.y + getHeight() / 2
                            + thumbHalfHeight);
            thumbDrawable.draw(canvas);
        }
    }

    private Point angleToPoint(float angle) {
        RectF r = wheelBounds;
        float w = r.width();

        Point p = new Point();

        // Example: on a bar with left 8 and width 374, angle 180 gives x = 374 - 187 + 8 = 195,
        // and angle 360 gives the left edge, x = 8.
        if (centered) {
            p.x = thumbHalfWidth;
        } else {
            p.x = (int) (w - (angle * w) / 360 + r.left);
        }
        p.y = 0;

        return p;
    }

    private float touchToAngle(float x) {
        RectF r = wheelBounds;
        float w = r.width();
        float left = r.left;
        // Example: left 8, right 382, thumbHalfWidth 20 and inset 8 give w = 374. A touch at x=195
        // becomes 187, which gives angle 180. Anything below x=20 clamps to 12 (about 348.4
        // degrees), and anything above x=370 clamps to 362 (about 11.6 degrees), so a touch never
        // reaches exactly 0 or 360.
        if (x < left + thumbHalfWidth - thumbInset) {
            x = thumbHalfWidth - thumbInset;
        } else if (x > r.right - thumbHalfWidth + thumbInset) {
            x = w - thumbHalfWidth + thumbInset;
        } else {
            x = x - left;
        }
        // Subtracting from 360 matches the gradient, which has the high hues on the left.
        return 360 - ((x * 360) / w);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawWheel(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A resize keeps the thumb at the centered position until a hue is chosen.
        centered = !hueChosen;
    }

    /**
     * Every touch action moves the thumb and notifies the listener. The method depends on
     * wheelBounds, which is set only by a prior draw.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        angle = touchToAngle(x);
        centered = false;
        hueChosen = true;
        if (listener != null) {
            listener.onAngleChanged(angle);
        }
        invalidate();
        return true;
    }

    /**
     * Puts the thumb at the given hue angle without telling the listener.
     */
    public void setHue(float hue) {
        // The listener is not called here, and marking the hue as chosen keeps later resizes from
        // pinning the thumb.
        angle = hue;
        centered = false;
        hueChosen = true;
        invalidate();
    }

    /**
     * Sets the color change listener.
     */
    public void setOnColorChangedListener(OnAngleChangedListener listener) {
        this.listener = listener;
    }

    //endregion
}
