package com.fenvaro.lib.photos.editor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.util.Pair;

import com.fenvaro.lib.photos.editor.DimenRes;
import com.fenvaro.lib.photos.editor.DrawableRes;
import com.fenvaro.lib.photos.editor.control.CheckedIdHolder;
import com.fenvaro.lib.photos.editor.control.CurveDisplay;
import com.fenvaro.lib.photos.editor.control.EditorController;
import com.fenvaro.lib.photos.editor.control.OperationHost;
import com.fenvaro.photos.imagefilters.CurvesFilter;
import com.fenvaro.photos.imagefilters.curves.Curve;
import com.fenvaro.photos.imagefilters.curves.CurvePoint;
import com.fenvaro.photos.imageprocs.Operation;

import java.util.Collections;
import java.util.List;

/**
 * This is a widget displaying the curve and allows the user to change it
 */
public class CurveView extends View  implements CurveDisplay,CheckedIdHolder{

    /**
     * Channel 0 is the master curve; channels 1 to 3 pair with the red, green and blue derivative
     * histograms in onDraw.
     */
    private int channel = 0;

    // whether a new point has been inserted during the current drag
    private boolean canAddPoint = false;

    // this stores whether a point has just been removed
    private boolean pointRemoved = false;

    private boolean touchMoved = false;

    // stores the curve information
    private CurvesFilter.CurveGroup curveGroup = new CurvesFilter.CurveGroup();

    // the point being dragged
    private CurvePoint draggedPoint = null;
    private int activeIndex = -1;
    private EditorController controller;

    private Paint linePaint = new Paint();

    /**
     * masterCurve is never written or drawn here; only the three colour arrays are filled by
     * setDerivatives.
     */
    private int []masterCurve=new int[256];
    private int []redCurve=new int[256];
    private int []greenCurve=new int[256];
    private int []blueCurve=new int[256];

    private Path curvePath=new Path();
    private int checkedId = -1;
    private EditorController.TypeStyle typeStyle = EditorController.TypeStyle.DEFAULT;

    public CurveView(Context context) {
        this(context,null);
    }

    public CurveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CurveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources(context);
    }


    /**
     * this functions try to find the nearest point to the specified position.
     * If no point is added yet in this drag, the curve has fewer than 10 points and the
     * nearest one is farther than NEAR pixels, return value will be -1
     * @param x in unit of 0-1 of the view's width
     * @param y in unit of 0-1 of the view's height
     * @return index of the nearest point, or -1
     */
    private int findNearestPoint(float x, float y){
        // NEAR is in pixels, while x and y are fractions, so the distance is scaled by the view
        // width before the comparison.
        final int NEAR = 100; // within this distance is considered to be the point

        int p1=0;
        Curve midc = curveGroup.getCurve(channel);
        // Point 0 is read unconditionally, so the curve must hold at least one point.
        double d1=Math.hypot(midc.getPoint(0).x-x,midc.getPoint(0).y-y);
        double d2;
        for(int i=1;i<midc.getPointCount();i++)
            if((d2=Math.hypot(midc.getPoint(i).x-x,midc.getPoint(i).y-y))<d1){
                p1=i;
                d1=d2;
            }
        // When the curve already has 10 or more points, the nearest point is always returned, so
        // no further points can be inserted.
        if (!canAddPoint && d1 * getWidth() > NEAR && midc.getPointCount() < 10) {
            // also, if the distance is larger than NEAR pixel and the number of points is less than 10,
            // don't consider this point to be the one
            // in this way, user can only manipulate the selected point when the point is near
            // the curve/cursor
            return -1;
        }

        return p1;
    }

    private void drawCurve(Canvas canvas, int[] curve, int color, PorterDuff.Mode mode){
        final float LINE_WIDTH = 6.0f;

        // An all-zero histogram leaves max at 0, which makes hh infinite.
        int max=0;
        for(int i=0;i<curve.length;++i)
            if(curve[i]>max) max=curve[i];
        float w=getWidth()-Curve.getCursorSize();
        float h=getHeight()-Curve.getCursorSize()/2.0f;
        float sp=Curve.getCursorSize()/2.0f;
        float ww = w / curve.length;
        // The tallest bar reaches 30% of the drawable height.
        float hh = h*0.3f / max;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStrokeWidth(LINE_WIDTH);

        if(typeStyle == EditorController.TypeStyle.DEFAULT){
            paint.setXfermode(new PorterDuffXfermode(mode));
        }else {
            paint.setAlpha(100);
        }

        curvePath.reset();
        curvePath.moveTo(sp,h);
        float lastX=0.f;
        float y1=0.f, y2 = 0.f;
        boolean fg2 = false;
        for(int i=0;i<curve.length;++i){
            float x=i*ww+sp;
                y2=hh*curve[i];
            // Zero bins are skipped, so the outline joins the nonzero bins; each height averages
            // the bin with the previous nonzero one.
            if (y2 != 0) {
                float y = h - (y1 + y2) / 2.0f;
                if (!fg2) {
                    curvePath.lineTo(x, h);
                    fg2 = true;
                }
                curvePath.lineTo(x, y);
                y1 = y2;
                lastX = x;
            }
        }
        // The path drops back to the baseline after the last nonzero bin so the filled area stays
        // closed.
        curvePath.lineTo(lastX, h);
        curvePath.lineTo(w, h);
        curvePath.close();
        canvas.drawPath(curvePath,paint);
        // The same path is drawn a second time as a thin grey outline over the fill.
        paint.setStrokeWidth(2.0f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setARGB(255,200,200,200);
        canvas.drawPath(curvePath,paint);
    }

    public float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    private void initResources(Context context) {
        // The cursor and line width are static on Curve, so every CurveView shares them, and the
        // last one created sets them.
        Curve.setCursor(androidx.core.content.ContextCompat.getDrawable(context, DrawableRes.curve_cursor),(int)getResources().getDimension(DimenRes.curve_cursor_size));
        final float cursor_refine = 1.5f;
        Curve.setLineWidth((int)dpToPx(cursor_refine));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        linePaint.setAntiAlias(true);

        // draw derivation curve first
        if(channel==0||channel==1){
            drawCurve(canvas,redCurve,0xffff0000, PorterDuff.Mode.SCREEN);
        }
        if(channel==0||channel==2){
            drawCurve(canvas,greenCurve,0xff00ff00, PorterDuff.Mode.SCREEN);
        }
        if(channel==0||channel==3){
            drawCurve(canvas,blueCurve,0xff0000ff, PorterDuff.Mode.SCREEN);
        }
        // if the master channel is selected, the other channels are
        // drawn as inactive curves
        if(channel==0){
            for (int i=0; i < 4; i++) {
                Curve midc = curveGroup.getCurve(i);
                if (i != channel && !midc.isDefault()) {
                    midc.draw(canvas, Curve.getChannelColor(i), getWidth(), getHeight(), false, touchMoved);
                }
            }
        }
        Curve midc = curveGroup.getCurve(channel);
        midc.draw(canvas, Curve.getChannelColor(channel), getWidth(), getHeight(), true, touchMoved);
    }

    private long lastUpdateTime;
    @Override
    public synchronized boolean onTouchEvent(MotionEvent event) {
        int p1;
        if (event.getPointerCount() != 1) {
            return true;
        }
        // Touch coordinates are clamped by half the cursor size and then normalised to 0 to 1 over
        // the inner area.
        float min = Curve.getCursorSize()/2;
        float x = event.getX();
        if(x<min) x=min;
        float y=event.getY();
        if(y<min) y=min;
        if(x>getWidth()-min) x=getWidth()-min;
        if(y>getHeight()-min) y=getHeight()-min;
        x-=min;
        y-=min;
        x/=(getWidth()- min *2);
        y/=(getHeight()- min *2);
        // An UP inside the area ends the drag; an UP at the right or bottom edge skips this and
        // falls through to the MOVE-independent cleanup below.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && x < 0.995 && y<1.0) {
            if (touchMoved && !pointRemoved) applyCurveGroup();
            draggedPoint = null;
            activeIndex = -1;
            canAddPoint = false;
            // if the touch has been stopped then all point manipulation stops and the flag
            // should be cleared
            if (pointRemoved) {
                pointRemoved = false;
            }
            touchMoved = false;
            return true;
        }

        // After a deletion, further moves are ignored until the finger lifts, so one drag cannot
        // delete several points.
        if (pointRemoved) {
            // no point manipulation is allowed during ACTION_MOVE after deleting a point
            return true;
        }

        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {

            long updateTime = System.currentTimeMillis() - lastUpdateTime;
            touchMoved = true;

            p1 = activeIndex;
            Curve midCur = curveGroup.getCurve(channel);
            // The target point is chosen once per drag and reused through activeIndex on later
            // moves.
            if (draggedPoint == null) {
                p1 = findNearestPoint(x, y);
                if (p1 == -1) { // double check to ensure the validity
                    // the point is to be inserted
                    draggedPoint = new CurvePoint(x, y);
                    if((p1 = midCur.addPoint(draggedPoint))==-1) {
                        // if failed to find the point, simply continue using this pointer
                        canAddPoint = false;
                        draggedPoint = null;
                    } else
                        canAddPoint = true;
                } else{
                    draggedPoint = midCur.getPoint(p1);
                }
                activeIndex = p1;
            }

            // This keeps the first point left of x = 0.95 and the last point right of x = 0.05, so
            // the end points cannot cross the far edge.
            if (p1 == 0 && x > 0.95) x = 0.95f;
            if (p1 == midCur.getPointCount() - 1 && x < 0.05) x = 0.05f;

            // If the point cannot move there and more than two points remain, it is deleted; the
            // curve never drops below two points.
            if (midCur.canMovePoint(x, p1)) {
                // only access values within the curve group
                midCur.movePoint(p1, x, y);
            } else if (p1 == -1 || midCur.getPointCount() <= 2) {
                // invalid x value - no point exists or too few points
            } else {
                midCur.deletePoint(p1);
                pointRemoved = true;
            }
            if(controller != null){
                // Operations are throttled to one per 200 ms while dragging, but a deletion is
                // applied at once.
                if (updateTime > 200 || pointRemoved) {
                    OperationHost host=controller.getOperationHost();
                    if(host!=null) {
                        List<Operation> operationList=host.createOperations(
                                Collections.singletonList(new Pair<>(CurvesFilter.class, new CurvesFilter.CurveGroup(curveGroup))), false);
                        if(operationList.size()==1)
                            controller.applyOperation(operationList.get(0));
                        else if(operationList.size()>1)
                            controller.applyOperations(operationList);
                    }

                    lastUpdateTime = System.currentTimeMillis();
                }
            }

            invalidate();
        }

        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            Curve midCur = curveGroup.getCurve(channel);
            midCur.setCurrentPoint(null);
            if (touchMoved) applyCurveGroup();
            draggedPoint = null;
        }

        return true;
    }


    private void applyCurveGroup() {
        if (controller == null) return;
        OperationHost host = controller.getOperationHost();
        if (host == null) return;
        List<Operation> operationList = host.createOperations(
                Collections.singletonList(new Pair<>(CurvesFilter.class, new CurvesFilter.CurveGroup(curveGroup))), false);
        if (operationList.size() == 1)
            controller.applyOperation(operationList.get(0));
        else if (operationList.size() > 1)
            controller.applyOperations(operationList);
        lastUpdateTime = System.currentTimeMillis();
    }

    public void releaseFilter(){
        if(curveGroup != null){
            curveGroup.release();
        }
    }

    @Override
    public void setChannel(int channel) {
        this.channel = channel;
        invalidate();
    }

    @Override
    public void setCurveVisible(boolean show) {
        setVisibility(show ? VISIBLE : INVISIBLE);
    }

    @Override
    public void setDerivatives(int[] derivatives) {
        // The derivatives must hold at least 768 values: red at 0 to 255, green at 256 to 511 and
        // blue at 512 to 767.
        System.arraycopy(derivatives,0,redCurve,0,256);
        System.arraycopy(derivatives,256,greenCurve,0,256);
        System.arraycopy(derivatives,512,blueCurve,0,256);
        invalidate();
    }

    @Override
    public int getCheckedId() {
        return checkedId;
    }

    @Override
    public void setCheckedId(int id) {
        this.checkedId = id;
    }

    public void setController(EditorController controller) {
        this.controller = controller;
    }

    public void setTypeStyle(EditorController.TypeStyle typeStyle) {
        this.typeStyle = typeStyle;
    }
}
