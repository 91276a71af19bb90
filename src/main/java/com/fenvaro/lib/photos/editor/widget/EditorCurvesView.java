package com.fenvaro.lib.photos.editor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fenvaro.media.matrix.proc.base.CurveEditor;

/**
 * The tone-curve editor of the editor screen: one curve per channel (0 RGB, 1 red, 2 green, 3
 * blue) edited by dragging points; every change hands the three lookup tables to the listener.
 */
public class EditorCurvesView extends View implements CurveEditor.Callback {
    /**
     * Told the lookup tables of the curves after each edit, with the channel being edited.
     */
    public interface OnCurveUpdateListener {
        void onCurvesChanged(int[] r, int[] g, int[] b, int channel);
    }

    private final CurveEditor curveEditor;
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnCurveUpdateListener listener;
    private int curvesType = 0;
    private boolean curveVisible = true;
    private boolean processorEnabled = true;

    public EditorCurvesView(Context context) {
        this(context, null);
    }

    public EditorCurvesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        curveEditor = new CurveEditor(new CurveEditor.Options.Builder().build(), this);
        handlePaint.setColor(Color.WHITE);
    }

    public void setOnCurveUpdateListener(OnCurveUpdateListener listener) {
        this.listener = listener;
    }

    public void setCurveType(CurveEditor.ColorChannel channel) {
        curvesType = channel.ordinal();
        curveEditor.setChannelValue(channel);
        invalidate();
    }

    public void setCurvesType(int curvesType) {
        setCurveType(CurveEditor.ColorChannel.values()[curvesType]);
    }

    public int getCurvesType() {
        return curvesType;
    }

    public void resetCurves() {
        curveEditor.resetCurves();
        invalidate();
    }

    /**
     * Sends the current curves to the listener as lookup tables.
     */
    public void applyCurves() {
        curveEditor.applyLuts();
    }

    public void setProcessorEnabled(boolean enabled) {
        processorEnabled = enabled;
        curveEditor.setDisabled(!enabled);
    }

    public void setVisible(boolean visible) {
        curveVisible = visible;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        curveEditor.setSize(w, h, (int) (getResources().getDisplayMetrics().density * 12));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (curveVisible) {
            curveEditor.onDraw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return curveVisible && processorEnabled && curveEditor.onTouchEvent(event);
    }

    @Override
    public void drawHandle(Canvas canvas, float x, float y) {
        canvas.drawCircle(x, y, getResources().getDisplayMetrics().density * 6, handlePaint);
    }

    @Override
    public void onCurveChanged() {
        invalidate();
    }

    @Override
    public void onLutsChanged(int[] red, int[] green, int[] blue) {
        if (listener != null) {
            listener.onCurvesChanged(red, green, blue, curvesType);
        }
    }
}
