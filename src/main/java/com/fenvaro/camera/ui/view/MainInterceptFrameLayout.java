/*
 * Frame layout that reports inactivity: every touch passing through it restarts a five-minute
 * timer on a main-thread handler, whose expiry calls the registered IdleCallback. A settable flag
 * decides whether it takes touch events away from its children, and it is true unless changed.
 */
package com.fenvaro.camera.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

public class MainInterceptFrameLayout extends FrameLayout {
    /**
     * 300000 ms is five minutes.
     */
    private final int idleTimeoutMillis = 300000;
    private final IdleTimeoutHandler idleHandler;
    private IdleCallback callback;
    private boolean intercepting = true;

    public MainInterceptFrameLayout(Context context) {
        this(context, null);
    }

    private void handleIdleTimeout() {
        if (callback != null) {
            callback.onTimeout();
        }
    }

    /**
     * Arms the timeout without waiting for a touch; cancelIdleTimer removes every pending one.
     */
    public void startIdleTimer() {
        if (idleHandler != null) {
            idleHandler.sendEmptyMessageDelayed(1, idleTimeoutMillis);
        }
    }

    public void cancelIdleTimer() {
        if (idleHandler != null) {
            idleHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Removing before sending keeps a single pending timeout, so the callback fires five
        // minutes after the last touch of any kind, including touches that children consume.
        idleHandler.removeCallbacksAndMessages(null);
        idleHandler.sendEmptyMessageDelayed(1, idleTimeoutMillis);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Log.d("MainFrameLayout", "onInterceptTouchEvent: " + intercepting);
        // While true the layout takes each gesture from its children and handles it in
        // onTouchEvent; setIsIntercept(false) lets children receive touches.
        return intercepting;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.d("MainFrameLayout", "onTouchEvent: ");
        return super.onTouchEvent(event);
    }

    public void setIsIntercept(boolean intercept) {
        Log.d("MainFrameLayout", "setIsIntercept: " + intercept);
        intercepting = intercept;
    }

    public MainInterceptFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainInterceptFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        idleHandler = new IdleTimeoutHandler(this);
    }

    public void setCallback(IdleCallback callback) {
        this.callback = callback;
    }

    private static class IdleTimeoutHandler extends Handler {
        /**
         * Weak reference so a pending five-minute message does not hold the layout; a collected
         * layout makes the message a no-op.
         */
        private final WeakReference<MainInterceptFrameLayout> layoutRef;

        IdleTimeoutHandler(MainInterceptFrameLayout layout) {
            super(Looper.getMainLooper());
            layoutRef = new WeakReference<>(layout);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MainInterceptFrameLayout layout = layoutRef.get();
            if (layout != null && msg.what == 1) {
                layout.handleIdleTimeout();
            }
        }
    }

    public interface IdleCallback {
        void onTimeout();
    }
}
