/*
 * Draws a filled, upward-pointing triangle spanning the view's width, in the color named by the
 * style's color attribute or the Paint default when it is absent. Its size is read in onLayout and
 * used in onDraw.
 */
package com.fenvaro.camera.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import app.camera.AppStyleable;

public class PopupArrowView extends View {
    private final Path path;
    private final String colorName;
    private final Paint paint;
    private float arrowWidth;
    private float arrowHeight;

    public PopupArrowView(Context context) {
        this(context, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Apex at the top center, one eighth of the height down, with the base along the bottom
        // edge; for a 40 by 16 view the corners are (20, 2), (0, 16) and (40, 16).
        path.moveTo(arrowWidth / 2, arrowHeight / 8);
        path.lineTo(0, arrowHeight);
        path.lineTo(arrowWidth, arrowHeight);
        path.close();
        canvas.drawPath(path, paint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Both values stay zero until the first layout, so nothing visible is drawn before then.
        arrowWidth = getWidth();
        arrowHeight = getHeight();
    }

    public PopupArrowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PopupArrowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The color attribute, when present, must be a string Color.parseColor accepts; a malformed
        // value makes the constructor throw. The TypedArray is not recycled.
        colorName = context.obtainStyledAttributes(attrs, AppStyleable.popupArrowView).getString(AppStyleable.popupArrowViewColor);
        path = new Path();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (colorName != null) {
            paint.setColor(Color.parseColor(colorName));
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(10);
        paint.setAntiAlias(true);
    }
}
