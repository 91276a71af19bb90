/*
 * Drives one shared camera session for a host screen. attach stores the host and an observer on
 * the owner's lifecycle. ON_CREATE and ON_RESUME initialise and open the device, ON_PAUSE stops
 * the preview, and ON_DESTROY tears everything down. Opening is asynchronous: openCallback builds
 * a PreviewController, startPreview configures sizes and the surface on a worker thread, and
 * faceCallback finishes setup once the preview runs. Events for the host are posted as numbered
 * Messages to CameraHandler, which calls the host on the main looper. previewSemaphore spans one
 * preview start, surfaceSemaphore holds starts until the host's surface is ready, and startPreview
 * in VIDEO mode must run before startVideoRecording.
 */
package com.fenvaro.lib.cameracompat;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.location.Location;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import java.io.FileDescriptor;
import java.lang.ref.WeakReference;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import util.TextHelper;

/**
 * A process-wide singleton reached through attach; it is also the tap listener that turns preview
 * taps into focus points.
 */
public class CooCamera implements PreviewGestures.TapListener {


    /**
     * Created lazily by getInstance and cleared in destroy, so an attach after ON_DESTROY builds a
     * fresh instance with none of the old state.
     */
    private static CooCamera sInstance;

    /**
     * Chosen in initCamera through CameraFactory; API_2 selects the Camera2 recorders and the
     * in-place restart in restartPreview.
     */
    private CameraApiMode apiMode;
    private CameraHost cameraHost;
    private LifecycleOwner lifecycleOwner;
    /**
     * Rebuilt on every successful open in openCallback.onOpened and null until the first one,
     * which is why most callers null-check it.
     */
    private PreviewController previewController;
    private CameraDevice2 cameraDevice;

    private VideoSizes videoSizes;
    /**
     * Created lazily by startVideoPreview and filled by the host in startVideoRecording, which
     * throws while it is still null.
     */
    private RecordParams recordParams;
    private BaseVideoRecorder videoRecorder;

    private CameraHandler cameraHandler;


    /**
     * Set once initCamera has initialised the device, not when the device is actually opened;
     * ON_RESUME uses it to choose between reopening and a full init.
     */
    private boolean cameraOpened = false;
    /**
     * Gate for the preview surface, where one available permit means no wait.
     * updatePreviewSurfaceReadyState(false) takes the permit and (true) returns it, while
     * waitForSurface takes it and hands it straight back to block until then.
     */
    private final Semaphore surfaceSemaphore = new Semaphore(1);
    /**
     * Guards the device, controller and instance while callbacks, worker threads and lifecycle
     * events touch them; destroy nulls cameraDevice under it, so code inside re-checks for null.
     */
    private final Object lock = new Object();
    /**
     * Read by preview worker threads and written through the host's surface notifications, hence
     * volatile.
     */
    private volatile boolean surfaceReady = true;
    /**
     * Set before a deliberate stop (restartCamera, suspend, error 4 in configCallback) and
     * consumed in onDisconnected, which reopens the camera only if the owner is still resumed.
     */
    private boolean pendingRestart = false;
    /**
     * Last event seen by lifecycleObserver, null before the first one. By the enum's declaration
     * order, compareTo(ON_RESUME) > 0 is true for ON_PAUSE, ON_STOP, ON_DESTROY and ON_ANY.
     */
    private Lifecycle.Event lifecycleEvent;
    /**
     * Holds one permit while a preview start is in flight. startPreview takes it, and
     * faceCallback.onReady, cancelCapture or a failed start returns it; restartPreview only waits
     * for it to be free.
     */
    private final Semaphore previewSemaphore = new Semaphore(1);
    /**
     * True only for the duration of the capture() call made from setFlip in VIDEO mode, switching
     * that capture to a video snapshot.
     */
    private boolean videoSnapshot = false;
    /**
     * Consecutive open failures retried by onOpenError; any successful open resets it.
     */
    private int restartCount = 0;
    private boolean flipEnabled;
    private FlipMode flipMode;
    /**
     * Half of the picture area as computed by startPhotoPreview, for example 1280 x 720 x 3 / 6 =
     * 460800.
     */
    private int bufferSize;
    /**
     * Default handler that was in place before initCamera installed CameraExceptionHandler;
     * destroy puts it back.
     */
    private Thread.UncaughtExceptionHandler previousExceptionHandler;


    private CooCamera() {
    }

    public enum VideoType {
        NORMAL,
        TIME_LAPSE,
        SHORT_VIDEO
    }

    public enum CameraMode {
        PHOTO,
        VIDEO,
    }


    public enum FlipMode {
        NONE,
        HORIZONTAL,
        VERTICAL,
    }


    public static class PhotoParams {
        public Location location;
        /**
         * Defaults used unless the host's fillPhotoParams changes them. capture copies jpegQuality
         * and the derived rotation into the device parameters, and applies pictureSize and
         * location only when non-null.
         */
        public byte jpegQuality = 80;
        public int orientation = 0;
        public byte thumbnailQuality = 80;
        public CameraSize pictureSize;
    }

    /**
     * Non-static, so instances are tied to the CooCamera instance. The package-private size fields
     * are copied from VideoSizes in startVideoPreview, and the public ones are filled by the host
     * before each recording.
     */
    public class RecordParams {
        public String outputPath;
        public FileDescriptor outputFileDescriptor;
        public VideoType videoType;
        public BaseVideoRecorder.RecordingCallback callback;
        public int maxDuration;
        public int maxFileSize;
        public Location location;
        public String title;
        public int segmentDuration;
        public int cameraId = 1;
        public boolean finalizeOnStop = false;
        public int timeLapseSpeed = 1;
        public int orientation;
        public String deviceModel = android.os.Build.MODEL;
        public boolean preventPreview;
        int videoWidth;
        int videoHeight;
        int previewWidth;
        int previewHeight;
    }

    /**
     * Defaults handed to the host's fillVideoSizes. The instance is kept across previews, so
     * values the host sets persist until it changes them.
     */
    public class VideoSizes {
        public int previewWidth = 1280;
        public int previewHeight = 720;
        public int videoWidth = 1280;
        public int videoHeight = 1280;
        public boolean resetZoom = true;
    }

    /**
     * 预览参数
     */
    public static class PreviewParams {
        /**
         * Filled by the host in startPhotoPreview; a zero or negative dimension makes that pair
         * fall back to 1280 x 720.
         */
        public int previewWidth;
        public int previewHeight;
        public CameraDevice2.ZoomCallback zoomCallback;
        public CameraDevice2.FocusCallback focusCallback;
        public boolean resetZoom = true;
        public int orientation;
        public int pictureWidth;
        public int pictureHeight;
    }

    /**
     * What the gestures ask of the screen: its orientation in degrees.
     */
    public interface UiCallback {
        int getOrientation();
    }

    /**
     * Some calls, such as the fill and get methods, onPictureTaken, onRawData and setBusy, are
     * made directly on the thread running the camera code. onCameraOpened, onPreviewReady,
     * onPreviewClosed, onVideoStateChanged and onVideoSnapshotChanged arrive through CameraHandler
     * on the main looper, and onCameraError can come either way.
     */
    public interface CameraHost {
        void setBusy(boolean busy);

        void setCamera(CooCamera camera);

        default void onRawData(byte[] data, int cameraId) {
        }

        void fillPhotoParams(PhotoParams params);

        void onPictureTaken(byte[] data, int cameraId);

        void setPreviewLocked(boolean lock);

        void onVideoStateChanged(boolean started);

        default void onVideoSnapshotChanged(boolean busy) {
        }

        void fillPreviewParams(PreviewParams previewParams);

        void fillVideoSizes(VideoSizes videoSizes);

        void fillRecordParams(RecordParams params);

        void onCameraOpened(int cameraId);

        void onPreviewReady(int cameraId);

        void onPreviewClosed();

        void onCameraError(int cameraId, int error);

        Context getContext();

        SurfaceTexture getPreviewTexture();

        int getCameraId();

        Rect getPreviewRect();

        PreviewController.PreviewConfig getPreviewConfig();

        void attachCamera(CooCamera instance);

        int getDisplayRotation();

        /**
         * When true on API 2, initCamera picks VideoEffectRecorder and isApiTwoVideo lets such
         * recordings survive pausePreview(false).
         */
        default boolean supportsVideoEffects() {

            return false;

        }

        default void onPreviewReset() {
        }

        /**
         * When true, initCamera replaces the process default uncaught exception handler.
         */
        default boolean shouldHandleExceptions() {
            return true;
        }
    }


    /**
     * Registers the host and binds the camera to the owner's lifecycle.
     *
     * @param owner     lifecycle owner driving the camera
     * @param cameraApp host receiving the camera events
     */
    public static void attach(LifecycleOwner owner, CameraHost cameraApp) {
        // addObserver replays lifecycle events up to the owner's current state, so attaching after
        // the owner is resumed still runs the ON_CREATE and ON_RESUME branches.
        CooCamera coolCamera = getInstance();
        coolCamera.cameraHost = cameraApp;
        coolCamera.lifecycleOwner = owner;
        owner.getLifecycle().addObserver(coolCamera.lifecycleObserver);
    }


    /**
     * Creates the singleton on first use; attach is its only caller.
     */
    private static CooCamera getInstance() {
        if (sInstance == null) {
            sInstance = new CooCamera();
        }
        return sInstance;
    }

    private final CameraDevice2.OpenCallback openCallback = new CameraDevice2.OpenCallback() {
        @Override
        public void onOpened(int cameraId) {
            // Any success clears the retry budget used by onOpenError.
            restartCount = 0;
            synchronized (lock) {
                // Only continue while the lifecycle has not gone past ON_RESUME.
                if (lifecycleEvent == null || lifecycleEvent.compareTo(Lifecycle.Event.ON_RESUME) > 0) {
                    // When the open completes after the owner paused, or before any event, pending
                    // captures are cancelled and the preview permit returned instead of building a
                    // controller.
                    cancelCapture();
                    return;
                }

                // destroy may have run between the open request and this callback.
                if (cameraDevice == null) {
                    return;
                }

                // Code 1 becomes host.onCameraOpened(cameraId) on the main looper.
                Message message = cameraHandler.obtainMessage();
                message.what = 1;
                message.arg1 = cameraId;
                message.sendToTarget();

                int cameraFacing = cameraDevice.getFacing(cameraId);
                PreviewController.PreviewConfig previewConfig = cameraHost.getPreviewConfig();
                // A fresh controller for each open, wired to previewCallback so that focus and
                // capture requests come back into this class.
                previewController = new PreviewController(previewConfig, previewCallback);
                previewController.setFrontFacing(cameraFacing == 1);
                previewController.setCapabilities(getCapabilities());

                cameraDevice.setPreviewController(previewController);
            }
        }

        @Override
        public void onOpenError(int cameraId, String msg) {
            // With the counter starting at 0, failures one to five each reinitialise and reopen.
            // The sixth reports code 257 with arg2 0 and clears the counter, so a later attempt
            // starts over.
            if (restartCount >= 5) {
                Log.e("CooCamera", "Has restarted the camera 5 times, I have no way to deal with it.");
                Message message = cameraHandler.obtainMessage();
                message.what = 257;
                message.arg1 = cameraId;
                message.sendToTarget();

                restartCount = 0;
                return;
            }
            // No retry once the owner has paused; unlike onOpened, a null event still retries.
            if (lifecycleEvent != null && lifecycleEvent.compareTo(Lifecycle.Event.ON_RESUME) > 0) {
                return;
            }
            Context context =  cameraHost.getContext();
            // The device is reinitialised before each retry; attachCamera repeats only when that
            // succeeds, while openCamera runs either way.
            if (cameraDevice.initialize(context)) {
                cameraHost.attachCamera(sInstance);
            }
            openCamera();
            restartCount++;
        }

        @Override
        public void onDisconnected(int cameraId) {
            // A disconnect leaves the controller's focus and capture state stale, so it is reset.
            if (previewController != null) {
                previewController.reset();
            }
            // Reopens only after a stop this class asked for and only while resumed; the flag is
            // cleared either way, so a later unrelated disconnect does not reopen.
            if (pendingRestart && Lifecycle.Event.ON_RESUME == lifecycleEvent) {
                openCamera();
            }
            pendingRestart = false;
        }
    };

    private final CameraDevice2.FaceCallback faceCallback = new CameraDevice2.FaceCallback() {
        @Override
        public void onReady(int cameraId) {
            // Preview is up, so the permit taken in startPreview is released if it is held. This
            // happens before the null check, so a device destroyed meanwhile does not leave the
            // permit held.
            if (previewSemaphore.availablePermits() == 0) {
                previewSemaphore.release();
            }
            synchronized (lock) {
                if (cameraDevice == null) {
                    return;
                }
                // The controller gets the final preview rect and JPEG orientation and prepares
                // capture before its parameters are built and pushed to the device.
                previewController.finishSetup(cameraHost.getPreviewRect());
                int jpegOrientation = computeJpegRotation(cameraId);
                previewController.setJpegOrientation(jpegOrientation);

                previewController.prepareCapture();

                com.fenvaro.lib.cameracompat.CameraDevice parameters = cameraDevice.getParameters();
                if (parameters != null) {
                    // The recording hint follows the mode stored by startPreview, restartPreview
                    // or setCameraMode, so a mode change shows in the parameters at the next ready
                    // preview.
                    boolean recordingHint = cameraMode == CameraMode.VIDEO;
                    parameters.setCaptureParams(previewController.buildParameters(recordingHint));
                    cameraDevice.applyParameters(parameters, true);
                }

                // Code 2 makes the host lock the preview and then receive onPreviewReady.
                Message message = cameraHandler.obtainMessage();
                message.what = 2;
                message.arg1 = cameraId;
                message.sendToTarget();
            }
        }
    };

    private final CameraDevice2.ConfigCallback configCallback = new CameraDevice2.ConfigCallback() {
        @Override
        public void onError(int error, int cameraId) {
            Log.e("CooCamera", "Camera:" + cameraId + ",onError:" + error);
            // Only error 4 marks a restart, so the next onDisconnected reopens the camera; every
            // error is reported as code 257 with the error in arg2.
            if (4 == error) {
                pendingRestart = true;
            }
            if (previewController != null) {
                previewController.reset();
            }
            Message message = cameraHandler.obtainMessage();
            message.what = 257;
            message.arg1 = cameraId;
            message.arg2 = error;
            message.sendToTarget();
        }
    };

    private final PreviewController.PreviewCallback previewCallback = new PreviewController.PreviewCallback() {
        @Override
        public void onPrepareCapture() {
            // Runs when the controller is about to capture. Focus and metering areas are pushed
            // only when the controller has them, and zoom is forced to 0 along with the capture
            // parameters.
            com.fenvaro.lib.cameracompat.CameraDevice cameraParams = cameraDevice.getParameters();
            if (cameraParams != null) {
                if (previewController.hasFocusAreas()) {
                    cameraParams.setFocusAreas(previewController.getFocusAreas());
                }
                if (previewController.hasMeteringAreas()) {
                    cameraParams.setMeteringAreas(previewController.getMeteringAreas());
                }
                boolean recordingHint = cameraMode == CameraMode.VIDEO;
                cameraParams.setCaptureParams(previewController.buildParameters(recordingHint));
                cameraParams.setZoom(0);
                cameraDevice.applyParameters(cameraParams, true);
            }
        }

        @Override
        public boolean isCaptureAllowed() {
            // The controller's permission check also performs the capture: true means takePicture
            // or takeVideoSnapshot was issued.
            return capture();
        }

        @Override
        public void onCaptureStarted() {
            // Code 3 reaches the host as onPreviewClosed.
            Message message = cameraHandler.obtainMessage();
            message.what = 3;
            message.sendToTarget();
        }

        @Override
        public void onPreviewIdle() {

        }

        @Override
        public void onCaptureDone() {

        }

        @Override
        public void onFocusEnded() {
            // After focusing, the capture parameters are re-applied with zoom 0 before the
            // device's focus run is stopped.
            if (cameraDevice != null) {
                com.fenvaro.lib.cameracompat.CameraDevice cameraParams = cameraDevice.getParameters();
                if (cameraParams != null) {
                    cameraParams.setCaptureParams(previewController.buildParameters(cameraMode == CameraMode.VIDEO));
                    cameraParams.setZoom(0);
                    cameraDevice.applyParameters(cameraParams, true);
                }

                cameraDevice.stopFocus();
            }
        }

        @Override
        public void onFocusCancelled() {
            // A cancelled focus starts a new focus run with the same controller.
            if (cameraDevice != null && previewController != null) {
                cameraDevice.startFocus(previewController);
            }
        }
    };

    private final CameraDevice2.JpegCallback jpegCallback = new CameraDevice2.JpegCallback() {
        @Override
        public void onCaptured(int cameraId, boolean defaultFocusUsed) {
            // Code 4 carries the flip flag in arg1, and CameraHandler forwards it as
            // onVideoStateChanged(arg2 == 1) only when flip is off.
            Message message = cameraHandler.obtainMessage();
            message.what = 4;
            message.arg1 = flipEnabled ? 1 : 0;
            message.arg2 = defaultFocusUsed ? 1 : 0;
            message.sendToTarget();
        }
    };


    private final CameraDevice2.PictureCallback pictureCallback = new CameraDevice2.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] imageData, int cameraId) {
            if (cameraHost != null) {
                // The host is marked busy before it receives the JPEG bytes; capture cleared that
                // flag when the shot was issued.
                cameraHost.setBusy(true);
                cameraHost.onPictureTaken(imageData, cameraId);
            }
        }
    };


    private final CameraDevice2.VideoCallback videoCallback = new CameraDevice2.VideoCallback() {
        @Override
        public void onVideoFrame(byte[] bytes, int cameraId) {
            if (cameraHost != null) {
                cameraHost.onPictureTaken(bytes, cameraId);
            }
        }

        @Override
        public void onRecordingStateChanged(int cameraId, boolean defaultFocusUsed) {
            Message message = cameraHandler.obtainMessage();
            message.what = 4;
            message.arg1 = flipEnabled ? 1 : 0;
            message.arg2 = defaultFocusUsed ? 1 : 0;
            message.sendToTarget();
        }

        @Override
        public void onRecordingStopped() {
            // Code 6 with arg1 0, which CameraHandler turns into onVideoSnapshotChanged(true).
            Message message = cameraHandler.obtainMessage();
            message.what = 6;
            message.arg1 = 0;
            message.sendToTarget();
        }
    };

    private final CameraDevice2.ShutterCallback shutterCallback = new CameraDevice2.ShutterCallback() {
        @Override
        public void onRawFrame(byte[] bytes, int cameraId, int bufferId) {
            // Raw frames arrive only after startPhotoPreview ran with isVideoMode true, which is
            // when this callback is installed.
            if (cameraHost != null)
                cameraHost.onRawData(bytes, cameraId);
        }
    };


    /**
     * Builds capture settings from the host's PhotoParams and issues a still capture or a video
     * snapshot, returning true once one was issued. False means no host, no device or no
     * parameters; callers are the controller's isCaptureAllowed and setFlip.
     */
    private boolean capture() {
        if (cameraHost != null) {
            if (cameraDevice == null) {
                return false;
            }

            PhotoParams photoParams = new PhotoParams();
            cameraHost.fillPhotoParams(photoParams);

            com.fenvaro.lib.cameracompat.CameraDevice cameraParams = cameraDevice.getParameters();
            if (cameraParams != null) {
                cameraParams.setJpegQuality(photoParams.jpegQuality);

                int sensorOrientation = cameraDevice.getSensorOrientation(cameraDevice.getCurrentCameraId());
                int facing = cameraDevice.getFacing(cameraDevice.getCurrentCameraId());
                // The JPEG rotation combines the host's orientation with the current camera's
                // sensor orientation and facing.
                int jpegRotation = TextHelper.getJpegRotation(photoParams.orientation, sensorOrientation, facing);
                cameraParams.setJpegRotation(jpegRotation);

                if (photoParams.pictureSize != null) {
                    cameraParams.setPictureSize(photoParams.pictureSize);
                }

                if (photoParams.location != null) {
                    cameraParams.setGpsInfo(new com.fenvaro.lib.cameracompat.CameraDevice.GpsInfo(photoParams.location.getLatitude(),
                            photoParams.location.getLongitude(), photoParams.location.getAltitude(), photoParams.location.getTime(),
                            photoParams.location.getProvider()));
                }

                // The host is notified before the capture is issued: a snapshot posts code 6 with
                // arg1 1, which becomes onVideoSnapshotChanged(false), while a still capture
                // clears the host's busy flag, which pictureCallback sets again when the JPEG
                // arrives.
                if (videoSnapshot) {
                    Message message = cameraHandler.obtainMessage();
                    message.what = 6;
                    message.arg1 = 1;
                    message.sendToTarget();
                } else if (cameraHost != null) {
                    cameraHost.setBusy(false);
                }

                // Parameters must reach the device before the capture call that follows.
                cameraDevice.applyParameters(cameraParams, false);


                if (videoSnapshot) {
                    cameraDevice.takeVideoSnapshot(videoCallback);
                } else {
                    // The flip settings last stored by setFlip are passed with each still capture.
                    cameraDevice.takePicture(pictureCallback, jpegCallback, flipEnabled, flipMode);
                }

                return true;
            }
            Log.e("CooCamera", "Capture failed by getParameters failed. ");
        }
        return false;
    }

    /**
     * Returns the preview permit if it is held, so a later startPreview is not blocked, then
     * cancels any capture on the device.
     */
    private void cancelCapture() {
        if (previewSemaphore.availablePermits() == 0) {
            previewSemaphore.release();
        }
        cameraHandler.removeCallbacks(null);
        if (cameraDevice != null) {
            cameraDevice.cancelCapture();
        }
    }

    /**
     * Releases only when no permit is left, so this path never adds a second permit; it unblocks a
     * preview thread waiting in waitForSurface.
     */
    private void releaseSurface() {
        if (surfaceSemaphore.availablePermits() == 0) {
            surfaceSemaphore.release();
        }
    }

    /**
     * Delivers camera events to the host on the main thread.
     */
    private static class CameraHandler extends Handler {
        /**
         * Weak, so a pending message does not keep the host alive; messages arriving after it is
         * collected are dropped.
         */
        private WeakReference<CameraHost> hostRef;

        /**
         * Bound to the main looper, so every host call made from handleMessage runs on the main
         * thread whichever thread posted the message.
         */
        public CameraHandler() {
            super(Looper.getMainLooper());
        }

        public void setHost(CameraHost host) {
            hostRef = new WeakReference<>(host);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CameraHost host = hostRef.get();
            if (host != null) {
                // arg1 is the camera id for codes 1, 2 and 257 but a flag for 4, 5 and 6: code 4
                // is delivered only when it is 0, and for 5 and 6 a 0 becomes true.
                int cameraId = msg.arg1;
                switch (msg.what) {
                    case 1:
                        host.onCameraOpened(cameraId);
                        break;
                    case 2:
                        host.setPreviewLocked(true);
                        host.onPreviewReady(cameraId);
                        break;
                    case 3:
                        host.onPreviewClosed();
                        break;
                    case 4:
                        if (cameraId == 0) {
                            host.onVideoStateChanged(msg.arg2 == 1);
                        }
                        break;
                    case 5:
                        host.setBusy(cameraId == 0);
                        break;
                    case 6:
                        host.onVideoSnapshotChanged(cameraId == 0);
                        break;
                    case 257:
                        host.onCameraError(cameraId, msg.arg2);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * A MediaRecorder error stops a running recording, finalizing according to the current
     * recordParams.
     */
    private final MediaRecorder.OnErrorListener errorListener = new MediaRecorder.OnErrorListener() {
        @Override
        public void onError(MediaRecorder mr, int what, int extra) {
            if (videoRecorder != null && videoRecorder.isRecording()) {
                videoRecorder.stopRecording(recordParams.finalizeOnStop, BaseVideoRecorder.StopReason.VIDEO_STOP_ERROR_STATE);
            }
        }
    };

    /**
     * Maps the two limit notifications to their stop reasons and ignores other info codes.
     */
    private final MediaRecorder.OnInfoListener infoListener = new MediaRecorder.OnInfoListener() {
        @Override
        public void onInfo(MediaRecorder mr, int what, int extra) {
            if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED
                    || what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
                BaseVideoRecorder.StopReason reason;
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    reason = BaseVideoRecorder.StopReason.VIDEO_STOP_MAX_DURATION_STATE;
                } else {
                    reason = BaseVideoRecorder.StopReason.VIDEO_STOP_MAX_FILE_SIZE_STATE;
                }
                if (videoRecorder != null
                        && videoRecorder.isRecording()) {
                    videoRecorder.stopRecording(recordParams.finalizeOnStop, reason);
                }
            }
        }
    };


    private final LifecycleObserver lifecycleObserver = new LifecycleObserver() {
        @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
        void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            // Events from any owner other than the attached one are ignored.
            if (source == lifecycleOwner) {
                lifecycleEvent = event;
                switch (event) {
                    case ON_CREATE:

                        initCamera();

                        break;
                    case ON_RESUME:
                        // With no texture yet, the surface is marked not ready so that a preview
                        // thread will wait for it in waitForSurface.
                        if (cameraHost.getPreviewTexture() == null) {
                            Log.w("CooCamera", "onResume updatePreviewSurfaceReadyState(false)");
                            updatePreviewSurfaceReadyState(false);
                        }
                        // If already initialised, the camera reopens when permission still holds,
                        // else the host resets its preview. If not (for example permission was
                        // missing at ON_CREATE), init is retried, and error 5 for camera 0 is
                        // reported if it still fails.
                        if (cameraOpened) {
                            Context context = cameraHost.getContext();
                            if (hasCameraPermission(context)) {
                                openCamera();
                            } else {
                                cameraHost.onPreviewReset();
                            }
                        } else {
                            initCamera();
                            if (cameraOpened) {
                                openCamera();
                            } else {
                                cameraHost.onCameraError(0, 5);
                            }
                        }
                        break;
                    case ON_PAUSE:
                        // A thread blocked on the surface permit is let through at once instead of
                        // waiting out its timeout.
                        if (surfaceSemaphore.hasQueuedThreads()) {
                            Log.i("CooCamera", "OnPaused but waiting Preview Surface!");
                            surfaceSemaphore.release();
                        }

                        // Stops any recording, effect recordings included, and the preview, and
                        // returns the preview permit.
                        if (cameraOpened) {
                            pausePreview(true);
                            cancelCapture();
                        }

                        break;
                    case ON_DESTROY:
                        destroy();
                        break;
                    default:
                        break;
                }
            }
        }
    };


    private int computeJpegRotation(int cameraId) {
        // Combines display rotation with the sensor orientation and facing of the given camera;
        // used both when starting the preview and for the controller's JPEG orientation.
        return TextHelper.getPreviewRotation(cameraHost.getDisplayRotation(), cameraDevice.getSensorOrientation(cameraId), cameraDevice.getFacing(cameraId));
    }

    /**
     * Opening is asynchronous: the outcome arrives in openCallback and configuration errors in
     * configCallback. Does nothing before initCamera or after destroy.
     */
    private void openCamera() {

        if (cameraDevice == null || cameraHost == null) {
            return;
        }
        int cameraId = cameraHost.getCameraId();
        cameraDevice.openCamera(cameraId, openCallback, configCallback);
    }

    /**
     * Without camera permission nothing is created and the host is told to reset its preview. The
     * device is created once and reused, but each call replaces the handler and recorder.
     */
    private void initCamera() {


        Context context = cameraHost.getContext();
        if (hasCameraPermission(context)) {


            apiMode = CameraFactory.create(CameraApiMode.AUTO);

            if ((cameraDevice == null)) {
                cameraDevice = CameraFactory.createDevice(apiMode);
            }


            cameraHandler = new CameraHandler();
            cameraHandler.setHost(cameraHost);


            // API 2 with effects uses VideoEffectRecorder, other API 2 uses VideoRecorder4Camera2,
            // and anything else Camera1VideoRecorder; all three report limits and errors to
            // infoListener and errorListener.
            if (apiMode == CameraApiMode.API_2) {
                if (cameraHost.supportsVideoEffects()) {
                    videoRecorder = new VideoEffectRecorder(infoListener, errorListener);
                } else {

                    videoRecorder = new VideoRecorder4Camera2(infoListener, errorListener);


                }

            } else {
                videoRecorder = new Camera1VideoRecorder(infoListener, errorListener);

            }


            if (cameraHost.shouldHandleExceptions()) {

                // Replaces the process-wide uncaught exception handler. destroy restores the previous one.
                if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CameraExceptionHandler)) {
                    // The save is skipped when a CameraExceptionHandler is already installed, so
                    // destroy never restores one of these as the previous handler.
                    previousExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
                }
                Thread.setDefaultUncaughtExceptionHandler(new CameraExceptionHandler(cameraDevice, context));
            }


            // Only a successful initialize marks the camera usable and hands the instance to the
            // host.
            if (cameraDevice.initialize(context)) {
                cameraOpened = true;
                cameraHost.attachCamera(sInstance);

            }

        } else {
            cameraHost.onPreviewReset();

        }


    }

    /**
     * After this cameraHost and cameraDevice are null, so openCamera and both preview starts
     * return early.
     */
    private void destroy() {

        // Preview threads wait for the surface while holding lock, so opening the gate first lets
        // them finish instead of making destroy wait up to 3 seconds for the lock.
        releaseSurface();
        synchronized (lock) {
            cameraOpened = false;
            CameraFactory.release(apiMode);
            if (videoRecorder != null) {
                videoRecorder.release();
                videoRecorder = null;
            }
            sInstance = null;
            if (cameraHost != null) {
                cameraHost.setCamera(null);
                cameraHost = null;
            }
            cameraDevice = null;
            // The saved handler is restored only while this class's handler is still the default,
            // leaving a handler set later by other code in place.
            if (Thread.getDefaultUncaughtExceptionHandler() instanceof CameraExceptionHandler) {
                Thread.setDefaultUncaughtExceptionHandler(previousExceptionHandler);
            }
            previousExceptionHandler = null;
            if (lifecycleOwner != null) {
                lifecycleOwner.getLifecycle().removeObserver(lifecycleObserver);
                lifecycleOwner = null;
            }
        }
    }

    /**
     * Stops preview and capture with pendingRestart set; the reopen then happens in
     * onDisconnected, not here. Does nothing after destroy.
     */
    private void restartCamera() {
        synchronized (lock) {
            if (sInstance != null) {
                pendingRestart = true;
                pausePreview(true);
                cancelCapture();
            }
        }
    }


    /**
     * Configures the photo preview and starts it on the current camera.
     *
     * @param isVideoMode whether raw preview frames are delivered to the host
     * @return true if the preview was started
     */
    private boolean startPhotoPreview(boolean isVideoMode) {


        // Runs on the worker thread started by startPreview or restartPreview and holds lock
        // through configuration, the surface wait and startPreview; a false result makes
        // startPreview return the preview permit.
        if(cameraHost == null){
            return false;
        }


        PreviewParams previewParams = new PreviewParams();
        cameraHost.fillPreviewParams(previewParams);


        synchronized (lock) {
            if ((cameraDevice == null)) return false;

            com.fenvaro.lib.cameracompat.CameraDevice cameraParams = cameraDevice.getParameters();
            if ((cameraParams == null) ) return false;

            if (previewParams.resetZoom) {
                cameraParams.resetZoom();
            }
            cameraParams.setRotation(previewParams.orientation);


            // Each pair falls back to 1280 x 720 on its own when either of its dimensions is not
            // positive; the picture pair is set as the video size.
            if((previewParams.previewWidth <= 0 || previewParams.previewHeight <= 0)){
                previewParams.previewWidth = 1280;
                previewParams.previewHeight = 720;
            }
            if((previewParams.pictureWidth <= 0 || previewParams.pictureHeight <= 0)){
                previewParams.pictureWidth = 1280;
                previewParams.pictureHeight = 720;
            }

            cameraParams.setPreviewSize(new CameraSize(previewParams.previewWidth, previewParams.previewHeight));
            cameraParams.setVideoSize(new CameraSize(previewParams.pictureWidth, previewParams.pictureHeight));


            bufferSize = previewParams.pictureWidth * previewParams.pictureHeight * 3 / 6;

            cameraDevice.setFocusCallback(previewParams.focusCallback);
            cameraDevice.applyParameters(cameraParams, true);


            SurfaceTexture texture = cameraHost.getPreviewTexture();
            // With no texture yet, the thread waits up to 3 seconds for
            // updatePreviewSurfaceReadyState(true) and then asks the host again; a timeout ends
            // the attempt with false.
            if (texture == null) {

                try {
                    waitForSurface();
                } catch (RuntimeException e) {
                    Log.e("CooCamera", "" + e.getMessage());
                    return false;
                }

                texture = cameraHost.getPreviewTexture();

            }


            Log.e("CooCamera", "mSurfaceReady=" + surfaceReady + "  surfaceTexture=" + texture);

            // The wait can return without a usable surface, for example when ON_PAUSE let it
            // through, so both conditions are checked again.
            if (!surfaceReady || texture == null) {
                return false;
            }

            // A start that finishes its setup after ON_PAUSE or a later event is dropped.
            if (lifecycleEvent == null || lifecycleEvent.compareTo(Lifecycle.Event.ON_RESUME) > 0)
                return false;


            if (isVideoMode) {
                cameraDevice.setShutterCallback(shutterCallback);
            } else {
                cameraDevice.setShutterCallback(null);
            }


            // The preview starts only if the device accepts the texture; readiness then comes back
            // through faceCallback.onReady.
            if (cameraDevice.setPreviewTexture(texture)) {

                int cameraId = cameraDevice.getCurrentCameraId();

                int jpegOrientation = 0;

                jpegOrientation = computeJpegRotation(cameraId);


                return cameraDevice.startPreview(faceCallback, jpegOrientation);
            }

            return false;

        }

    }

    /**
     * Video counterpart of startPhotoPreview: the host's video sizes are copied into recordParams
     * for the recorder, the focus callback is cleared, and no fallback sizes beyond VideoSizes'
     * own defaults apply.
     */
    private boolean startVideoPreview() {

        if (cameraHost != null) {
            if (videoSizes == null) {
                videoSizes = new VideoSizes();
            }

            cameraHost.fillVideoSizes(videoSizes);

            if (recordParams == null) {
                recordParams = new RecordParams();
            }
            recordParams.previewWidth = videoSizes.previewWidth;
            recordParams.previewHeight = videoSizes.previewHeight;
            recordParams.videoWidth = videoSizes.videoWidth;
            recordParams.videoHeight = videoSizes.videoHeight;

            synchronized (lock) {
                if (cameraDevice == null) return false;
                com.fenvaro.lib.cameracompat.CameraDevice cameraParams = cameraDevice.getParameters();
                if (cameraParams != null) {
                    if (videoSizes.resetZoom) {
                        cameraParams.resetZoom();
                    }
                    cameraParams.setRotation(256);
                    cameraParams.setPreviewSize(new CameraSize(videoSizes.previewWidth, videoSizes.previewHeight));
                    cameraParams.setVideoSize(new CameraSize(videoSizes.videoWidth, videoSizes.videoHeight));
                    cameraDevice.setFocusCallback(null);
                    cameraDevice.applyParameters(cameraParams, true);

                    SurfaceTexture texture = cameraHost.getPreviewTexture();
                    if (texture == null) {
                        try {
                            waitForSurface();
                        } catch (RuntimeException e) {
                            Log.e("CooCamera", "" + e.getMessage());
                            return false;
                        }
                        texture = cameraHost.getPreviewTexture();
                    }
                    if (!surfaceReady || texture == null) {
                        return false;
                    }
                    if (lifecycleEvent == null || lifecycleEvent.compareTo(Lifecycle.Event.ON_RESUME) > 0)
                        return false;
                    if (cameraDevice.setPreviewTexture(texture)) {
                        int cameraId = cameraDevice.getCurrentCameraId();
                        int jpegOrientation = computeJpegRotation(cameraId);
                        return cameraDevice.startPreview(faceCallback, jpegOrientation);
                    }
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Stops the preview and, where needed, the running video recording.
     *
     * @param stopVideoRecording whether an API 2 effects recording is stopped as well
     */
    private void pausePreview(boolean stopVideoRecording) {

        // The host unlocks its preview first. A running recording is stopped and finalized, except
        // an API 2 effects recording when stopVideoRecording is false, which suspend uses to keep
        // it going.
        if (cameraHost != null) {
            cameraHost.setPreviewLocked(false);
        }
        if (videoRecorder != null && videoRecorder.isRecording()) {
            if (isApiTwoVideo()) {
                if (stopVideoRecording) {
                    videoRecorder.stopRecording(true, BaseVideoRecorder.StopReason.VIDEO_STOP_BY_ON_PAUSE_STATE);
                }
            } else {
                videoRecorder.stopRecording(true, BaseVideoRecorder.StopReason.VIDEO_STOP_BY_ON_PAUSE_STATE);
            }
        }
        // The controller is paused before the device preview stops.
        if (previewController != null) {
            previewController.pause();
        }
        if (cameraDevice != null) {
            cameraDevice.stopPreview();
        }


    }

    /**
     * Returns at once when the surface is ready; otherwise blocks up to 3 seconds for the permit
     * and hands it straight back, so several waiters can pass. A timeout throws RuntimeException,
     * which both preview starts catch, and an interrupt is only logged before returning normally.
     */
    private void waitForSurface() {
        try {
            if (!surfaceReady) {
                if (surfaceSemaphore.tryAcquire(3000, TimeUnit.MILLISECONDS)) {
                    surfaceSemaphore.release();
                } else {
                    Log.d("CooCamera", "Time out waiting for surface.");
                    throw new RuntimeException("Time out waiting for surface.");
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    //region API

    /**
     * @see PreviewController
     * @param parameters
     */
    public void applyParameters(com.fenvaro.lib.cameracompat.CameraDevice parameters) {
        // Pushes host-built parameters with the same true flag the preview paths use; ignored when
        // there is no device.
        if (cameraDevice != null) {
            cameraDevice.applyParameters(parameters, true);
        }
    }


    public com.fenvaro.lib.cameracompat.CameraDevice getParameters() {
        if (cameraDevice != null) {
            return cameraDevice.getParameters();
        }
        return null;
    }

    /**
     * Null before initCamera creates a device and after destroy; onOpened reads it to configure
     * each new controller.
     */
    public CameraCapabilities getCapabilities() {
        if (cameraDevice != null) {
            return cameraDevice.getCapabilities();
        }

        Log.e("CooCamera", "Please call getCapabilities after camera opened.");

        return null;
    }

    public boolean setTorch(boolean enabled) {
        if (previewController != null) {
            // The torch goes through the current controller, so this is false until a camera has
            // opened.
            return previewController.setTorch(enabled);
        }
        return false;
    }


    /**
     * @param cameraMode
     * @see #restartPreview(boolean, CameraMode)
     */
    public void setCameraMode(CameraMode cameraMode) {
        // The mode is stored before the restart, so parameters built after the camera reopens
        // carry the matching recording hint.
        this.cameraMode = cameraMode;
        restartCamera();

    }


    /**
     * Selects which preview startPreview and restartPreview run and the recording hint in every
     * parameter build; startVideoRecording and stopVideoRecording refuse outside VIDEO.
     */
    private CameraMode cameraMode = CameraMode.PHOTO;

    public boolean isRecording() {
        // Reports whether a recording is running, without changing its state.
        return videoRecorder != null ? videoRecorder.isRecording() : false;
    }

    @Override
    public void onTap(int x, int y) {
        if (previewController != null) {
            // Tap coordinates go to the controller unchanged; taps before the first open are
            // ignored.
            previewController.setFocusPoint(x, y);
        }
    }


    public int getFacing(int cameraId) {
        if (cameraDevice != null) {
            return cameraDevice.getFacing(cameraId);
        }
        // 0 stands in when there is no device; getSensorOrientation below does the same.
        return 0;
    }

    public int getSensorOrientation(int cameraId) {
        if (cameraDevice != null) {
            return cameraDevice.getSensorOrientation(cameraId);
        }
        return 0;
    }

    public void restartPreview(boolean isVideo, CameraMode cameraMode) {
        this.cameraMode = cameraMode;

        // With Camera2 and a running preview the camera is restarted through pendingRestart.
        // Otherwise a worker waits up to 3 seconds for any in-flight start to finish, without
        // keeping the permit, then pauses and starts the preview for the stored mode.
        if (apiMode == CameraApiMode.API_2 && cameraDevice != null && cameraDevice.isPreviewRunning()) {
            restartCamera();
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (previewSemaphore.tryAcquire(3000, TimeUnit.MILLISECONDS)) {
                            previewSemaphore.release();
                        } else {
                            Log.e("CooCamera", "Time out to restartPreview");
                            return;
                        }
                        pausePreview(true);
                        if (CooCamera.this.cameraMode == CameraMode.VIDEO) {
                            startVideoPreview();
                        } else {
                            startPhotoPreview(isVideo);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }


    public boolean pauseRecording() {
        // False when no recorder exists, otherwise the recorder's own answer; resumeRecording
        // behaves the same.
        return videoRecorder != null ? videoRecorder.pauseRecording() : false;
    }

    public boolean resumeRecording() {
        return videoRecorder != null ? videoRecorder.resumeRecording() : false;
    }

    /**
     * Starts the preview for the given mode on a background thread.
     */
    public void startPreview(final boolean isVideo, CameraMode cameraMode) {


        try {
            // Takes the preview permit, waiting up to 1 second, before spawning the worker. A
            // timeout also releases surfaceSemaphore and returns without starting, while an
            // interrupted wait goes ahead without the permit.
            if (!previewSemaphore.tryAcquire(1000, TimeUnit.MILLISECONDS)) {

                Log.d("CooCamera", "Time out waiting for startPreview.");
                surfaceSemaphore.release();
                return;
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
        }


        // The worker reads the field, not the argument, so a setCameraMode or restartPreview
        // before it runs changes which preview it starts.
        this.cameraMode = cameraMode;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (CooCamera.this.cameraMode == CameraMode.VIDEO) {

                    // On failure the permit is returned here; on success it stays held until
                    // faceCallback.onReady or cancelCapture.
                    if (!startVideoPreview()) {
                        previewSemaphore.release();
                    }

                } else {

                    if (!startPhotoPreview(isVideo)) {
                        previewSemaphore.release();
                    }

                }
            }
        }).start();
    }

    /**
     * 录像
     * @return true or false
     */
    public boolean startVideoRecording() {

        // Requires VIDEO mode and a prior video preview, which creates recordParams;
        // fillRecordParams then overwrites its public fields for each recording. Apart from API 2
        // effects recording, the recorder is first attached to the device.
        if (cameraMode != CameraMode.VIDEO) {
            return false;

        }

        if (!isApiTwoVideo()) {

            cameraDevice.attachRecorder(videoRecorder);
        }


        if (cameraHost != null) {

            if (recordParams == null) {
                throw new IllegalStateException("Please startPreview(CameraMode.VIDEO)");
            }


            cameraHost.fillRecordParams(recordParams);

            return videoRecorder.startRecording(recordParams);


        } else {
            return false;
        }
    }

    public boolean stopVideoRecording(BaseVideoRecorder.StopReason stopReason) {
        if (cameraMode != CameraMode.VIDEO || videoRecorder == null) {
            return false;
        }

        // finalizeOnStop is whatever the last fillRecordParams set.
        return videoRecorder.stopRecording(recordParams.finalizeOnStop, stopReason);
    }

    public boolean suspend(int finishReason) {
        // Opens the surface gate before taking lock, as in destroy, so a waiting preview thread
        // cannot keep the lock.
        releaseSurface();
        synchronized (lock) {
            if (sInstance == null) {
                return false;
            }
            // Pauses like ON_PAUSE but keeps an API 2 effects recording running, and marks a
            // restart so the next disconnect reopens the camera while resumed; false after
            // destroy.
            pendingRestart = true;
            pausePreview(false);
            cancelCapture();

            return true;
        }
    }


    public boolean isVideoRecording() {
        return videoRecorder.isRecording();
    }

    public void setFlipEnabled(boolean flipEnabled) {
        // Same as setFlip with FlipMode.NONE, including the capture it starts.
        setFlip(flipEnabled, FlipMode.NONE);
    }

    public void setFlip(boolean flipEnabled, FlipMode flipMode) {
        // Besides storing the flip settings for the next capture, this starts one: in PHOTO mode
        // through the controller's startCapture, and in VIDEO mode as a video snapshot when the
        // capabilities list VIDEO_SNAPSHOT.
        this.flipEnabled = flipEnabled;
        this.flipMode = flipMode;
        if (cameraMode == CameraMode.PHOTO) {
            if (previewController != null) {
                previewController.startCapture();
            }
        } else if (cameraMode == CameraMode.VIDEO) {
            if (getCapabilities().supports(CameraCapabilities.Feature.VIDEO_SNAPSHOT)) {
                videoSnapshot = true;
                capture();
                videoSnapshot = false;
            }
        }
    }

    public void updatePreviewSurfaceReadyState(boolean ready) {
        // Only a change acts, so repeated calls with the same value never take or return the
        // permit twice. Becoming not ready takes the permit, blocking the caller until it is free.
        if (ready != surfaceReady) {
            if (ready) {
                Log.i("CooCamera", "Preview Surface is ready!");
                surfaceReady = true;
                surfaceSemaphore.release();
            } else {
                try {
                    Log.i("CooCamera", "Preview Surface is not ready!");
                    surfaceReady = false;
                    surfaceSemaphore.acquire();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private boolean hasCameraPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public int getMaxZoom() {
       return cameraDevice.getMaxZoom();
    }

    public boolean isApiTwoVideo(){
        // True only for Camera2 with a host that supports video effects; pausePreview uses it to
        // keep such recordings through pausePreview(false), and startVideoRecording then skips
        // attachRecorder.
        return apiMode == CameraApiMode.API_2 && cameraHost.supportsVideoEffects();
    }




    //endregion

}
