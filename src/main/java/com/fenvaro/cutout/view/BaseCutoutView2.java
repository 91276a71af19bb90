package com.fenvaro.cutout.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * CutoutView with two hooks for subclasses: drawCutout runs after the cutout is drawn, and
 * handleTouch sees each touch first and takes it by returning true.
 */
public abstract class BaseCutoutView2 extends CutoutView {

    public BaseCutoutView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected abstract void drawCutout(Canvas canvas);

    protected abstract boolean handleTouch(MotionEvent event);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawCutout(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return handleTouch(event) || super.onTouchEvent(event);
    }
}
