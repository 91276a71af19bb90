/*
 * Records video through a MediaRecorder whose video comes from a Surface, using the recorder,
 * state flags, timing fields and listeners inherited from BaseVideoRecorder. startRecording
 * creates or resets the recorder and runs configureRecorder to set sources, format, output, rates
 * and location before prepare. It then calls start and requires recorderListener.configureRecorder
 * to accept the recorder before reporting onRecordingStarted. pauseRecording and resumeRecording
 * move accumulatedTime and segmentStartTime so paused spans are left out of the elapsed time,
 * while stopRecording and release tear the recorder down. On every stop path the callbacks run in
 * the order onStopping, onRecorderReset, onStopped.
 */
package com.fenvaro.lib.cameracompat;

import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;

import util.FeatureFlags;

class VideoRecorder4Camera2 extends BaseVideoRecorder {

    VideoRecorder4Camera2(MediaRecorder.OnInfoListener videoInfoListener, MediaRecorder.OnErrorListener videoErrorListener) {
        super(videoInfoListener, videoErrorListener);
    }

    /**
     * MediaRecorder requires this order: sources first, then the profile or format and encoders,
     * then the output file, and prepare last. The recorder must be non-null and freshly reset.
     */
    private void configureRecorder(CooCamera.RecordParams params) throws IOException {
        // Step 2: set sources
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);

        VideoProfiles.VideoSize sizeEnum = VideoProfiles.findVideoSize(params.videoWidth, params.videoHeight);
        // Always asks for the NORMAL profile, even for time lapse, because time lapse is applied
        // later through the capture rate.
        final CamcorderProfile profile = sizeEnum != null ? VideoProfiles.getProfile(params.cameraId, sizeEnum, CooCamera.VideoType.NORMAL) : null;
        Log.e("VideoTest", "profile=" + profile + "  sizeEnum=" + sizeEnum);
        // Step 3: Set a CamcorderProfile
        if (profile != null) {
            Log.e("VideoTest", "VideoRecorder4Camera2  videoEncoderBitRate=" + profile.videoBitRate);
            // 根据传入CamcorderProfile is recommended, but user set value will override profile`s setting
            profile.fileFormat = MediaRecorder.OutputFormat.MPEG_4;
            profile.videoFrameRate = 30;
            profile.videoFrameWidth = params.videoWidth;
            profile.videoFrameHeight = params.videoHeight;
            profile.videoCodec = MediaRecorder.VideoEncoder.H264;
            profile.audioCodec = MediaRecorder.AudioEncoder.AAC;
            recorder.setProfile(profile); // 此方法已内含setOutputFormat以及setVideo/AudioEncoder
        } else {
            // 必须在setVideo/AudioSource之后，prepare()之前调用
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            // Fixed at 10,000,000 bits per second (10 Mbps) for every resolution, and no audio bit
            // rate is set in this fallback.
            recorder.setVideoEncodingBitRate(10000000);
            recorder.setVideoFrameRate(30);
            recorder.setVideoSize(params.videoWidth, params.videoHeight);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        }

        // Step 4: Set output file
        if (params.outputFileDescriptor != null) {
            recorder.setOutputFile(params.outputFileDescriptor);
        } else {
            recorder.setOutputFile(params.outputPath);
        }

        // Step 6: set recorder output params
        // Time lapse
        if (params.videoType == CooCamera.VideoType.TIME_LAPSE) {
            // Captures fewer frames than the 30 fps playback rate. For example, a speed of 10
            // captures 3 frames per second, so playback runs ten times faster.
            final double captureRate = 30 / params.timeLapseSpeed;
            recorder.setCaptureRate(captureRate);
        } else {
            recorder.setCaptureRate(30);
        }

        // Only SHORT_VIDEO gets a limit, since MediaRecorder treats 0 as no maximum duration.
        recorder.setMaxDuration(params.videoType == CooCamera.VideoType.SHORT_VIDEO ? params.maxDuration : 0);

        recorder.setOrientationHint(params.orientation);

        // Step 7: location
        if (params.location != null) {
            // Coordinates are narrowed to float, which keeps only about seven significant digits.
            recorder.setLocation((float) params.location.getLatitude(), (float) params.location.getLongitude());
        }

        // Step 8: Prepare configured MediaRecorder
        recorder.prepare();

        // Listeners are attached after a successful prepare, and stopRecording detaches them again
        // before it calls stop.
        recorder.setOnErrorListener(errorListener);
        recorder.setOnInfoListener(infoListener);
    }

    @Override
    boolean pauseRecording() {
        Log.v("VideoRecorder4Camera2", "pauseVideoRecording");
        // Pausing needs both platform support and an active recording. The time since the segment
        // began is banked, so a segment started at 5000 ms and paused at 8000 ms adds 3000 ms.
        if (FeatureFlags.Api.SUPPORTS_RECORDER_PAUSE
                && recording) {
            paused = true;
            accumulatedTime += SystemClock.uptimeMillis() - segmentStartTime;


            recorder.pause();
            return true;
        } else {
            return false;
        }
    }

    @Override
    void release() {
        // An active recording is stopped with reset true before the recorder is freed.
        if (isRecording()) {
            stopRecording(true, StopReason.VIDEO_STOP_BY_ON_PAUSE_STATE);
        }
        if (recorder != null) {
            recorder.reset();
            recorder.release();
            // Nulling the field makes the next startRecording build a new MediaRecorder.
            recorder = null;
        }
    }

    @Override
    boolean resumeRecording() {
        if (FeatureFlags.Api.SUPPORTS_RECORDER_PAUSE && paused) {
            paused = false;
            // A new segment starts now, so the paused interval never reaches accumulatedTime.
            segmentStartTime = SystemClock.uptimeMillis();
            updateElapsedTime();
            recorder.resume();
            return true;
        } else {
            return false;
        }
    }

    @Override
    boolean startRecording(CooCamera.RecordParams params) {
        if (params.callback != null) {
            // A null callback in params keeps the callback from an earlier call.
            callback = params.callback;
        }
        try {
            boolean success = true;
            if (recording) {
                // Already recording: skip setup and only run the listener check below
                success = false;
            } else {
                if (recorder == null) {
                    try {
                        recorder = new MediaRecorder();
                    } catch (IllegalStateException ex) {
                        if (callback != null) {
                            callback.onStopped(StopReason.VIDEO_STOP_BY_INIT_EXCEPTION);
                        }
                        return false;
                    }
                }
                // Returns a reused recorder to its initial state, so configureRecorder can set the
                // sources again.
                recorder.reset();

                configureRecorder(params);
                if (null == recorder) {
                    Log.e("VideoRecorder4Camera2", "Fail to initialize media recorder");
                    recording = false;
                    return false;
                }

                if (callback != null) {
                    callback.onPrepared();
                }
                try {
                    // The callback has already seen onPrepared, so it receives onStopping and
                    // onStopped if start throws.
                    recorder.start(); // Recording is now started
                    recording = true;
                } catch (RuntimeException ex) {
                    success = false;
                    Log.e("VideoRecorder4Camera2", "startRecording failed");
                    recorder.reset();
                    if (callback != null) {
                        callback.onStopping();
                    }
                    if (recorderListener != null) {
                        recorderListener.onRecorderReset(true);
                    }
                    if (callback != null) {
                        callback.onStopped(StopReason.VIDEO_STOP_ERROR_STATE);
                    }
                    return false;
                }
            }
            // A missing recorderListener counts as failure, and the recording that was just
            // started is then torn down.
            if (recorderListener != null && recorderListener.configureRecorder(recorder)) {
                recorderListener.onRecordingStarted();
            } else {
                Log.e("VideoRecorder4Camera2", "startRecording failed by Recorder Prepare failed!");
                recording = false;
                // stop() can throw RuntimeException here, for example right after start. It is
                // logged and the recorder is still reset.
                try {
                    recorder.stop();
                } catch (RuntimeException ex) {
                    Log.e("VideoRecorder4Camera2", "stop after failed start failed", ex);
                }
                recorder.reset();
                if (callback != null) {
                    callback.onStopping();
                }
                if (recorderListener != null) {
                    recorderListener.onRecorderReset(true);
                }
                if (callback != null) {
                    callback.onStopped(StopReason.VIDEO_STOP_ERROR_STATE);
                }
                return false;
            }
            // Timing restarts here both for a fresh start and for the already-recording path, so
            // elapsed time counts from this call.
            accumulatedTime = 0;
            segmentStartTime = SystemClock.uptimeMillis();
            updateElapsedTime();
            return success;
        } catch (IOException ex) {
            if (callback != null) {
                callback.onStopped(StopReason.VIDEO_STOP_ERROR_STATE);
            }
            return false;
        } catch (IllegalStateException ex) {
            if (callback != null) {
                callback.onStopped(StopReason.VIDEO_STOP_ERROR_STATE);
            }
            return false;
        }
    }

    @Override
    boolean stopRecording(boolean reset, StopReason stopReason) {
        // When not recording, this returns false without any callbacks.
        if (recording) {
            // The flag is cleared before stop, so a failed stop still leaves the recorder marked
            // as not recording.
            recording = false;
            boolean success = false;
            try {
                if (recorderListener != null) {
                    recorderListener.onCleanup();
                }
                // Listeners are detached so that stop and reset do not deliver info or error
                // events during teardown.
                recorder.setOnErrorListener(null);
                recorder.setOnInfoListener(null);
                paused = false;
                recorder.stop();
                recorder.reset();
                success = true;
            } catch (RuntimeException ex) {
                Log.e("VideoRecorder4Camera2", "stopRecording fail", ex);
            }
            if (callback != null) {
                callback.onStopping();
            }
            if (recorderListener != null) {
                recorderListener.onRecorderReset(reset);
            }
            if (callback != null) {
                callback.onStopped(stopReason);
            }
            return success;
        }
        return false;
    }

    @Override
    boolean isRecording() {
        return recording;
    }
}
