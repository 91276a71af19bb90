/*
 * Frame layout that sizes itself to a set width-to-height ratio inside the offered space less
 * padding, and declares native filter-preview, mask and lasso routines from the cutoutimage-procs
 * library. onMeasure subtracts the padding, fitToAspect stores the fitted size in public fields,
 * and that size becomes the measured dimension. The listener interface gives every callback an
 * empty default body, and pointerDistance measures the gap between the first two touch pointers.
 */
package com.fenvaro.cutout.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import app.camera.R;

public class DetailView extends FrameLayout {
    protected native int nativeApplyFilterPreview(Bitmap source, Bitmap selection, Bitmap target, int light, int filterParam, int applyFilter);
    protected native int nativeApplyAiMask(Bitmap source, Bitmap mask, int pixelWidth, int pixelHeight);

    protected native int nativeLasso(Bitmap source, Bitmap target, int filterType, int paramValue);

    static {
        // Runs once when the class is initialized, so the native methods above can be resolved
        // before any instance calls them.
        System.loadLibrary("cutoutimage-procs");
    }

    public interface DetailPreviewListener  {
        default void onImageSaved (Bitmap bitmap, String uri){}
        default void onImageExported (Bitmap bitmap, String uri){}
        default void onZoomChanged (float value){}
        default void onToolSelected (int effectType){}
        default void onEditModeChanged (boolean bgMode) {}
        default void onProgressChanged2 (int state, int undoCount, int redoCount){}
        default void onMaskReady (Bitmap mask,Bitmap bgBitmap) {}
    }

    public Bitmap bitmap;
    public int measuredWidth = 0;
    public int measuredHeight;
    public float aspectRatio = 1.0f;
    public int padding = 5;
    public RectF bounds;

    public DetailView(Context context) {
        this(context, null);
    }

    public DetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        padding = context.getResources().getDimensionPixelSize(R.dimen.cutout_view_padding);
    }

    /**
     * Needs at least two pointers down; example: pointers at (10, 20) and (13, 24) give dx 3, dy 4
     * and a distance of 5.
     */
    public float pointerDistance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float)Math.sqrt(x * x + y * y);
    }

    private void fitToAspect(int availW, int availH, float ratio) {
        if (ratio == 0f) {
            measuredWidth  = availW;
            measuredHeight = availH;
            return;
        }
        // aspect > 1 (ảnh ngang) -> khớp chiều rộng
        if (ratio > 1f) {
            measuredWidth  = availW;
            // Example: availW 800, availH 400, ratio 2 gives 400, which fits, so the size stays
            // 800 by 400.
            measuredHeight = (int) (availW / ratio);
            if (measuredHeight > availH) {  // nếu -> vượt quá chiều cao khung nhìn
                measuredHeight = availH;
                measuredWidth  = (int) (availH * ratio);
            }
        } else
        // aspect == 1 (ảnh vuông) -> lấy cạnh nhỏ hơn
        if (ratio == 1f) {
            // A square ratio uses the shorter side for both, so 700 by 500 becomes 500 by 500.
            if (availW >= availH) {
                // lấy maxHeight = min
                measuredWidth  = availH;
                measuredHeight = availH;
            } else {
                // lấy maxWidth = min
                measuredWidth  = availW;
                measuredHeight = availW;
            }
        } else {
            // aspect < 1 (ảnh dọc) -> khớp chiều cao
            measuredHeight = availH;
            measuredWidth  = (int) (availH * ratio);
            if (measuredWidth > availW) {  // nếu -> vượt quá chiều rộng khung nhìn
                measuredWidth  = availW;
                // Width is capped, so the height is recomputed from it: availW 300 with ratio 0.75
                // gives 400.
                measuredHeight = (int) (availW * 1 / ratio);
            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int availW = View.MeasureSpec.getSize(widthMeasureSpec)  - padding * 2;
        int availH = View.MeasureSpec.getSize(heightMeasureSpec) - padding * 2;
        // The height falls back to the width when the offered height is no larger than twice the
        // padding.
        if (availH <= 0) availH = availW;
        fitToAspect(availW, availH, aspectRatio);
        if (bitmap != null) {
            // Refreshed only when a bitmap is present, so bounds may hold a size from an earlier
            // measure.
            bounds = new RectF(0, 0, measuredWidth, measuredHeight);
        }
        setMeasuredDimension(measuredWidth, measuredHeight);
    }
}
