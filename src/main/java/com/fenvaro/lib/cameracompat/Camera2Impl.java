/*
 * Drives a camera2 device through the CameraDevice2 contract. initialize lists the cameras and
 * their capabilities, open connects asynchronously through deviceCallback, startPreview builds a
 * capture session whose onConfigured starts a repeating request, and takePicture issues a still
 * capture whose JPEG arrives in jpegListener. The current parameters object is the shared state
 * every request is built from: applyRequest swaps it and applyTo writes it into each builder. The
 * session is rebuilt whenever the JPEG size or recorder surface changes, and a capture asked for
 * before a matching session exists waits in pendingCapture until onConfigured runs it. Focus
 * sweeps are tracked across applyRequest, repeat and the preview result callback through focusing
 * and focusTriggered.
 */
package com.fenvaro.lib.cameracompat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.MeteringRectangle;
import android.location.Location;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.Surface;

import androidx.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * The camera over android.hardware.camera2. The proxy calls the state-changing methods on its own
 * thread; the camera's callbacks arrive on a second thread, so a callback waiting for CooCamera
 * never holds up a command CooCamera waits for. Unlocking lets the camera go: the close
 * is reported as onDisconnected, which is where CooCamera reopens on a restart.
 */
@SuppressLint({"NewApi", "MissingPermission"})
final class Camera2Impl extends CameraDevice2 {
    private static final String TAG = "Camera2Impl";

    private CameraManager manager;
    // Index i of this array is the int camera id used throughout this class and the key of
    // cameraInfos.
    private String[] cameraIds;
    private HandlerThread callbackThread;
    // Every device, session, capture and reader callback is delivered on this handler's looper.
    private Handler handler;
    // -1 until open picks a camera; it keeps its value after a close, and open compares against it
    // to spot a reopen of the same camera.
    private int cameraId = -1;
    private android.hardware.camera2.CameraDevice device;
    private CameraCaptureSession session;
    private CameraCapabilities capabilities;
    // The settings every request is built from; open starts it fresh and applyRequest replaces it
    // with the caller's object.
    private CameraDevice parameters;
    // Written on the callback thread in onOpened, onClosed and onConfigured as well as on the
    // calling thread, hence volatile.
    private volatile int status = CameraConstants.STATUS_CLOSED;

    private SurfaceTexture previewTexture;
    private Surface previewSurface;
    // Kept across sessions and rebuilt only when the JPEG size changes.
    private ImageReader jpegReader;
    // Non-null only while a recorder is attached; its presence adds a session output and switches
    // repeat to the record template.
    private Surface recorderSurface;
    // True while the outcome of an auto-focus sweep on the focus areas is awaited; cleared once a
    // locked AF state is seen or the preview stops.
    private boolean focusing;
    // Set once the result of the AF_TRIGGER_START request arrives, so AF states from frames before
    // the trigger are not taken as the sweep's outcome.
    private boolean focusTriggered;
    // A takePicture waiting for a session whose JPEG reader has the right size; onConfigured runs
    // it.
    private boolean pendingCapture;

    private OpenCallback openCallback;
    private ConfigCallback configCallback;
    private FaceCallback faceCallback;
    private StateCallback stateCallback;
    private ErrorCallback errorCallback;
    private FocusCallback focusCallback;
    private ShutterCallback shutterCallback;
    private PictureCallback pictureCallback;
    private JpegCallback jpegCallback;
    // jpegListener flips the picture only when this is true and flipMode is not NONE.
    private boolean mirror;
    private CooCamera.FlipMode flipMode = CooCamera.FlipMode.NONE;

    @Override
    public boolean initialize(Context context) {
        manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        if (manager == null) {
            return false;
        }
        // The callback thread is started once; a repeated initialize reuses it but reads the
        // camera list again.
        if (callbackThread == null) {
            callbackThread = new HandlerThread("CameraCallbacks");
            callbackThread.start();
            handler = new Handler(callbackThread.getLooper());
        }
        try {
            cameraIds = manager.getCameraIdList();
            for (int i = 0; i < cameraIds.length; i++) {
                // cameraInfos is keyed by array index, not by the system's string id.
                cameraInfos.put(i, new CameraCapabilities(manager.getCameraCharacteristics(cameraIds[i])));
            }
        } catch (CameraAccessException | RuntimeException e) {
            Log.e(TAG, "Cannot list the cameras", e);
            return false;
        }
        // A device with no cameras reports failure even though the listing succeeded.
        return cameraIds.length > 0;
    }

    @Override
    public void open(int cameraId, OpenCallback openCallback, ConfigCallback configCallback) {
        this.openCallback = openCallback;
        this.configCallback = configCallback;
        // An out-of-range id, or a call before a successful initialize, fails through the callback
        // instead of throwing.
        if (cameraIds == null || cameraId < 0 || cameraId >= cameraIds.length) {
            openCallback.onOpenError(cameraId, "No camera " + cameraId);
            return;
        }
        // Asking for the camera that is already open reports success at once, without a new
        // connection.
        if (device != null && this.cameraId == cameraId) {
            openCallback.onOpened(cameraId);
            return;
        }
        this.cameraId = cameraId;
        capabilities = cameraInfos.get(cameraId);
        // Each newly opened camera starts from default parameters; settings applied to the
        // previous camera are dropped.
        parameters = new CameraDevice();
        try {
            // The outcome arrives later on the callback thread through deviceCallback.
            manager.openCamera(cameraIds[cameraId], deviceCallback, handler);
        } catch (CameraAccessException | RuntimeException e) {
            openCallback.onOpenError(cameraId, e.getMessage());
        }
    }

    private final android.hardware.camera2.CameraDevice.StateCallback deviceCallback = new android.hardware.camera2.CameraDevice.StateCallback() {
        @Override
        public void onOpened(@NonNull android.hardware.camera2.CameraDevice camera) {
            device = camera;
            status = CameraConstants.STATUS_OPENED;
            openCallback.onOpened(cameraId);
        }

        @Override
        public void onDisconnected(@NonNull android.hardware.camera2.CameraDevice camera) {
            // Closing here makes the framework call onClosed, which clears the state and tells the
            // opener.
            camera.close();
        }

        @Override
        public void onError(@NonNull android.hardware.camera2.CameraDevice camera, int error) {
            Log.e(TAG, "Camera " + cameraId + " error " + error);
            // Both listeners hear the error before the close, whose onClosed then also reports
            // onDisconnected.
            configCallback.onError(error, cameraId);
            if (errorCallback != null) {
                errorCallback.onError(error, cameraId);
            }
            camera.close();
        }

        @Override
        public void onClosed(@NonNull android.hardware.camera2.CameraDevice camera) {
            // A close of a device already replaced by a newer open leaves the current fields alone
            // but is still reported.
            if (camera == device) {
                device = null;
                session = null;
                status = CameraConstants.STATUS_CLOSED;
            }
            openCallback.onDisconnected(cameraId);
        }
    };

    @Override
    public boolean setPreviewTexture(SurfaceTexture st) {
        // Only stored; the texture is used when the next session is built.
        previewTexture = st;
        return st != null;
    }

    @Override
    public boolean setFaceCallback(FaceCallback faceCallback, int detectedType) {
        // detectedType is ignored; the callback only gets onReady when a session is configured
        // with no capture pending.
        this.faceCallback = faceCallback;
        return true;
    }

    @Override
    public void startPreview() {
        // Without an open device or a texture this does nothing and reports no error.
        if (device != null && previewTexture != null) {
            createSession();
        }
    }

    /**
     * The session outputs: the preview texture, the JPEG reader at the picture size (the video size
     * stands for it until a picture size is set) and, while recording, the recorder's surface.
     */
    private void createSession() {
        CameraSize previewSize = parameters.getPreviewSize();
        if (previewSize != null) {
            // The texture's buffer size has to match the preview size before the Surface is made,
            // since camera2 takes the output size from it.
            previewTexture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
        }
        // The preview Surface is reused across sessions and released only in stopPreview.
        if (previewSurface == null) {
            previewSurface = new Surface(previewTexture);
        }
        CameraSize pictureSize = getJpegSize();
        // Example: a picture size change from 4000x3000 to 1920x1080 closes the old reader and
        // makes a new one, so the new session gets a different output list.
        if (jpegReader == null || jpegReader.getWidth() != pictureSize.getWidth() || jpegReader.getHeight() != pictureSize.getHeight()) {
            if (jpegReader != null) {
                jpegReader.close();
            }
            // At most two images can be held at once; jpegListener closes each one right after
            // copying it.
            jpegReader = ImageReader.newInstance(pictureSize.getWidth(), pictureSize.getHeight(), ImageFormat.JPEG, 2);
            jpegReader.setOnImageAvailableListener(jpegListener, handler);
        }
        List<Surface> surfaces = new ArrayList<>();
        surfaces.add(previewSurface);
        surfaces.add(jpegReader.getSurface());
        if (recorderSurface != null) {
            surfaces.add(recorderSurface);
        }
        try {
            // Creating a session replaces any previous one; the result reaches sessionCallback on
            // the callback thread.
            device.createCaptureSession(surfaces, sessionCallback, handler);
        } catch (CameraAccessException | RuntimeException e) {
            Log.e(TAG, "createCaptureSession failed", e);
            configCallback.onError(android.hardware.camera2.CameraDevice.StateCallback.ERROR_CAMERA_DEVICE, cameraId);
        }
    }

    // Falls back from picture size to video size, to preview size, and finally to 1280x720, so a
    // reader can always be built.
    private CameraSize getJpegSize() {
        if (parameters.getPictureSize() != null) {
            return parameters.getPictureSize();
        }
        if (parameters.getVideoSize() != null) {
            return parameters.getVideoSize();
        }
        return parameters.getPreviewSize() != null ? parameters.getPreviewSize() : new CameraSize(1280, 720);
    }

    private final CameraCaptureSession.StateCallback sessionCallback = new CameraCaptureSession.StateCallback() {
        @Override
        public void onConfigured(@NonNull CameraCaptureSession captureSession) {
            // A session configured after stopPreview or a close is discarded rather than started.
            if (device == null || previewSurface == null) {
                captureSession.close();
                return;
            }
            session = captureSession;
            status = CameraConstants.STATUS_PREVIEW;
            repeat();
            // A waiting takePicture now has a reader of the right size; in that case onReady is
            // not sent.
            if (pendingCapture) {
                pendingCapture = false;
                capture();
            } else if (faceCallback != null) {
                faceCallback.onReady(cameraId);
            }
        }

        @Override
        public void onConfigureFailed(@NonNull CameraCaptureSession captureSession) {
            Log.e(TAG, "Session configuration failed");
            // A failed configuration is reported like a device error; status and the previous
            // session field stay as they were.
            configCallback.onError(android.hardware.camera2.CameraDevice.StateCallback.ERROR_CAMERA_DEVICE, cameraId);
        }
    };

    private void repeat() {
        // Before onConfigured there is no session, so settings applied early take effect when the
        // session starts.
        if (session == null) {
            return;
        }
        try {
            // The record template is used while a recorder surface is attached.
            CaptureRequest.Builder builder = device.createCaptureRequest(recorderSurface != null
                    ? android.hardware.camera2.CameraDevice.TEMPLATE_RECORD : android.hardware.camera2.CameraDevice.TEMPLATE_PREVIEW);
            builder.addTarget(previewSurface);
            if (recorderSurface != null) {
                builder.addTarget(recorderSurface);
            }
            applyTo(builder);
            // The repeating request carries no AF trigger; only the one-off capture below does, so
            // the sweep starts once instead of on every frame.
            session.setRepeatingRequest(builder.build(), previewResultCallback, handler);
            if (focusing) {
                builder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_START);
                session.capture(builder.build(), previewResultCallback, handler);
            }
        } catch (CameraAccessException | RuntimeException e) {
            Log.e(TAG, "Preview request failed", e);
        }
    }

    /**
     * Writes the parameters into a request: focus mode and areas, torch, zoom crop, and the JPEG
     * settings for stills.
     */
    private void applyTo(CaptureRequest.Builder builder) {
        CameraDevice.CaptureParams captureParams = parameters.getCaptureParams();
        // AUTO is the default; the scene-mode branch below overrides it.
        builder.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO);
        CameraCapabilities.FocusMode focusMode = captureParams.focusMode;
        // With the recording hint set, continuous picture focus is sent as continuous video.
        if (captureParams.recordingHint && focusMode == CameraCapabilities.FocusMode.CONTINUOUS_PICTURE) {
            focusMode = CameraCapabilities.FocusMode.CONTINUOUS_VIDEO;
        }
        // An unsupported mode is left unset, so the template's own AF mode stays.
        if (capabilities.supports(focusMode)) {
            builder.set(CaptureRequest.CONTROL_AF_MODE, focusMode.value);
        }
        Rect activeArray = capabilities.getActiveArray();
        // Without the active array size no regions or zoom crop can be computed, so all three are
        // skipped.
        if (activeArray != null) {
            if (capabilities.supportsFocusAreas()) {
                MeteringRectangle[] focusRegions = toRegions(parameters.getFocusAreas(), activeArray);
                if (focusRegions != null) {
                    builder.set(CaptureRequest.CONTROL_AF_REGIONS, focusRegions);
                }
            }
            MeteringRectangle[] meteringRegions = toRegions(parameters.getMeteringAreas(), activeArray);
            if (meteringRegions != null) {
                builder.set(CaptureRequest.CONTROL_AE_REGIONS, meteringRegions);
            }
            builder.set(CaptureRequest.SCALER_CROP_REGION, cropRegion(activeArray, parameters.getZoom()));
        }
        if (parameters.getSceneMode() != CameraCapabilities.SceneMode.AUTO) {
            builder.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_USE_SCENE_MODE);
            builder.set(CaptureRequest.CONTROL_SCENE_MODE, parameters.getSceneMode().value);
        }
        builder.set(CaptureRequest.CONTROL_AWB_MODE, parameters.getWhiteBalance().value);
        // A non-negative focus distance overrides the AF mode chosen above with manual focus.
        if (parameters.getFocusDistance() >= 0 && capabilities.supports(CameraCapabilities.FocusMode.MANUAL)) {
            builder.set(CaptureRequest.CONTROL_AF_MODE, CameraMetadata.CONTROL_AF_MODE_OFF);
            builder.set(CaptureRequest.LENS_FOCUS_DISTANCE, parameters.getFocusDistance());
        }
        // A fixed ISO or exposure time turns auto exposure off; the other value keeps a default.
        boolean manualIso = parameters.getIso() != CameraCapabilities.IsoMode.AUTO && capabilities.supports(CameraCapabilities.Feature.ISO);
        boolean manualExposure = parameters.getExposureTime() > 0 && capabilities.supports(CameraCapabilities.Feature.EXPOSURE_TIME);
        if (manualIso || manualExposure) {
            builder.set(CaptureRequest.CONTROL_AE_MODE, CameraMetadata.CONTROL_AE_MODE_OFF);
            // Example: a fixed ISO with exposure time 0 sends that ISO with 33,333,333 ns, about
            // 1/30 s.
            builder.set(CaptureRequest.SENSOR_SENSITIVITY, manualIso ? parameters.getIso().value : 100);
            builder.set(CaptureRequest.SENSOR_EXPOSURE_TIME, manualExposure ? parameters.getExposureTime() : 33_333_333L);
        } else if (captureParams.torch && capabilities.supportsFlash()) {
            builder.set(CaptureRequest.CONTROL_AE_MODE, CameraMetadata.CONTROL_AE_MODE_ON);
            builder.set(CaptureRequest.FLASH_MODE, CameraMetadata.FLASH_MODE_TORCH);
        }
        builder.set(CaptureRequest.JPEG_ORIENTATION, parameters.getJpegRotation());
        // The JPEG quality key is typed as a byte, hence the cast.
        builder.set(CaptureRequest.JPEG_QUALITY, (byte) parameters.getJpegQuality());
        CameraDevice.GpsInfo gps = parameters.getGpsInfo();
        if (gps != null) {
            // The provider string only labels the Location; the coordinates and time are what the
            // JPEG gets.
            Location location = new Location(gps.provider);
            location.setLatitude(gps.latitude);
            location.setLongitude(gps.longitude);
            location.setAltitude(gps.altitude);
            location.setTime(gps.timestamp);
            builder.set(CaptureRequest.JPEG_GPS_LOCATION, location);
        }
    }

    /**
     * Maps areas in the camera's -1000..1000 space onto the sensor's active array.
     */
    static MeteringRectangle[] toRegions(List<Camera.Area> areas, Rect activeArray) {
        if (areas == null || areas.isEmpty()) {
            // Null rather than an empty array, so the caller leaves the key unset.
            return null;
        }
        MeteringRectangle[] regions = new MeteringRectangle[areas.size()];
        for (int i = 0; i < areas.size(); i++) {
            Rect r = areas.get(i).rect;
            // Example: with an active array from 0,0 to 4000x3000, an area left of -500 maps to 0
            // + 500 * 4000 / 2000 = 1000.
            int left = activeArray.left + (r.left + 1000) * activeArray.width() / 2000;
            int top = activeArray.top + (r.top + 1000) * activeArray.height() / 2000;
            int right = activeArray.left + (r.right + 1000) * activeArray.width() / 2000;
            int bottom = activeArray.top + (r.bottom + 1000) * activeArray.height() / 2000;
            regions[i] = new MeteringRectangle(new Rect(left, top, right, bottom), areas.get(i).weight);
        }
        return regions;
    }

    /**
     * The centred crop of the active array for a zoom of 1 + zoom / 10 times.
     */
    static Rect cropRegion(Rect activeArray, int zoom) {
        // Example: zoom 10 gives ratio 2, so a 4000x3000 array crops to 2000x1500 starting at
        // 1000,750; zoom 0 returns the whole array.
        float ratio = 1 + zoom / 10f;
        int width = (int) (activeArray.width() / ratio);
        int height = (int) (activeArray.height() / ratio);
        int left = activeArray.left + (activeArray.width() - width) / 2;
        int top = activeArray.top + (activeArray.height() - height) / 2;
        return new Rect(left, top, left + width, top + height);
    }

    private final CameraCaptureSession.CaptureCallback previewResultCallback = new CameraCaptureSession.CaptureCallback() {
        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession captureSession, @NonNull CaptureRequest request, @NonNull TotalCaptureResult result) {
            if (focusing) {
                Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);
                // Only results after the trigger frame count; a locked state left over from an
                // earlier sweep would otherwise end the new one at once.
                if (focusTriggered && afState != null && (afState == CameraMetadata.CONTROL_AF_STATE_FOCUSED_LOCKED
                        || afState == CameraMetadata.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED)) {
                    focusing = false;
                    if (stateCallback != null) {
                        stateCallback.onFocusDone(afState == CameraMetadata.CONTROL_AF_STATE_FOCUSED_LOCKED);
                    }
                }
                // Checked after the state test, so the AF state on the trigger frame itself is
                // ignored and only later frames can finish the sweep.
                Integer trigger = request.get(CaptureRequest.CONTROL_AF_TRIGGER);
                if (trigger != null && trigger == CameraMetadata.CONTROL_AF_TRIGGER_START) {
                    focusTriggered = true;
                }
            }
            // Each value present in the result is reported in its own onCaptureResult call, all
            // sharing one Values object.
            if (focusCallback != null) {
                CaptureMetadata.Values values = new CaptureMetadata.Values()
                        .put(CaptureMetadata.ISO, result.get(CaptureResult.SENSOR_SENSITIVITY))
                        .put(CaptureMetadata.EXPOSURE_TIME, result.get(CaptureResult.SENSOR_EXPOSURE_TIME))
                        .put(CaptureMetadata.FOCUS_DISTANCE, result.get(CaptureResult.LENS_FOCUS_DISTANCE));
                for (CaptureMetadata.Key<?> key : new CaptureMetadata.Key<?>[]{CaptureMetadata.ISO, CaptureMetadata.EXPOSURE_TIME, CaptureMetadata.FOCUS_DISTANCE}) {
                    if (values.has(key)) {
                        focusCallback.onCaptureResult(key, values);
                    }
                }
            }
        }
    };

    @Override
    public boolean applyRequest(CameraDevice parameters, boolean repeat) {
        if (parameters == null) {
            return false;
        }
        // The caller's object is kept, not copied, so later changes to it reach the next request
        // built.
        this.parameters = parameters;
        // Any sweep in progress is forgotten; focusing is armed only for AUTO focus with focus
        // areas, and repeat then sends the trigger.
        focusTriggered = false;
        focusing = parameters.getCaptureParams().focusMode == CameraCapabilities.FocusMode.AUTO
                && parameters.getFocusAreas() != null;
        // With repeat false the new settings wait for the next repeat, capture or session.
        if (repeat) {
            repeat();
        }
        return true;
    }

    @Override
    public void takePicture(PictureCallback callbacks, JpegCallback options, boolean mirror, CooCamera.FlipMode listener) {
        // The callbacks and flip settings are stored before the device check, so they also apply
        // to a later capture when none starts now.
        pictureCallback = callbacks;
        jpegCallback = options;
        this.mirror = mirror;
        flipMode = listener != null ? listener : CooCamera.FlipMode.NONE;
        if (device == null) {
            return;
        }
        CameraSize pictureSize = getJpegSize();
        // A missing session is handled like a size mismatch.
        if (session == null || jpegReader == null || jpegReader.getWidth() != pictureSize.getWidth() || jpegReader.getHeight() != pictureSize.getHeight()) {
            // A new picture size needs a new reader, so the capture waits for the new session.
            pendingCapture = true;
            // Without a texture no session is built here; the capture stays pending until
            // startPreview builds one, unless stopPreview clears it first.
            if (previewTexture != null) {
                createSession();
            }
            return;
        }
        capture();
    }

    private void capture() {
        try {
            CaptureRequest.Builder builder = device.createCaptureRequest(android.hardware.camera2.CameraDevice.TEMPLATE_STILL_CAPTURE);
            // The still targets only the JPEG reader, not the preview surface.
            builder.addTarget(jpegReader.getSurface());
            applyTo(builder);
            session.capture(builder.build(), new CameraCaptureSession.CaptureCallback() {
                @Override
                public void onCaptureCompleted(@NonNull CameraCaptureSession captureSession, @NonNull CaptureRequest request, @NonNull TotalCaptureResult result) {
                    // The second argument is true when no focus areas were set.
                    if (jpegCallback != null) {
                        jpegCallback.onCaptured(cameraId, parameters.getFocusAreas() == null);
                    }
                }
            }, handler);
        } catch (CameraAccessException | RuntimeException e) {
            Log.e(TAG, "Capture failed", e);
        }
    }

    private final ImageReader.OnImageAvailableListener jpegListener = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(ImageReader reader) {
            byte[] data;
            // try-with-resources closes the Image right after the copy, freeing its slot in the
            // two-image reader.
            try (Image image = reader.acquireNextImage()) {
                if (image == null) {
                    return;
                }
                ByteBuffer buffer = image.getPlanes()[0].getBuffer();
                data = new byte[buffer.remaining()];
                buffer.get(data);
            }
            if (mirror && flipMode != CooCamera.FlipMode.NONE) {
                // The flip re-encodes at the current JPEG quality setting.
                data = flip(data, flipMode, parameters.getJpegQuality());
            }
            if (pictureCallback != null) {
                pictureCallback.onPictureTaken(data, cameraId);
            }
        }
    };

    /**
     * Mirrors a JPEG horizontally or vertically and encodes it again.
     */
    private static byte[] flip(byte[] jpeg, CooCamera.FlipMode flipMode, int quality) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // Undecodable data is passed through unflipped.
        if (bitmap == null) {
            return jpeg;
        }
        Matrix matrix = new Matrix();
        // Any mode other than HORIZONTAL flips vertically; jpegListener never passes NONE.
        if (flipMode == CooCamera.FlipMode.HORIZONTAL) {
            matrix.setScale(-1, 1);
        } else {
            matrix.setScale(1, -1);
        }
        Bitmap flipped = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        flipped.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Bitmap.compress writes no EXIF, so the source's EXIF segment is carried over.
        return copyExif(jpeg, out.toByteArray());
    }

    /**
     * Copies the EXIF segment of the source JPEG into the encoded one, right after its start marker.
     */
    private static byte[] copyExif(byte[] source, byte[] target) {
        // Starts after the two-byte start-of-image marker and walks segments, each FF, a marker
        // byte and a big-endian length that counts itself but not the marker.
        int offset = 2;
        while (offset + 4 <= source.length && (source[offset] & 0xFF) == 0xFF) {
            int marker = source[offset + 1] & 0xFF;
            int length = ((source[offset + 2] & 0xFF) << 8) | (source[offset + 3] & 0xFF);
            // Stops at start of scan (DA), where the image data begins, or at a segment running
            // past the end.
            if (marker == 0xDA || offset + 2 + length > source.length) {
                break;
            }
            // Only an APP1 segment whose payload starts with 'Ex' is taken.
            if (marker == 0xE1 && length > 4 && source[offset + 4] == 'E' && source[offset + 5] == 'x') {
                // Example: a 100-byte target and an EXIF length of 20 give 122 bytes: the target's
                // first 2, the 22-byte segment with its marker, then the target's other 98.
                byte[] result = new byte[target.length + 2 + length];
                System.arraycopy(target, 0, result, 0, 2);
                System.arraycopy(source, offset, result, 2, 2 + length);
                System.arraycopy(target, 2, result, 4 + length, target.length - 2);
                return result;
            }
            offset += 2 + length;
        }
        // With no EXIF found, the re-encoded bytes are returned unchanged.
        return target;
    }

    /**
     * Closes the camera; the close is reported as onDisconnected.
     */
    @Override
    public void unlock() {
        // The session is closed and the preview surface released before the device.
        stopPreview();
        if (device != null) {
            // Status drops to closed at once; device stays set until onClosed clears it.
            status = CameraConstants.STATUS_CLOSED;
            device.close();
        }
    }

    /**
     * Closes the session; the camera stays open for the next preview.
     */
    @Override
    public void stopPreview() {
        // A pending capture or focus sweep is dropped along with the session.
        focusing = false;
        pendingCapture = false;
        if (session != null) {
            session.close();
            session = null;
        }
        // Back to opened only while a device remains.
        if (device != null) {
            status = CameraConstants.STATUS_OPENED;
        }
        if (previewSurface != null) {
            // The next createSession makes a new Surface from the texture.
            previewSurface.release();
            previewSurface = null;
        }
    }

    @Override
    public void release() {
        unlock();
        if (callbackThread != null) {
            // quitSafely lets messages already due run before the looper stops.
            callbackThread.quitSafely();
            callbackThread = null;
        }
        // The reader outlives stopPreview and unlock; only release closes it.
        if (jpegReader != null) {
            jpegReader.close();
            jpegReader = null;
        }
    }

    @Override
    public void setCallback(StateCallback callback) {
        stateCallback = callback;
    }

    /**
     * Attaches the recorder: once it is prepared its surface joins the session, and it leaves the
     * session when recording stops.
     */
    @Override
    public void setPreviewSize(BaseVideoRecorder videoRecorder) {
        videoRecorder.setRecorderListener(new BaseVideoRecorder.RecorderListener() {
            @Override
            public boolean configureRecorder(MediaRecorder recorder) {
                // Without an open camera and a texture the recorder's surface is refused with
                // false.
                if (device == null || previewTexture == null) {
                    return false;
                }
                recorderSurface = recorder.getSurface();
                // The hint makes applyTo send continuous video focus while recording.
                parameters.getCaptureParams().recordingHint = true;
                // The rebuilt session adds the recorder surface, and repeat switches to the record
                // template.
                createSession();
                return true;
            }

            @Override
            public void onCleanup() {
                // Dropping the surface and rebuilding leaves only the preview and JPEG outputs in
                // the session.
                recorderSurface = null;
                if (parameters != null) {
                    parameters.getCaptureParams().recordingHint = false;
                }
                if (device != null && previewTexture != null) {
                    createSession();
                }
            }

            @Override
            public void onRecorderReset(boolean prevent) {
            }

            @Override
            public void onRecordingStarted() {
            }
        });
    }

    /**
     * Claims exceptions from the camera threads: the camera is closed and the error reported, so
     * the app survives a failing camera.
     */
    @Override
    public boolean handleUncaughtException(Thread thread, Throwable throwable) {
        // ThreadDeath is never claimed.
        if (throwable instanceof ThreadDeath) {
            return false;
        }
        String name = thread.getName();
        // Only threads whose names contain Camera or RequestThread- are claimed, which includes
        // this class's CameraCallbacks thread.
        if (name.contains("Camera") || name.contains("RequestThread-")) {
            Log.e(TAG, "Camera thread " + name + " failed", throwable);
            if (configCallback != null) {
                configCallback.onError(android.hardware.camera2.CameraDevice.StateCallback.ERROR_CAMERA_SERVICE, cameraId);
            }
            // Returning true marks the exception as handled.
            return true;
        }
        return false;
    }

    @Override
    public int getCameraId() {
        return cameraId;
    }

    @Override
    public CameraCapabilities getCapabilities() {
        return capabilities;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public CameraDevice getCamera() {
        // Parameters are exposed only while a device is open.
        return device != null ? parameters : null;
    }

    @Override
    protected boolean isOpen() {
        return device != null;
    }

    @Override
    public int getSettingValue(int setting) {
        // Zoom is the only setting read; any other gives 0.
        return setting == CameraConstants.SETTING_ZOOM && parameters != null ? parameters.getZoom() : 0;
    }

    /**
     * The largest zoom step (0.1x each above 1x).
     */
    @Override
    public int getSettingRange(int setting) {
        if (setting == CameraConstants.SETTING_ZOOM && capabilities != null) {
            // Example: a max zoom of 4.0 gives round(3.0 * 10) = 30 steps, which cropRegion turns
            // back into 1 + 30 / 10 = 4x.
            return Math.round((capabilities.getMaxZoom() - 1) * 10);
        }
        return 0;
    }

    @Override
    public void setErrorCallback(ErrorCallback errorCallback) {
        this.errorCallback = errorCallback;
    }

    @Override
    public void setFocusCallback(FocusCallback focusCallback) {
        this.focusCallback = focusCallback;
    }

    /**
     * Kept for raw preview frames; this device streams none (no YUV output in the session), so
     * the callback is not called.
     */
    @Override
    public void setShutterCallback(ShutterCallback cb) {
        shutterCallback = cb;
    }
}
