/*
 * Concrete BaseCutoutView2 whose drawCutout draws nothing and whose handleTouch returns false for
 * every event. The one- and two-argument constructors chain to the three-argument one with null
 * attributes and style 0.
 */
package com.fenvaro.cutout.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CutoutView2  extends BaseCutoutView2 {

    public CutoutView2(Context context) {
        this(context, null);
    }

    public CutoutView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CutoutView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawCutout(Canvas canvas) {

    }

    @Override
    protected boolean handleTouch(MotionEvent event) {
        return false;
    }
}
