/*
 * Draws a horizontal zoom slider whose centered thumb also serves as a shutter button, plus a
 * circular progress arc for short videos and a 30-mark dial for time-lapse. Touches go through a
 * GestureDetector: taps and long presses are forwarded to the ZoomListener, and horizontal drags
 * move the thumb and set a zoom speed from how far it sits from the center. While a drag lasts, a
 * background HandlerThread adds that speed into zoomValue every 10 ms and posts messages to a
 * handler that reports the zoom percentage. Geometry, paints, the detector and both
 * CountdownTimers are built in onLayout, so most public calls expect the view to have been laid
 * out already.
 */
package com.fenvaro.camera.ui.widget;

import android.annotation.SuppressLint;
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

import com.fenvaro.camera.ui.utils.CountdownTimer;

import java.lang.ref.WeakReference;

import app.camera.AppStyleable;
import com.fenvaro.camera.ui.data.CameraMode;
import app.camera.ColorIds;
import app.camera.DimenRes;

@SuppressLint("RestrictedApi")
public final class VideoZoomAndShotView extends View implements CountdownTimer.TimerListener {
    private final String TAG = "ZoomAndShotView";
    private Context context;
    /**
     * Chooses the overlay onDraw adds over the thumb: the time-lapse dial or the short-video arc;
     * any other value, including null, draws neither.
     */
    private CameraMode cameraMode;
    //按钮
    private Drawable thumb;
    /**
     * View-local bounds (0, 0, width, height), set in onLayout; every centering calculation uses
     * its center.
     */
    private final Rect viewBounds = new Rect();
    /**
     * During a drag this follows the finger without clamping, while the thumb drawable's bounds
     * are clamped between minX and maxX; onDown and updateThumbBounds copy the thumb bounds back
     * into it.
     */
    private final RectF thumbRect = new RectF();

    /**
     * Pixel length of the thumb's travel (maxX - minX); zoomValue ranges over 0..maxZoom and is
     * reported as zoomValue * 100 / maxZoom percent.
     */
    private int maxZoom = 0;
    private int minX = 0;
    private int maxX = 0;
    private final Paint textPaint = new Paint();

    private final Rect textBounds = new Rect();

    //缩放值占比
    private float scrollOffset = 0;
    /**
     * Current zoom in pixels of travel. The zoom loop writes it on the background thread and
     * notifyZoomChange reads it on the handler thread.
     */
    private float zoomValue = 0;

    /**
     * Colours of the three idle tick dots drawn on each side of the thumb, listed from nearest to
     * farthest.
     */
    private final int[] tickColors = {ColorIds.zoom_scale_primary, ColorIds.zoom_scale_secondary, ColorIds.zoom_scale_tertiary};

    /**
     * mutate gives this view its own drawable state, so setState here does not change other
     * drawables loaded from the same resource.
     */
    private void updateThumbState() {
        if (thumb != null) {
            thumb = thumb.mutate();
            if (thumb.isStateful()) {
                thumb.setState(getDrawableState());
            }
        }
    }

    public VideoZoomAndShotView(Context context) {
        this(context, null);
    }

    public VideoZoomAndShotView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoZoomAndShotView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Log.e("ZoomAndShotView", "ZoomAndShotView");
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppStyleable.VideoZoomAndShotView, defStyle, 0);
        setThumb(typedArray.getDrawable(AppStyleable.VideoZoomAndShotView_thumb));
        typedArray.recycle();
    }

    /**
     * Detaches the old thumb's callback, attaches this view to the new one and matches its layout
     * direction. needUpdate is true only when an existing thumb is replaced by a different object,
     * and only then are the bounds recomputed.
     */
    public void setThumb(Drawable drawable) {
        boolean needUpdate;
        if (thumb != null && drawable != thumb) {
            thumb.setCallback(null);
            needUpdate = true;
        } else {
            needUpdate = false;
        }

        if (drawable != null) {
            drawable.setCallback(this);
            if (canResolveLayoutDirection()) {
                drawable.setLayoutDirection(getLayoutDirection());
            }
            // A relayout is requested only when the replacement has a different intrinsic size,
            // because onLayout derives minX, maxX, the dial points and the arc from that size.
            if (needUpdate && (drawable.getIntrinsicWidth() != thumb.getIntrinsicWidth()
                    || drawable.getIntrinsicHeight() != thumb.getIntrinsicHeight())) {
                requestLayout();
            }
        }

        thumb = drawable;
        updateThumbState();
        if (needUpdate) {
            updateThumbBounds();
            if (drawable != null && drawable.isStateful()) {
                drawable.setState(getDrawableState());
            }
        }
        invalidate();
    }

    /**
     * Returning true for the thumb lets its invalidateSelf calls, routed here through setCallback,
     * repaint this view.
     */
    @Override
    protected boolean verifyDrawable(Drawable who) {
        return (who == thumb || super.verifyDrawable(who));
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (thumb != null) {
            thumb.jumpToCurrentState();
        }
    }

    @Override
    public void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);
        if (thumb != null) {
            thumb.setHotspot(x, y);
        }
    }

    /**
     * Pushes the view's drawable state, such as the pressed flag set in onDown, to the thumb, and
     * redraws only when the drawable reports that its state changed.
     */
    @SuppressLint("RestrictedApi")
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        Drawable progressDrawable = thumb;
        if (progressDrawable != null && progressDrawable.isStateful()) {
            if (progressDrawable.setState(getDrawableState())) {
                invalidateDrawable(progressDrawable);
            }
        }
    }

    /**
     * Recomputes all geometry from the laid-out size. Example: width 400, "+" glyph 20 px wide,
     * thumb 100 px gives minX = 20 + 50 = 70, maxX = 400 - 20 - 50 = 330, maxZoom = 260 and both
     * spans = 130.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        Log.e("ZoomAndShotView", "onLayout");
        super.onLayout(changed, left, top, right, bottom);
        viewBounds.set(0, 0, right - left, bottom - top);
        updateThumbBounds();
        // Resets zoomValue to 0 for the new layout.
        setZoomValue(0);
        // The text size is applied later, in initPaints, so this measures with the size the paint
        // already holds (the default on the first layout).
        textPaint.getTextBounds("+", 0, 1, textBounds);
        // The thumb is dereferenced here without a check, so a thumb must be set before the first
        // layout.
        thumbWidth = thumb.getIntrinsicWidth();
        minX = textBounds.width() + (thumbWidth / 2);
        maxX = viewBounds.width() - textBounds.width() - (thumbWidth / 2);
        maxZoom = maxX - minX;
        centerPosition = viewBounds.centerX();
        positiveSpan = maxZoom / 2;
        negativeSpan = maxZoom / 2;
        // Pixels per millisecond for crossing the full track in 2 s and in 40 s. With maxZoom 260:
        // fast = 260 / 2000 = 0.13 and slow = 260 / 40000 = 0.0065.
        fastZoomSpeed = maxZoom / (minZoomRate * 1000);
        slowZoomSpeed = maxZoom / (maxZoomRate * 1000);
        int viewCenterX = viewBounds.centerX();
        int viewCenterY = viewBounds.centerY();
        int halfWidth = thumbWidth / 2;
        // A square as wide as the thumb, centered in the view; the dial points and the progress
        // arc are placed around it.
        thumbCircleRect.set(viewCenterX - halfWidth, viewCenterY - halfWidth, viewCenterX + halfWidth, viewCenterY + halfWidth);
        initPointPositions();
        // Paints and the gesture detector are rebuilt on every layout; the CountdownTimers for the
        // zoom progress and the time-lapse are created only once.
        initPaints(getContext());
        initProgressPaint(this.context);

    }

    /**
     * The arc rectangle is thumbCircleRect grown by arcPadding on every side. Both paints are
     * round-capped strokes of the same width, differing only in colour.
     */
    private void initProgressPaint(Context context) {
        Resources resources = context.getResources();
        arcPadding = resources.getDimension(DimenRes.progress_arc_padding);
        progressRect.set(thumbCircleRect.left - arcPadding, thumbCircleRect.top - arcPadding, thumbCircleRect.right + arcPadding, thumbCircleRect.bottom + arcPadding);

        progressBgPaint.setStrokeCap(Paint.Cap.ROUND);
        progressBgPaint.setStyle(Paint.Style.STROKE);

        float strokeWidth = resources.getDimension(DimenRes.progress_stroke_width);
        int bgColour = ResourcesCompat.getColor(resources, ColorIds.progress_background, context.getTheme());
        progressBgPaint.setStrokeWidth(strokeWidth);
        progressBgPaint.setColor(bgColour);

        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStyle(Paint.Style.STROKE);

        float progressWidth = resources.getDimension(DimenRes.progress_stroke_width);
        int progressColour = ResourcesCompat.getColor(resources, ColorIds.progress_foreground, context.getTheme());
        progressPaint.setStrokeWidth(progressWidth);
        progressPaint.setColor(progressColour);

        // Created only once, so later layouts keep any running progress timer.
        if (zoomTimer == null) {
            zoomTimer = new CountdownTimer(MAX_MOVIE_DURATION);
        }
    }

    /**
     * Re-centers the thumb for the new size and clears scrollOffset.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateThumbBounds();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event != null) {
            if (!isEnabled()) return false;
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                setPressed(false);
                updateThumbBounds();
                if (listener != null) {
                    // Clearing scrolling ends the zoom loop on the background thread, which then
                    // posts the release message. A release that never started a zoom drag reports
                    // onScrollRelease instead.
                    if (scrolling) {
                        scrolling = false;
                    } else {
                        listener.onScrollRelease();
                    }
                }
                invalidate();
            }
        }
        // Every event still reaches the detector, including the up that completes a single tap;
        // the detector exists only after initPaints has run during layout.
        return gestureDetector.onTouchEvent(event);

    }

    /**
     * While a zoom drag is active the full scale is drawn; when idle, the three-dot hints appear
     * only if zooming is allowed. The thumb is drawn over them, then the mode-specific overlay.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int y = viewBounds.centerY();
        final int x = viewBounds.centerX();
        if (scrolling) {
            drawZoomScale(canvas, x, y);
        } else if (mIsAllowZoom) {
            drawTicks(canvas, x, y);
        }
        final Drawable main = thumb;
        if (main != null) {
            main.draw(canvas);
            if (cameraMode == CameraMode.TIMELAPSE) {
                if (isRecording) {
                    drawDialDots(canvas);
                    // mTimerProgress comes from setTimerProgress and is -1 after stopTimeLapse, so
                    // the lit dial shows only for progress 0..29.
                    if (mTimerProgress > -1 && mTimerProgress < SEGMENT_NUM) {
                        drawDial(canvas);
                    }
                }

            } else if (cameraMode == CameraMode.SHORTVIDEO) {
                drawProgress(canvas);
            }
        }
    }

    /**
     * Draws all 30 dial marks as faint radius-1 circles that act as the background of the dial.
     */
    private void drawDialDots(Canvas canvas) {
        for (int index = 0; index < SEGMENT_NUM; index++) {
            //绘制外表盘
            canvas.drawCircle(pointsX[index], pointsY[index], 1, markPaint);
        }
    }

    /**
     * Lights marks 0..mCurrentAngleProgress. Every (30 / interval)-th mark is drawn thicker; with
     * a 5 s interval that is every 6th mark. Math.max keeps the step at least 1 when the interval
     * exceeds 30.
     */
    private void drawDial(Canvas canvas) {
        for (int index = 0; index <= mCurrentAngleProgress; index++) {
            if (index % Math.max(1, SEGMENT_NUM / mIntervalSecond) == 0) {
                dialPaint.setStrokeWidth(majorTickStrokeWidth);
            } else {
                dialPaint.setStrokeWidth(tickStrokeWidth);
            }
            //绘制外表盘
            canvas.drawCircle(pointsX[index], pointsY[index], 1, dialPaint);
        }
        // Each redraw lights one more mark, and the count wraps to 0 after all 30 have been lit.
        mCurrentAngleProgress++;
        if (mCurrentAngleProgress >= SEGMENT_NUM) {
            mCurrentAngleProgress = 0;
        }
    }

    /**
     * For i = 0..2, draws one dot on each side at the thumb edge plus (i + 1) * tickSpacing,
     * coloured with tickColors[i].
     */
    public void drawTicks(Canvas canvas, int centerX, int centerY) {
        textPaint.setStrokeWidth(pointStrokeWidth);
        textPaint.setStrokeCap(Paint.Cap.ROUND);
        for (int i = 0; i < tickColors.length; i++) {
            int offset = centerX - (thumb.getIntrinsicWidth() / 2);
            int leftX = (int) (offset - ((i + 1) * tickSpacing));
            int rightX = (int) (centerX + (thumb.getIntrinsicWidth() / 2) + ((i + 1) * tickSpacing));
            textPaint.setColor(ContextCompat.getColor(context, tickColors[i]));
            canvas.drawPoint(leftX, centerY, textPaint);
            canvas.drawPoint(rightX, centerY, textPaint);
        }
    }

    /**
     * Draws "-" and "+" at the ends, centered half a glyph width from each edge, then pairs of
     * dots every 20 px outward from the center. Example: width 400, glyph 20, thumb 100 gives
     * centerLeft 10 and a left limit of 60, so dots are drawn up to 140 px from the center (200 -
     * 140 = 60) and the loop stops at 160.
     */
    public void drawZoomScale(Canvas canvas, int centerX, int centerY) {
        if (null != thumb) {
            textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setColor(ContextCompat.getColor(context, ColorIds.zoom_scale_primary));
            textPaint.getTextBounds("+", 0, 1, textBounds);
            int centerLeft = textBounds.width() / 2;
            int centerRight = viewBounds.width() - textBounds.width() / 2;
            int textHeight = centerY + textBounds.height() / 2;
            canvas.drawText("-", 0, 1, centerLeft, textHeight, textPaint);
            canvas.drawText("+", 0, 1, centerRight, textHeight, textPaint);

            for (int i = 0; i < (centerRight - centerLeft) / 20; i++) {
                int intK = i * 20;
                int x1 = centerX - intK;
                int x2 = centerX + intK;
                if (x1 < centerLeft + thumbWidth / 2 || x2 > centerRight - thumbWidth / 2) {
                    break;
                }
                canvas.drawCircle(x1, centerY, dotRadius, textPaint);
                canvas.drawCircle(x2, centerY, dotRadius, textPaint);
            }
        }
    }

    /**
     * Centers the thumb and resets scrollOffset, so the next drag measures its travel from zero.
     */
    private void updateThumbBounds() {
        int intrinsicWidth, intrinsicHeight;
        scrollOffset = 0;
        if (thumb != null) {
            intrinsicWidth = thumb.getIntrinsicWidth();
            intrinsicHeight = thumb.getIntrinsicHeight();
            int viewCenterX = viewBounds.centerX();
            int viewCenterY = viewBounds.centerY();
            thumb.setBounds(viewCenterX - intrinsicWidth / 2, viewCenterY - intrinsicHeight / 2,
                    viewCenterX + intrinsicWidth / 2, viewCenterY + intrinsicHeight / 2);
            thumbRect.set(thumb.getBounds());
            invalidate();
        }
    }

    /**
     * Converts a percentage into pixels of travel, for example 50 with maxZoom 260 gives 130;
     * maxZoom must already be computed by layout.
     */
    public void setZoomValue(float percent) {
        Log.e(TAG, "initValue");
        zoomValue = (percent / 100) * maxZoom;
    }

    /**
     * Callbacks to the host: tap, long press and release from the gesture path, start/change/end
     * of a zoom drag, and the end of a time-lapse recording.
     */
    public static interface ZoomListener {

        public void onZoomStart();

        public void onZoomChange(float percent);

        public void onZoomEnd();

        public void onScrollRelease();

        public void onSingleTap();

        public void onRecordingEnd();

        public void onLongPress();
    }

    /**
     * Set on the touch thread when a zoom drag starts and cleared on release; the background zoom
     * loop runs only while it is true.
     */
    private boolean scrolling = false;

    /**
     * Seconds to cross the whole track, divided into maxZoom in onLayout to give fastZoomSpeed and
     * slowZoomSpeed.
     */
    private final double minZoomRate = 2;
    private final double maxZoomRate = 40;
    private float centerPosition;
    /**
     * Each span is half the travel, so the ratios run from -1 at minX to 1 at maxX.
     */
    private float positiveSpan;
    private float negativeSpan;
    private float positiveRatio;
    private float negativeRatio;
    private double fastZoomSpeed = 0;
    private double slowZoomSpeed = 0;
    private double zoomSpeed;
    private int thumbWidth;

    private ZoomListener listener;
    /**
     * Time of the last drag move or zoom tick; the loop waits until at least 10 ms have passed
     * since it.
     */
    private long mStopScrollCurrentTime;

    private final GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onDown(MotionEvent e) {
            if (thumb != null) {
                thumbRect.set(thumb.getBounds());
                float x = e.getX();
                float y = e.getY();
                Log.e("TimeLapse", "onDown  mIsAllowZoom=" + mIsAllowZoom);
                if (thumbRect.contains((int) x, (int) y)) {
                    setPressed(true);
                    // Keeps a scrolling parent from taking over the drag.
                    requestNoIntercept();
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (listener != null) {
                listener.onSingleTap();
                return true;
            }
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (mIsAllowZoom) {
                if (thumb != null) {
                    scrollOffset -= distanceX;
                    float nowX = thumbRect.centerX();
                    // Once the finger has travelled more than half the track from the start of the
                    // drag and the thumb sits at either end, further movement is ignored.
                    if (Math.abs(scrollOffset) > maxZoom / 2) {
                        if (nowX <= minX || nowX >= maxX) {
                            return true;
                        }
                    }
                    // New raw center, clamped to minX..maxX for the drawn thumb, while thumbRect
                    // keeps the unclamped position.
                    float delta = thumbRect.centerX() - distanceX;

                    if (delta < minX) {
                        delta = minX;
                    }
                    if (delta > maxX) {
                        delta = maxX;
                    }
                    thumbRect.offset(-distanceX, 0);
                    int left = (int) (delta - thumbWidth / 2);
                    int top = (int) thumbRect.top;
                    int right = (int) (delta + thumbWidth / 2);
                    int bottom = (int) thumbRect.bottom;
                    thumb.setBounds(left, top, right, bottom);
                    // Resetting this timestamp also delays the next zoom tick by at least 10 ms.
                    mStopScrollCurrentTime = System.currentTimeMillis();
                    //按滑块偏离中心的比例计算缩放速度
                    if (delta > centerPosition) {
                        positiveRatio = (delta - centerPosition) / positiveSpan;
                        zoomSpeed = positiveRatio * (fastZoomSpeed - slowZoomSpeed);
                    } else {
                        negativeRatio = (delta - centerPosition) / negativeSpan;
                        zoomSpeed = negativeRatio * (fastZoomSpeed - slowZoomSpeed);
                    }
                    Log.e("zoomScroll", "mIsScrolling=" + scrolling);
                    // At most one zoom thread exists: mHandler stays non-null until
                    // releaseHandlerThread runs after the previous loop has exited.
                    if (!scrolling && mHandler == null) {
                        scrolling = true;
                        startZoomThread();
                    }
                }
                return true;
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (listener != null) {
                listener.onLongPress();
            }
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return true;
        }
    };

    private void requestNoIntercept() {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * Both timers are created during the first layout, so the pause and resume methods below need
     * a laid-out view.
     */
    private CountdownTimer zoomTimer;
    private CountdownTimer timeLapseTimer;

    public void resumeZoomTimer() {
        zoomTimer.setTimeStamp(System.currentTimeMillis());
    }

    public void resumeTimeLapse() {
        timeLapseTimer.setTimeStamp(System.currentTimeMillis());
    }

    public void pauseZoomTimer() {
        zoomTimer.pause();
    }

    public void pauseTimeLapse() {
        timeLapseTimer.pause();
    }

    public void setCameraMode(CameraMode cameraMode) {
        this.cameraMode = cameraMode;
    }

    public void setIsAllowZoom(boolean allowZoom) {
        mIsAllowZoom = allowZoom;
    }

    /**
     * Called when a time-lapse interval ends. With a total of 0 the capture restarts indefinitely
     * until stopTimeLapse sets mStopped.
     */
    @SuppressLint("DefaultLocale")
    @Override
    public void onFinish() {
        Log.e("TimerTask", "onTimerTaskEnd");
        if (mStopped) return;
        if (mTotalSecond == 0) {
            if (!mStopped) {
                startTimeLapse(mIntervalSecond, mTotalSecond);
            }
        } else {
            mTimerTaskEndCount++;
            Log.e("TimerTask", "onTimerTaskEnd   mTimerTaskEndCount=" + mTimerTaskEndCount);
            // Frame limit is total * 60 / interval. For example, total 2 and interval 5 give 24,
            // so the 24th finish stops the capture and calls onRecordingEnd, which requires a
            // listener.
            if (mTotalSecond * 60 / mIntervalSecond == mTimerTaskEndCount) {
                stopTimeLapse();
                listener.onRecordingEnd();
            } else {
                startTimeLapse(mIntervalSecond, mTotalSecond);
            }
        }
    }

    @Override
    public void onStart() {
        Log.e("TimerTask", "onTimerTaskStart");
    }

    /**
     * Number of dial marks; 360 / 30 puts them 12 degrees apart.
     */
    private final int SEGMENT_NUM = 30;
    private int mIntervalSecond = 0;
    private int mTotalSecond = 0;

    private int mTimerTaskEndCount = 0;

    /**
     * Also called again from onFinish for every frame, which resets the period and restarts the
     * timer while the frame count is kept. Zooming is disabled and isRecording makes onDraw show
     * the dial.
     */
    public void startTimeLapse(int intervalSecond, int totalSecond) {
        mIntervalSecond = intervalSecond;
        mTotalSecond = totalSecond;
        mIsAllowZoom = false;
        mStopped = false;
        isRecording = true;
        timeLapseTimer.setPeriod(mIntervalSecond * 1000);
        timeLapseTimer.setListener(this);
        timeLapseTimer.start();
    }

    private final RectF thumbCircleRect = new RectF();
    private float[] pointsX;
    private float[] pointsY;
    private final Paint dialPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mIsAllowZoom = true;
    private boolean mStopped = false;
    private int mTimerProgress = -1;
    private int mCurrentAngleProgress = 0;
    private boolean isRecording = false;
    private float majorTickStrokeWidth;
    private float tickStrokeWidth;
    private float pointStrokeWidth;
    private float dotRadius;
    private float tickSpacing;

    /**
     * Places the 30 marks on the thumb's circle. The angle is index * 12 + 270 degrees; with y
     * pointing down, index 0 sits at the top (cos 0, sin -1) and the marks advance clockwise.
     */
    private void initPointPositions() {
        float radius = thumb.getIntrinsicWidth() / 2;
        float x = thumbCircleRect.left + radius;
        float y = thumbCircleRect.top + radius;
        //圆心 x y
        pointsX = new float[SEGMENT_NUM];
        pointsY = new float[SEGMENT_NUM];
        for (int index = 0; index < SEGMENT_NUM; index++) {
            double angle = (index * 360 / SEGMENT_NUM + (360 - 90)) * Math.PI / 180;
            //半径为a的圆上的x坐标计算公式为：x=a + a*cos(angle*Pi/180)
            //半径为a的圆上的y坐标计算公式为：y=a + a*sin(angle*Pi/180)
            pointsX[index] = (float) (x + radius * Math.cos(angle));
            pointsY[index] = (float) (y + radius * Math.sin(angle));
        }
    }

    /**
     * Stores the context later used for colour lookups by drawTicks, drawZoomScale and
     * initProgressPaint, and sets the text size that the next layout measures.
     */
    private void initPaints(Context context) {
        this.context = context;
        Resources resources = getResources();
        float textSize = resources.getDimension(DimenRes.zoom_text_size);
        tickSpacing = resources.getDimension(DimenRes.tick_spacing);
        textPaint.setTextSize(textSize);

        int tickColour = ResourcesCompat.getColor(resources, ColorIds.dial_mark, context.getTheme());

        tickStrokeWidth = resources.getDimension(DimenRes.dial_tick_stroke_width);
        majorTickStrokeWidth = resources.getDimension(DimenRes.dial_major_tick_stroke_width);
        int dialColour = ResourcesCompat.getColor(resources, ColorIds.dial_tick, context.getTheme());

        dialPaint.setStrokeCap(Paint.Cap.ROUND);
        dialPaint.setStyle(Paint.Style.STROKE);
        dialPaint.setStrokeWidth(tickStrokeWidth);
        dialPaint.setColor(dialColour);

        markPaint.setStrokeCap(Paint.Cap.ROUND);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(2);
        markPaint.setColor(tickColour);
        // The detector and paints are rebuilt on every layout.
        gestureDetector = new GestureDetector(context, gestureListener);
        pointStrokeWidth = this.getContext().getResources().getDimension(DimenRes.zoom_point_stroke_width);
        dotRadius = this.getContext().getResources().getDimension(DimenRes.zoom_dot_radius);
        // Created only once, so a time-lapse that is running keeps its timer across layouts.
        if (this.timeLapseTimer == null) {
            this.timeLapseTimer = new CountdownTimer(SEGMENT_NUM);
        }
    }

    /**
     * Marks the capture stopped so a late onFinish does nothing, then clears the timer, the
     * counters and the dial so the next start begins from mark 0.
     */
    public void stopTimeLapse() {
        mStopped = true;
        setActivated(false);
        timeLapseTimer.reset();
        timeLapseTimer.clearListener();
        mTimerProgress = -1;
        mCurrentAngleProgress = 0;
        mTimerTaskEndCount = 0;
        mIsAllowZoom = true;
        isRecording = false;
    }

    public void setListener(ZoomListener listener) {
        this.listener = listener;
    }

    /**
     * The ZoomHandler is created on the calling thread, the touch thread, and uses that thread's
     * looper. The HandlerThread must be started before getLooper, which waits until its looper
     * exists; the loop runnable is then posted to it.
     */
    private void startZoomThread() {
        if (this.listener != null)
            listener.onZoomStart();
        if (mMessageHandler == null) {
            mMessageHandler = new ZoomHandler(this);
        }
        mThread = new HandlerThread("ZoomShotView");
        mThread.start();
        this.mHandler = new Handler(mThread.getLooper());
        mHandler.post(mOnZoomRunnable);
    }

    /**
     * Reports the zoom as a percentage, for example zoomValue 65 with maxZoom 260 gives 25.
     */
    private void notifyZoomChange() {
        if (this.listener != null) {
            Log.e("mOnZoomRunnable", "onZoomChange   precent=" + zoomValue * 100 / maxZoom);
            this.listener.onZoomChange(zoomValue * 100 / maxZoom);
        }

    }

    /**
     * Busy loop on the background thread. Every 10 ms or more it adds zoomSpeed * 10 px to
     * zoomValue, for example 1.235 px at full deflection, and clamps the result to 0..maxZoom.
     */
    private final Runnable mOnZoomRunnable = new Runnable() {
        @Override
        public void run() {
            while (scrolling) {
                Log.e(TAG, "System.currentTimeMillis()=" + System.currentTimeMillis() + "  mStopScrollCurrentTime=" + mStopScrollCurrentTime);
                if ((System.currentTimeMillis() - mStopScrollCurrentTime) >= 10) {
                    mStopScrollCurrentTime = System.currentTimeMillis();
                    zoomValue += zoomSpeed * 10;
                    if (zoomValue < 0) {
                        zoomValue = 0;
                    }
                    if (zoomValue > maxZoom) {
                        zoomValue = maxZoom;
                    }
                    Log.e(TAG, "mOnZoomRunnable  mMessageHandler=" + mMessageHandler.getLooper());
                    // Pending messages are dropped first so the handler only processes the newest
                    // value.
                    mMessageHandler.removeCallbacksAndMessages(null);
                    mMessageHandler.sendEmptyMessage(18);
                    Log.e(TAG, "mOnZoomRunnable  mListener=" + listener);
                }
            }
            // Once scrolling is cleared, this message tells the handler to shut the thread down.
            mMessageHandler.removeCallbacksAndMessages(null);
            mMessageHandler.sendEmptyMessage(17);
        }
    };

    private Handler mHandler;
    private HandlerThread mThread;
    private ZoomHandler mMessageHandler;

    /**
     * Holds the view weakly so queued messages do not keep a detached view alive.
     */
    static class ZoomHandler extends Handler {
        WeakReference<VideoZoomAndShotView> mView;

        ZoomHandler(VideoZoomAndShotView zoomAndShotView) {
            mView = new WeakReference<>(zoomAndShotView);
        }

        @Override
        public void handleMessage(Message msg) {
            Log.e("mOnZoomRunnable", "  msg=" + msg);
            super.handleMessage(msg);
            // 17 releases the zoom thread and 18 reports the current zoom value.
            switch (msg.what) {
                case 17:
                    mView.get().releaseHandlerThread();
                    break;
                case 18:
                    Log.e("mOnZoomRunnable", "HandlerMessage");
                    mView.get().notifyZoomChange();
                    break;
            }
        }
    }


    /**
     * Nulling mHandler is what allows onScroll to start a new zoom thread on the next drag.
     */
    private void releaseHandlerThread() {
        if (this.listener != null)
            listener.onZoomEnd();
        mThread.quitSafely();
        if (mThread.getLooper() != null) {
            mThread.quitSafely();
        }
        mThread = null;
        mHandler = null;
    }

    private GestureDetector gestureDetector;
    private final float SCROLL_THRESHOLD = 10;

    private static final int MAX_MOVIE_DURATION = 100;

    //弧线的进度条
    private static final int PROGRESS_ANGLE_START = 0;
    private static final int PROGRESS_ANGLE_END = 360;
    private final Paint progressBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float arcPadding;
    private final RectF progressRect = new RectF();
    private boolean progressVisible;
    private int progressPercent = 0;

    /**
     * Draws a full background circle, then a foreground arc from the top, moving clockwise. The
     * sweep uses integer math, so 25 percent gives 90 degrees.
     */
    private void drawProgress(Canvas canvas) {
        if (progressVisible) {
            canvas.drawArc(progressRect, PROGRESS_ANGLE_START, PROGRESS_ANGLE_END, false, progressBgPaint);
            float sweepAngle = PROGRESS_ANGLE_END * progressPercent / 100;
            canvas.drawArc(progressRect, PROGRESS_ANGLE_START - 90, sweepAngle, false, progressPaint);
        }
    }

    /**
     * postInvalidate lets the timer's listener trigger a redraw from a thread other than the UI
     * thread.
     */
    private void updateProgress(int percent) {
        Log.e("ZoomShotView", "mShortVideoTimerTask  progress=" + percent);
        progressPercent = percent;
        postInvalidate();
    }

    /**
     * Stops the short-video timer, hides the arc and re-enables zooming.
     */
    public void resetZoomProgress() {
        zoomTimer.reset();
        zoomTimer.clearListener();
        progressPercent = 0;
        progressVisible = false;
        mIsAllowZoom = true;
        postInvalidate();
    }

    /**
     * Progress values from the timer feed the arc through updateProgress; zooming stays disabled
     * until resetZoomProgress.
     */
    public void startZoomProgress(int period) {
        zoomTimer.setPeriod(period);
        zoomTimer.setListener(percent -> updateProgress(percent));
        zoomTimer.start();
        mIsAllowZoom = false;
        progressVisible = true;
        postInvalidate();
    }

    /**
     * Drops any queued zoom messages so none are handled after detachment.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mMessageHandler != null) {
            mMessageHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void setTimerProgress(int progress) {
        mTimerProgress = progress;
        int degreesProgress = (progress * 360 / SEGMENT_NUM);
        Log.e("TimerTask", "setTimerProgress  progress=" + progress + "  currentDegrees=" + degreesProgress);
        if (degreesProgress % 12 == 0) {
            if (mCurrentAngleProgress < SEGMENT_NUM) {
                postInvalidate();
            }
        }
    }
}
