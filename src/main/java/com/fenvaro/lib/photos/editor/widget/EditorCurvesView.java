package com.fenvaro.lib.photos.editor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fenvaro.media.matrix.proc.base.CurveEditor;
import com.fenvaro.media.matrix.proc.base.Point2;
import com.fenvaro.media.matrix.proc.base.ToneCurve;

import java.util.ArrayList;

import app.history.CurvesHistoryItem;
import filter.params.AdvancedFilterItem;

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

    private CurveEditor curveEditor;
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnCurveUpdateListener listener;
    private int curvesType = 0;
    private boolean curveVisible = true;
    private boolean processorEnabled = true;
    /** The point of the current curve last touched, or -1; the delete button removes it. */
    private int selectedPoint = -1;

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

    /**
     * A fresh panel: the curves start straight on the RGB channel. The step's filters stay with
     * the host, which applies the curves on top of them.
     */
    public void setCurveParameters(ArrayList<AdvancedFilterItem> processes, AdvancedFilterItem param) {
        selectedPoint = -1;
        curveEditor.resetCurves();
        setCurveType(CurveEditor.ColorChannel.RGB);
    }

    /**
     * Puts back a saved panel: the channel colours (in the order green, blue, red, gray), and the
     * curves, channel and selected point kept in the history item; no saved curves leaves them
     * straight.
     */
    public void restoreState(int green, int blue, int red, int gray, ArrayList<AdvancedFilterItem> processes,
                             CurvesHistoryItem history) {
        CurveEditor restored = new CurveEditor(new CurveEditor.Options.Builder().setGreenColor(green)
                .setBlueColor(blue).setRedColor(red).setCurveColor(gray).build(), this);
        restored.setSize(getWidth(), getHeight(), (int) (getResources().getDisplayMetrics().density * 12));
        curveEditor = restored;
        setProcessorEnabled(processorEnabled);
        selectedPoint = -1;
        setCurveType(CurveEditor.ColorChannel.values()[curvesType]);
        if (history != null) {
            if (history.getCurves() != null) {
                curveEditor.setCurves(history.getCurves());
            }
            selectedPoint = history.getIndex();
            setCurveType(history.getCurveType());
        }
        curveEditor.applyLuts();
    }

    /**
     * Removes the selected point of the current curve; the end points and a curve of two points
     * keep theirs.
     */
    public void deleteSelectedPoint() {
        ToneCurve curve = curveEditor.getCurves()[curvesType];
        if (selectedPoint <= 0 || selectedPoint >= curve.getPointCount() - 1) {
            return;
        }
        curve.removePoint(selectedPoint);
        selectedPoint = -1;
        curveEditor.applyLuts();
        invalidate();
    }

    public void setProcessorEnabled(boolean enabled) {
        processorEnabled = enabled;
        curveEditor.setDisabled(!enabled);
    }

    public void setVisible(boolean visible) {
        curveVisible = visible;
        setVisibility(visible ? VISIBLE : GONE);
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
        if (!curveVisible || !processorEnabled) {
            return false;
        }
        boolean handled = curveEditor.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            selectedPoint = nearestPoint(event.getX(), event.getY());
        }
        return handled;
    }

    /** The point of the current curve under the finger (view coordinates), as the editor maps them. */
    private int nearestPoint(float x, float y) {
        float padding = getResources().getDisplayMetrics().density * 12;
        float span = getWidth() - 2 * padding;
        float cx = (Math.min(Math.max(x, padding), getWidth() - padding) - padding) / span;
        float cy = (Math.min(Math.max(y, padding), getWidth() - padding) - padding) / span;
        ToneCurve curve = curveEditor.getCurves()[curvesType];
        int best = -1;
        double bestDistance = Double.MAX_VALUE;
        for (int i = 0; i < curve.getPointCount(); i++) {
            Point2 point = curve.getPoint(i);
            double distance = Math.hypot(point.getX() - cx, point.getY() - cy);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = i;
            }
        }
        return best;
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
