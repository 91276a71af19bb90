/*
 * The constructor reads every key once into final fields, giving absent values a default (false,
 * 0, 1 for zoom) or leaving them null. All later queries answer from those fields without touching
 * the characteristics again. Each FocusMode, SceneMode and WhiteBalanceMode carries its camera2
 * metadata constant in value. supports and the mode getters match that value against the int
 * arrays the camera reported, through contains. The size getters turn the stored arrays into
 * CameraSize lists on every call.
 */
package com.fenvaro.lib.cameracompat;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.MediaRecorder;
import android.util.Range;
import android.util.Size;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * What one camera can do, read once from its CameraCharacteristics: facing, sensor orientation,
 * output sizes, focus, ISO, exposure, scene and white-balance modes. Missing keys count as
 * unsupported.
 */
public class CameraCapabilities implements CameraConstants {

    public enum Feature {
        APERTURE,
        EXPOSURE_TIME,
        ISO,
        VIDEO_SNAPSHOT
    }

    public enum FocusMode {
        /**
         * MANUAL maps to AF mode OFF, but supports(MANUAL) never looks at focusModes: it requires
         * the MANUAL_SENSOR capability and a nonzero nearest focus distance instead.
         */
        MANUAL(CameraMetadata.CONTROL_AF_MODE_OFF),
        AUTO(CameraMetadata.CONTROL_AF_MODE_AUTO),
        CONTINUOUS_VIDEO(CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_VIDEO),
        CONTINUOUS_PICTURE(CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE);

        public final int value;

        FocusMode(int value) {
            this.value = value;
        }
    }

    public enum SceneMode {
        /**
         * AUTO stands for scene mode DISABLED, and getSceneModes adds it whenever the camera
         * reports at least one real scene mode.
         */
        AUTO(CameraMetadata.CONTROL_SCENE_MODE_DISABLED),
        ACTION(CameraMetadata.CONTROL_SCENE_MODE_ACTION),
        PORTRAIT(CameraMetadata.CONTROL_SCENE_MODE_PORTRAIT),
        LANDSCAPE(CameraMetadata.CONTROL_SCENE_MODE_LANDSCAPE),
        NIGHT(CameraMetadata.CONTROL_SCENE_MODE_NIGHT),
        SPORTS(CameraMetadata.CONTROL_SCENE_MODE_SPORTS),
        SUNSET(CameraMetadata.CONTROL_SCENE_MODE_SUNSET),
        HDR(CameraMetadata.CONTROL_SCENE_MODE_HDR);

        public final int value;

        SceneMode(int value) {
            this.value = value;
        }
    }

    public enum WhiteBalanceMode {
        AUTO(CameraMetadata.CONTROL_AWB_MODE_AUTO),
        INCANDESCENT(CameraMetadata.CONTROL_AWB_MODE_INCANDESCENT),
        FLUORESCENT(CameraMetadata.CONTROL_AWB_MODE_FLUORESCENT),
        DAYLIGHT(CameraMetadata.CONTROL_AWB_MODE_DAYLIGHT),
        CLOUDY_DAYLIGHT(CameraMetadata.CONTROL_AWB_MODE_CLOUDY_DAYLIGHT);

        public final int value;

        WhiteBalanceMode(int value) {
            this.value = value;
        }
    }

    private final int facing;
    private final int sensorOrientation;
    private final Size[] pictureSizes;
    private final Size[] videoSizes;
    private final Size[] previewSizes;
    private final boolean flash;
    private final boolean manualSensor;
    /**
     * True only with more than one aperture, so there is something to choose between.
     */
    private final boolean apertures;
    /**
     * A missing hardware level counts as legacy, which turns VIDEO_SNAPSHOT off.
     */
    private final boolean legacy;
    private final int maxFocusRegions;
    private final float minFocus;
    private final float maxFocus;
    private final float maxZoom;
    private final Rect activeArray;
    /**
     * The ranges and mode arrays stay null when their key is missing, and each reader checks for
     * that.
     */
    private final Range<Integer> isoRange;
    private final Range<Long> exposureTimeRange;
    private final Range<Integer> exposureCompensationRange;
    private final int[] focusModes;
    private final int[] sceneModes;
    private final int[] whiteBalanceModes;

    public CameraCapabilities(CameraCharacteristics characteristics) {
        Integer lensFacing = characteristics.get(CameraCharacteristics.LENS_FACING);
        // Camera1 numbering: 1 is front, 0 is back (external cameras count as back).
        facing = lensFacing != null && lensFacing == CameraMetadata.LENS_FACING_FRONT ? 1 : 0;
        Integer orientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
        sensorOrientation = orientation != null ? orientation : 0;
        StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        // Without a stream map all three size arrays are null, and toList turns them into empty
        // lists.
        pictureSizes = map != null ? map.getOutputSizes(ImageFormat.JPEG) : null;
        videoSizes = map != null ? map.getOutputSizes(MediaRecorder.class) : null;
        previewSizes = map != null ? map.getOutputSizes(SurfaceTexture.class) : null;
        Boolean flashInfo = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
        flash = flashInfo != null && flashInfo;
        int[] caps = characteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES);
        manualSensor = contains(caps, CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_MANUAL_SENSOR);
        float[] apertureValues = characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_APERTURES);
        // A lens that lists one fixed aperture gives length 1 and so false.
        apertures = apertureValues != null && apertureValues.length > 1;
        Integer level = characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
        // The null test must come first: comparing the Integer with an int unboxes it and would
        // throw on null.
        legacy = level == null || level == CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY;
        Integer regions = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF);
        maxFocusRegions = regions != null ? regions : 0;
        // Focus distances are in diopters: 0 is infinity, the minimum focus distance is the
        // nearest the lens can reach.
        Float nearest = characteristics.get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE);
        minFocus = 0;
        // A fixed-focus lens reports 0 or lacks the key; either way maxFocus is 0 and
        // supports(FocusMode.MANUAL) is false.
        maxFocus = nearest != null ? nearest : 0;
        Float zoom = characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
        // 1 means no digital zoom, so a missing key leaves the camera at 1x.
        maxZoom = zoom != null ? zoom : 1;
        activeArray = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        isoRange = characteristics.get(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE);
        exposureTimeRange = characteristics.get(CameraCharacteristics.SENSOR_INFO_EXPOSURE_TIME_RANGE);
        exposureCompensationRange = characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
        focusModes = characteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
        sceneModes = characteristics.get(CameraCharacteristics.CONTROL_AVAILABLE_SCENE_MODES);
        whiteBalanceModes = characteristics.get(CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES);
    }

    /**
     * A null array holds nothing, so a camera that lacks a modes key supports none of those modes.
     */
    private static boolean contains(int[] values, int value) {
        if (values != null) {
            for (int v : values) {
                if (v == value) {
                    return true;
                }
            }
        }
        return false;
    }

    private static List<CameraSize> toList(Size[] sizes) {
        // A new list each time: callers sort it or add a fallback size in place.
        return sizes != null ? CameraSize.fromSizes(Arrays.asList(sizes)) : new ArrayList<>();
    }

    /**
     * EXPOSURE_TIME and ISO need both the MANUAL_SENSOR capability and the matching sensor range,
     * because a range alone cannot be set by hand.
     */
    public boolean supports(Feature feature) {
        switch (feature) {
            case APERTURE:
                return apertures;
            case EXPOSURE_TIME:
                return manualSensor && exposureTimeRange != null;
            case ISO:
                return manualSensor && isoRange != null;
            case VIDEO_SNAPSHOT:
                return !legacy;
            default:
                return false;
        }
    }

    public boolean supports(FocusMode focusMode) {
        if (focusMode == FocusMode.MANUAL) {
            return manualSensor && maxFocus > 0;
        }
        return contains(focusModes, focusMode.value);
    }

    /**
     * This answer does not depend on the camera.
     */
    public boolean supportsPictureSound() {
        return true;
    }

    public boolean supportsFlash() {
        return flash;
    }

    public boolean supportsFocusAreas() {
        // CONTROL_MAX_REGIONS_AF is the number of focus areas the camera takes; 0 means
        // tap-to-focus areas cannot be sent.
        return maxFocusRegions > 0;
    }

    public int getFacing() {
        return facing;
    }

    public int getSensorOrientation() {
        return sensorOrientation;
    }

    public List<CameraSize> getPictureSizes() {
        return toList(pictureSizes);
    }

    public List<CameraSize> getVideoSizes() {
        return toList(videoSizes);
    }

    public List<CameraSize> getPreviewSizes() {
        return toList(previewSizes);
    }

    /**
     * AUTO first, then every fixed ISO inside the sensor's sensitivity range.
     */
    public List<IsoMode> getIsoValues() {
        List<IsoMode> values = new ArrayList<>();
        values.add(IsoMode.AUTO);
        // Range.contains includes both ends. For a sensitivity range of 100..1600 the result is
        // AUTO, ISO100, ISO200, ISO400, ISO800, ISO1600, and ISO3200 is left out. Without a range
        // only AUTO is returned.
        if (isoRange != null) {
            for (IsoMode mode : IsoMode.values()) {
                // AUTO is skipped here because it is already first, and its value 0 is not an ISO.
                if (mode != IsoMode.AUTO && isoRange.contains(mode.value)) {
                    values.add(mode);
                }
            }
        }
        return values;
    }

    public Set<SceneMode> getSceneModes() {
        Set<SceneMode> modes = EnumSet.noneOf(SceneMode.class);
        // A list holding only DISABLED means the camera has no scene modes, so the set stays
        // empty. For example, [DISABLED, NIGHT] gives {AUTO, NIGHT}. The EnumSet drops duplicates
        // and iterates in enum order.
        if (sceneModes != null && sceneModes.length > 0
                && !(sceneModes.length == 1 && sceneModes[0] == CameraMetadata.CONTROL_SCENE_MODE_DISABLED)) {
            modes.add(SceneMode.AUTO);
            for (SceneMode mode : SceneMode.values()) {
                if (contains(sceneModes, mode.value)) {
                    modes.add(mode);
                }
            }
        }
        return modes;
    }

    public List<WhiteBalanceMode> getWhiteBalanceModes() {
        List<WhiteBalanceMode> modes = new ArrayList<>();
        // The result follows enum order. AWB modes the camera reports that have no
        // WhiteBalanceMode constant are left out, and a missing array gives an empty list.
        for (WhiteBalanceMode mode : WhiteBalanceMode.values()) {
            if (contains(whiteBalanceModes, mode.value)) {
                modes.add(mode);
            }
        }
        return modes;
    }

    /**
     * Null when the sensor reports no exposure time range.
     */
    public Range<Long> getExposureTimeRange() {
        return exposureTimeRange;
    }

    /**
     * Null when the camera reports no compensation range. Values are in compensation steps, not
     * EV.
     */
    public Range<Integer> getExposureCompensationRange() {
        return exposureCompensationRange;
    }

    public float getMinFocus() {
        return minFocus;
    }

    public float getMaxFocus() {
        return maxFocus;
    }

    /**
     * 1 when the camera reports no digital zoom.
     */
    public float getMaxZoom() {
        return maxZoom;
    }

    /**
     * The sensor's active pixel array, or null when the camera does not report it.
     */
    public Rect getActiveArray() {
        return activeArray;
    }
}
