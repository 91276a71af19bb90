/*
 * Runs a fixed number of evenly spaced ticks on the main thread, reporting each tick index to a
 * listener and calling onFinish after the last one. start() posts the first tick at once, and each
 * tick() posts the next one tickPeriod later through a handler that holds the timer weakly.
 * setListener and setPeriod must be called before start(), since tick() needs both. pause()
 * cancels pending ticks, and resume() reposts one for the unfinished rest of the current period.
 */
package com.fenvaro.camera.ui.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class CountdownTimer {
    private int tickCount = 0;
    private final int totalTicks;
    private int tickPeriod;
    private TimerListener listener;
    private final TickHandler handler;
    private long remainingMillis;
    private long timeStamp;
    private boolean running;

    public CountdownTimer(int ticks) {
        totalTicks = ticks;
        handler = new TickHandler(this);
    }

    // Keeps the part of the current tick that has already elapsed so resume() can finish it.
    public void pause(long millis) {
        // Mid-run, the elapsed time is reduced to its offset within the current period: 2500 ms
        // with tickPeriod 1000 keeps 500, so resume() waits 500. Before the first tick or after
        // the last, resume() waits a full period.
        if (tickCount > 0 && tickCount < totalTicks) {
            remainingMillis = millis % tickPeriod;
        } else {
            remainingMillis = 0;
        }
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Marks the time the timer resumes from and resumes it; pause() measures from this mark.
     */
    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
        resume();
    }

    public void pause() {
        pause(System.currentTimeMillis() - timeStamp);
    }

    public void resume() {
        if (!running) {
            return;
        }
        long remainingTime = tickPeriod - remainingMillis;
        handler.sendEmptyMessageDelayed(1, remainingTime);
    }

    public void tick() {
        // With totalTicks 3, ticks report 0, 1 and 2 a period apart, and the fourth call finds
        // tickCount 3 and finishes; with no listener, no further tick is posted.
        if (tickCount == totalTicks) {
            reset();
        } else {
            if (listener != null) {
                listener.setTimerProgress(tickCount);
                tickCount++;
                handler.sendEmptyMessageDelayed(1, tickPeriod);
            }
        }
    }

    public void start() {
        if (listener != null) {
            listener.onStart();
            running = true;
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessage(1);
        }
    }

    public void reset() {
        handler.removeCallbacksAndMessages(null);
        tickCount = 0;
        running = false;
        if (listener != null) {
            listener.onFinish();
        }
    }

    public void setListener(TimerListener listener) {
        this.listener = listener;
    }

    public void clearListener() {
        this.listener = null;
    }

    public void setPeriod(int totalTime) {
        // Integer division, so 3000 ms over 3 ticks gives 1000 ms per tick and any remainder is
        // dropped.
        tickPeriod = totalTime / totalTicks;
    }

    private static class TickHandler extends Handler {
        private final WeakReference<CountdownTimer> owner;

        TickHandler(CountdownTimer timer) {
            super(Looper.getMainLooper());
            this.owner = new WeakReference<>(timer);
        }

        @Override
        public void handleMessage(Message msg) {
            CountdownTimer timer = owner.get();
            if (timer != null && msg.what == 1) {
                timer.tick();
            }
        }
    }

    public interface TimerListener{
        void setTimerProgress(int progress);

        default void onStart() {}

        default void onFinish() {}
    }

}
