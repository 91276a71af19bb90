/*
 * Draws white guide lines across the view: the lines given to setLines as fractional coordinates,
 * or by default a rule-of-thirds grid. The size captured in onSizeChanged scales the fractions at
 * draw time.
 */
package com.fenvaro.camera.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class GridLineView extends View {
    private Paint paint;
    private int viewWidth;
    private int viewHeight;
    private static String TAG = "GridLineView";
    /** Lines as "x1,y1,x2,y2" in fractions of the view (AuxiliaryLineData); null draws thirds. */
    private String[] lines;

    public GridLineView(Context context) {
        this(context, null);
    }

    public GridLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Null restores the thirds grid; the array reference is kept as given and parsed again on
     * every draw.
     */
    public void setLines(String[] lines) {
        this.lines = lines;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (lines != null) {
            for (String line : lines) {
                // Each entry needs at least four comma-separated numbers; fewer throws
                // ArrayIndexOutOfBoundsException and non-numeric text throws
                // NumberFormatException. Fractions multiply the width for x and the height for y,
                // so "0.5,0,0.5,1" draws a vertical center line.
                String[] coords = line.split(",");
                canvas.drawLine(Float.parseFloat(coords[0]) * viewWidth, Float.parseFloat(coords[1]) * viewHeight,
                        Float.parseFloat(coords[2]) * viewWidth, Float.parseFloat(coords[3]) * viewHeight, paint);
            }
            return;
        }
        // Rule-of-thirds grid: two horizontal and two vertical lines
        for (int i = 1; i <= 2; i++) {
            // Integer division truncates before multiplying: with height 1000 the lines fall at
            // 333 and 666.
            canvas.drawLine(0, viewHeight / 3 * i, viewWidth, viewHeight / 3 * i, paint);
            canvas.drawLine(viewWidth / 3 * i, 0, viewWidth / 3 * i, viewHeight, paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.d(TAG,"onSizeChanged: "+w+" "+h);
        // Until the first size change both dimensions are zero, so nothing visible is drawn.
        this.viewWidth = w;
        this.viewHeight = h;
        invalidate();
    }
}
