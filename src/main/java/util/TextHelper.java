package util;

import com.fenvaro.lib.cameracompat.CameraCapabilities;

/**
 * Small rules of the camera: the rotations of pictures and preview, feature checks on a camera's
 * capabilities, and string helpers of the preferences.
 */
public final class TextHelper {

    /**
     * The clockwise rotation to apply to a picture taken with the device turned by orientation
     * degrees (facing 1 is the front camera, whose sensor is mirrored).
     */
    public static int getJpegRotation(int orientation, int sensorOrientation, int facing) {
        if (facing == 1) {
            return (sensorOrientation - orientation + 360) % 360;
        }
        return (sensorOrientation + orientation) % 360;
    }

    /**
     * The clockwise rotation of the preview for a display turned by displayRotation degrees; the
     * front camera's preview is mirrored first.
     */
    public static int getPreviewRotation(int displayRotation, int sensorOrientation, int facing) {
        if (facing == 1) {
            int result = (sensorOrientation + displayRotation) % 360;
            return (360 - result) % 360;
        }
        return (sensorOrientation - displayRotation + 360) % 360;
    }

    public static boolean isFlashSupported(CameraCapabilities capabilities) {
        return capabilities != null && capabilities.supportsFlash();
    }

    public static boolean isHdrSupported(CameraCapabilities capabilities) {
        return capabilities != null && capabilities.getSceneModes().contains(CameraCapabilities.SceneMode.HDR);
    }

    public static boolean isTouchSupported(CameraCapabilities capabilities) {
        return capabilities != null && capabilities.supportsFocusAreas();
    }

    /**
     * Compares the characters of both, so a String equals a CharSequence with the same text; two
     * nulls are equal.
     */
    public static boolean equals(CharSequence a, CharSequence b) {
        if (a == null || b == null) {
            return a == b;
        }
        return a.toString().contentEquals(b);
    }

    /**
     * A preference key without surrounding blanks, or null.
     */
    public static String normalize(String key) {
        return key != null ? key.trim() : null;
    }

    private TextHelper() {
    }
}
