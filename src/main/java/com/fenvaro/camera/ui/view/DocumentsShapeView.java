/*
 * Draws a set of outline paths as anti-aliased strokes whose width and color come from resources.
 * Callers hand over a list with setPaths(), which copies it into a fresh list, swaps it into a
 * volatile field and requests a redraw. onDraw() then strokes each path in order.
 */
package com.fenvaro.camera.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import app.camera.ColorIds;
import app.camera.DimenRes;

public class DocumentsShapeView extends View {
    private volatile ArrayList<Path> paths = new ArrayList<>();
    private Paint paint;

    public DocumentsShapeView(Context context) {
        this(context, null);
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        float strokeWidth = getContext().getResources().getDimension(DimenRes.dimenStrokeWidth);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(ContextCompat.getColor(getContext(), ColorIds.colorStroke));
        paint.setAntiAlias(true);
    }

    public void setPaths(ArrayList<Path> paths){
        // Replacing the reference instead of editing the old list means a draw in progress keeps
        // iterating its own list; the Path objects themselves are shared with the caller.
        // postInvalidate allows this call from a non-UI thread.
        this.paths = new ArrayList<>(paths);
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Path path : paths){
            canvas.drawPath(path, paint);
        }
    }

    public DocumentsShapeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so the paint exists before the first draw.
     */
    public DocumentsShapeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaint();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
