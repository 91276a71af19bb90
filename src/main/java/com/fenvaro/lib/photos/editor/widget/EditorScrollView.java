/*
 * A ScrollView that can switch off touch scrolling and flinging, passes each scroll offset change
 * to a listener, and reports when scrolling has come to rest. Rest is found by polling on the main
 * thread: an offset change starts a message loop in ScrollHandler, which compares the latest
 * offset with the one it saw on its previous pass. It reposts every 200 ms until two passes match,
 * then calls onScrollStopped. The view and its handler share scrollY, lastScrollY and
 * scrollSettled. The handler is only created in the constructor, so once it is released or the
 * view is detached no further stop notices arrive.
 */
package com.fenvaro.lib.photos.editor.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import java.lang.ref.WeakReference;

public class EditorScrollView extends ScrollView {
    private final String tag = "EditorScrollView";
    /**
     * When false, touches are neither intercepted nor handled, and offset changes no longer start
     * the rest check.
     */
    private boolean canScroll = true;
    private boolean stopFling = false;
    private int scrollY = 0;
    private int lastScrollY = 0;
    /**
     * True while no rest check is running; onScrollChanged tests it so that a burst of offset
     * changes starts only one polling loop.
     */
    private boolean scrollSettled = true;
    private boolean stopPending = false;
    private OnScrollChangedListener scrollListener;
    private Handler handler;

    public EditorScrollView(Context context) {
        this(context, null);
    }

    public EditorScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditorScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.handler = new ScrollHandler(this);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setStopFling(boolean stopFling) {
        this.stopFling = stopFling;
    }

    @Override
    public void fling(int velocityY) {
        if (!stopFling)
            super.fling(velocityY);
    }

    /**
     * Drops queued checks and the handler itself; afterwards onScrolled still reaches the listener
     * but onScrollStopped no longer does.
     */
    public void releaseHandler() {
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (canScroll)
            return super.onInterceptTouchEvent(ev);
        return false;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Kept for the handler, which compares it against lastScrollY on each pass.
        scrollY = t;

        if (null != scrollListener) {
            scrollListener.onScrolled(l, t, oldl, oldt);
        }
        if (null != handler && canScroll) {
            if (scrollSettled) {
                scrollSettled = false;
                handler.removeMessages(1);
                handler.sendEmptyMessageAtTime(1, 1000);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (canScroll)
            return super.onTouchEvent(ev);
        return false;
    }

    public boolean isCanScroll() {
        return canScroll;
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    /**
     * Holds the view only weakly, so a queued message does not keep a discarded view alive;
     * messages that arrive after the view is collected are ignored.
     */
    private static class ScrollHandler extends Handler {
        private final WeakReference<EditorScrollView> viewRef;

        public ScrollHandler(EditorScrollView scrollView) {
            super(Looper.getMainLooper());
            this.viewRef = new WeakReference<>(scrollView);
        }

        @Override
        public void handleMessage(Message msg) {
            EditorScrollView scrollView;
            if (null != (scrollView = viewRef.get())) {
                switch (msg.what) {
                    case 1:
                        scrollView.scrollSettled = false;
                        // Example: lastScrollY 0 and a scroll to 120 gives 120 != 0, so 120 is
                        // stored and the check repeats; a later move to 300 repeats it again; the
                        // next pass sees 300 == 300 and reports the stop.
                        if (scrollView.scrollY != scrollView.lastScrollY) {
                            scrollView.lastScrollY = scrollView.scrollY;
                            if (null != scrollView.handler) {
                                scrollView.handler.removeMessages(1);
                                scrollView.handler.sendEmptyMessageDelayed(1, 200);
                            }
                        } else {
                            scrollView.scrollSettled = true;
                            if (null != scrollView.scrollListener && null != scrollView.handler) {
                                // Queued checks are cleared before notifying, so the listener is
                                // told only once per rest.
                                scrollView.handler.removeCallbacksAndMessages(null);
                                scrollView.scrollListener.onScrollStopped();
                            }
                        }
                        break;
                    case 2:
                        // Reports a stop at once without comparing offsets, and clears the
                        // stopPending flag and any queued checks.
                        if (null != scrollView.scrollListener && null != scrollView.handler) {
                            scrollView.stopPending = false;
                            scrollView.handler.removeCallbacksAndMessages(null);
                            scrollView.scrollListener.onScrollStopped();
                        }
                        break;
                }
            }
        }
    }

    public interface OnScrollChangedListener {
        void onScrolled(int l, int t, int oldl, int oldt);

        void onScrollStopped();
    }
}
