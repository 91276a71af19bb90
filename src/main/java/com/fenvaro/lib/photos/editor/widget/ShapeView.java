/*
 * Shows a bitmap in a FloatImageView inside its own application window above the activity and
 * moves that window with the finger. The constructor adds the still-hidden layout to the
 * WindowManager at startX, startY. Touch events passed to handleTouch make the window follow the
 * raw finger position once past the touch slop. On ACTION_UP the window is either removed at once
 * or slid and shrunk back to the start by animateBack before removal. animatePulse loads the
 * bitmap given to setBitmap, so setBitmap has to come first; after removeFromWindow, windowManager
 * is null and later layout calls do nothing.
 */
package com.fenvaro.lib.photos.editor.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.LinearLayout;

import java.text.DecimalFormat;

import app.editor.view.IdRes;
import app.editor.view.LayoutRes;

public class ShapeView extends LinearLayout {
    private final String tag = "ShapeView";
    //拖动的View
    private FloatImageView imageView;
    //原图在背景图中的坐标。
    private RectF bounds;
    //点击的原图的bitmap（或原图所在的ImageView的bitmap）
    private Bitmap bitmap;
    //添加View至Window
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    private float touchDownX;
    private float touchDownY;

    private int viewWidth;
    private int viewHeight;

    /**
     * The window is 10% larger than bounds, times scale: bounds 200px wide at scale 1.5 give
     * viewWidth 200 * 1.1 * 1.5 = 330.
     */
    private float expandRatio = 0.1f;
    private Context context;

    private int touchSlop;
    /**
     * Last finger position in screen coordinates, starting at the start point; animateBack slides
     * from here.
     */
    private float lastRawX;
    private float lastRawY;
    private int statusBarHeight;
    private boolean dragging;
    private float scale;
    private float startX;
    private float startY;

    public ShapeView(Activity context, RectF bounds, float startX, float startY, int statusBarHeight, float scale) {
        super(context);
        this.context = context;
        this.bounds = bounds;
        this.scale = scale;
        LayoutInflater.from(context).inflate(LayoutRes.shapeViewLayout,this);
        imageView = (FloatImageView) findViewById(IdRes.floatImageView);
        imageView.setScale(this.scale);
        hideContent();
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        // An application window attached through the Activity's WindowManager; FLAG_NOT_FOCUSABLE
        // leaves key input with the activity.
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        viewWidth = (int) (bounds.width() * (expandRatio + 1) * this.scale);
        viewHeight = (int) (bounds.height() * (expandRatio + 1) * this.scale);
        // The first window is square at viewWidth; viewHeight only takes effect in later layout
        // updates.
        layoutParams.width = layoutParams.height = viewWidth;
        layoutParams.y = (int) startY;
        layoutParams.x = (int) startX;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        windowManager.addView(this, layoutParams);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.statusBarHeight = statusBarHeight;
        this.startX = startX;
        this.startY = startY;
        lastRawX = startX;
        lastRawY = startY;
    }

    public void animateBack() {
        // Shrink amount over the animation: with viewWidth 330 and scale 1.5 the width falls by
        // 49.5, ending at 280 after the int cast.
        float deltaWidth = viewWidth * expandRatio * scale;
        float deltaHeight = viewHeight * expandRatio * scale;
        final float dx = (lastRawX - startX);
        final float dy = (lastRawY - startY);
        final DecimalFormat format = new DecimalFormat(".00");
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                format.format(fraction);
                // Moves from the last finger position back to the start as fraction runs from 0 to 1 over
                // 300ms.
                float xValue = lastRawX - fraction * dx;
                float yValue = lastRawY - fraction * dy;
                float width = viewWidth - deltaWidth * fraction;
                float height = viewHeight - deltaHeight * fraction;
                updateLayout(xValue, yValue, (int) width, (int) height);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Removal happens before the listener runs, so the listener finds the window
                // already gone.
                removeFromWindow();
                if (listener != null) {
                    listener.onAnimationFinished();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * Nulling windowManager makes a second call a no-op and turns off updateLayout and the pulse's
     * end step.
     */
    public void removeFromWindow() {
        if (windowManager != null) {
            hideContent();
            windowManager.removeViewImmediate(this);
            windowManager = null;
        }
    }

    public void hideContent() {
        setAlpha(0);
        imageView.setVisibility(View.GONE);
        setVisibility(View.GONE);
    }

    /**
     * Raw coordinates are stored for every action, so an UP also sets where animateBack starts.
     * MOVE compares view-local coordinates with the DOWN point and only then moves the window.
     * With isUp true, the window is removed without animation.
     */
    public boolean handleTouch(MotionEvent event, boolean isUp) {
         lastRawX = event.getRawX();
         lastRawY = event.getRawY();

        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                touchDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float absDiffX = event.getX() - touchDownX;
                float absDiffY = event.getY() - touchDownY;
                if (Math.abs(absDiffX) > touchSlop || Math.abs(absDiffY) > touchSlop) {
                    updateLayout(lastRawX, lastRawY, viewWidth, viewHeight);
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                dragging = false;
                if (isUp) {
                    removeFromWindow();
                    if (listener != null) {
                        listener.onAnimationFinished();
                    }
                } else {
                    animateBack();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    public void animatePulse() {
        // Only the start and end callbacks act. The animator times the change from a bounds-sized
        // window at the start to the full viewWidth by viewHeight window at the end.
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 1.1f);
        animator.setDuration(300);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Uses the unscaled bounds size, centered on the finger, and loads the bitmap into
                // the image at this point.
                updateLayout(lastRawX, lastRawY, (int) bounds.width(), (int) bounds.height());
                imageView.setImage(bitmap,bounds);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The window may have been removed during the 300ms.
                if (layoutParams == null || windowManager == null) {
                    return;
                }
                layoutParams.width = viewWidth;
                layoutParams.height = viewHeight;
                windowManager.updateViewLayout(ShapeView.this, layoutParams);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    public void showContent() {
        // isShown is true only when the view and all its ancestors are visible and attached, so an
        // already showing view is left as it is.
        if(isShown())return;
        setAlpha(1);
        imageView.setVisibility(View.VISIBLE);
        setVisibility(View.VISIBLE);
    }

    /**
     * xValue and yValue are the window center in screen coordinates. Half the full size and the
     * status bar height are subtracted: x 500 and y 800, with viewWidth 330, viewHeight 220 and a
     * 60px bar, give x 335 and y 630. The offsets always use viewWidth and viewHeight, not the
     * width and height passed in.
     */
    public void updateLayout(float xValue, float yValue, int width, int height) {
        if (windowManager != null && bounds != null) {
            layoutParams.x = (int)(xValue - viewWidth / 2);
            layoutParams.y = (int) (yValue - viewHeight / 2 - statusBarHeight);
            layoutParams.width = width;
            layoutParams.height = height;
            windowManager.updateViewLayout(this, layoutParams);
        }
    }

    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    /**
     * Read when animatePulse starts, so it must be set before that call.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setShapeViewListener(ShapeViewListener listener) {
        this.listener = listener;
    }

    /**
     * Notified after removal on both the immediate and the animated release path.
     */
    private ShapeViewListener listener;
    public  interface ShapeViewListener{
        void onAnimationFinished();
    }
}
