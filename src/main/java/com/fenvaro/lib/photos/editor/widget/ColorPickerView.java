/*
 * Draws a saturation/value square for one hue and lets the user drag a thumb across it. Each draw
 * rebuilds innerRect from the padding, and fills it with two gradients multiplied together. One
 * fades from white to black from top to bottom, and the other fades from white to the current hue
 * from left to right. Touches are turned into saturation and value by clamping to innerRect. The
 * thumb is drawn at the inverse mapping, and the HSV color is reported to the listener after each
 * draw. Hue comes only from setHue, so another control has to supply it.
 */
package com.fenvaro.lib.photos.editor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fenvaro.lib.photos.editor.ColorRes;
import com.fenvaro.lib.photos.editor.DimenRes;

public class ColorPickerView
        extends View {
    /**
     * Upper end of the hue range; it is also the starting hue.
     */
    private static final float HUE_MAX = 360.0f;
    private int defaultColor;
    private RectF innerRect;
    /**
     * Callback invoked with the color currently selected in the picker.
     */
    public interface OnColorChangedListener {
        /**
         * @param color The color that was selected.
         */
        void onColorChanged(int color);
    }

    private final String tag = "ColorPickerView";

    //region View details
    
    private float hue;
    
    /**
     * Runs from 0 at the left edge of innerRect to 1 at the right edge.
     */
    private float saturation;
    
    /**
     * Runs from 1 at the top edge of innerRect to 0 at the bottom edge.
     */
    private float value;;

    //region Drawable state
    
    private Shader valueShader;
    
    
    /**
     * Rebuilt on every draw because its end color depends on the current hue.
     */
    private Shader saturationShader;
    
    private RectF outerRect;
    //endregion
    
    
    private float padding;
    
    private OnColorChangedListener listener;
    //endregion

    private float thumbRadius;
    
    private float density;

    //region Drawing objects
    
    private Paint fillPaint;
    
    private Paint strokePaint;
    
    private int shadowColor;
    
    private Paint gradientPaint;
    
    private Paint borderPaint;

    private Point cursorPoint;
    
    private float cornerRadius;
    
    private PaintFlagsDrawFilter drawFilter;
    
    

    //region Constructors
    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.defaultColor = 0xff6e6e6e;
        this.hue = HUE_MAX;
        this.saturation = 1.0f;
        this.value = 1.0f;
        this.thumbRadius = 15;
        this.density = 1.0f;
        this.cursorPoint = null;
        this.cornerRadius = 8f;
        this.shadowColor = 0xffffffff;
        this.padding = 0;
        // The defaults set above are replaced here: density for the stroke widths, and resource
        // values for thumb radius, padding, shadow color and corner radius.
        this.density = getContext().getResources().getDisplayMetrics().density;
        thumbRadius = getResources().getDimensionPixelSize(DimenRes.color_picker_thumb_radius);
        padding = getResources().getDimensionPixelSize(DimenRes.color_picker_padding);
        shadowColor = getResources().getColor(ColorRes.color_picker_shadow);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2 * density);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setColor(0xffffffff);
        strokePaint.setShadowLayer(2f, 2f, 2f, shadowColor);
        gradientPaint = new Paint();
        gradientPaint.setAntiAlias(true);
        gradientPaint.setStrokeJoin(Paint.Join.ROUND);
        gradientPaint.setStrokeCap(Paint.Cap.ROUND);
        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        borderPaint.setAntiAlias(true);
        cornerRadius = getResources().getDimensionPixelSize(DimenRes.color_picker_corner_radius);;
        
        // Applied to the canvas in onDraw, so the gradients and thumb circles are drawn with
        // anti-alias and bitmap filtering turned on.
        drawFilter = new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    private void drawPicker(Canvas canvas) {
        // innerRect is assigned only here, so the touch mapping works only after at least one draw
        // has happened.
        innerRect = new RectF(
                padding,
                padding,
                getWidth() - padding,
                getHeight() - padding);
        outerRect = new RectF();
        outerRect.left = 0;
        outerRect.right = getWidth() - padding;
        outerRect.top = 0;
        outerRect.bottom = getHeight() - padding;
        RectF r = innerRect;
        // The value gradient is built once, from the first draw's innerRect, and reused on later
        // draws.
        if (valueShader == null) {
            valueShader = new LinearGradient(r.left,
                    r.top,
                    r.left,
                    r.bottom,
                    0xFFFFFFFF,
                    0xFF000000,
                    Shader.TileMode.CLAMP);
        }
        float[] colors = new float[]{hue, 1, 1};
        int rgb = Color.HSVToColor(colors);
        saturationShader = new LinearGradient(r.left, r.top, r.right, r.top, 0xFFFFFFFF, rgb, Shader.TileMode.CLAMP);
        
        // MULTIPLY combines the two gradients. The top-left corner stays white, the top-right
        // corner is the pure hue, and the bottom row goes to black.
        ComposeShader shader = new ComposeShader(valueShader, saturationShader, PorterDuff.Mode.MULTIPLY);
        gradientPaint.setShader(shader);
        canvas.drawRoundRect(r,
                cornerRadius,
                cornerRadius,
                gradientPaint);
        Point p = satValToPoint(saturation, value);

        // draw colour selector
        canvas.drawCircle(p.x, p.y, thumbRadius, strokePaint);
        // The small radius-2 dot marks the exact sampled point inside the thumb ring.
        canvas.drawCircle(p.x, p.y, 2, strokePaint);
        
        // The listener fires on every redraw, including ones caused by setHue or layout, not only
        // after a touch.
        if (listener != null) {
            listener.onColorChanged(Color.HSVToColor(255,
                    new float[]{hue, saturation, value}));
        }
    }

    private void updateFromTouch(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        float[] result = touchToSatVal(x, y);
        saturation = result[0];
        value = result[1];
    }

    /**
     * Transforms an x- and y-coordinate- into two-dimensional saturation and
     * value coordinates.
     */
    private float[] touchToSatVal(float x, float y) {
        // Example: with padding 10 on a 210x110 view, innerRect is (10,10,200,100), so w=190 and
        // h=90. A touch at (105,55) becomes x=95, y=45, which gives s=0.5 and v=0.5. A touch at
        // x=5 clamps to s=0, and one at x=250 clamps to s=1.
        RectF r = innerRect;
        float s, v;
        float h = r.height();
        float w = r.width();
        float l = r.left;
        float t = r.top;
        if (x < l) {
            x = 0;
        } else if (x > r.right) {
            x = w;
        } else {
            x = x - l;
        }
        if (y < t) {
            y = 0;
        } else if (y > r.bottom) {
            y = h;
        } else {
            y = y - t;
        }
        // The clamping above keeps x in 0..w and y in 0..h, so s and v both stay between 0 and 1.
        s = 1.0f / w * x;
        v = 1.0f - (1.0f / h * y);
        return new float[]{s, v};
    }

    /**
     * Transforms a two-dimensional saturation and value coordinates (from 0 to 1)
     * to an actual x, y location on screen
     */
    private Point satValToPoint(float sat, float val) {
        RectF r = innerRect;
        float h = r.height();
        float w = r.width();

        Point p = new Point();

        // This is the inverse of touchToSatVal: s=0.5 and v=0.5 on innerRect (10,10,200,100) give
        // the point (105,55).
        p.x = (int) ((sat * w) + r.left);
        p.y = (int) (((1 - val) * h) + r.top);

        return p;
    }
    //endregion

    //region Getters, setters
    public float getHue() {
        return hue;
    }

    /**
     * Call to update the current hue.
     * 
     * @param hue A value between 0 and 360, inclusive
     */
    public void setHue(float hue) {
        // The value is not clamped. The redraw that follows rebuilds the saturation gradient and
        // reports the new color to the listener.
        this.hue = hue;
        invalidate();
    }

    /**
     * Sets the color change listener.
     */
    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    //endregion

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(drawFilter);
        drawPicker(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Down, move and up all move the thumb. Returning true for every action keeps the rest of
        // the gesture coming to this view.
        updateFromTouch(event);
        invalidate();
        return true;
    }
}
