package com.fenvaro.lib.cameracompat;

import android.os.Build;

/**
 * Picks the camera API and makes the one device of the app.
 */
final class CameraFactory {
    private static CameraDevice2 device;

    /**
     * AUTO resolves to API 2, which every supported Android version has.
     */
    static CameraApiMode create(CameraApiMode mode) {
        if (mode == CameraApiMode.AUTO) {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? CameraApiMode.API_2 : CameraApiMode.API_1;
        }
        return mode;
    }

    /**
     * The camera2 device; the legacy API has no device of its own here.
     */
    static CameraDevice2 createDevice(CameraApiMode mode) {
        if (device == null) {
            device = new Camera2AdvanceProxy();
        }
        return device;
    }

    static void release(CameraApiMode mode) {
        if (device != null) {
            device.release();
            device = null;
        }
    }

    private CameraFactory() {
    }
}
