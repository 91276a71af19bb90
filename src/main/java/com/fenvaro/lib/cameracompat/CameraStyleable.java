/*
 * Re-exposes the generated styleable arrays and attribute indexes of three preference attribute
 * groups under names of this package. Each int[] is the attribute set handed to
 * obtainStyledAttributes. Each int is the position of one attribute inside the array of its own
 * group, so it is only valid on a TypedArray obtained with that same array.
 */
package com.fenvaro.lib.cameracompat;

import app.camera.R;

/**
 * The attributes of the camera's XML preferences (the list one is named CameraListPreference in
 * res, apart from androidx.preference's ListPreference).
 */
public final class CameraStyleable {
    /**
     * The CameraPreference_ indexes below all index into this array.
     */
    public static final int[] CameraPreference = R.styleable.CameraPreference;
    public static final int CameraPreference_key = R.styleable.CameraPreference_key;
    public static final int CameraPreference_title = R.styleable.CameraPreference_title;
    public static final int CameraPreference_default_value = R.styleable.CameraPreference_default_value;
    public static final int CameraPreference_enable = R.styleable.CameraPreference_enable;
    public static final int CameraPreference_persistent = R.styleable.CameraPreference_persistent;
    public static final int CameraPreference_single_icon = R.styleable.CameraPreference_single_icon;

    /**
     * The ListPreference_ indexes below are valid only with this array.
     */
    public static final int[] ListPreference = R.styleable.CameraListPreference;
    public static final int ListPreference_default_values = R.styleable.CameraListPreference_default_values;
    public static final int ListPreference_entries = R.styleable.CameraListPreference_entries;
    public static final int ListPreference_entry_values = R.styleable.CameraListPreference_entry_values;
    public static final int ListPreference_descriptions = R.styleable.CameraListPreference_descriptions;
    public static final int ListPreference_summaries = R.styleable.CameraListPreference_summaries;

    /**
     * The IconListPreference_ indexes below are valid only with this array.
     */
    public static final int[] IconListPreference = R.styleable.IconListPreference;
    public static final int IconListPreference_iconIds = R.styleable.IconListPreference_iconIds;
    public static final int IconListPreference_pressedIconIds = R.styleable.IconListPreference_pressedIconIds;
    public static final int IconListPreference_selectedIconIds = R.styleable.IconListPreference_selectedIconIds;
    public static final int IconListPreference_disabledIconIds = R.styleable.IconListPreference_disabledIconIds;

    /**
     * Holds only constants; the private constructor stops instances.
     */
    private CameraStyleable() {
    }
}
