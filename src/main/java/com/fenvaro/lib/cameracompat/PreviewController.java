package com.fenvaro.lib.cameracompat;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

/**
 * Preview-side logic of one open camera: tap-to-focus and metering areas, the torch, and the
 * steps of a capture. It tells CooCamera what to apply through PreviewCallback and the focus UI
 * through FocusCallback.
 */
public class PreviewController implements CameraDevice2.StateCallback {

    public interface PreviewCallback {
        void onPrepareCapture();

        boolean isCaptureAllowed();

        void onCaptureStarted();

        void onPreviewIdle();

        void onCaptureDone();

        void onFocusEnded();

        void onFocusCancelled();
    }

    /**
     * The focus ring of the screen.
     */
    public interface FocusCallback {
        void onFocusFailed(boolean timeout);

        void onFocusSucceeded(boolean timeout);

        void startFocus();

        void clearFocus();

        boolean isFocusActive();
    }

    /**
     * What the host gives each controller: the focus UI, which may be null.
     */
    public static class PreviewConfig {
        public final FocusCallback focusCallback;

        public PreviewConfig(FocusCallback focusCallback) {
            this.focusCallback = focusCallback;
        }
    }

    private static final int STATE_IDLE = 0;
    private static final int STATE_FOCUSING = 1;
    private static final int STATE_FOCUSED = 2;
    private static final int STATE_CAPTURING = 3;
    /** A tapped focus holds this long before continuous focus resumes. */
    private static final long FOCUS_HOLD_MS = 3000;

    private final PreviewConfig config;
    private final PreviewCallback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CameraCapabilities capabilities;
    private Rect previewRect;
    private boolean frontFacing;
    private int displayOrientation;
    private boolean torch;
    private int state = STATE_IDLE;
    private List<Camera.Area> focusAreas;
    private List<Camera.Area> meteringAreas;

    private final Runnable focusEndRunnable = new Runnable() {
        @Override
        public void run() {
            state = STATE_IDLE;
            if (config.focusCallback != null) {
                config.focusCallback.clearFocus();
            }
            callback.onFocusEnded();
        }
    };

    public PreviewController(PreviewConfig config, PreviewCallback callback) {
        this.config = config != null ? config : new PreviewConfig(null);
        this.callback = callback;
    }

    public void setCapabilities(CameraCapabilities capabilities) {
        this.capabilities = capabilities;
    }

    public void setFrontFacing(boolean frontFacing) {
        this.frontFacing = frontFacing;
    }

    /**
     * The rotation of the preview on screen, which the tap mapping undoes.
     */
    public void setJpegOrientation(int orientation) {
        displayOrientation = orientation;
    }

    /**
     * Called once the preview runs, with the preview's rectangle on screen.
     */
    public void finishSetup(Rect previewRect) {
        this.previewRect = previewRect;
    }

    public void prepareCapture() {
        callback.onPrepareCapture();
        state = STATE_IDLE;
        callback.onPreviewIdle();
    }

    public CameraDevice.CaptureParams buildParameters(boolean recordingHint) {
        CameraDevice.CaptureParams params = new CameraDevice.CaptureParams();
        if (state == STATE_FOCUSING) {
            params.focusMode = CameraCapabilities.FocusMode.AUTO;
        } else {
            params.focusMode = recordingHint ? CameraCapabilities.FocusMode.CONTINUOUS_VIDEO : CameraCapabilities.FocusMode.CONTINUOUS_PICTURE;
        }
        params.torch = torch;
        params.recordingHint = recordingHint;
        return params;
    }

    /**
     * Focuses and meters on a tap at (x, y) in preview coordinates.
     */
    public void setFocusPoint(int x, int y) {
        if (previewRect == null || previewRect.isEmpty() || state == STATE_CAPTURING) {
            return;
        }
        int size = Math.min(previewRect.width(), previewRect.height()) / 8;
        focusAreas = Collections.singletonList(new Camera.Area(
                toCameraArea(x, y, size, previewRect, displayOrientation, frontFacing), 1000));
        meteringAreas = Collections.singletonList(new Camera.Area(
                toCameraArea(x, y, size * 3 / 2, previewRect, displayOrientation, frontFacing), 1000));
        mainHandler.removeCallbacks(focusEndRunnable);
        state = STATE_FOCUSING;
        if (config.focusCallback != null) {
            config.focusCallback.startFocus();
        }
        callback.onFocusCancelled();
        // Without a focus result (a fixed-focus lens) the tapped areas still meter, and
        // continuous focus resumes after the hold time.
        mainHandler.postDelayed(focusEndRunnable, FOCUS_HOLD_MS);
    }

    /**
     * The square of the given side around (x, y), kept inside the preview and mapped to the
     * camera's -1000..1000 coordinates: the preview's rotation and the front camera's mirroring are
     * undone.
     */
    static Rect toCameraArea(int x, int y, int size, Rect preview, int displayOrientation, boolean mirror) {
        int left = clamp(x - size / 2, preview.left, preview.right - size);
        int top = clamp(y - size / 2, preview.top, preview.bottom - size);
        RectF rect = new RectF(left, top, left + size, top + size);
        // camera -> preview: mirror, rotate, scale 2000 to the preview size, move to its centre
        Matrix matrix = new Matrix();
        matrix.setScale(mirror ? -1 : 1, 1);
        matrix.postRotate(displayOrientation);
        matrix.postScale(preview.width() / 2000f, preview.height() / 2000f);
        matrix.postTranslate(preview.centerX(), preview.centerY());
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        inverse.mapRect(rect);
        return new Rect(clamp(Math.round(rect.left), -1000, 1000), clamp(Math.round(rect.top), -1000, 1000),
                clamp(Math.round(rect.right), -1000, 1000), clamp(Math.round(rect.bottom), -1000, 1000));
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(value, max));
    }

    /**
     * The focus run started by setFocusPoint has ended (on the camera's thread).
     */
    @Override
    public void onFocusDone(final boolean focused) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (state != STATE_FOCUSING) {
                    return;
                }
                state = STATE_FOCUSED;
                if (config.focusCallback != null) {
                    if (focused) {
                        config.focusCallback.onFocusSucceeded(true);
                    } else {
                        config.focusCallback.onFocusFailed(true);
                    }
                }
            }
        });
    }

    public void startCapture() {
        if (state == STATE_CAPTURING) {
            return;
        }
        if (callback.isCaptureAllowed()) {
            state = STATE_CAPTURING;
            callback.onCaptureStarted();
            state = STATE_IDLE;
            callback.onCaptureDone();
        }
    }

    public boolean setTorch(boolean enabled) {
        if (capabilities == null || !capabilities.supportsFlash()) {
            return false;
        }
        torch = enabled;
        callback.onPrepareCapture();
        return true;
    }

    public boolean hasFocusAreas() {
        return focusAreas != null;
    }

    public boolean hasMeteringAreas() {
        return meteringAreas != null;
    }

    public List<Camera.Area> getFocusAreas() {
        return focusAreas;
    }

    public List<Camera.Area> getMeteringAreas() {
        return meteringAreas;
    }

    public void pause() {
        mainHandler.removeCallbacks(focusEndRunnable);
        state = STATE_IDLE;
    }

    public void reset() {
        pause();
        focusAreas = null;
        meteringAreas = null;
        if (config.focusCallback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    config.focusCallback.clearFocus();
                }
            });
        }
    }
}
