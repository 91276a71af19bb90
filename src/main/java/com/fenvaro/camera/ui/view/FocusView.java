/*
 * Draws a focus ring around the last touch point, with a vertical slider and a lock icon beside
 * it, driven by the preview controller's focus callbacks and by gesture events. onTouchDown
 * records the point and places the indicator to its right. startFocus copies that point into the
 * ring center and runs a scale animation through setScale, which rebuilds the ring rectangle and
 * triggers redraws. Focus results recolor the ring, and scrolling moves the indicator and reports
 * a value in the range given by setRange. A main-thread handler dims the view two seconds after
 * the last slider or lock interaction, and onDraw records the lock icon's hit area that
 * onTouchEvent tests.
 */
package com.fenvaro.camera.ui.view;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fenvaro.lib.cameracompat.PreviewController;
import com.fenvaro.lib.cameracompat.PreviewGestures;

import java.lang.ref.WeakReference;

import app.camera.AppStyleable;
import app.camera.DimenRes;
import res.DrawableRes;

/**
 * Focus ring drawn at the touch point, with a vertical slider and a lock toggle below it.
 */
public class FocusView extends View implements PreviewController.FocusCallback, PreviewGestures.GestureListener {
    /**
     * Animates the "Scale" property from 1.5 down to 1, which ObjectAnimator applies through
     * setScale, so the ring shrinks onto the touch point.
     */
    private ObjectAnimator scaleAnimator;

    private Paint paint;
    private int centerX;
    private int centerY;
    private RectF focusRect;
    /**
     * Ring color while focus is pending; startFocus restores it, and the focus results replace it
     * with red or green.
     */
    private final int unsetColor = Color.WHITE;
    private int color = unsetColor;
    private int baseSize;
    private float strokeWidth;
    private int innerPadding;
    private final Drawable indicator;
    private final Rect indicatorRect = new Rect();
    private FocusViewHandler focusHandler;
    private int maxValue = 0;
    private int minValue = 0;
    private int touchX;
    private FocusListener focusListener;
    private boolean dimmed;
    private float scale = 1;
    private boolean hidden = true;
    private int tickLength;
    private int touchY;
    private boolean locked;

    /**
     * Vertical displacement of the indicator from where onTouchDown placed it, kept within half of
     * tickLength either way; positive means moved down.
     */
    private int scrollOffset;
    /**
     * Set by startFocus and cleared by clearFocus; together with scrolled it decides whether the
     * slider and lock icon are drawn and touchable.
     */
    private boolean active = false;
    private boolean scrolled = false;
    private final int dimAlpha = 50;
    private final int fullAlpha = 255;
    private Bitmap lockedIcon;
    private Bitmap unlockedIcon;
    private float iconOffset;
    /**
     * Lock icon bounds grown by touchPadding on every side, refreshed each time the slider is
     * drawn and tested in onTouchEvent.
     */
    private RectF touchArea = new RectF();
    private float touchPadding;
    /**
     * Runs clearFocus; posted after a successful focus with timeout and from onDraw while locked,
     * and removed when focus starts, is cleared or the gesture is cancelled.
     */
    private final Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            clearFocus();
        }
    };

    public FocusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Places the indicator so its center sits its own width plus baseSize to the right of the
     * point, at the same height. With bounds 40 wide centered at x 100, cx 300 and baseSize 60,
     * xOffset is 300 - 100 + 40 + 60 = 300, moving the center to 400.
     */
    private void centerIndicatorAt(int cx, int cy) {
        indicator.copyBounds(indicatorRect);
        int xOffset = cx - indicatorRect.centerX() + indicatorRect.width() + baseSize;
        int yOffset = cy - indicatorRect.centerY();
        indicatorRect.offset(xOffset, yOffset);
        indicator.setBounds(indicatorRect);
    }

    /**
     * Called from the handler's message; only the alpha used in onDraw changes, and the next
     * slider scroll undims.
     */
    private void dim() {
        dimmed = true;
        postInvalidate();
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void initResources(Context context) {
        scaleAnimator = ObjectAnimator.ofFloat(this, "Scale", 1.5f, 1);
        scaleAnimator.setAutoCancel(true);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        focusRect = new RectF();
        baseSize = context.getResources().getDimensionPixelSize(DimenRes.focusSize);
        strokeWidth = context.getResources().getDimension(DimenRes.focusStrokeWidth);
        innerPadding = context.getResources().getDimensionPixelSize(DimenRes.focusInnerPadding);
        tickLength = context.getResources().getDimensionPixelSize(DimenRes.focusTickLength);
        // Delivers the delayed dim message on the main thread.
        focusHandler = new FocusViewHandler(this);
        // Both icons must be bitmap drawables or the cast throws; only the locked bitmap's size
        // sets the icon's position and touch area in onDraw.
        lockedIcon = ((BitmapDrawable) context.getResources().getDrawable(DrawableRes.focusLocked, null)).getBitmap();
        unlockedIcon = ((BitmapDrawable) context.getResources().getDrawable(DrawableRes.focusUnlocked, null)).getBitmap();
        iconOffset = context.getResources().getDimension(DimenRes.focusIconOffset);
        touchPadding = context.getResources().getDimension(DimenRes.focusTouchPadding);
    }

    @Override
    public void onFocusFailed(boolean timeout) {
        color = Color.RED;
        postInvalidate();
    }

    /**
     * With timeout set, clearFocus is posted to run one second later.
     */
    @Override
    public void onFocusSucceeded(boolean timeout) {
        color = Color.GREEN;
        postInvalidate();
        if (timeout) {
            postDelayed(clearRunnable, 1000);
        }
    }

    /**
     * Does not invalidate directly: starting scaleAnimator calls setScale, which posts the redraw
     * around the point last stored by onTouchDown.
     */
    @Override
    public void startFocus() {
        removeCallbacks(clearRunnable);
        hidden = false;
        dimmed = false;
        locked = false;
        active = true;
        color = unsetColor;
        centerX = touchX;
        centerY = touchY;
        scaleAnimator.start();
    }

    @Override
    public void clearFocus() {
        hidden = true;
        active = false;
        scrolled = false;
        locked = false;
        removeCallbacks(clearRunnable);
        postInvalidate();
    }

    /**
     * Returns false even during focus when no usable range is set, for example after setRange(0,
     * 0) or when max is not above both zero and min.
     */
    @Override
    public boolean isFocusActive() {
        return active && hasValidRange();
    }

    @Override
    public void onTouchDown(float x, float y) {
        touchX = (int) x;
        touchY = (int) y;
        // Each new touch restarts the slider in the middle of its track.
        scrollOffset = 0;
        centerIndicatorAt(touchX, touchY);
    }

    @Override
    public void onScroll(float distanceY) {
        // Converts finger movement into indicator pixels scaled to the track: with tickLength 200
        // and a 2000 px tall view, a distanceY of -100 gives ratio 0.05 and delta 10, moving the
        // indicator down 10 of its allowed 100 either way.
        float scrollRatio = -distanceY / getHeight();
        int delta = (int) (tickLength * scrollRatio);
        int maxOffset = tickLength / 2;
        // Applies the whole delta when the result stays within the track.
        if (Math.abs(scrollOffset + delta) <= maxOffset) {
            scrolled = true;
            indicatorRect.offset(0, delta);
            scrollOffset += delta;
            indicator.setBounds(indicatorRect);
            invalidate();
        } else if (Math.abs(scrollOffset) <= maxOffset) {
            scrolled = true;
            int clampOffset = maxOffset - Math.abs(scrollOffset);
            int newOffset = delta >= 0 ? clampOffset : -clampOffset;
            scrollOffset += newOffset;
            indicatorRect.offset(0, newOffset);
            indicator.setBounds(indicatorRect);
            invalidate();
        }
        // Map the slider position (top = max, bottom = min) onto the value range
        float offsetRatio = maxOffset - scrollOffset;
        // A scrollOffset of -maxOffset gives ratio 1 (maxValue), +maxOffset gives 0 (minValue),
        // and 0 the midpoint; with min 0 and max 10 the centered indicator reports 5. The value is
        // reported on every scroll, even when the indicator did not move.
        float ratio = offsetRatio / tickLength;
        int targetValue = (int) (ratio * (maxValue - minValue)) + minValue;
        if (focusListener != null) {
            focusListener.onScaleChanged(targetValue);
        }
        // Restarts the two-second dim countdown; clearing first keeps only one dim message
        // pending.
        if (focusHandler != null) {
            focusHandler.removeCallbacksAndMessages(null);
            focusHandler.sendEmptyMessageDelayed(1, 2000);
        }
        dimmed = false;
        // Any slider change releases the lock, and the listener is told only if it was locked.
        if (locked && focusListener != null) {
            focusListener.onLockChanged(false);
        }
        locked = false;
        postInvalidate();
    }

    @Override
    public void onScrollEnd() {
    }

    @Override
    public void onGestureCancel() {
        removeCallbacks(clearRunnable);
        scaleAnimator.cancel();
    }

    private boolean hasValidRange() {
        return maxValue > 0 && maxValue > minValue;
    }

    public void setRange(int min, int max) {
        maxValue = max;
        minValue = min;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the pending dim message so the handler does not act after the view leaves the
        // window.
        if (focusHandler != null) {
            focusHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // While locked, each draw schedules clearFocus five seconds later; an unlocked draw
        // removes any pending clearRunnable.
        if (locked)
            postDelayed(clearRunnable, 5000);
        else
            removeCallbacks(clearRunnable);
        if (hidden) {
            return;
        }
        paint.setColor(color);
        // Alpha 50 when dimmed, opaque otherwise; the indicator gets the same values through
        // dimAlpha and fullAlpha.
        paint.setAlpha(dimmed ? 50 : 255);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawRoundRect(focusRect, 5, 5, paint);
        if (active) {
            if (scrolled) {
                paint.setColor(Color.WHITE);
                paint.setAlpha(dimmed ? 50 : 255);
                int cx = indicatorRect.centerX();
                // The track spans tickLength centered on the ring's vertical center, and the two
                // lines leave a gap where the indicator sits; since the ring and indicator both
                // start at the touch point, a zero scrollOffset puts the indicator mid-track.
                float topLine = (int) focusRect.centerY() - tickLength / 2f;
                if (topLine < indicatorRect.top) {
                    canvas.drawLine(cx, topLine, cx, indicatorRect.top, paint);
                }
                if (indicatorRect.bottom < topLine + tickLength)
                    canvas.drawLine(cx, indicatorRect.bottom, cx, topLine + tickLength, paint);

                // The icon sits iconOffset below the track's lower end, horizontally centered on
                // the indicator.
                canvas.drawBitmap(locked ? lockedIcon : unlockedIcon,
                        cx - lockedIcon.getWidth() / 2,
                        topLine + tickLength + iconOffset, paint);
                touchArea.set(cx - lockedIcon.getWidth() / 2 - touchPadding,
                        topLine + tickLength + iconOffset - touchPadding,
                        cx + lockedIcon.getWidth() / 2 + touchPadding,
                        topLine + tickLength + iconOffset + lockedIcon.getHeight() + touchPadding);
            }
            indicator.setAlpha(dimmed ? dimAlpha : fullAlpha);
            indicator.draw(canvas);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Recenters the ring on the view and, when the indicator's bounds differ from its
        // intrinsic size, sizes and centers it there; a later onTouchDown moves it again.
        final int width = getWidth();
        final int height = getHeight();
        centerX = width / 2;
        centerY = height / 2;
        int w = indicator.getIntrinsicWidth();
        int h = indicator.getIntrinsicHeight();
        Rect bounds = indicator.getBounds();
        if (bounds.width() != w || bounds.height() != h) {
            int l = centerX - (w / 2);
            int t = centerY - (h / 2);
            indicator.setBounds(l, t, l + w, t + h);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every event inside the lock icon's area while the slider is shown, so the down
        // event is claimed and the matching up reaches this view; other events get the default
        // handling.
        if (active && scrolled && !hidden && touchArea.contains(event.getX(), event.getY())) {
            // The lock toggles only on release, restarting the dim countdown and passing the new
            // state to the listener.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (focusHandler != null) {
                    focusHandler.removeCallbacksAndMessages(null);
                    focusHandler.sendEmptyMessageDelayed(1, 2000);
                }
                locked = !locked;
                if (focusListener != null) {
                    focusListener.onLockChanged(locked);
                }
                postInvalidate();
            }
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    public void setFocusCallback(FocusListener focusListener) {
        this.focusListener = focusListener;
    }

    /**
     * Setter for the animator's property. The ring is a square of half-side scale * baseSize
     * around the center: with baseSize 60 it shrinks from 90 to 60, ending 120 pixels across.
     */
    public void setScale(float scale) {
        this.scale = scale;
        float radius = scale * baseSize;
        focusRect.left = centerX - radius;
        focusRect.right = centerX + radius;
        focusRect.top = centerY - radius;
        focusRect.bottom = centerY + radius;
        postInvalidate();
    }

    public FocusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The indicator comes from the styled attribute and must be present, since later code uses
        // it without checks.
        TypedArray attributes = context.obtainStyledAttributes(attrs, AppStyleable.focusView, defStyle, 0);
        indicator = attributes.getDrawable(AppStyleable.focusViewIndicator);
        attributes.recycle();
        initResources(context);
    }

    /** Dims the focus ring after a period without interaction. */
    private static class FocusViewHandler extends Handler {
        /**
         * Weak reference so a queued message does not keep the view alive; a collected view makes
         * the message a no-op.
         */
        private final WeakReference<FocusView> viewRef;

        FocusViewHandler(FocusView view) {
            super(Looper.getMainLooper());
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FocusView view = viewRef.get();
            // Only message code 1, sent by onScroll and onTouchEvent, is acted on.
            if (view != null && msg.what == 1) {
                view.dim();
            }
        }
    }

    /**
     * Implementers must handle lock changes; onScaleChanged defaults to doing nothing.
     */
    public interface FocusListener {
        void onLockChanged(boolean locked);

        default void onScaleChanged(int value) {
        }
    }
}
