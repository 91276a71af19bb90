/*
 * ViewPager that tracks the vertical direction of a drag and reports changes through
 * VerticalSwipeListener, without consuming events. dispatchTouchEvent copies each event's action
 * and raw Y, then posts the analysis to a HandlerThread created by the two-argument constructor.
 * The state machine and the callbacks therefore run on that thread. The state fields are volatile
 * because that thread and resetTouchState read and write them. The state is up, down or neutral,
 * measured against an anchor that follows the finger; ACTION_UP resets it, and detaching quits the
 * thread.
 */
package com.fenvaro.lib.photos.stickershop.view;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import util.ShopExtras;

public class VerticalViewPager extends ViewPager {

    public interface VerticalSwipeListener {
        void onSwipeUp();

        void onSwipeDown();
    }

    private VerticalSwipeListener callback;
    private volatile float touchDownY;

    /**
     * The threshold is in raw pixels: the finger must travel more than 50 px from the anchor or
     * the touch-down point to set or reverse a direction.
     */
    private final int swipeThreshold = 50;
    private volatile boolean isSwipingUp;
    private volatile boolean isSwipingDown;

    private volatile float anchorY = 0;
    private volatile float currentY = 0;

    private HandlerThread handlerThread;
    private Handler handler;

    public VerticalViewPager(Context context) {
        super(context);
    }

    /**
     * Only this constructor starts the HandlerThread; a pager built with the one-argument
     * constructor has a null handler and never analyses gestures.
     */
    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        handlerThread = new HandlerThread("ViewPager");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    public void setCallback(VerticalSwipeListener callback) {
        this.callback = callback;
    }

    @Override
    public void setOffscreenPageLimit(int limit) {
        super.setOffscreenPageLimit(limit);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Events other than ACTION_UP that arrive too soon after the previous one, per the 20 ms
        // check, are not analysed but are still dispatched.
        if (event.getAction() == MotionEvent.ACTION_UP || !ShopExtras.isTooFrequent(20L)) {
            if (handler != null) {
                // The runnable reads values copied from the event later on another thread, after
                // dispatch has returned.
                final int action = event.getAction();
                final float rawY = event.getRawY();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (action == MotionEvent.ACTION_DOWN) {
                            touchDownY = rawY;
                            anchorY = touchDownY;
                        } else if (action == MotionEvent.ACTION_MOVE) {
                            currentY = rawY;
                            // Once a direction is set, the anchor follows the furthest point
                            // reached in that direction, and a reversal fires only after the
                            // finger comes back more than the threshold; after swiping up to raw Y
                            // 300 the anchor is 300, and moving down to 351 fires onSwipeDown.
                            if (isSwipingUp) {
                                // 检测是否需要重置为下滑状态
                                if (currentY < anchorY) {
                                    anchorY = currentY;
                                } else if (currentY - anchorY > swipeThreshold) {
                                    isSwipingDown = true;
                                    isSwipingUp = false;
                                    anchorY = currentY;
                                    // Callbacks run on the HandlerThread, not the UI thread, so
                                    // listener code that touches views has to switch threads
                                    // itself.
                                    if (callback != null) {
                                        callback.onSwipeDown();
                                    }
                                }
                            } else if (isSwipingDown) {
                                // 检测是否需要重置为上滑状态
                                if (currentY > anchorY) {
                                    anchorY = currentY;
                                } else if (anchorY - currentY > swipeThreshold) {
                                    isSwipingUp = true;
                                    isSwipingDown = false;
                                    anchorY = currentY;
                                    if (callback != null) {
                                        callback.onSwipeUp();
                                    }
                                }
                            } else {
                                // 初始状态检测
                                if (touchDownY - currentY > swipeThreshold) {
                                    isSwipingUp = true;
                                    isSwipingDown = false;
                                    anchorY = currentY;
                                    if (callback != null) {
                                        callback.onSwipeUp();
                                    }
                                } else if (currentY - touchDownY > swipeThreshold) {
                                    isSwipingDown = true;
                                    isSwipingUp = false;
                                    anchorY = currentY;
                                    if (callback != null) {
                                        callback.onSwipeDown();
                                    }
                                }
                            }
                        } else if (action == MotionEvent.ACTION_UP) {
                            resetTouchState();
                        }
                    }
                });
            }
        }
        return super.dispatchTouchEvent(event);
    }

    public void resetTouchState() {
        if (handler != null) {
            // removeCallbacksAndMessages(null) drops every analysis runnable still queued before
            // the fields return to the neutral state, so each gesture starts fresh.
            handler.removeCallbacksAndMessages(null);
        }
        isSwipingUp = false;
        isSwipingDown = false;
        currentY = 0;
        anchorY = 0;
        touchDownY = 0;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The HandlerThread is quit here and the handler reference is dropped.
        if (handler != null) {
            resetTouchState();
            // With handler null, later dispatches skip the analysis and a second detach does
            // nothing more; the thread is not recreated, so a pager attached again no longer
            // reports swipes.
            handler = null;
            handlerThread.quit();
        }
    }
}
