/*
 * Paints a background bitmap repeated in tiles over the whole view, and holds a content bitmap and
 * a ratio value that callers set and read back. The background is drawn only after
 * setCutoutBackgroundBitmap has been called, and sizing is left to the default View measurement.
 */
package com.fenvaro.cutout.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import app.camera.R;

public class CutoutBgView extends View {
    private Bitmap bitmap;
    private Context context;
    private int padding = 5;
    private float bitmapRadio = 1;
    private Matrix matrix = new Matrix();
    private BitmapDrawable backgroundDrawable;

    public CutoutBgView(Context context) {
        this(context, null);
    }

    public CutoutBgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CutoutBgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        padding = getResources().getDimensionPixelSize(R.dimen.cutout_view_padding);
    }

    public float getBitmapRadio() {
        return bitmapRadio;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (backgroundDrawable!=null){
            // Bounds are reset on every draw so the tiles always cover the current width and
            // height, even after a resize.
            backgroundDrawable.setBounds(0,0,getWidth(),getHeight());
            backgroundDrawable.draw(canvas);
        }
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Starts a new layout pass; onMeasure here keeps the default View sizing.
        requestLayout();
    }

    public void setCutoutBackgroundBitmap(Bitmap btBg) {
        // Replaces any earlier drawable; no redraw is requested here, so the new tiles appear on
        // the next draw pass.
        backgroundDrawable = new BitmapDrawable(context.getResources(), btBg);
        backgroundDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        backgroundDrawable.setDither(true);
    }

    public void setBitmapRadio(float ratio) {
        bitmapRadio = ratio;
    }
}
