/*
 * RecyclerView that classifies gestures while still passing every event on to normal RecyclerView
 * handling. dispatchTouchEvent records the down position and time. On up or cancel it reports a
 * click, long press or horizontal swipe to the StickerActionListener. Detection only observes
 * events and never consumes them.
 */
package com.fenvaro.lib.photos.stickershop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

public class StickerRecyclerView extends RecyclerView {

    private final String TAG = "StickerRecyclerView";

    private long downTime;
    private float downX, downY;
    private float moveX, moveY;
    private int touchSlop = 0;
    private boolean hasMoved;

    private StickerActionListener listener;


    public interface StickerActionListener {
        void onClick();

        void onLongPress();

        void onSwipe(boolean toLeft, boolean toRight);
    }

    public void setCustomItemClickListener(StickerActionListener listener) {
        this.listener = listener;
    }

    public StickerRecyclerView(Context context) {
        super(context);
    }

    public StickerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // touchSlop is set only by this constructor; a view built with the single-argument
        // constructor keeps a slop of 0.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return super.onTouchEvent(e);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downTime = System.currentTimeMillis();
                break;

            case MotionEvent.ACTION_MOVE:
                int distanceX = (int) (moveX - downX);
                int distanceY = (int) (moveY - downY);
                if (Math.abs(distanceX) > touchSlop || Math.abs(distanceY) > touchSlop) {
                    hasMoved = true;
                } else {
                    hasMoved = false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                distanceX = (int) (event.getX() - downX);
                distanceY = (int) (event.getY() - downY);
                long duration = System.currentTimeMillis() - downTime;
                // 几乎没有移动时按按下时长区分长按和点击
                if (Math.abs(distanceX) < 5 && Math.abs(distanceY) < 5) {
                    if (listener != null) {
                        if (duration > 600) {
                            listener.onLongPress();
                        } else if (duration < 200) {
                            listener.onClick();
                        }
                    }
                }

                // The swipe check runs independently of the tap check and uses 100 px horizontal
                // thresholds: a finger that moves 150 px right gives onSwipe(true, false), and 150
                // px left gives onSwipe(false, true).
                if (listener != null) {
                    if (distanceX > 100) {
                        listener.onSwipe(true, false);
                    } else if (distanceX < -100) {
                        listener.onSwipe(false, true);
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(event);

    }
}
