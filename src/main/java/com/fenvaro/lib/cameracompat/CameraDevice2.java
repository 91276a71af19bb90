package com.fenvaro.lib.cameracompat;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.SparseArray;

import androidx.annotation.NonNull;

/**
 * The camera device as CooCamera drives it. Subclasses implement the primitive operations (open,
 * preview, requests, capture, release); the calls CooCamera makes are built on them here.
 * Camera ids are indexes into the device's camera list, as in android.hardware.Camera.
 */
public abstract class CameraDevice2 {

    public interface OpenCallback {
        void onOpened(int cameraId);

        void onOpenError(int cameraId, String msg);

        void onDisconnected(int cameraId);
    }

    /**
     * Errors of an open camera, with the codes of CameraDevice.StateCallback (4 is a fatal device
     * error, 5 a camera service error).
     */
    public interface ConfigCallback {
        void onError(int error, int cameraId);
    }

    /**
     * Told when the preview session runs, i.e. when frames (and faces) start to arrive.
     */
    public interface FaceCallback {
        void onReady(int cameraId);
    }

    /**
     * Receives the values of each preview capture result (ISO, exposure time, focus distance).
     */
    public interface FocusCallback {
        void onCaptureResult(@NonNull CaptureMetadata.Key<?> key, @NonNull CaptureMetadata.Values values);
    }

    public interface JpegCallback {
        void onCaptured(int cameraId, boolean defaultFocusUsed);
    }

    public interface PictureCallback {
        void onPictureTaken(byte[] data, int cameraId);
    }

    public interface ShutterCallback {
        void onRawFrame(byte[] bytes, int cameraId, int bufferId);
    }

    public interface VideoCallback {
        void onVideoFrame(byte[] bytes, int cameraId);

        void onRecordingStateChanged(int cameraId, boolean defaultFocusUsed);

        void onRecordingStopped();
    }

    public interface ZoomCallback {
        void onZoomChanged(int zoom);
    }

    /**
     * Auto-focus state of a focus run started with startFocus.
     */
    public interface StateCallback {
        void onFocusDone(boolean focused);
    }

    public interface ErrorCallback {
        void onError(int error, int cameraId);
    }

    /**
     * Facing (1 front, 0 back) and sensor orientation of every camera, by camera id; filled when
     * a device lists the cameras, like android.hardware.Camera.getCameraInfo.
     */
    static final SparseArray<CameraCapabilities> cameraInfos = new SparseArray<>();

    /**
     * Focus mode in use before the current focus run, put back when the run ends.
     */
    private CameraCapabilities.FocusMode focusModeBeforeRun;

    //region primitives

    public abstract boolean initialize(Context context);

    public abstract void open(int cameraId, OpenCallback openCallback, ConfigCallback configCallback);

    public abstract boolean handleUncaughtException(Thread thread, Throwable throwable);

    public abstract void stopPreview();

    public abstract void release();

    /**
     * Lets the camera go: the device closes, which is reported as onDisconnected.
     */
    public abstract void unlock();

    public abstract boolean applyRequest(CameraDevice parameters, boolean repeat);

    public abstract void setCallback(StateCallback callback);

    public abstract void startPreview();

    public abstract int getCameraId();

    public abstract CameraCapabilities getCapabilities();

    public abstract int getStatus();

    /**
     * The parameters object of the open camera, or null while none is open.
     */
    public abstract CameraDevice getCamera();

    protected abstract boolean isOpen();

    public abstract int getSettingValue(int setting);

    public abstract int getSettingRange(int setting);

    public abstract void setErrorCallback(ErrorCallback errorCallback);

    public abstract void setFocusCallback(FocusCallback focusCallback);

    public abstract void setShutterCallback(ShutterCallback cb);

    public abstract boolean setPreviewTexture(SurfaceTexture st);

    /**
     * Attaches the recorder whose surface the session feeds while it records.
     */
    public abstract void setPreviewSize(BaseVideoRecorder videoRecorder);

    public abstract boolean setFaceCallback(FaceCallback faceCallback, int detectedType);

    public abstract void takePicture(PictureCallback callbacks, JpegCallback options, boolean mirror,
                                     CooCamera.FlipMode listener);

    //endregion

    public void openCamera(int cameraId, OpenCallback openCallback, ConfigCallback configCallback) {
        open(cameraId, openCallback, configCallback);
    }

    public CameraDevice getParameters() {
        return getCamera();
    }

    public void applyParameters(CameraDevice parameters, boolean repeat) {
        applyRequest(parameters, repeat);
    }

    public void attachRecorder(BaseVideoRecorder videoRecorder) {
        setPreviewSize(videoRecorder);
    }

    public void cancelCapture() {
        unlock();
    }

    public int getCurrentCameraId() {
        return getCameraId();
    }

    public boolean isPreviewRunning() {
        return getStatus() == CameraConstants.STATUS_PREVIEW;
    }

    public int getMaxZoom() {
        return getSettingRange(CameraConstants.SETTING_ZOOM);
    }

    public int getFacing(int cameraId) {
        CameraCapabilities info = cameraInfos.get(cameraId);
        return info != null ? info.getFacing() : 0;
    }

    public int getSensorOrientation(int cameraId) {
        CameraCapabilities info = cameraInfos.get(cameraId);
        return info != null ? info.getSensorOrientation() : 0;
    }

    /**
     * Focus results of the open camera go to the controller.
     */
    public void setPreviewController(PreviewController previewController) {
        setCallback(previewController);
    }

    /**
     * Starts a focus run on the controller's focus and metering areas.
     */
    public void startFocus(PreviewController previewController) {
        CameraDevice parameters = getParameters();
        if (parameters != null) {
            parameters.setFocusAreas(previewController.getFocusAreas());
            parameters.setMeteringAreas(previewController.getMeteringAreas());
            if (focusModeBeforeRun == null) {
                focusModeBeforeRun = parameters.getCaptureParams().focusMode;
            }
            parameters.getCaptureParams().focusMode = CameraCapabilities.FocusMode.AUTO;
            applyRequest(parameters, true);
        }
    }

    /**
     * Ends a focus run: continuous focus resumes over the whole frame.
     */
    public void stopFocus() {
        CameraDevice parameters = getParameters();
        if (parameters != null) {
            parameters.setFocusAreas(null);
            parameters.setMeteringAreas(null);
            if (focusModeBeforeRun != null) {
                parameters.getCaptureParams().focusMode = focusModeBeforeRun;
                focusModeBeforeRun = null;
            }
            applyRequest(parameters, true);
        }
    }

    /**
     * Starts the preview; preview frames are announced to the callback. The JPEG orientation is
     * kept for the pictures taken from this preview.
     */
    public boolean startPreview(FaceCallback faceCallback, int jpegOrientation) {
        CameraDevice parameters = getParameters();
        if (parameters == null) {
            return false;
        }
        parameters.setJpegRotation(jpegOrientation);
        setFaceCallback(faceCallback, 0);
        startPreview();
        return true;
    }

    /**
     * A still taken while recording; the JPEG goes to the video callback.
     */
    public void takeVideoSnapshot(final VideoCallback videoCallback) {
        takePicture(new PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, int cameraId) {
                videoCallback.onVideoFrame(data, cameraId);
            }
        }, null, false, CooCamera.FlipMode.NONE);
    }
}
