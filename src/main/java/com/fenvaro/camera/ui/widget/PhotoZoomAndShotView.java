/*
 * Horizontal zoom slider whose thumb rests at the centre and also shows a circular shot-progress
 * arc. Dragging the thumb off centre sets a zoom speed proportional to its offset. While the drag
 * lasts, a background HandlerThread loops every 10 ms, adding that speed to zoomValue and clamping
 * it to the track length. Each step posts MSG_ZOOM to ZoomHandler, which reports the value as a
 * percent to ZoomListener. On finger up the thumb snaps back, scrolling is cleared, the loop exits
 * and MSG_STOP_THREAD ends the thread and reports onZoomStop. The fields scrolling, zoomValue,
 * zoomSpeed and stopScrollTime are shared between the touch thread and the worker.
 */
package com.fenvaro.camera.ui.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import java.lang.ref.WeakReference;

import app.camera.AppStyleable;
import com.fenvaro.camera.ui.data.CameraMode;
import app.camera.ColorIds;
import app.camera.DimenRes;

/**
 * 变焦滑动条
 */
public final class PhotoZoomAndShotView extends View {
    /**
     * Message codes sent from the zoom worker loop to ZoomHandler.
     */
    private static final int MSG_STOP_THREAD = 17;
    private static final int MSG_ZOOM = 18;
    private final String tag = "ZoomAndShotView";
    private ZoomListener zoomListener;

    // 缩放leftDelta 右侧缩放rightDelta 拖动停止滑动时间戳
    private float leftDelta;
    private float rightDelta;
    /**
     * Millisecond time stamp written by both onScroll and the worker loop. The worker takes a zoom
     * step only once 10 ms have passed since it.
     */
    private long stopScrollTime;
    // 控件中间的X坐标
    private float centerX;
    // 左侧的缩放系数(变焦范围的一半)
    private float leftScale;
    // 右侧的缩放系数(变焦范围的一半)
    private float rightScale;
    // 变焦变化率
    private double zoomSpeed;
    // 快速变焦系数
    private double fastSpeed;
    // 慢速变焦系数
    private double slowSpeed;
    private CameraMode cameraMode;
    private Drawable thumb;
    private final Rect bounds = new Rect();
    private final RectF thumbBounds = new RectF();
    private Context context;
    /**
     * Track length in pixels between leftLimit and rightLimit, and the upper bound of zoomValue.
     * It is 0 until the first layout.
     */
    private int zoomRange = 0;
    private int leftLimit = 0;
    private int rightLimit = 0;
    private int thumbWidth;
    private final Paint textPaint = new Paint();
    private final Rect textBounds = new Rect();
    private float tickStrokeWidth;
    private float dotSpacing;
    private float dotRadius;

    private float scrollOffset = 0;
    /**
     * Current zoom as a pixel distance within 0..zoomRange. The worker thread updates it, and it
     * is reported as a percent of zoomRange.
     */
    private float zoomValue = 0f;
    private final int[] dotColors = new int[]{
            ColorIds.zoomDotInner,
            ColorIds.zoomDotMiddle,
            ColorIds.zoomDotOuter
    };
    /**
     * True while a zoom drag is under way. Clearing it on touch up ends the worker loop, and
     * onDraw uses it to draw the scale instead of the idle dots.
     */
    private boolean scrolling = false;
    private boolean allowZoom = true;

    private final RectF progressRect = new RectF();
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;
    private ObjectAnimator progressAnimator;

    /**
     * Used both as the worker's step interval in milliseconds and as the multiplier on zoomSpeed
     * for each step.
     */
    private final float minScrollDistance = 10;

    private Handler zoomHandler;
    private HandlerThread zoomThread;
    private final double zoomFactorMin = 2;
    private final double zoomFactorMax = 40;
    private GestureDetector gestureDetector;
    private ZoomHandler messageHandler;

    public void setCameraMode(CameraMode mode) {
        cameraMode = mode;
    }


    //提供拖动类
    private final GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            if (thumb == null)
                return false;

            thumbBounds.set(thumb.getBounds());
            final float x = e.getX();
            final float y = e.getY();
            Log.e("TimeLapse", "onDown  mIsAllowZoom=" + allowZoom);
            // Only a press on the thumb starts a gesture; returning false for the down event means
            // this view gets no more events from it. The parent is asked not to intercept, so a
            // sideways drag stays here.
            if (thumbBounds.contains((int) x, (int) y)) {
                setPressed(true);
                requestNoIntercept();
                return true;
            }
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A tap counts as handled only when a listener is set to receive it.
            if (zoomListener != null) {
                zoomListener.onTap();
                return true;
            }

            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            if (!allowZoom)
                return false;

            if (thumb == null)
                return true;

            // scrollOffset is the total horizontal drag since the thumb was last reset to the
            // centre.
            scrollOffset -= distanceX;
            final float centerX = thumbBounds.centerX();

            final float delta = Math.abs(scrollOffset);
            // Once the total drag passes half the range and the tracked centre lies at or beyond a
            // limit, the move is ignored.
            if (delta > zoomRange / 2) {
                if (!(centerX > leftLimit && centerX < rightLimit)) {
                    return true;
                }
            }

            // The drawn thumb is clamped to leftLimit..rightLimit, while thumbBounds keeps
            // following the finger without clamping.
            float newCenterX = thumbBounds.centerX() - distanceX;
            if (newCenterX < leftLimit) {
                newCenterX = leftLimit;
            }

            if (newCenterX > rightLimit) {
                newCenterX = rightLimit;
            }


            thumbBounds.offset(-distanceX, 0);
            thumb.setBounds((int) (newCenterX - thumbWidth / 2), (int) thumbBounds.top, (int) (newCenterX + thumbWidth / 2), (int) thumbBounds.bottom);
            // Refreshing the stamp on every move also postpones the worker's next 10 ms step,
            // because the worker measures from this time.
            stopScrollTime = System.currentTimeMillis();
            // Example: centre 300 and range 460 give a scale of 230. A thumb at 415 gives
            // rightDelta 0.5 and zoomSpeed (0.23 - 0.0115) * 0.5 = 0.109, so each 10 ms step adds
            // about 1.09. Left of the centre the delta is negative, so zoom falls.
            if (newCenterX > PhotoZoomAndShotView.this.centerX) {
                rightDelta = (newCenterX - PhotoZoomAndShotView.this.centerX) / rightScale;
                //当手指从起始位置往右侧移动时,计算缩放的变化率
                zoomSpeed = (fastSpeed - slowSpeed) * rightDelta;

            } else {
                leftDelta = (newCenterX - PhotoZoomAndShotView.this.centerX) / leftScale;
                //当手指从起始位置往左侧移动时,计算缩放的变化率
                zoomSpeed = (fastSpeed - slowSpeed) * leftDelta;
            }

            Log.e("zoomScroll", "mIsScrolling=" + scrolling);

            // A worker starts only when none exists; zoomHandler is cleared only after the
            // previous worker has been stopped.
            if (!scrolling && zoomHandler == null) {
                scrolling = true;
                startZoomThread();
            }

            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (zoomListener != null) {
                zoomListener.onThumbLongPress();
            }
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return true;
        }
    };

    private void updateThumbState() {
        if (thumb != null) {
            // mutate lets state changes on the thumb stay on this drawable and not spread to
            // others built from the same resource.
            thumb = thumb.mutate();
            if (thumb.isStateful()) {
                thumb.setState(getDrawableState());
            }
        }
    }


    private void requestNoIntercept() {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }


    public void setZoomPercent(final float zoomPercent) {
        Log.e("ZoomAndShotView", "initValue");
        // Maps 0..100 onto the pixel range, e.g. 50 on a range of 460 gives 230. Until the first
        // layout zoomRange is 0, so the value stored is 0.
        zoomValue = (zoomPercent / 100) * zoomRange;
    }

    public void setListener(final ZoomListener listener) {
        this.zoomListener = listener;
    }

    public void setIsAllowZoom(boolean enable) {
        this.allowZoom = enable;
    }


    private void drawProgressArc(final Canvas canvas) {
        // Integer sweep that starts from the top (-90 degrees) and runs clockwise, e.g. progress
        // 25 gives 90 degrees.
        final int degree = progress * 360 / 100;
        canvas.drawArc(progressRect, -90, degree, false, progressPaint);
    }

    private void initView(final Context context) {
        this.context = context;
        Resources res = getResources();
        float textSize = res.getDimension(DimenRes.zoomTextSize);
        dotSpacing = res.getDimension(DimenRes.zoomDotSpacing);
        textPaint.setTextSize(textSize);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStyle(Paint.Style.STROKE);
        float stroke = res.getDimension(DimenRes.shotProgressStrokeWidth);
        int color = ResourcesCompat.getColor(res, ColorIds.shotProgress, context.getTheme());
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(color);

        // The detector and the animator are created here, so onLayout must run before touches or
        // animateProgress can use them.
        gestureDetector = new GestureDetector(context, gestureListener);
        // The property name Progress resolves to setProgress, which the animator drives toward
        // 100. Auto-cancel stops an earlier animator on the same property when this one starts.
        progressAnimator = ObjectAnimator.ofInt(this, "Progress", 100);
        progressAnimator.setAutoCancel(true);
        tickStrokeWidth = getContext().getResources().getDimension(DimenRes.zoomDotStrokeWidth);
        dotRadius = getContext().getResources().getDimension(DimenRes.zoomScaleDotRadius);
    }



    public void drawScale(final Canvas canvas,
                          final int centerX,
                          final int centerY) {
        // Draws "-" at the left edge, "+" at the right and dots 20 px apart spreading out from the
        // centre. Drawing stops as soon as a dot would reach within half a thumb width of either
        // sign.
        if (thumb == null) {
            return;
        }
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(ContextCompat.getColor(context, ColorIds.zoomDotInner));
        textPaint.getTextBounds("+", 0, 1, textBounds);

        int plusX = textBounds.width() / 2;
        int delX = bounds.width() - textBounds.width() / 2;
        int textY = textBounds.height() / 2 + centerY;
        canvas.drawText("-", 0, 1, plusX, textY, textPaint);
        canvas.drawText("+", 0, 1, delX, textY, textPaint);
        // Example: width 600 with a 20 px "+" puts the signs at 10 and 590, allowing 29 steps.
        // With a 100 px thumb the loop stops at i = 13, where the left dot at 40 falls below 60.
        int delta = (delX - plusX) / 20;
        for (int i = 0; i < delta; i++) {
            int left = centerX - i * 20;
            int right = centerX + i * 20;
            if (left < plusX + thumbWidth / 2 || right > delX - thumbWidth / 2) {
                return;
            }
            canvas.drawCircle(left, centerY, dotRadius, textPaint);
            canvas.drawCircle(right, centerY, dotRadius, textPaint);
        }
    }

    public void drawDots(final Canvas canvas,
                         final int centerX,
                         final int centerY) {
        textPaint.setStrokeWidth(tickStrokeWidth);
        textPaint.setStrokeCap(Paint.Cap.ROUND);
        for (int i = 0; i < dotColors.length; i++) {
            // Three points each side, placed one, two and three dotSpacing beyond the thumb's edge
            // and coloured inner to outer. The round cap turns each point into a disc of
            // tickStrokeWidth.
            int left = (int) (centerX - thumb.getIntrinsicWidth() / 2 - (i + 1) * dotSpacing);
            int right = (int) (centerX + thumb.getIntrinsicWidth() / 2 + (i + 1) * dotSpacing);
            textPaint.setColor(ContextCompat.getColor(context, dotColors[i]));
            canvas.drawPoint(left, centerY, textPaint);
            canvas.drawPoint(right, centerY, textPaint);
        }
    }

    @Override
    public void drawableHotspotChanged(final float x, final float y) {
        super.drawableHotspotChanged(x, y);
        if (thumb != null) {
            thumb.setHotspot(x, y);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (thumb != null && thumb.isStateful()) {
            // Redraws only when the new state changes how the thumb looks.
            if (thumb.setState(getDrawableState())) {
                invalidateDrawable(thumb);
            }
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Lets invalidations from the thumb, whose callback is this view, redraw the view.
        return who == thumb || super.verifyDrawable(who);
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (thumb != null) {
            thumb.jumpToCurrentState();
        }
    }

    /**
     * 设置拍摄进度
     *
     * @param progress 进度
     */
    public void setProgress(int progress) {
        this.progress = progress;
        // Reaching 100 clears the selected state that animateProgress set. postInvalidate allows
        // calls from the animator or from another thread.
        if (progress == 100) {
            setSelected(false);
        }
        postInvalidate();
    }

    public void animateProgress(long timer) {
        // Selected marks a shot in progress until setProgress reaches 100. timer is the animation
        // length in milliseconds.
        setSelected(true);
        progressAnimator.setDuration(timer);
        progressAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops pending zoom and stop messages so none reach the view after it leaves the window.
        if (messageHandler != null)
            messageHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        int centerY = bounds.centerY();
        int centerX = bounds.centerX();

        // During a drag the scale is drawn. When idle and zoom is allowed, the three dot pairs are
        // drawn instead.
        if (scrolling) {
            drawScale(canvas, centerX, centerY);
        } else if (allowZoom) {
            drawDots(canvas, centerX, centerY);
        }

        if (thumb != null) {
            thumb.draw(canvas);

            // The arc shows only for progress strictly between 0 and 100. Otherwise progress is
            // reset to 0 and another frame is requested.
            if (progress > 0 && progress < 100) {
                drawProgressArc(canvas);
            } else {
                progress = 0;
                postInvalidate();
            }
        }

    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        Log.e("ZoomAndShotView", "onLayout");
        super.onLayout(changed, left, top, right, bottom);

        // Sizes are relative to the view, so bounds starts at the origin.
        bounds.set(0, 0, right - left, bottom - top);
        resetThumbPosition();
        // Keeps the zoom percent across re-layout, e.g. 230 of 460 is 50%, which becomes 250 on a
        // new range of 500.
        final float zoomPercent = zoomRange > 0 ? zoomValue * 100 / zoomRange : 0f;
        textPaint.getTextBounds("+", 0, 1, textBounds);
        thumbWidth = thumb.getIntrinsicWidth();
        leftLimit = textBounds.width() + thumbWidth / 2;
        rightLimit = bounds.width() - textBounds.width() - thumbWidth / 2;
        zoomRange = rightLimit - leftLimit;
        setZoomPercent(zoomPercent);
        centerX = bounds.centerX();
        //分别获取手机左侧和右侧的缩放系数
        leftScale = zoomRange / 2;
        rightScale = zoomRange / 2;
        // Example: range 460 gives a scale of 230, fastSpeed 0.23 and slowSpeed 0.0115. Integer
        // division drops the half pixel when the range is odd.
        fastSpeed = zoomRange / 2000.0;
        slowSpeed = zoomRange / 40000.0;

        int centerX = bounds.centerX();
        int centerY = bounds.centerY();
        int halfStroke = thumbWidth / 2;
        // A square as wide as the thumb, centred on it, which bounds the progress arc.
        progressRect.set(centerX - halfStroke, centerY - halfStroke, centerX + halfStroke, centerY + halfStroke);
        initView(getContext());

    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Resizing snaps the thumb back to the centre of the new bounds.
        resetThumbPosition();
    }

    private void resetThumbPosition() {
        // Clearing the offset restarts drag accounting from the centre.
        scrollOffset = 0;
        if (thumb != null) {
            int width = thumb.getIntrinsicWidth();
            int height = thumb.getIntrinsicHeight();
            int centerX = bounds.centerX();
            int centerY = bounds.centerY();
            int halfWidth = width / 2;
            int halfHeight = height / 2;
            thumb.setBounds(centerX - halfWidth, centerY - halfHeight, centerX + halfWidth, centerY + halfHeight);
            thumbBounds.set(thumb.getBounds());
            invalidate();
        }
    }

    public void setThumb(final Drawable thumb) {
        final boolean needUpdate;
        // Releasing the callback on a replaced thumb stops it from invalidating this view.
        if (this.thumb != null && thumb != this.thumb) {
            this.thumb.setCallback(null);
            needUpdate = true;
        } else {
            needUpdate = false;
        }

        if (thumb != null) {
            thumb.setCallback(this);
            if (canResolveLayoutDirection()) {
                thumb.setLayoutDirection(getLayoutDirection());
            }

            // A new layout is needed only when the replacement differs in intrinsic size, since
            // the limits and range come from the thumb width.
            if (needUpdate && (thumb.getIntrinsicWidth() != this.thumb.getIntrinsicWidth() || thumb.getIntrinsicHeight() != this.thumb.getIntrinsicHeight())) {
                requestLayout();
            }
        }

        this.thumb = thumb;
        updateThumbState();
        if (needUpdate) {
            resetThumbPosition();
            if (thumb != null && thumb.isStateful()) {
                final int[] state = getDrawableState();
                thumb.setState(state);
            }
        }

        invalidate();
    }

    public PhotoZoomAndShotView(final Context context) {
        this(context, null);
    }

    public PhotoZoomAndShotView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads the thumb drawable from the view's styled attributes and installs it through setThumb.
     */
    public PhotoZoomAndShotView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Log.e("ZoomAndShotView", "ZoomAndShotView");
        TypedArray ta =
                context.obtainStyledAttributes(
                        attrs,
                        AppStyleable.PhotoZoomAndShotView, defStyleAttr, 0);

        final Drawable thumb = ta.getDrawable(AppStyleable.PhotoZoomAndShotView_thumb);
        setThumb(thumb);
        ta.recycle();
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {

        if (event != null) {
            if (!isEnabled()) {
                return false;
            }
            // Up or cancel snaps the thumb back. After a drag it clears scrolling, which ends the
            // worker loop; otherwise it reports onTouchUp.
            if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                setPressed(false);
                resetThumbPosition();

                if (scrolling) {
                    scrolling = false;
                } else if (zoomListener != null) {
                    zoomListener.onTouchUp();
                }
                invalidate();
            }
        }
        // Every event, including up, still goes to the detector so taps and long presses are
        // recognised.
        return gestureDetector.onTouchEvent(event);
    }

    private void stopZoomThread() {
        //通知变焦结束
        if (zoomListener != null) {
            zoomListener.onZoomStop();
        }

        // quitSafely lets messages already due on the worker run before its looper stops.
        zoomThread.quitSafely();

        if (zoomThread.getLooper() != null) {
            zoomThread.quitSafely();
        }
        // Clearing both fields is what allows onScroll to start a fresh worker on the next drag.
        zoomThread = null;
        zoomHandler = null;
    }

    private void startZoomThread() {
        if (zoomListener != null) {
            zoomListener.onZoomStart();
        }

        // Created lazily on the thread that handles the drag, so zoom updates and the stop message
        // are delivered there.
        if (messageHandler == null) {
            messageHandler = new ZoomHandler(this);
        }

        zoomThread = new HandlerThread("ZoomShotView");
        zoomThread.start();
        zoomHandler = new Handler(zoomThread.getLooper());
        // The zoom loop runs on the worker thread's own looper.
        zoomHandler.post(zoomRunnable);
    }

    private void notifyZoomChanged() {
        if (zoomListener != null) {
            // Example: zoomValue 115 on a range of 460 reports 25.0.
            Log.e("mOnZoomRunnable", "onZoomChange   precent=" + zoomValue * 100 / zoomRange);
            zoomListener.onZoomChanged(zoomValue * 100 / zoomRange);
        }
    }

    //变焦线程更新放大系数,并且改变缩放系数的值
    private final Runnable zoomRunnable = new Runnable() {
        @Override
        public void run() {
            // Busy loop that repeats while the drag lasts; it exits only when touch up clears
            // scrolling.
            while (scrolling) {
                Log.e(tag, "System.currentTimeMillis()=" + System.currentTimeMillis() +
                        "  mStopScrollCurrentTime=" + stopScrollTime);
                //每隔10毫秒更新一次
                if (System.currentTimeMillis() - stopScrollTime >= minScrollDistance) {
                    stopScrollTime = System.currentTimeMillis();
                    zoomValue += zoomSpeed * minScrollDistance;
                    // Clamping keeps zoomValue within 0..zoomRange however long the thumb is held
                    // off centre.
                    if (zoomValue < 0) {
                        zoomValue = 0;
                    }
                    if (zoomValue > zoomRange) {
                        zoomValue = zoomRange;
                    }

                    Log.e(tag, "mOnZoomRunnable  mMessageHandler=" + messageHandler.getLooper());
                    //更新放大系数
                    messageHandler.removeCallbacksAndMessages(null);
                    messageHandler.sendEmptyMessage(MSG_ZOOM);
                    Log.e(tag, "mOnZoomRunnable  mListener=" + zoomListener);
                }
            }
            //滑动结束,停止变焦线程
            messageHandler.removeCallbacksAndMessages(null);
            // Dropping any pending MSG_ZOOM makes the stop the last message handled; it reports
            // onZoomStop and frees the thread.
            messageHandler.sendEmptyMessage(MSG_STOP_THREAD);
        }
    };

    /**
     * Holds the view only weakly, so queued messages do not keep a detached view alive. It turns
     * MSG_ZOOM into a listener update and MSG_STOP_THREAD into thread shutdown.
     */
    static class ZoomHandler extends Handler {
        WeakReference<PhotoZoomAndShotView> viewRef;

        ZoomHandler(PhotoZoomAndShotView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            Log.e("mOnZoomRunnable", "  msg=" + msg);
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_STOP_THREAD:
                    viewRef.get().stopZoomThread();
                    break;
                case MSG_ZOOM:
                    Log.e("mOnZoomRunnable", "HandlerMessage");
                    viewRef.get().notifyZoomChanged();
                    break;
            }
        }

    }

    /**
     * Callbacks for drag-zoom start, percent changes and stop, plus touch up without a drag, taps
     * and long presses on the thumb.
     */
    public interface ZoomListener {
        void onZoomStop();
        void onZoomStart();
        void onZoomChanged(float percent);
        void onTouchUp();
        void onTap();
        void onThumbLongPress();
    }
}
