/*
 * Base for camera-specific settings: it holds the preference store and context, defines the string
 * keys that settings are stored under, and builds a PreferenceGroup from an XML resource.
 * getPreferenceGroup inflates the resource against the shared store and then hands the group to
 * the subclass's initPreference, which adapts it to one camera's capabilities. getCameraId reads
 * the stored camera id directly from the same store.
 */
package com.fenvaro.lib.cameracompat.preferences;

import android.content.Context;

import androidx.preference.PreferenceDataStore;

import com.fenvaro.lib.cameracompat.CameraCapabilities;

public abstract class CameraSettings {

    /**
     * Keys under which settings are stored in the PreferenceDataStore; changing a value means data
     * already saved under the old key is no longer found.
     */
    public static final String KEY_CAMERA_ID = "pref_camera_id_key";
    public static final String KEY_CAMERA_FIRST_USE_HINT_SHOWN = "pref_camera_first_use_hint_shown_key";
    public static final String KEY_VIDEO_FIRST_USE_HINT_SHOWN = "pref_video_first_use_hint_shown_key";

    public static final String KEY_PICTURE_FORMAT = "pref_camera_pictureformat_key";
    public static final String KEY_PICTURE_SIZE = "pref_camera_picture_ratio_key";
    public static final String KEY_JPEG_QUALITY = "pref_camera_jpeg_quality_key";

    public static final String KEY_FLASH_MODE = "pref_camera_flash_mode_key";
    public static final String KEY_VIDEO_FLASH_MODE = "pref_camera_video_flash_mode_key";

    public static final String KEY_FOCUS_MODE = "pref_camera_focus_mode_key";
    public static final String KEY_VIDEO_FOCUS_MODE = "pref_camera_video_focus_mode_key";
    public static final String KEY_LOCATION = "pref_camera_location_key";

    public static final String KEY_TIMER = "pref_camera_timer_key";
    public static final String KEY_FOCUS_TIME = "pref_camera_focustime_key";
    public static final String KEY_VIDEO_FOCUS_TIME = "pref_camera_video_focus_time_key";
    public static final String KEY_VIDEO_SIZE = "pref_camera_video_ratio_key";
    public static final String KEY_VIDEO_QUALITY = "pref_video_quality_key";
    public static final String KEY_VIDEO_TIME_LAPSE_FRAME_INTERVAL = "pref_video_time_lapse_frame_interval_key";

    public static final String KEY_FILTER_MODE = "pref_camera_filter_mode_key";
    public static final String KEY_SHUTTER_SOUND = "pref_camera_shuttersound_key";

    public static final String KEY_HARD_KEY_SHUTTER = "pref_hard_key_shutter";
    public static final String KEY_WHITE_BALANCE = "pref_camera_white_balance_key";
    public static final String KEY_FOCUS_DISTANCE = "pref_camera_focus_distance_key";
    public static final String KEY_EXPOSURE = "pref_camera_exposure_key";
    public static final String KEY_VERSION = "pref_version_key";
    public static final String KEY_CAMERA_SAVE_PATH = "pref_camera_save_path_key";
    public static final String KEY_ISO = "pref_camera_iso_key";
    public static final String KEY_CONTRAST = "pref_camera_contrast_key";
    public static final String KEY_AUTOEXPOSURE = "pref_camera_autoexposure_key";
    public static final String KEY_SHARPNESS = "pref_camera_sharpness_key";
    public static final String KEY_EXPOSURE_TIME = "pref_camera_exposure_time_key";
    public static final String KEY_ANTIBANDING = "pref_camera_antibanding_key";
    public static final String KEY_SATURATION = "pref_camera_saturation_key";
    public static final String KEY_SCENE_MODE = "pref_camera_scene_mode_key";
    static final public String KEY_TIME_LAPSE_VIDEO_RATE = "time_lapse_video_rate";
    static final public String KEY_TIME_LAPSE_VIDEO_DURATION = "time_lapse_video_duration";
    public static final int NOT_FOUND = -1;


    /**
     * Store shared by the preferences this class inflates; the same instance is passed to the
     * inflater.
     */
    private final PreferenceDataStore mPreferenceStore;
    private final Context mContext;

    public CameraSettings(PreferenceDataStore sharedPreferencesStore, Context context) {
        mPreferenceStore = sharedPreferencesStore;
        mContext = context;
    }

    public PreferenceGroup getPreferenceGroup(int preferencesResId, int cameraId, CameraCapabilities cameraCapabilities) {
        PreferenceInflater inflater = new PreferenceInflater(mContext);
        // The cast assumes the root element of the resource inflates to a PreferenceGroup.
        PreferenceGroup prefGroup = (PreferenceGroup) inflater.inflate(preferencesResId, mPreferenceStore);
        // Without capabilities the group is returned as inflated, with no per-camera adjustment by
        // initPreference.
        if (cameraCapabilities != null) {
            initPreference(prefGroup, cameraId, cameraCapabilities);
        }

        return prefGroup;
    }

    public int getCameraId() {
        // Falls back to camera 0 when no id has been stored.
        return mPreferenceStore.getInt(CameraSettings.KEY_CAMERA_ID, 0);
    }

    /**
     * 初始化CameraPreference
     */
    public abstract void initPreference(PreferenceGroup prefGroup, int cameraId, CameraCapabilities cameraCapabilities);

    protected final Context getContext() {
        return mContext;
    }

    /**
     * Returns the PreferenceDataStore passed to the constructor, the same one used for inflation
     * and by getCameraId.
     */
    public final PreferenceDataStore getSharedPreferences() {
        return mPreferenceStore;
    }

}
