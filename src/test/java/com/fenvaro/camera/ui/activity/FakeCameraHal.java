/*
 * Fakes the camera2 hardware for Robolectric tests. install must run first: it resets the scene to
 * a solid teal and registers two cameras, each a full-level device with a 4000x3000 active array,
 * 4x digital zoom, three white-balance modes and a fixed list of stream sizes. The session shadow
 * keeps the latest repeating request in a static field that tests read through whiteBalanceOf and
 * cropOf. It answers a still capture by posting a frame to each ImageReader surface the request
 * targets. When that frame's planes are read, the image shadow encodes the current scene at the
 * image's size as a JPEG, so a test controls the captured picture by replacing scene.
 */
package com.fenvaro.camera.ui.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfiguration;
import android.hardware.camera2.params.StreamConfigurationDuration;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.util.ReflectionHelpers;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stands in for the camera hardware behind Robolectric's camera shadows: a back (id 0) and a front
 * (id 1) camera, and a HAL that answers a capture with a JPEG of the scene on the JPEG reader and
 * keeps the last preview request.
 */
public final class FakeCameraHal {
    /** What the camera sees: draws each still capture (a plain teal unless a test sets it). */
    static volatile Consumer<BufferedImage> scene;

    /** A still capture fills every ImageReader it targets with a frame. */
    @Implements(className = "android.hardware.camera2.impl.CameraCaptureSessionImpl", isInAndroidSdk = false)
    public static class CaptureSession extends ShadowCameraCaptureSessionImpl {
        /**
         * The last request given to setRepeatingRequest. It is null until a preview starts, and it
         * is static, so install does not clear it.
         */
        static volatile CaptureRequest repeating;

        /**
         * Returns the request's CONTROL_AWB_MODE, or -1 when the request is null or leaves the key
         * unset. Tests can then compare the result to a mode constant without a null check.
         */
        static int whiteBalanceOf(CaptureRequest request) {
            Integer mode = request != null ? request.get(CaptureRequest.CONTROL_AWB_MODE) : null;
            return mode != null ? mode : -1;
        }

        /**
         * Returns the width of the request's SCALER_CROP_REGION, or 0 when it has none. For
         * example, Rect(1000, 750, 3000, 2250) on the 4000-wide active array yields 2000.
         */
        static int cropOf(CaptureRequest request) {
            Rect crop = request != null ? request.get(CaptureRequest.SCALER_CROP_REGION) : null;
            return crop != null ? crop.width() : 0;
        }

        /**
         * Only records the request. The callback is never invoked, and 1 is returned as the
         * sequence id for every call.
         */
        @Implementation
        @Override
        protected int setRepeatingRequest(CaptureRequest request, CameraCaptureSession.CaptureCallback callback, Handler handler) {
            repeating = request;
            return 1;
        }

        /**
         * Delivers no capture results to the callback. Its only effect is a frame on each reader
         * target, and it always returns 1.
         */
        @Implementation
        @Override
        protected int capture(CaptureRequest request, CameraCaptureSession.CaptureCallback callback, Handler handler) {
            // getTargets is hidden from the SDK, so it is called reflectively to get the surfaces
            // the request was built with.
            Collection<Surface> targets = ReflectionHelpers.callInstanceMethod(request, "getTargets");
            for (Surface surface : targets) {
                // Only surfaces whose runtime class name contains "ImageReader" get a frame; other
                // targets, such as a preview surface, are skipped.
                if (surface.getClass().getName().contains("ImageReader")) {
                    // Nothing is drawn on the canvas. Posting it is what hands the reader a frame,
                    // and that frame's pixels come later from JpegImage.getPlanes.
                    Canvas canvas = surface.lockCanvas(null);
                    surface.unlockCanvasAndPost(canvas);
                }
            }
            return 1;
        }
    }

    /** The JPEG reader of Robolectric's plain shadows, also in the native graphics mode of the GL preview. */
    @Implements(ImageReader.class)
    public static class Reader extends ShadowImageReader {
    }

    /** The frame of a JPEG reader: one plane holding a JPEG of the reader's size. */
    @Implements(className = "android.media.ImageReader$SurfaceImage", isInAndroidSdk = false)
    public static class JpegImage extends ShadowImageReader.ShadowSurfaceImage {
        /**
         * Encodes a fresh JPEG on every call, so a scene change between calls shows up. Each call
         * also returns a new buffer positioned at 0. Both strides are 0 because the plane holds
         * compressed bytes rather than a pixel grid, so a reader should use only getBuffer.
         */
        @Implementation
        protected Image.Plane[] getPlanes() {
            final ByteBuffer jpeg = ByteBuffer.wrap(jpeg(getWidth(), getHeight()));
            return new Image.Plane[]{new Image.Plane() {
                @Override
                public int getRowStride() {
                    return 0;
                }

                @Override
                public int getPixelStride() {
                    return 0;
                }

                @Override
                public ByteBuffer getBuffer() {
                    return jpeg;
                }
            }};
        }
    }

    /**
     * Draws scene into an RGB image of the given size and returns it encoded as JPEG. scene is
     * null until install runs, and width and height must be positive for BufferedImage to accept
     * them.
     */
    static byte[] jpeg(int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        scene.accept(image);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // An in-memory stream is written to here. The checked IOException is rethrown
            // unchecked because getPlanes cannot declare it.
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /**
     * Paints the whole image one colour. Color(int) reads only the low 24 bits, so 0x26A69A gives
     * an opaque teal.
     */
    static void fill(BufferedImage image, int rgb) {
        java.awt.Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(rgb));
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        graphics.dispose();
    }

    /** Registers the back camera (sensor at 90 degrees) and the front one (270). */
    static void install(Context context) {
        // Reassigned on each install so that a scene set by an earlier test does not carry over.
        scene = image -> fill(image, 0x26A69A);
        CameraManager manager = context.getSystemService(CameraManager.class);
        // Camera ids are the strings "0" and "1", in that order.
        shadowOf(manager).addCamera("0", characteristics(CameraMetadata.LENS_FACING_BACK, 90));
        shadowOf(manager).addCamera("1", characteristics(CameraMetadata.LENS_FACING_FRONT, 270));
    }

    private static CameraCharacteristics characteristics(int facing, int sensorOrientation) {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = shadowOf(characteristics);
        shadow.set(CameraCharacteristics.LENS_FACING, facing);
        shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, sensorOrientation);
        shadow.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
        // Only the back camera reports a flash.
        shadow.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, facing == CameraMetadata.LENS_FACING_BACK);
        // Crop regions such as the one cropOf reads are expressed in this 4000x3000 pixel space.
        shadow.set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect(0, 0, 4000, 3000));
        shadow.set(CameraCharacteristics.CONTROL_MAX_REGIONS_AF, 1);
        // With a maximum of 4, the smallest crop is 1000x750 of the active array.
        shadow.set(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, 4f);
        shadow.set(CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES, new int[]{CameraMetadata.CONTROL_AWB_MODE_AUTO,
                CameraMetadata.CONTROL_AWB_MODE_DAYLIGHT, CameraMetadata.CONTROL_AWB_MODE_CLOUDY_DAYLIGHT});
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, streams());
        return characteristics;
    }

    /** JPEG 4000x3000 and 1920x1080; preview and video 1440x1080, 1920x1080 and 1280x720. */
    private static StreamConfigurationMap streams() {
        // The raw format codes the map's constructor takes. The blob entries are the JPEG sizes
        // and the implementation-defined entries are the preview and video sizes.
        int blob = 0x21;
        int implementationDefined = 0x22;
        int[][] sizes = {{blob, 4000, 3000}, {blob, 1920, 1080}, {implementationDefined, 1440, 1080},
                {implementationDefined, 1920, 1080}, {implementationDefined, 1280, 720}};
        StreamConfiguration[] configurations = new StreamConfiguration[sizes.length];
        StreamConfigurationDuration[] durations = new StreamConfigurationDuration[sizes.length];
        // Each row becomes one output configuration (false marks it as not an input) plus a
        // minimum frame duration of 33,333,333 ns, about 30 frames per second.
        for (int i = 0; i < sizes.length; i++) {
            configurations[i] = new StreamConfiguration(sizes[i][0], sizes[i][1], sizes[i][2], false);
            durations[i] = new StreamConfigurationDuration(sizes[i][0], sizes[i][1], sizes[i][2], 33_333_333L);
        }
        // Stall durations are empty and the remaining optional tables are null.
        return new StreamConfigurationMap(configurations, durations, new StreamConfigurationDuration[0],
                null, null, null, null, null, null, null, null, null, null, null, null, null, null, true);
    }

    /**
     * Holds only static members, so it is never instantiated.
     */
    private FakeCameraHal() {
    }
}
