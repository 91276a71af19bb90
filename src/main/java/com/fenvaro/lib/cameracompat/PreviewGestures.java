/*
 * Routes every touch on this view by pointer count. One-finger events feed a GestureDetector,
 * whose listener turns drags into swipe or vertical-scroll callbacks and taps into tap callbacks.
 * Multi-finger events feed a ScaleGestureDetector, whose callbacks are relayed to the
 * ScaleListener. Setters store the listeners and flags, which are read on each event, and a raw
 * touch listener sees each event after the detectors. A flag cleared on each down lets at most one
 * swipe fire per gesture.
 */
package com.fenvaro.lib.cameracompat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * 按触点数分发触摸事件： 双指时采用{@link ScaleGestureDetector}，
 * 单指时采用{@link GestureDetector}
 */
public class PreviewGestures extends View implements ScaleGestureDetector.OnScaleGestureListener {
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private Set<TapListener> tapListeners;
    private OnTouchListener touchListener;
    private ScaleListener scaleListener;
    private VerticalScrollListener verticalScrollListener;
    private SwipeListener swipeListener;
    private CooCamera.UiCallback uiCallback;
    /**
     * setEnabled and isEnabled read and write only this field, not the View's own enabled state;
     * when it is false, dispatchTouchEvent drops every event.
     */
    private boolean enabled;
    private boolean zoomEnabled;
    /**
     * When this is true, onScroll returns at once, so no swipe or vertical scroll is reported
     * while pinch scaling still works.
     */
    private boolean zoomOnly;
    /**
     * This starts at 0, and onScroll ignores drags while it equals 2.
     */
    private int gestureMode;
    private boolean horizontalSwipe;
    /**
     * This is set once a swipe callback has fired in the current gesture, so further movement of
     * the same finger cannot fire another.
     */
    private boolean swipeHandled = false;
    /**
     * When this is false, events with two or more pointers reach neither detector.
     */
    private boolean scaleSupported = true;//是否支持scale
    private int touchSlop;
    private int width = 0, height = 0;

    /**
     * @param context 应用上下文，用于初始化ScaleGestureDetector和GestureDetector
     * @param attrs   属性
     */
    public PreviewGestures(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    /**
     * @param context  应用上下文，用于初始化ScaleGestureDetector和GestureDetector
     * @param attrs    属性
     * @param defStyle 样式
     */
    public PreviewGestures(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init(context);
    }

    /**
     * Both constructors call this. simpleGestureListener is a field initializer, which runs right
     * after the super constructor, so it is already set when the GestureDetector is built here.
     */
    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, this);
        gestureDetector = new GestureDetector(simpleGestureListener);
        tapListeners = new HashSet<>();
        enabled = true;
        zoomEnabled = true;
        zoomOnly = false;
        gestureMode = 0;
        horizontalSwipe = true;
        touchSlop = context.getResources().getDimensionPixelSize(DimenRes.touchSlop);
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    public void addTapListener(TapListener tapListener) {
        tapListeners.add(tapListener);
    }

    /**
     * Indicates if this view shall process touch events.
     *
     * @param enabled true for processing enabled, false otherwise.
     */
    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 设置是否允许水平滑动
     */
    public void setIsHorizontalSwipe(boolean horizontalSwipe) {
        this.horizontalSwipe = horizontalSwipe;
    }

    public void setIsSupportScale(boolean isScale) {
        scaleSupported = isScale;
    }

    /**
     * Sets a scale listener.
     */
    public void setOnScaleListener(ScaleListener onScaleListener) {
        this.scaleListener = onScaleListener;
    }

    public void setOnVerticalScrollListener(VerticalScrollListener verticalScrollListener) {
        this.verticalScrollListener = verticalScrollListener;
    }

    /**
     * Sets an swipe listener.
     */
    public void setSwipeListener(SwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    /**
     * Sets a touch listener.
     */
    public void setTouchListener(OnTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public void setUICallback(CooCamera.UiCallback callback) {
        this.uiCallback = callback;
    }

    public void setZoomEnabled(boolean enabled) {
        this.zoomEnabled = enabled;
    }

    public void setZoomOnly(boolean zoomOnly) {
        this.zoomOnly = zoomOnly;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!enabled) return false;

        // With one pointer the GestureDetector gets the event. Once a second finger is down,
        // events go only to the ScaleGestureDetector, or nowhere if scaling is off.
        if( event.getPointerCount() <= 1) {
            gestureDetector.onTouchEvent(event);
        } else {
            if( scaleSupported ) {
                scaleDetector.onTouchEvent(event);
            }
        }

        if( touchListener != null ) {
            touchListener.onTouch(this, event);
        }
        // Returning true keeps the view receiving the rest of the gesture; the touch listener's
        // own result is ignored.
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (scaleListener != null)
            scaleListener.onScale(detector.getScaleFactor());
        // Returning false makes the detector keep measuring from the span where scaling began, so
        // each factor is cumulative: fingers 200 px apart at the start and 300 px now give 1.5.
        return false;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        if (scaleListener != null)
            scaleListener.onScaleBegin();
        // Returning true lets the detector go on with the gesture; returning false would stop the
        // onScale calls that follow.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        if (scaleListener != null)
            scaleListener.onScaleEnd();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // 记录变化后的尺寸
        width = w;
        height = h;
    }

    /**
     * Callback for single taps on this view.
     */
    public interface TapListener {
        void onTap(int x, int y);
    }

    /**
     * Callback for two-finger scaling on this view.
     */
    public interface ScaleListener {
        void onScale(float scaleFactor);

        void onScaleBegin();

        void onScaleEnd();
    }

    public interface VerticalScrollListener {
        // 判断当前是否能响应垂直滚动手势
        boolean canScrollVertically();

        // 发生了垂直滚动
        void onVerticalScroll(float distanceY);
    }

    /**
     * Follows one touch on the preview: where it went down, its vertical scroll and its end.
     */
    public interface GestureListener {
        void onTouchDown(float x, float y);

        void onScroll(float distanceY);

        void onScrollEnd();

        void onGestureCancel();
    }

    // 回调接口。分别在前滑和后滑时调用
    public interface SwipeListener {
        void onSwipeForward();
        void onSwipeBackward();
    }

    /**
     * 单指手势监听：处理水平滑动、垂直滚动和单击。
     */
    private final GestureDetector.SimpleOnGestureListener simpleGestureListener = new GestureDetector.SimpleOnGestureListener() {
        // 按屏幕方向判断：位移超过阈值，且主要沿该方向
        private boolean isForwardSwipe(int rotation, int dx, int dy) {
            // Deltas are start minus current, so at rotation 0 a drag to the right gives a
            // negative dx. With a slop of 16, dx = -100 and dy = 30 pass, since 100 > 16 and 100 >
            // 60. A rotation other than 90, 180 or 270 is handled as 0.
            switch(rotation) {
                default:
                case 0:
                    return (dx < 0 && Math.abs(dx) > touchSlop && Math.abs(dx) > 2*Math.abs(dy));
                case 90:
                    return (dy > 0 && Math.abs(dy) > touchSlop && Math.abs(dy) > 2*Math.abs(dx));
                case 180:
                    return (dx > 0 && Math.abs(dx) > touchSlop && Math.abs(dx) > 2*Math.abs(dy));
                case 270:
                    return (dy < 0 && Math.abs(dy) > touchSlop && Math.abs(dy) > 2*Math.abs(dx));
            }
        }

        // This mirrors isForwardSwipe with each sign flipped, so one move cannot match both. A
        // diagonal move, where neither axis is over twice the other, matches neither.
        private boolean isBackwardSwipe(int rotation, int dx, int dy) {
            switch(rotation) {
                default:
                case 0:
                    return (dx > 0 && Math.abs(dx) > touchSlop && Math.abs(dx) > 2*Math.abs(dy));
                case 90:
                    return (dy < 0 && Math.abs(dy) > touchSlop && Math.abs(dy) > 2*Math.abs(dx));
                case 180:
                    return (dx < 0 && Math.abs(dx) > touchSlop && Math.abs(dx) > 2*Math.abs(dy));
                case 270:
                    return (dy > 0 && Math.abs(dy) > touchSlop && Math.abs(dy) > 2*Math.abs(dx));
            }
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onDown(MotionEvent e) {
            swipeHandled = false; // 为了防止手指一直在屏幕上滑动时一直调用对应回调
            return super.onDown(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // e1 is the down event the drag started from; without it the deltas have no start
            // point.
            if( e1 == null)
                return false;
            if( zoomOnly || gestureMode == 2 )
                return false;

            // These are total offsets from the down point, unlike distanceX and distanceY, which
            // cover only the last step, so a slow drag builds up until it passes the slop.
            int deltaX = (int)(e1.getX() - e2.getX());
            int deltaY = (int)(e1.getY() - e2.getY());
            if (horizontalSwipe ) {
                // Without a UiCallback the screen is taken as being at rotation 0.
                int orientation = 0;
                if (uiCallback != null) {
                    orientation = uiCallback.getOrientation();
                }

                // Only the first qualifying move of a gesture fires a swipe, and that event
                // returns without a vertical scroll. Earlier and later events of the gesture fall
                // through to the vertical scroll below.
                if(swipeListener != null && !swipeHandled) {
                    if(isForwardSwipe(orientation, deltaX, deltaY)) {
                        swipeHandled = true;
                        swipeListener.onSwipeForward();
                        return true;
                    } else if(isBackwardSwipe(orientation, deltaX, deltaY)) {
                        swipeHandled = true;
                        swipeListener.onSwipeBackward();
                        return true;
                    }
                }

                if(verticalScrollListener != null && verticalScrollListener.canScrollVertically()) {
                    // distanceY is the previous y minus the current y, so it is positive while the
                    // finger moves up.
                    verticalScrollListener.onVerticalScroll(distanceY);
                }

            } else {
                if (verticalScrollListener != null && verticalScrollListener.canScrollVertically()) {
                    verticalScrollListener.onVerticalScroll(distanceY);
                }
            }
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Each listener gets the tap point truncated to whole pixels, in HashSet order. true
            // is returned only when at least one listener exists.
            if (tapListeners.size() > 0) {
                for (TapListener listener : tapListeners) {
                    listener.onTap((int) e.getX(), (int) e.getY());
                }

                return true;
            }

            return false;
        }

    };
}
