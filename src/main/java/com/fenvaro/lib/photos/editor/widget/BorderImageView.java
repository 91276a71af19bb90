/*
 * Image button that can draw a one-color outline on top of its image. The constructor builds a
 * stroke paint from a color and width resource, and setShowBorder decides whether onDraw adds the
 * outline, asking for a redraw so the change shows at once.
 */
package com.fenvaro.lib.photos.editor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import app.editor.view.ColorRes;
import app.editor.view.DimenRes;

public class BorderImageView extends AppCompatImageButton {
    private boolean showBorder = false;
    private int borderColor = getResources().getColor(ColorRes.imageBorder);
    private Paint borderPaint;

    public BorderImageView(Context context) {
        this(context, null);
    }

    public BorderImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BorderImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int borderWidth = getResources().getDimensionPixelSize(DimenRes.borderWidth);
        borderPaint = new Paint();
        borderPaint.setColor(borderColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (showBorder) {
            Rect rect = canvas.getClipBounds();
            // Clip bounds have exclusive right and bottom edges. Pulling them in by one puts the
            // stroke's centerline on the last visible pixel row and column: a 100x50 view gives
            // 0,0 to 99,49.
            rect.bottom--;
            rect.right--;
            canvas.drawRect(rect, borderPaint);
        }
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
        this.invalidate();
    }
}
