package com.fenvaro.lib.cameracompat;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.Surface;

/**
 * Holds shared recorder state and a main-thread timer that reports elapsed time and amplitude
 * while recording and not paused.
 */
public abstract class BaseVideoRecorder {
    MediaRecorder recorder;
    RecordingCallback callback;
    /**
     * segmentStartTime is uptime when the current unpaused segment began; accumulatedTime is the
     * total of earlier segments.
     */
    long segmentStartTime;
    long accumulatedTime;
    boolean recording = false;
    boolean paused = false;
    private final Handler timerHandler;
    RecorderListener recorderListener;
    MediaRecorder.OnInfoListener infoListener;
    MediaRecorder.OnErrorListener errorListener;

    BaseVideoRecorder(MediaRecorder.OnInfoListener infoListener, MediaRecorder.OnErrorListener errorListener) {
        this.infoListener = infoListener;
        this.errorListener = errorListener;
         // The handler is bound to the main looper, so callbacks from the timers always run on the
         // main thread.
         timerHandler = new TimerHandler();
    }

    /**
     * Schedules amplitude polling messages.
     */
    void pollAmplitude() {
        // Returning early is what ends the polling loop; no message is removed on stop or pause.
        if (!recording) return;
        if (paused) return;
        long elapsed = SystemClock.uptimeMillis() - segmentStartTime + accumulatedTime;
        if (null != callback) {
            callback.onAmplitude(getMaxAmplitude());
            long interval = callback.getUpdateInterval();
            // A zero or negative interval, the default, sends one amplitude report and schedules
            // no more.
            if (interval > 0) {
                // Aligns to the next multiple of interval, e.g. interval 200 and elapsed 1350
                // gives delay 50, firing at 1400.
                long delay = interval - (elapsed % interval);
                timerHandler.sendEmptyMessageDelayed(MSG_POLL_AMPLITUDE, delay);
            }
        }
    }

    /**
     * Schedules elapsed time polling messages.
     */
    void updateElapsedTime() {
        if (!recording) return;
        if (paused) return;
        long elapsed = SystemClock.uptimeMillis() - segmentStartTime + accumulatedTime;
        if (null != callback) callback.onElapsedTime(elapsed);
        // Aligns ticks to whole seconds of recording time, e.g. elapsed 2300 gives a 700 ms delay.
        long interval = ELAPSED_TIME_UPDATE_INTERVAL
                - (elapsed % ELAPSED_TIME_UPDATE_INTERVAL);
        timerHandler.sendEmptyMessageDelayed(MSG_ELAPSED_TIME, interval);
    }

    private static final int MSG_POLL_AMPLITUDE = 2;
    private static final int MSG_ELAPSED_TIME = 1;
    private static final long ELAPSED_TIME_UPDATE_INTERVAL = 1000;

    private class TimerHandler extends Handler {
        public TimerHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ELAPSED_TIME:
                    updateElapsedTime();
                    break;
                case MSG_POLL_AMPLITUDE:
                    pollAmplitude();
                    break;
            }
        }
    }

    /**
     * Gets the current amplitude for the audio recording.
     * Call only if {@link #isRecording()} is true.
     *
     * @return amplitude since last call, or 0 if not recording
     */
    int getMaxAmplitude() {
        return 0;
    }


    /**
     * Interface for managing callback events by {@link BaseVideoRecorder}.
     */
    public interface RecordingCallback {

        /**
         * Called when video recording start timer is ticked. Use this callback to update
         * elapsed time UI.
         *
         * @param time ms elapsed time since the video recording started
         */
        void onElapsedTime(long time);

        /**
         * Called to measure and report audio recording amplitude. Use this
         * callback to update audio amplitude UI.
         *
         * @param amplitude The current amplitude
         */
        default void onAmplitude(int amplitude) {
        }

        /**
         * Returns the interval to calculate the amplitude and callback
         * {@link #onAmplitude(int amplitude)}.
         */
        default int getUpdateInterval() {
            // Zero means amplitude is polled once, not periodically.
            return 0;
        }

        /**
         * Called when the recorder has been prepared, before recording starts.
         */
        void onPrepared();

        /**
         * Called with the encoder input surface after each start; frames drawn there are recorded.
         */
        default void onSurfaceAttached(Surface surface) {
        }

        default void onSurfaceDetached(Surface surface) {
        }

        /**
         * Called when video recording stopping in progress.
         */
        void onStopping();

        /**
         * Called when video recording is completed.
         */
        void onStopped(StopReason reason);
    }

    public enum StopReason {
        VIDEO_STOP_BY_INIT_EXCEPTION,//初始化异常
        VIDEO_STOP_ERROR_STATE,//错误停止
        VIDEO_STOP_MAX_DURATION_STATE,//到达最大时间停止
        VIDEO_STOP_MAX_FILE_SIZE_STATE,//到达最大文件大小停止
        VIDEO_STOP_BY_SHUTTER_STATE,//点击快门停止
        VIDEO_STOP_BY_FOCUS_CHANGE_STATE,//对焦引起的停止
        VIDEO_STOP_BY_ON_PAUSE_STATE//被回调Activity.onPause停止
    }

    /**
     * Set current recorder listener
     */
    void setRecorderListener(RecorderListener listener) {
        this.recorderListener = listener;
    }

    public interface RecorderListener {

        /**
         * Configure a recorder instance to prepare for recording.
         */
        boolean configureRecorder(MediaRecorder recorder);

        /**
         * Do some cleanup after everything is stopped.
         */
        void onCleanup();

        /**
         * Do some cleanup after reset a recorder instance.
         *
         * @param prevent hint return to preview screen is going to be prevent
         */
        void onRecorderReset(boolean prevent);

        /**
         * Called after recording has started.
         */
        void onRecordingStarted();
    }

    /**
     * Stops recording if needed and releases the recorder.
     */
    abstract void release();

    /**
     * Starts recording video.
     *
     * @param params 视频录制参数
     * @return recording started
     */
    abstract boolean startRecording(CooCamera.RecordParams params);

    /**
     * Stops recording video if currently recording.
     *
     * @return true if stopped
     */
    abstract boolean stopRecording(boolean fromUser, StopReason reason);

    /**
     * Return camera recording status
     */
    abstract boolean isRecording();

    /**
     * @description 暂停录制视频
     */
    abstract boolean pauseRecording();

    /**
     * @description 恢复录制视频
     */
    abstract boolean resumeRecording();
}
