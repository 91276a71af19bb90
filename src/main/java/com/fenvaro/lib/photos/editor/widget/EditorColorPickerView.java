/*
 * Saturation/value picker square for one hue. Touches go through toSaturationValue, which gives a
 * saturation running left to right and a value running bottom to top, each clamped to 0..1 inside
 * the padded picker rectangle, and then trigger a redraw. Each draw paints the gradient square for
 * the current hue, marks the selection through valueToPoint, and reports the resulting color to
 * the listener together with a RectBounds holding hue, saturation and value. setHue and setInit
 * change the state from outside and also redraw.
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
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.brush.model.RectBounds;

import app.editor.view.ColorRes;
import app.editor.view.DimenRes;

/**
 * Support Class to display the color
 */
public class EditorColorPickerView extends View {
    private final String tag = "ColorPickerView";
    private int initColor = 0xff6e6e6e;
    private float hue = 360f;
    private float saturation = 0f;
    private float value = 1f;
    private Paint strokePaint;
    private Paint fillPaint;
    private Paint pickerPaint;
    private Paint circlePaint;
    private float circleRadius = 15.0f;
    private float density = 1f;
    private Point point = null;
    private PaintFlagsDrawFilter drawFilter;
    private Shader valueShader;
    private Shader saturationShader;
    private RectF pickerRect;
    private RectF bounds;
    private float cornerRadius = 8.0f;
    private int shadowColor = 0xffffffff;
    private float padding = 0f;
    /**
     * Reused holder for the HSV state: right carries hue, left saturation and top value. setInit
     * reads the same layout, and the listener receives this same instance each time.
     */
    private RectBounds customColorItem = new RectBounds();
    private OnColorChangedListener listener;

    public EditorColorPickerView(Context context) {
        this(context, null);
    }

    public EditorColorPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditorColorPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Before API 28, hardware rendering cannot compose two shaders of the same type, so on
        // those versions the view draws in software.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        density = this.getContext().getResources().getDisplayMetrics().density;
        circleRadius = getResources().getDimensionPixelSize(DimenRes.pickerCircleRadius);
        padding = getResources().getDimensionPixelSize(DimenRes.pickerPadding);
        shadowColor = getResources().getColor(ColorRes.pickerShadow);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(2 * density);
        circlePaint.setStrokeJoin(Paint.Join.ROUND);
        circlePaint.setStrokeCap(Paint.Cap.ROUND);
        circlePaint.setColor(0xFFFFFFFF);
        circlePaint.setShadowLayer(2f, 2f, 2f, shadowColor);
        pickerPaint = new Paint();
        pickerPaint.setAntiAlias(true);
        pickerPaint.setStrokeJoin(Paint.Join.ROUND);
        pickerPaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2 * density);
        strokePaint.setAntiAlias(true);

        cornerRadius = getResources().getDimensionPixelSize(DimenRes.pickerCornerRadius);
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG);

        customColorItem.setRight(hue);
        customColorItem.setLeft(saturation);
        customColorItem.setTop(value);
    }

    public void setOnEditorColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    public RectBounds getCustomColorItem() {
        return customColorItem;
    }

    /**
     * Every action, including down, move and up, moves the selection, and the event is always
     * consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        updateSelection(event);
        invalidate();
        return true;
    }

    private void updateSelection(MotionEvent event) {
        float[] value = toSaturationValue(event.getX(), event.getY());
        saturation = value[0];
        this.value = value[1];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawPicker(canvas);
    }

    public float getHue() {
        return hue;
    }

    public void setHue(float hue) {
        this.hue = hue;
        invalidate();
    }

    public void setInit(RectBounds initItem) {
        if (initItem != null) {
            this.hue = initItem.getRight();
            this.saturation = initItem.getLeft();
            this.value = initItem.getTop();
            invalidate();
        }
    }

    private void drawPicker(Canvas canvas) {
        // Rebuilt on each draw so the rectangle follows the current size minus the padding.
        pickerRect = new RectF(padding, padding, getWidth() - padding, getHeight() - padding);
        bounds = new RectF();
        bounds.left = 0.0f;
        bounds.right = getWidth() - padding;
        bounds.top = 0.0f;
        bounds.bottom = getHeight() - padding;
        RectF rect = pickerRect;
        // The vertical white-to-black gradient is created on the first draw and reused. Only the
        // horizontal gradient depends on hue, and it is rebuilt each time.
        if (saturationShader == null) {
            saturationShader = new LinearGradient(rect.left, rect.top, rect.left, rect.bottom,
                    0xFFFFFFFF, 0xFF000000, Shader.TileMode.CLAMP);
        }
        int rgb = Color.HSVToColor(new float[]{hue, 1.0f, 1.0f});
        valueShader = new LinearGradient(rect.left, rect.top, rect.right,
                rect.top, 0xFFFFFFFF, rgb, Shader.TileMode.CLAMP);
        // Multiplying the two gives white at the top-left, the pure hue at the top-right and black
        // along the bottom edge.
        ComposeShader shader = new ComposeShader(saturationShader, valueShader, PorterDuff.Mode.MULTIPLY);
        pickerPaint.setShader(shader);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, pickerPaint);
        Point point = valueToPoint(saturation, value);
        // An outlined ring plus a 2 px dot mark the selection, both drawn with the shadowed stroke
        // paint.
        canvas.drawCircle(point.x, point.y, circleRadius, circlePaint);
        canvas.drawCircle(point.x, point.y, 2, circlePaint);
        // The listener is told from drawing, not from touches, so while one is set it fires on
        // every redraw, including after setHue or setInit.
        if (listener != null) {
            customColorItem.setRight(hue);
            customColorItem.setLeft(saturation);
            customColorItem.setTop(value);
            listener.onColorChanged(Color.HSVToColor(0xff, new float[]{hue, saturation, value}),
                    customColorItem);
        }
    }

    /**
     * Clamps the point to the picker rectangle and scales it. Example: padding 10 on a 220x220
     * view gives a 200x200 rect from 10 to 210. A touch at 110,60 yields saturation 0.5 and value
     * 1 - 50/200 = 0.75, while a touch at -5,300 clamps to saturation 0 and value 0.
     */
    private float[] toSaturationValue(float x, float y) {
        // A touch can arrive before the first draw has built the rectangle.
        if (pickerRect == null) {
            pickerRect = new RectF(padding, padding, getWidth() - padding, getHeight() - padding);
        }
        float result[] = new float[2];
        RectF rect = pickerRect;
        if (rect != null) {
            float width = rect.width();
            float height = rect.height();
            if (x < rect.left) {
                x = 0.0f;
            } else if (x > rect.right) {
                x = width;
            } else {
                x = x - rect.left;
            }
            if (y < rect.top) {
                y = 0.0f;
            } else if (y > rect.bottom) {
                y = height;
            } else {
                y = y - rect.top;
            }
            result[0] = (1.f / width * x);
            result[1] = (1.f - (1.f / height * y));

        }
        return result;
    }

    /**
     * Inverse of toSaturationValue, truncated to whole pixels: with the same 200x200 rect,
     * saturation 0.5 and value 0.75 give the point 110,60.
     */
    private Point valueToPoint(float s, float v) {
        if (pickerRect == null) {
            pickerRect = new RectF(padding, padding, getWidth() - padding, getHeight() - padding);
        }
        RectF rect = pickerRect;
        final float height = rect.height();
        final float width = rect.width();
        Point p = new Point();
        p.x = (int) (s * width + rect.left);
        p.y = (int) ((1.0f - v) * height + rect.top);
        return p;
    }

    public interface OnColorChangedListener {
        void onColorChanged(int color, RectBounds customColorItem);
    }
}
