/*
 * Text view that can paint a one-color outline beneath its text. The constructor builds a stroke
 * paint from resources, and setShowBorder and setBorderColor change what onDraw uses and ask for a
 * redraw. The outline is drawn before the superclass draws, so the text paints over it.
 */
package com.fenvaro.lib.photos.editor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.editor.view.ColorRes;
import app.editor.view.DimenRes;

public class BorderTextView extends AppCompatTextView {
    private boolean showBorder = false;
    /**
     * Field initializers run after the superclass constructor, so getResources works here and the
     * color is set before the constructor copies it into the paint.
     */
    private int borderColor = getResources().getColor(ColorRes.textBorder);
    private Paint borderPaint;

    public BorderTextView(Context context) {
        this(context, null);
    }

    public BorderTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BorderTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int borderWidth = getResources().getDimensionPixelSize(DimenRes.borderWidth);
        borderPaint = new Paint();
        borderPaint.setColor(borderColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (showBorder) {
            Rect rect = canvas.getClipBounds();
            rect.bottom--;
            rect.right--;
            canvas.drawRect(rect, borderPaint);
        }
        super.onDraw(canvas);
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int color) {
        // Keeps the field and the paint in step: onDraw reads only the paint and getBorderColor
        // reads only the field.
        borderColor = color;
        borderPaint.setColor(borderColor);
        this.invalidate();
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
        this.invalidate();
    }
}
