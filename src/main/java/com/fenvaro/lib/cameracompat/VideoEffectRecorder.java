/*
 * Records video from a Surface input into an MPEG-4 file with MediaRecorder, for callers that
 * render frames into the recorder's input surface. startRecording creates and resets the recorder
 * as needed, configures and prepares it through setupRecorder, and starts it. It then hands the
 * input Surface to the callback and starts both elapsed-time and amplitude polling from
 * BaseVideoRecorder. stopRecording detaches the surface, then stops and resets the recorder.
 * pauseRecording and resumeRecording, gated by FeatureFlags.supportsPauseResume, keep the elapsed
 * clock continuous by banking time in accumulatedTime, and no RecorderListener methods are called.
 */
package com.fenvaro.lib.cameracompat;

import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.Log;

import java.io.FileDescriptor;
import java.io.IOException;

import util.FeatureFlags;

/**
 * Low-level video recorder based on {@link android.media.MediaRecorder}.
 * <p>
 * 视频录制器
 */
public class VideoEffectRecorder extends BaseVideoRecorder {

    private static final String TAG = "VideoEffectRecorder";

    /**
     * No MediaRecorder is created here; startRecording creates one on first use.
     */
    VideoEffectRecorder(MediaRecorder.OnInfoListener infoListener, MediaRecorder.OnErrorListener errorListener) {
        super(infoListener, errorListener);
    }

    /**
     * Configure and prepare the {@link MediaRecorder} instance using the video recording parameters supplied.
     * <p>
     * 根据参数设置MediaRecorder实例
     *
     * @param params 视频录制参数
     */
    private void setupRecorder(CooCamera.RecordParams params) throws IOException {
        // Audio comes from the microphone and video from the recorder's own input Surface, which
        // is handed to the callback once recording starts.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        VideoProfiles.VideoSize videoSize = VideoProfiles.findVideoSize(params.videoWidth, params.videoHeight);
        CamcorderProfile camcorderProfile = null;
        if (videoSize != null) {
            camcorderProfile = VideoProfiles.getProfile(params.cameraId, videoSize, CooCamera.VideoType.NORMAL);
        }
        // The profile's frame width is taken from params.videoHeight and its height from
        // params.videoWidth, so a 1920x1080 request is encoded 1080 wide by 1920 tall. The
        // fallback branch swaps them the same way.
        if (camcorderProfile != null) {
            camcorderProfile.fileFormat = MediaRecorder.OutputFormat.MPEG_4;
            camcorderProfile.videoFrameRate = 30;
            camcorderProfile.videoFrameWidth = params.videoHeight;
            camcorderProfile.videoFrameHeight = params.videoWidth;
            camcorderProfile.videoCodec = MediaRecorder.VideoEncoder.H264;
            camcorderProfile.audioCodec = MediaRecorder.AudioEncoder.AAC;
            recorder.setProfile(camcorderProfile);
        } else {
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setVideoEncodingBitRate(10_000_000);
            recorder.setVideoFrameRate(30);
            recorder.setVideoSize(params.videoHeight, params.videoWidth);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        }
        FileDescriptor fd = params.outputFileDescriptor;
        if (fd != null) {
            recorder.setOutputFile(fd);
        } else {
            recorder.setOutputFile(params.outputPath);
        }
        if (params.videoType == CooCamera.VideoType.TIME_LAPSE) {//延时视频
            // 30 / timeLapseSpeed is integer division, done before widening to double: a speed of
            // 4 yields 7.0 captured frames per second.
            double frameRateInPhoto = 30 / params.timeLapseSpeed;//采集帧率
            recorder.setCaptureRate(frameRateInPhoto);
        } else {
            recorder.setCaptureRate(30d);//采集帧率
        }
        // Only SHORT_VIDEO gets a maximum duration; 0 disables it.
        recorder.setMaxDuration(params.videoType == CooCamera.VideoType.SHORT_VIDEO ? params.maxDuration : 0);
        recorder.setOrientationHint(params.orientation);
        if (null != params.location) {
            recorder.setLocation((float) params.location.getLatitude(), (float) params.location.getLongitude());
        }
        recorder.prepare();

        recorder.setOnErrorListener(errorListener);
        recorder.setOnInfoListener(infoListener);
    }

    /**
     * @see #stopRecording(boolean, StopReason)
     */
    @Override
    void release() {
        if (isRecording()) {
            stopRecording(true, StopReason.VIDEO_STOP_BY_ON_PAUSE_STATE);
        }
        if (null != recorder) {
            recorder.reset();
            recorder.release();
            recorder = null;
        }
    }

    /**
     * Starts recording video.
     *
     * @param params 视频录制参数
     * @return recording started
     */
    @Override
    boolean startRecording(CooCamera.RecordParams params) {
        // A null params.callback keeps whatever callback an earlier start stored.
        if (null != params.callback)
            callback = params.callback;
        boolean result = false;
        try {
            if (!recording) {
                if (null == recorder) {
                    try {
                        recorder = new MediaRecorder();
                    } catch (IllegalStateException illegalStateException) {
                        if (null != callback)
                            callback.onStopped(StopReason.VIDEO_STOP_BY_INIT_EXCEPTION);
                        return false;
                    }
                }
                // reset() returns a reused recorder to its initial state so setupRecorder can
                // configure it from scratch. After release(), the branch above creates a fresh
                // instance instead.
                recorder.reset();
                try {
                    setupRecorder(params);
                } catch (IllegalStateException exception) {
                    if (null != callback)
                        callback.onStopped(StopReason.VIDEO_STOP_ERROR_STATE);
                    return false;
                }
                if (recorder == null) {
                    Log.e(TAG, "Fail to initialize media recorder");
                    recording = false;
                    return false;
                }

                if (callback != null) callback.onPrepared();
                try {
                    // If start() throws, the recorder is reset and the callback sees onStopping,
                    // then onStopped with VIDEO_STOP_ERROR_STATE.
                    recorder.start();
                } catch (RuntimeException e) {
                    Log.e(TAG, "startRecording failed");
                    recorder.reset();
                    if (callback != null) callback.onStopping();
                    if (callback != null) callback.onStopped(StopReason.VIDEO_STOP_ERROR_STATE);
                    return false;
                }
                recording = true;
                result = true;
            }
            // The recorder's input Surface is passed on so the caller can draw frames into it. The
            // clock then restarts at zero and both polling loops begin, though the amplitude loop
            // reschedules only when the callback returns a positive update interval.
            callback.onSurfaceAttached(recorder.getSurface());
            accumulatedTime = 0;
            segmentStartTime = SystemClock.uptimeMillis();

            // Start polling timers
            updateElapsedTime();
            pollAmplitude();
        } catch (IOException | IllegalStateException e) {
            if (null != callback)
                callback.onStopped(StopReason.VIDEO_STOP_ERROR_STATE);
            return false;
        }
        return result;
    }

    /**
     * Stops recording video if currently recording.
     *
     * @return true if stopped
     */
    @Override
    boolean stopRecording(boolean fromUser, StopReason reason) {
        boolean stopped = false;
        // recording is cleared first so pending timer messages stop rescheduling, and paused is
        // cleared so a later resumeRecording returns false.
        if (recording) {
            recording = false;
            try {
                // The callback learns the surface is going away before stop(). If stop() throws,
                // stopped stays false, but onStopping and onStopped still fire; unlike
                // Camera1VideoRecorder, nothing is reported when not recording.
                callback.onSurfaceDetached(recorder.getSurface());
                recorder.setOnErrorListener(null);
                recorder.setOnInfoListener(null);
                paused = false;
                recorder.stop();
                recorder.reset();
                stopped = true;
            } catch (RuntimeException e) {// RuntimeException is thrown when stop() is called immediately after start()
                Log.e(TAG, "stopRecording fail", e);
            }
            if (null != callback)
                callback.onStopping();
            if (null != callback)
                callback.onStopped(reason);
        }
        return stopped;
    }

    /**
     * Gets the current amplitude for the audio recording.
     * Call only if {@link #isRecording()} is true.
     *
     * @return amplitude since last call, or 0 if not recording
     */
    @Override
    int getMaxAmplitude() {
        // MediaRecorder reports the peak amplitude since its previous call, so each pollAmplitude
        // tick gets the peak over its own interval.
        if (recorder != null) return recorder.getMaxAmplitude();
        return super.getMaxAmplitude();
    }

    @Override
    boolean isRecording() {
        return recording;
    }

    /**
     * @description 暂停录制视频
     */
    @Override
    boolean pauseRecording() {
        // The running segment is added to accumulatedTime: started at 10000 ms uptime and paused
        // at 13500 gives 3500 ms. With paused set, both polling loops stop at their next tick.
        if (FeatureFlags.supportsPauseResume && recording) {
            paused = true;
            accumulatedTime += SystemClock.uptimeMillis() - segmentStartTime;
            recorder.pause();
            return true;
        }
        return false;
    }

    /**
     * @description 恢复录制视频
     */
    @Override
    boolean resumeRecording() {
        // segmentStartTime restarts so the paused gap is excluded: resumed at 20000, a tick at
        // 21000 reports 21000 - 20000 + 3500 = 4500 ms. The timers restart before
        // recorder.resume() is called.
        if (FeatureFlags.supportsPauseResume && paused) {
            paused = false;
            segmentStartTime = SystemClock.uptimeMillis();
            updateElapsedTime();
            pollAmplitude();
            recorder.resume();
            return true;
        }
        return false;
    }
}
