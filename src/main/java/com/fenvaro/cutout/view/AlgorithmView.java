/*
 * Sizes a view so its content keeps a set width-to-height ratio inside the offered space less
 * padding, and declares a native cutout routine from the cutoutimage-procs library. onMeasure
 * subtracts the padding, fitToAspect writes the fitted size into the public measuredWidth and
 * measuredHeight fields, and onMeasure then reports that size and, when a bitmap is set, a
 * matching bounds rectangle.
 */
package com.fenvaro.cutout.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.camera.R;

public class AlgorithmView extends View {

    protected native int nativeCutoutShape(Bitmap cutoutBitmap, Bitmap editBitmap, int pixelWidth, int pixelHeight);

    static {
        // Runs once when the class is initialized, so the native method can be resolved before any
        // instance calls it.
        System.loadLibrary("cutoutimage-procs");
    }
    public Bitmap bitmap;
    public int measuredWidth = 0;
    public int measuredHeight;
    /**
     * Width divided by height; 0 fills the available area unchanged, above 1 is landscape, below 1
     * portrait.
     */
    public float aspectRatio = 1.0f;
    public int padding = 5;
    public RectF bounds;

    public AlgorithmView(Context context) {
        this(context, null);
    }

    public AlgorithmView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlgorithmView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        padding = context.getResources().getDimensionPixelSize(R.dimen.cutout_view_padding);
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
            // Example: availW 1000, availH 600, ratio 1.5 gives 666, which exceeds 600, so the
            // size becomes 900 by 600.
            measuredHeight = (int) (availW / ratio);
            if (measuredHeight > availH) {  // nếu -> vượt quá chiều cao khung nhìn
                measuredHeight = availH;
                measuredWidth  = (int) (availH * ratio);
            }
        } else
        // aspect == 1 (ảnh vuông) -> lấy cạnh nhỏ hơn
        if (ratio == 1f) {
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
            // Example: availH 800, ratio 0.5 gives width 400; if availW is only 300, the size
            // becomes 300 by 600.
            measuredWidth  = (int) (availH * ratio);
            if (measuredWidth > availW) {  // nếu -> vượt quá chiều rộng khung nhìn
                measuredWidth  = availW;
                measuredHeight = (int) (availW * 1 / ratio);
            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int availW = MeasureSpec.getSize(widthMeasureSpec)  - padding * 2;
        int availH = MeasureSpec.getSize(heightMeasureSpec) - padding * 2;
        // A zero or negative height falls back to the width, giving a square area to fit into.
        if (availH <= 0) availH = availW;
        fitToAspect(availW, availH, aspectRatio);
        if (bitmap != null) {
            // Rebuilt only when a bitmap is set, so bounds may keep a size from an earlier
            // measure, or stay null.
            bounds = new RectF(0, 0, measuredWidth, measuredHeight);
        }
        setMeasuredDimension(measuredWidth, measuredHeight);
    }
}
