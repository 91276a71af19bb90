package com.fenvaro.lib.cameracompat;

/**
 * Rates the device from 1 (low) to 3 (high) by its processor count; VideoProfiles allows 4K only
 * on level 3.
 */
public final class DeviceLevelUtils {

    public static int getDeviceLevel() {
        int cores = Runtime.getRuntime().availableProcessors();
        if (cores >= 8) {
            return 3;
        }
        return cores >= 4 ? 2 : 1;
    }

    private DeviceLevelUtils() {
    }
}
