/*
 * Top bar of the camera screen, holding back, settings and filter buttons and three
 * preference-driven popup menus for flash, ratio and more options. onFinishInflate binds the child
 * views, and setPreferenceGroup then chooses from the camera mode and direction which preference
 * each menu shows. Button clicks and the popup's volume-key event go to a TopMenuListener, and the
 * filter button keeps an open/closed toggle. The listener must be set before setPreferenceGroup,
 * back or settings clicks, or volume keys, since those call it directly.
 */
package com.fenvaro.camera.ui.widget;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.fenvaro.camera.ui.widget.prefs.PopupGroupPrefsView;
import com.fenvaro.camera.ui.widget.prefs.PopupIconListPrefsView;
import com.fenvaro.lib.cameracompat.preferences.CameraPreference;
import com.fenvaro.lib.cameracompat.preferences.IconListPreference;
import com.fenvaro.lib.cameracompat.preferences.PreferenceGroup;

import com.fenvaro.camera.ui.data.CameraMode;
import app.camera.OutputConfig;
import app.camera.ResourceIdsB;

public class UiTopMenuView extends LinearLayoutCompat implements View.OnClickListener,
        PopupIconListPrefsView.PopupIconListListener, PopupGroupPrefsView.PopupGroupListener {
    private final String tag = "UiTopMenuView";
    private AppCompatImageView backButton;
    private AppCompatImageView settingsButton;
    private AppCompatImageView filterButton;
    /**
     * Open state of the filter panel as toggled by clicks; false means the next click opens it.
     */
    private boolean filterClicked;
    private PopupIconListPrefsView flashMenu;
    private PopupIconListPrefsView ratioMenu;
    private PopupGroupPrefsView moreMenu;
    /**
     * When true, touches stop at this bar and never reach its buttons or menus.
     */
    private boolean intercepting = false;
    private boolean filterSelected = false;

    private TopMenuListener listener;
    /**
     * Source of every preference the menus show; null until setPreferenceGroup runs.
     */
    private PreferenceGroup preferenceGroup;

    public UiTopMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UiTopMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public UiTopMenuView(Context context) {
        super(context);
    }

    /**
     * The ratio menu gets the picture ratio preference, with this view as its listener.
     */
    private void setupPhotoMenu(CameraMode mode) {
        moreMenu.setVisibility(View.VISIBLE);
        filterButton.setVisibility(View.VISIBLE);
        ratioMenu.setVisibility(View.VISIBLE);
        CameraPreference ratioPreference = preferenceGroup.findPreference("pref_camera_picture_ratio_key");
        ratioMenu.setIconListPreference(ratioPreference);
        ratioMenu.setListener(this);
        CameraPreference preference = preferenceGroup.findPreference
                ("pref_photo_more_key");
        // The more menu gets a group only when the key resolves to a PreferenceGroup; otherwise it
        // is made visible without one.
        if (preference instanceof PreferenceGroup) {
            // PRO mode drops the touch entry, and devices without all three sensors drop the
            // spirit level entry. Both removals act on the group itself before it is handed to the
            // menu.
            if (mode == CameraMode.PRO) {
                PreferenceGroup group = (PreferenceGroup) preference;
                group.removePreference("sp_more_touch");
            }
            if (!hasRequiredSensors()) {
                PreferenceGroup group = (PreferenceGroup) preference;
                group.removePreference("pref_spirit_level");
            }

            moreMenu.setListener(this);
            moreMenu.setPreferenceGroup((PreferenceGroup) preference);
        }
    }

    private void setupVideoMenu(CameraMode mode) {
        ratioMenu.setVisibility(View.VISIBLE);
        moreMenu.setVisibility(View.VISIBLE);
        filterButton.setVisibility(View.VISIBLE);
        // SHORTVIDEO reads a video size preference shared by both cameras, and the other video
        // modes read the video ratio preference. The more menu uses the same key as the photo
        // modes.
        CameraPreference ratioPreference = preferenceGroup.findPreference(
                mode == CameraMode.SHORTVIDEO ?
                        "pref_video_size_front_and_back_shared" : "pref_camera_video_ratio_key");
        ratioMenu.setIconListPreference(ratioPreference);
        CameraPreference preference = preferenceGroup.findPreference
                ("pref_photo_more_key");
        if (preference instanceof PreferenceGroup) {
            moreMenu.setListener(this);
            moreMenu.setPreferenceGroup((PreferenceGroup) preference);
        }

    }

    /**
     * True only if orientation, accelerometer and magnetic field sensors are all present.
     */
    private boolean hasRequiredSensors() {
        SensorManager sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        return sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION) != null
                && sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null
                && sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null;
    }

    /**
     * Changes only the button's selected look; filterClicked is left unchanged.
     */
    public void setFilterSelected(boolean selected) {
        this.filterSelected = selected;
        filterButton.setSelected(selected);
    }

    /**
     * Puts the toggle back to closed, so the next filter click calls onFilterOpened.
     */
    public void resetFilterClick() {
        Log.e("clickTest", "initFilterIsClick  mIsFilterClick=" + filterClicked);
        this.filterClicked = false;
    }

    /**
     * Video modes use the video flash key whatever the direction. Other modes use the rear key for
     * direction 0 and the front key for any other value, so PHOTO with direction 1 reads
     * pref_camera_front_flash.
     */
    public void setupFlashMenu(CameraMode mode, int cameraDirection) {
        CameraPreference flashPreference = preferenceGroup.
                findPreference(mode == CameraMode.VIDEO
                        || mode == CameraMode.TIMELAPSE || mode == CameraMode.SHORTVIDEO
                        ? "pref_camera_video_flash_mode_key"
                        : (cameraDirection == 0 ?
                        "pref_camera_flash_mode_key"
                        : "pref_camera_front_flash"));
        // A missing key returns null, which fails instanceof and hides the menu; requestLayout
        // lets the bar reflow without it.
        if (flashPreference instanceof IconListPreference) {
            flashMenu.setIconListPreference((IconListPreference) flashPreference);
            flashMenu.setVisibility(View.VISIBLE);
        } else {
            flashMenu.setVisibility(View.GONE);
            requestLayout();
        }
    }

    /**
     * Modes not named in the switch get only the flash menu. A null group skips all menu setup,
     * but the listener is still called below.
     */
    public void setPreferenceGroup(PreferenceGroup group, CameraMode mode, int cameraDirection) {
        this.preferenceGroup = group;
        if (group != null) {
            setupFlashMenu(mode, cameraDirection);
            switch (mode) {
                case PRO:
                case PHOTO:
                case HDR:
                case PORTRAIT:
                case DARKCORNER:
                case DOCUMENT:
                case BEAUTY:
                case DEHAZE:
                    setupPhotoMenu(mode);
                    break;
                case VIDEO:
                case TIMELAPSE:
                case SHORTVIDEO:
                    setupVideoMenu(mode);
                    break;
            }
        }
        // In PHOTO mode the bar is made visible unless the listener reports the filter as visible;
        // this method never hides it.
        if (!listener.isFilterVisible() && mode == CameraMode.PHOTO) {
            setVisibility(android.view.View.VISIBLE);
        }
    }

    /**
     * Always works on the rear photo flash key, whatever the current mode: it forces the value to
     * off and rebinds the flash menu to that preference. preferenceGroup must already be set.
     */
    public void resetFlashMode() {
        if (flashMenu != null) {
            CameraPreference cameraPreference = preferenceGroup.findPreference("pref_camera_flash_mode_key");
            if (cameraPreference instanceof IconListPreference) {
                IconListPreference iconPreference = (IconListPreference) cameraPreference;
                boolean isOffValue = "off".equals(iconPreference.getValue());
                if (!isOffValue) {
                    cameraPreference.setValue("off");
                }
                flashMenu.bindPreference(iconPreference);
            }
        }
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIdsB.filterButton) {
            Log.e("clickTest", "onClick  mIsFilterClick=" + filterClicked);
            // Each click flips the toggle and then reports the new state: true opens the filter
            // and false closes it.
            this.filterClicked = !filterClicked;
            if (listener != null) {
                if (filterClicked) {
                    listener.onFilterOpened();
                } else {
                    listener.onFilterClosed();
                }
            }
        } else if (id == ResourceIdsB.backButton) {
            listener.onBackClick();
        } else if (id == ResourceIdsB.settingsButton) {
            listener.onSettingsClick();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        backButton = findViewById(ResourceIdsB.backButton);
        // The back button is shown only for a non-null output path that differs from this action
        // string; otherwise it keeps its layout visibility.
        if (OutputConfig.getInstance().getOutputPath() != null
                && !OutputConfig.getInstance().getOutputPath().equals("fenvaro.camera.action.CAMERA_APP")) {
            backButton.setVisibility(VISIBLE);
        }
        flashMenu = findViewById(ResourceIdsB.flashMenu);
        ratioMenu = findViewById(ResourceIdsB.ratioMenu);
        settingsButton = findViewById(ResourceIdsB.settingsButton);
        filterButton = findViewById(ResourceIdsB.filterButton);
        moreMenu = findViewById(ResourceIdsB.moreMenu);

        backButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);
    }

    public void hideFilter() {
        filterButton.setVisibility(View.GONE);
    }

    @Override
    public void onVolumeKeyPressed() {
        // A volume-key press inside a popup is reported as a dismiss.
        listener.onDismiss();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return intercepting;
    }

    public void setIntercept(boolean isIntercept) {
        intercepting = isIntercept;
    }

    public void setOnTopMenuActionListener(TopMenuListener listener) {
        this.listener = listener;
    }


    public interface TopMenuListener {
        void onBackClick();

        void onSettingsClick();

        void onFilterOpened();

        void onFilterClosed();

        void onDismiss();

        boolean isFilterVisible();
    }
}
