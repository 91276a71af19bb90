/*
 * Shows a whole-second countdown in a text child, hiding itself and calling the finish listener
 * when it reaches zero. startCountDown shows the first value through showCount. Each showCount
 * call updates the text and can play a short sound in the last three seconds. It then posts a
 * delayed message whose handler calls showCount again with one less. The sound player is created
 * asynchronously after inflation and released when the view leaves its window.
 */
package com.fenvaro.camera.ui.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.core.content.ContextCompat;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;

import camera.SoundRes;
import camera.ViewIds;

public class CountDownView extends FrameLayout {

    public interface CountDownFinishedListener {
        void onCountDownFinished();
    }

    private CountDownFinishedListener listener;
    private MediaPlayer player;
    private boolean playSound;
    /**
     * Seconds still on screen. It is above zero only while a countdown runs, which isCounting and
     * stopCountDown rely on.
     */
    private int remaining;
    private TextView countText;
    private CountTickHandler tickHandler;

    public CountDownView(Context context) {
        super(context);
        playSound = false;
        remaining = 0;
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Message 1 is the only tick, and each one advances the count by one second. The handler is
     * built in onFinishInflate with no looper argument, so ticks run on the thread that inflated
     * the view.
     */
    private class CountTickHandler extends Handler {
        CountTickHandler() {
        }

        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                showCount(remaining - 1);
            }
        }
    }

    public boolean isCounting() {
        return remaining > 0;
    }

    public void setCountDownFinishedListener(CountDownFinishedListener listener) {
        this.listener = listener;
    }

    /**
     * Clearing remaining and removing the queued message 1 together end the chain, because each
     * tick is what schedules the next one. Calling this while idle does nothing.
     */
    public void stopCountDown() {
        if (remaining > 0) {
            remaining = 0;
            tickHandler.removeMessages(1);
            setVisibility(INVISIBLE);
        }
    }

    /**
     * Zero or negative seconds are ignored, so no tick starts and the listener is not called.
     * Example: startCountDown(3, true) shows 3 at once, then 2 and 1 a second apart. After about
     * three seconds it hides the view and notifies the listener.
     */
    public void startCountDown(int seconds, boolean playSound) {
        if (seconds <= 0) {
            return;
        }
        setVisibility(VISIBLE);
        this.playSound = playSound;
        showCount(seconds);
    }

    /**
     * Stops and frees the sound player so it does not outlive the view. Nulling it keeps showCount
     * from starting a released player.
     */
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    /**
     * The tick handler, the sound and the text child must exist before startCountDown, because
     * showCount uses all three. findViewById can only find the child once inflation has finished.
     */
    protected void onFinishInflate() {
        super.onFinishInflate();
        tickHandler = new CountTickHandler();
        loadSound();
        countText = (TextView) findViewById(ViewIds.countDownText);
    }

    private void loadSound() {
       // The player is created on a worker thread; the result is delivered on the main executor.
       Futures.addCallback(CallbackToFutureAdapter.getFuture(new CallbackToFutureAdapter.Resolver<MediaPlayer>() {
                    @Override
                    public Object attachCompleter(final CallbackToFutureAdapter.Completer<MediaPlayer> completer) {
                       new Thread(new Runnable() {
                           @Override
                           public void run() {
                               player = MediaPlayer.create(getContext(), SoundRes.countDownSound);
                               completer.set(player);
                           }
                       }).start();
                        return null;
                    }
                }),
                new FutureCallback<MediaPlayer>() {
                    @Override
                    public void onSuccess(MediaPlayer mediaPlayer) {
                        player = mediaPlayer;
                    }

                    @Override
                    public void onFailure(Throwable t) {

                    }
                },
                ContextCompat.getMainExecutor(getContext()));
    }

    private void showCount(int timeLeft) {
        remaining = timeLeft;
        // Reaching zero posts no further tick, which ends the chain and lets isCounting return
        // false.
        if (remaining == 0) {
            setVisibility(INVISIBLE);
            listener.onCountDownFinished();
            return;
        }
        String timeLeftStr = String.format(getResources().getConfiguration().locale, "%d", new Object[]{Integer.valueOf(timeLeft)});
        countText.setText(timeLeftStr);
        // Sound plays only for the last three values shown, and only once the player has loaded.
        // Counting from 5, it plays at 3, 2 and 1.
        if (playSound && timeLeft <= 3 && this.player != null) {
            player.start();
        }
        // One second between ticks. The handler answers with showCount(remaining - 1).
        tickHandler.sendEmptyMessageDelayed(1, 1000);
    }
}
