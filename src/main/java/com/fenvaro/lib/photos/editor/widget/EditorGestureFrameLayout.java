package com.fenvaro.lib.photos.editor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

/**
 * Frame around the editor canvas that zooms and pans its content with two fingers. Gestures are
 * taken only while the editor allows it (setCanOperate); one finger always goes to the children.
 */
public class EditorGestureFrameLayout extends FrameLayout {
    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;
    private final ScaleGestureDetector scaleDetector;
    private boolean canOperate = false;
    private boolean scaling = false;
    private float lastFocusX;
    private float lastFocusY;

    public EditorGestureFrameLayout(Context context) {
        this(context, null);
    }

    public EditorGestureFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                lastFocusX = detector.getFocusX();
                lastFocusY = detector.getFocusY();
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, getScaleX() * detector.getScaleFactor()));
                setScaleX(scale);
                setScaleY(scale);
                // The focus point drags the content along, so a pinch can also pan.
                setTranslationX(getTranslationX() + detector.getFocusX() - lastFocusX);
                setTranslationY(getTranslationY() + detector.getFocusY() - lastFocusY);
                lastFocusX = detector.getFocusX();
                lastFocusY = detector.getFocusY();
                return true;
            }
        });
    }

    public void setCanOperate(boolean canOperate) {
        this.canOperate = canOperate;
    }

    /**
     * True while the content is zoomed or moved away from its place.
     */
    public boolean isTransformed() {
        return getScaleX() != 1f || getTranslationX() != 0f || getTranslationY() != 0f;
    }

    public void resetTransform() {
        setScaleX(1f);
        setScaleY(1f);
        setTranslationX(0f);
        setTranslationY(0f);
    }

    /**
     * Drops a gesture in progress; the next two-finger touch starts a new one.
     */
    public void resetGestures() {
        scaling = false;
    }

    public void clearTouch() {
        resetGestures();
    }

    public void reset() {
        resetGestures();
        resetTransform();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (canOperate && ev.getPointerCount() > 1) {
            scaling = true;
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canOperate || !scaling) {
            return super.onTouchEvent(event);
        }
        // Feed the detector parent coordinates, which stay put while this frame moves and zooms.
        MotionEvent parentEvent = MotionEvent.obtain(event);
        parentEvent.transform(getMatrix());
        scaleDetector.onTouchEvent(parentEvent);
        parentEvent.recycle();
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            scaling = false;
            // Zoomed out below the original size snaps back.
            if (getScaleX() <= MIN_SCALE) {
                resetTransform();
            }
        }
        return true;
    }
}
