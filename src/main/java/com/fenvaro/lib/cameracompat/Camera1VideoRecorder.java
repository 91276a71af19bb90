/*
 * Records camera video through a MediaRecorder fed directly by the camera video source, and
 * reports progress through the callback and listener held in BaseVideoRecorder. startRecording
 * configures and prepares the recorder via setupRecorder, starts it, then drives elapsed-time
 * ticks through the base class timer. stopRecording stops and resets the recorder and notifies the
 * callbacks, and release stops if needed and then frees the recorder. The recorder is created in
 * the constructor and created again by startRecording once release has nulled it. Pausing is not
 * offered and amplitude polling is never started, so only elapsed time is reported.
 */
package com.fenvaro.lib.cameracompat;

import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.Log;

import java.io.FileDescriptor;
import java.io.IOException;

class Camera1VideoRecorder extends BaseVideoRecorder {
    private static final String TAG = "VideoRecorder4Camera1";

    Camera1VideoRecorder(MediaRecorder.OnInfoListener infoListener, MediaRecorder.OnErrorListener errorListener) {
        super(infoListener, errorListener);
        recorder = new MediaRecorder();
    }

    /**
     * Settings are applied in the order MediaRecorder requires: sources first, then format and
     * encoders (from a CamcorderProfile or explicit setters), then output target and rates, and
     * prepare() last. The listener's configureRecorder runs before the sources are set, and its
     * return value is not used. IOException comes from prepare(), and MediaRecorder throws
     * IllegalStateException when a call is out of order.
     */
    private void setupRecorder(CooCamera.RecordParams params) throws IOException {
        if (null != recorderListener)
            recorderListener.configureRecorder(recorder);
        recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        VideoProfiles.VideoSize videoSize = VideoProfiles.findVideoSize(params.videoWidth, params.videoHeight);
        CamcorderProfile camcorderProfile = null;
        // A profile is looked up only when the requested size matches a known VideoSize. It
        // supplies bit rate and audio settings, while the format, 30 fps, the requested width and
        // height and the H.264/AAC codecs are overwritten before setProfile.
        if (videoSize != null) {
            camcorderProfile = VideoProfiles.getProfile(params.cameraId, videoSize, CooCamera.VideoType.NORMAL);
        }
        Log.e("VideoTest", "profile=" + camcorderProfile);
        if (camcorderProfile != null) {
            Log.e("VideoTest", "VideoRecorder4Camera1  videoEncoderBitRate=" + camcorderProfile.videoBitRate);
            camcorderProfile.fileFormat = MediaRecorder.OutputFormat.MPEG_4;
            camcorderProfile.videoFrameRate = 30;
            camcorderProfile.videoFrameWidth = params.videoWidth;
            camcorderProfile.videoFrameHeight = params.videoHeight;
            camcorderProfile.videoCodec = MediaRecorder.VideoEncoder.H264;
            camcorderProfile.audioCodec = MediaRecorder.AudioEncoder.AAC;
            recorder.setProfile(camcorderProfile);
        } else {
            // Without a profile, the same container and codecs are set by hand with a fixed video
            // rate of 10,000,000 bit/s.
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setVideoEncodingBitRate(10_000_000);
            recorder.setVideoFrameRate(30);
            recorder.setVideoSize(params.videoWidth, params.videoHeight);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        }
        // A file descriptor takes precedence over outputPath.
        FileDescriptor fd = params.outputFileDescriptor;
        if (fd != null) {
            recorder.setOutputFile(fd);
        } else {
            recorder.setOutputFile(params.outputPath);
        }
        if (params.videoType == CooCamera.VideoType.TIME_LAPSE) {//延时视频
            // This is integer division: a timeLapseSpeed of 4 gives 30 / 4 = 7 captured frames per
            // second, played back at the 30 fps set above.
            int frameRateInPhoto = 30 / params.timeLapseSpeed;//采集帧率
            recorder.setCaptureRate(frameRateInPhoto);
        } else {
            // One device model, matched by exact string, captures at 29 fps instead of 30.
            if ("HUAWEI MT7-TL00".equals(params.deviceModel)) {
                recorder.setCaptureRate(29);
            } else {
                recorder.setCaptureRate(30);
            }

        }
        // Only SHORT_VIDEO gets a duration cap; 0 means no limit, and reaching the cap is reported
        // through infoListener.
        recorder.setMaxDuration(params.videoType == CooCamera.VideoType.SHORT_VIDEO ? params.maxDuration : 0);
        recorder.setOrientationHint(params.orientation);
        if (null != params.location) {
            recorder.setLocation((float) params.location.getLatitude(), (float) params.location.getLongitude());
        }
        recorder.prepare();

        // Listeners are attached after prepare() and detached again in stopRecording.
        recorder.setOnErrorListener(errorListener);
        recorder.setOnInfoListener(infoListener);
    }

    /**
     * @see #stopRecording(boolean, StopReason)
     */
    @Override
    void release() {
        // release passes fromUser true and VIDEO_STOP_BY_ON_PAUSE_STATE. After reset() and
        // release() the field is null, so startRecording must create a new instance.
        if (isRecording()) {
            stopRecording(true, StopReason.VIDEO_STOP_BY_ON_PAUSE_STATE);
        }
        if (null != recorder) {
            recorder.reset();
            recorder.release();
            recorder = null;
        }
    }

    @Override
    boolean startRecording(CooCamera.RecordParams params) {
        // A null params.callback keeps whatever callback an earlier start stored.
        if (null != params.callback)
            callback = params.callback;
        boolean result = false;
        try {
            // When already recording, nothing is configured and false is returned.
            if (!recording) {
                if (null == recorder) {
                    recorder = new MediaRecorder();
                }
                try {
                    setupRecorder(params);
                } catch (IllegalStateException exception) {
                    // On a configuration failure the recorder is reset to its idle state so a
                    // later start can configure it again, and the listener receives
                    // params.preventPreview as its reset hint.
                    if (null != recorder) {
                        recorder.reset();
                    }
                    if (null != recorderListener)
                        recorderListener.onRecorderReset(params.preventPreview);
                    if (null != callback)
                        callback.onStopped(StopReason.VIDEO_STOP_ERROR_STATE);
                    return result;
                }
                if (recorder == null) {
                    Log.e(TAG, "Fail to initialize media recorder");
                    recording = false;
                    return false;
                }

                if (callback != null) callback.onPrepared();
                try {
                    // If start() throws, the recorder is reset and the listener gets true as its
                    // reset hint. The callback then sees onStopping, then onStopped with
                    // VIDEO_STOP_ERROR_STATE.
                    recorder.start();
                } catch (RuntimeException e) {
                    recorder.reset();
                    if (callback != null) callback.onStopping();
                    if (null != recorderListener) recorderListener.onRecorderReset(true);
                    if (callback != null) callback.onStopped(StopReason.VIDEO_STOP_ERROR_STATE);
                    return false;
                }
                recording = true;
                // Elapsed time restarts at zero. updateElapsedTime reports 0 and schedules the
                // next tick 1000 ms later, and each tick realigns to whole seconds (an elapsed
                // time of 2003 ms gives a 997 ms delay). Ticks end once recording is false.
                accumulatedTime = 0;
                segmentStartTime = SystemClock.uptimeMillis();

                // Start elapsed time updates
                updateElapsedTime();
                if (null != recorderListener) recorderListener.onRecordingStarted();
                result = true;
            }
            return result;
        } catch (IOException e) {
            if (null != recorder)
                recorder.reset();
            if (null != recorderListener)
                recorderListener.onRecorderReset(params.preventPreview);
            if (null != callback)
                callback.onStopped(StopReason.VIDEO_STOP_ERROR_STATE);
            return false;
        }
    }

    @Override
    boolean stopRecording(boolean fromUser, StopReason reason) {
        boolean stopped = false;
        if (recording) {
            try {
                recorder.stop();
                recorder.reset();
                recorder.setOnErrorListener(null);
                recorder.setOnInfoListener(null);
                stopped = true;
            } catch (RuntimeException e) {// RuntimeException is thrown when stop() is called immediately after start()
                Log.e(TAG, "stopRecording fail", e);
            }
            if (null != callback)
                callback.onStopping();

            recording = false;
        }
        if (null != recorderListener) {
            recorderListener.onRecorderReset(fromUser);
        }
        if (null != callback)
            callback.onStopped(reason);
        return stopped;
    }

    @Override
    boolean isRecording() {
        return recording;
    }

    /**
     * Pausing is not supported; always returns false.
     */
    @Override
    boolean pauseRecording() {
        return false;
    }

    /**
     * Resuming is not supported; always returns false.
     */
    @Override
    boolean resumeRecording() {
        return false;
    }
}
