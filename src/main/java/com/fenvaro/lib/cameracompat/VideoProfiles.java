/*
 * Turns a requested video width and height into a platform CamcorderProfile for one camera, or
 * null when nothing fits. findVideoSize matches the exact dimensions against the fixed VideoSize
 * table, and getProfile switches on that size. For most sizes getProfile picks either a time-lapse
 * or a normal quality constant, and it returns a profile only when CamcorderProfile.hasProfile
 * reports it for the camera. The two largest sizes also need DeviceLevelUtils to report level 3,
 * and the 4K DCI, QHD, 2K and VGA qualities are only looked up on SDK 30 and later.
 */
package com.fenvaro.lib.cameracompat;

import android.media.CamcorderProfile;
import android.os.Build;
import android.util.Log;

public class VideoProfiles {

    /**
     * Constants are declared from largest to smallest frame, and their width and height pairs are
     * the only sizes findVideoSize can match.
     */
    public enum VideoSize {
        VideoSize_4KDCI(4096, 2160),
        VideoSize_2160P(3840, 2160),
        VideoSize_QHD(2560, 1440),
        VideoSize_2K(2048, 1080),
        VideoSize_1080P(1920, 1080),
        VideoSize_720P(1280, 720),
        VideoSize_480P(720, 480),
        VideoSize_VGA(640, 480);

        private final int videoWidth;
        private final int videoHeight;

        VideoSize(int videoWidth, int videoHeight) {
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
        }
    }

    /**
     * Returns null when the size is SDK-gated, device-gated or unsupported by the camera. A null
     * size throws NullPointerException at the switch, which is why the recorder checks for null
     * before calling.
     */
    public static CamcorderProfile getProfile(int cameraId, VideoSize size, CooCamera.VideoType videoType) {
        CamcorderProfile camcorderProfile = null;
        // Stays -1 in the 2160P and 1080P cases, which pass their quality constants directly.
        int quality = -1;
        // Queried once on every call, although only the 4K DCI and 2160P cases read it.
        final boolean isDeviceHeightLevel = isDeviceHeightLevel();
        Log.e("VideoTest", "sizeEnum=" + size);
        switch (size) {
            case VideoSize_4KDCI:
                // 4K是硬性条件
                if (Build.VERSION.SDK_INT >= 30) {
                    quality = videoType == CooCamera.VideoType.TIME_LAPSE ? CamcorderProfile.QUALITY_TIME_LAPSE_4KDCI : CamcorderProfile.QUALITY_4KDCI;
                    Log.e("VideoTest", "hasProfile=" + CamcorderProfile.hasProfile(cameraId, quality) + "  isDeviceHeightLevel=" + isDeviceHeightLevel);
                    // Both conditions must hold: a camera that supports 4K DCI still gets null on
                    // a device below level 3.
                    if (CamcorderProfile.hasProfile(cameraId, quality) && isDeviceHeightLevel) {
                        camcorderProfile = CamcorderProfile.get(cameraId, quality);
                    }
                }
                break;
            // 2160P and 1080P always use the normal quality whatever videoType is, and neither is
            // SDK-gated.
            case VideoSize_2160P:
                Log.e("VideoTest", "hasProfile=" + CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_2160P) + "  isDeviceHeightLevel=" + isDeviceHeightLevel);
                if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_2160P) && isDeviceHeightLevel) {
                    camcorderProfile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_2160P);
                }
                break;
            case VideoSize_QHD:
                // 2K是软性条件
                if (Build.VERSION.SDK_INT >= 30) {
                    quality = videoType == CooCamera.VideoType.TIME_LAPSE ? CamcorderProfile.QUALITY_TIME_LAPSE_QHD : CamcorderProfile.QUALITY_QHD;
                    if (CamcorderProfile.hasProfile(cameraId, quality)) {
                        camcorderProfile = CamcorderProfile.get(cameraId, quality);
                    }
                }
                break;
            case VideoSize_2K:
                if (Build.VERSION.SDK_INT >= 30) {
                    quality = videoType == CooCamera.VideoType.TIME_LAPSE ? CamcorderProfile.QUALITY_TIME_LAPSE_2K : CamcorderProfile.QUALITY_2K;
                    if (CamcorderProfile.hasProfile(cameraId, quality)) {
                        camcorderProfile = CamcorderProfile.get(cameraId, quality);
                    }
                }
                break;
            case VideoSize_1080P:
                if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_1080P)) {
                    camcorderProfile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_1080P);
                }
                break;
            case VideoSize_720P:
                quality = videoType == CooCamera.VideoType.TIME_LAPSE ? CamcorderProfile.QUALITY_TIME_LAPSE_720P : CamcorderProfile.QUALITY_720P;
                if (CamcorderProfile.hasProfile(cameraId, quality)) {
                    camcorderProfile = CamcorderProfile.get(cameraId, quality);
                }
                break;
            case VideoSize_480P:
                quality = videoType == CooCamera.VideoType.TIME_LAPSE ? CamcorderProfile.QUALITY_TIME_LAPSE_480P : CamcorderProfile.QUALITY_480P;
                if (CamcorderProfile.hasProfile(cameraId, quality)) {
                    camcorderProfile = CamcorderProfile.get(cameraId, quality);
                }
                break;
            case VideoSize_VGA:
                if (Build.VERSION.SDK_INT >= 30) {
                    quality = videoType == CooCamera.VideoType.TIME_LAPSE ? CamcorderProfile.QUALITY_TIME_LAPSE_VGA : CamcorderProfile.QUALITY_VGA;
                    if (CamcorderProfile.hasProfile(cameraId, quality)) {
                        camcorderProfile = CamcorderProfile.get(cameraId, quality);
                    }
                }
                break;
            // Every current constant has its own case, so this branch is only reached if a
            // constant is added without one.
            default:
                camcorderProfile = null;
                break;
        }

        return camcorderProfile;
    }

    /**
     * Linear search in declaration order with exact equality. 1280x720 returns VideoSize_720P,
     * while portrait 720x1280 or an off-table 1920x1088 returns null.
     */
    public static VideoSize findVideoSize(int width, int height) {
        for (VideoSize videoSize : VideoSize.values()) {
            if (width == videoSize.videoWidth && height == videoSize.videoHeight) {
                return videoSize;
            }
        }
        return null;
    }

    private static boolean isDeviceHeightLevel() {
        // Only a device level of 3 counts as high level
        return DeviceLevelUtils.getDeviceLevel() == 3;
    }
}
