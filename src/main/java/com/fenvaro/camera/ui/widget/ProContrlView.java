/*
 * Turns a row of radio buttons into a toggle menu that shows at most one settings panel at a time,
 * and keeps the button labels in step with the stored preferences and with live camera results.
 * The layout is inflated off the main thread, so the view fields stay null until
 * onInflateFinished. setPreferenceGroup and setCameraCapabilities then fill the panels, and the
 * click and selection paths rely on preferenceGroup being set. Capture results go through a
 * main-looper handler before they update the labels. Picking a manual ISO, exposure time or white
 * balance forces scene mode back to AUTO. A non-auto scene mode forces ISO, exposure and white
 * balance back to auto, and each of these changes is also sent to the callback.
 */
package com.fenvaro.camera.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.camera.CameraPreferenceSettings;
import app.camera.LayoutIds;
import app.camera.ResourceIdsB;

import com.fenvaro.lib.cameracompat.CameraCapabilities;
import com.fenvaro.lib.cameracompat.CameraDevice2;
import com.fenvaro.lib.cameracompat.CaptureMetadata;
import com.fenvaro.lib.cameracompat.preferences.CameraPreference;
import com.fenvaro.lib.cameracompat.preferences.IconListPreference;
import com.fenvaro.lib.cameracompat.preferences.ListPreference;
import com.fenvaro.lib.cameracompat.preferences.PreferenceGroup;
import com.google.android.material.slider.Slider;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Pro-mode control panel. One radio button opens one panel: exposure time, ISO, scene mode, white
 * balance or focus. It mirrors live capture values onto the buttons and forwards user choices to
 * the ProControlCallback. The views exist only after onInflateFinished runs, so the setters below check
 * viewAttached before touching them.
 */
public class ProContrlView extends FrameLayout implements AsyncLayoutInflater.OnInflateFinishedListener, ProIsoView.IsoSelectionListener, ProExposureTimeView.OnExposureTimeChangedListener, CameraDevice2.FocusCallback {

    private RadioGroup radioGroup;
    private RadioButton exposureTimeButton;
    private RadioButton isoButton;
    private RadioButton sceneModeButton;
    private RadioButton whiteBalanceButton;
    /**
     * Holds the button found by the focus button id. Its text shows the normalised focus position
     * written by updateFocus.
     */
    private RadioButton clearSelection;
    private HorizontalScrollView iconScrollView;
    private LinearLayout iconContainer;
    private ProControlCallback callback;
    /**
     * Created in onInflateFinished. Before that, the methods that call hide or show on it would
     * find null.
     */
    private FocusSliderHolder focusSliderHolder;
    private ProIsoView isoView;
    private ProExposureTimeView exposureTimeView;
    private PreferenceGroup preferenceGroup;
    private CameraCapabilities cameraCapabilities;
    /**
     * manualSupported, minFocus and maxFocus are filled by setCameraCapabilities. They map between
     * the focus slider's 0..100 range and real focus distances.
     */
    private boolean manualSupported = false;
    private float minFocus = 0;
    private float maxFocus = 0;
    /**
     * Formats the 0..1 focus fraction with two decimals. For example, 0.5 becomes "0.50".
     */
    private final DecimalFormat decimalFormat = new DecimalFormat("###,##0.00");
    /**
     * Becomes true only inside onInflateFinished, after the inflated layout has been added and the
     * view fields assigned.
     */
    private boolean viewAttached = false;
    private WeakHandler handler;
    private IconAdapter iconAdapter;
    /**
     * sceneModePreference and whiteBalancePreference are captured in setPreferenceGroup.
     * onIconSelected compares the adapter's preference with them to tell whether the icon strip
     * shows the right list.
     */
    private CameraPreference sceneModePreference;
    private CameraPreference whiteBalancePreference;

    /**
     * Holds -1 while no panel is open. Otherwise it holds the view id of the button whose panel is
     * showing.
     */
    private int checkedId = -1;

    public ProContrlView(@NonNull Context context) {
        this(context, null);
    }

    public ProContrlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProContrlView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setOnProControlCallback(ProControlCallback callback) {
        this.callback = callback;
    }

    /**
     * A RadioGroup cannot uncheck a button by tapping it again, so the toggle is done here.
     * Tapping the open button closes its panel, and tapping another button switches panels.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {

        public void onClick(View v) {
            int clickedId = v.getId();
            Log.e("ProContrlView", "mCheckedId=" + checkedId + "   clickedId=" + clickedId);
            if (checkedId == clickedId) {
                clearChecked();
            } else {
                setChecked(clickedId);
            }
        }
    };

    /**
     * A value index of -1 is the auto state, as in ProExposureTimeView. Only then is the live
     * exposure time shown. A manual choice keeps the text written by onExposureTimeChanged.
     */
    private void updateExposureTime(CaptureMetadata.Values values) {
        CameraPreference preference = preferenceGroup.findPreference("pref_camera_exposure_time_key");
        if (preference instanceof ListPreference) {
            ListPreference listPreference = (ListPreference) preference;
            if (listPreference.getValueIndex() == -1) {
                long exposureTime = values.get(CaptureMetadata.EXPOSURE_TIME);
                exposureTimeButton.setText(CameraPreferenceSettings.formatExposureTime(exposureTime));
            }
        }
    }

    /**
     * Normalises the live focus distance to a fraction of the supported range, capped at 1 only
     * from above. For example, with min 0 and max 10, a distance of 2.5 gives 0.25, shown as
     * "0.25".
     */
    private void updateFocus(CaptureMetadata.Values values) {
        if (manualSupported && viewAttached) {
            float focus = values.get(CaptureMetadata.FOCUS_DISTANCE);
            float focusStep = (focus - minFocus) / (maxFocus - minFocus);
            focusStep = Math.min(focusStep, 1.0f);
            clearSelection.setText(decimalFormat.format(focusStep));
        }
    }

    /**
     * Rebinds every existing holder, so the highlighted icon follows the preference's current
     * value index after a change.
     */
    private void refreshIconAdapter() {
        if (iconAdapter != null) {
            Log.e("ProContrlView", "mIconListAdapter=" + iconAdapter);
            iconAdapter.rebindAll();
        }
    }

    /**
     * The adapter is used only as a factory. One item view per entry is created, bound and added
     * straight into the LinearLayout, without any RecyclerView. Old children are removed first so
     * entries are not doubled. A null preference leaves the current adapter in place.
     */
    private void bindIconAdapter(final IconListPreference listPreference) {
        if (listPreference != null) {
            iconAdapter = new IconAdapter(getContext(), listPreference);
            if (iconContainer != null) {
                iconContainer.removeAllViews();
                int itemCount = iconAdapter.getItemCount();
                for (int i = 0; i < itemCount; i++) {
                    IconViewHolder viewHolder = iconAdapter.onCreateViewHolder(iconContainer, 0);
                    iconAdapter.onBindViewHolder(viewHolder, i);
                    iconContainer.addView(viewHolder.itemView, i);
                }
            }
        }
    }

    /**
     * The stored ISO value is converted with IsoMode.valueOf, so it must be a constant name. The
     * live ISO replaces the label only while the mode is AUTO.
     */
    private void updateIso(CaptureMetadata.Values values) {
        CameraPreference preference = preferenceGroup.findPreference("pref_camera_iso_key");
        if (preference instanceof ListPreference) {
            ListPreference listPreference = (ListPreference) preference;
            CameraCapabilities.IsoMode isoMode = CameraCapabilities.IsoMode.valueOf(listPreference.getValue());
            if (isoMode == CameraCapabilities.IsoMode.AUTO) {
                int iso = values.get(CaptureMetadata.ISO);
                isoButton.setText(String.valueOf(iso));
            }
        }
    }

    /**
     * Posts to the main looper, so label updates from capture callbacks run on the UI thread. The
     * weak reference lets the view be collected while messages are queued, and messages for a
     * collected view are dropped.
     */
    private static class WeakHandler extends Handler {

        private final WeakReference<ProContrlView> viewRef;

        public WeakHandler(ProContrlView proContrlView) {
            super(Looper.getMainLooper());
            viewRef = new WeakReference<>(proContrlView);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            ProContrlView proContrlView = viewRef.get();
            if (proContrlView != null) {
                // These message codes are the ones chosen in onCaptureResult.
                switch (msg.what) {
                    case 1: // iso
                        proContrlView.updateIso((CaptureMetadata.Values) msg.obj);
                        break;
                    case 2: // exposure time
                        proContrlView.updateExposureTime((CaptureMetadata.Values) msg.obj);
                        break;
                    case 3: // focus
                        proContrlView.updateFocus((CaptureMetadata.Values) msg.obj);
                        break;
                }
            }
        }
    }

    /**
     * Called from setPreferenceGroup so that a new preference set starts with every panel closed.
     * Unlike clearChecked, it also puts the focus control back in its auto-selected state, and it
     * checks focusSliderHolder and radioGroup for null.
     */
    private void resetState() {
        if (checkedId == ResourceIdsB.proExposureTimeButton) {
            exposureTimeView.setVisibility(GONE);
        } else if (checkedId == ResourceIdsB.proIsoButton) {
            isoView.setVisibility(GONE);
        } else if (checkedId == ResourceIdsB.proSceneModeButton) {
            iconScrollView.setVisibility(GONE);
        } else if (checkedId == ResourceIdsB.proWhiteBalanceButton) {
            iconScrollView.setVisibility(GONE);
        } else if (checkedId == ResourceIdsB.proFocusButton) {
            focusSliderHolder.hide();
        }
        checkedId = -1;
        if (focusSliderHolder != null) {
            focusSliderHolder.setAutoSelected();
        }
        if (radioGroup != null) {
            radioGroup.clearCheck();
        }
    }

    /**
     * Every other panel is hidden before the chosen one is shown, so at most one panel is visible.
     * Scene mode and white balance share one icon strip, so the adapter is rebuilt from the
     * matching preference each time one of them opens.
     */
    private void setChecked(int id) {
        checkedId = id;
        if (id == ResourceIdsB.proExposureTimeButton) {
            iconScrollView.setVisibility(GONE);
            focusSliderHolder.hide();
            isoView.setVisibility(GONE);
            exposureTimeView.setVisibility(VISIBLE);
        } else if (id == ResourceIdsB.proIsoButton) {
            iconScrollView.setVisibility(GONE);
            focusSliderHolder.hide();
            exposureTimeView.setVisibility(GONE);
            isoView.setVisibility(VISIBLE);
        } else if (id == ResourceIdsB.proSceneModeButton) {
            exposureTimeView.setVisibility(GONE);
            focusSliderHolder.hide();
            isoView.setVisibility(GONE);
            CameraPreference preference = preferenceGroup.findPreference("pref_camera_scene_mode_key");
            if (preference instanceof IconListPreference) {
                IconListPreference listPreference = (IconListPreference) preference;
                bindIconAdapter(listPreference);
            }
            iconScrollView.setVisibility(VISIBLE);
        } else if (id == ResourceIdsB.proWhiteBalanceButton) {
            exposureTimeView.setVisibility(GONE);
            focusSliderHolder.hide();
            isoView.setVisibility(GONE);
            CameraPreference preference = preferenceGroup.findPreference("pref_camera_white_balance_key");
            if (preference instanceof IconListPreference) {
                IconListPreference listPreference = (IconListPreference) preference;
                bindIconAdapter(listPreference);
            }
            iconScrollView.setVisibility(VISIBLE);
        } else if (id == ResourceIdsB.proFocusButton) {
            exposureTimeView.setVisibility(GONE);
            iconScrollView.setVisibility(GONE);
            isoView.setVisibility(GONE);
            exposureTimeView.setVisibility(GONE);
            focusSliderHolder.show();
        }
    }

    /**
     * Closes only the open panel and unchecks the group. The focus auto or manual selection is
     * left as it is.
     */
    private void clearChecked() {
        if (checkedId == ResourceIdsB.proExposureTimeButton) {
            exposureTimeView.setVisibility(GONE);
        } else if (checkedId == ResourceIdsB.proIsoButton) {
            isoView.setVisibility(GONE);
        } else if (checkedId == ResourceIdsB.proSceneModeButton) {
            iconScrollView.setVisibility(GONE);
        } else if (checkedId == ResourceIdsB.proWhiteBalanceButton) {
            iconScrollView.setVisibility(GONE);
        } else if (checkedId == ResourceIdsB.proFocusButton) {
            focusSliderHolder.hide();
        }
        checkedId = -1;
        radioGroup.clearCheck();
    }

    /**
     * The layout is inflated through AsyncLayoutInflater, and the view fields are assigned later in
     * onInflateFinished.
     */
    private void init(Context context) {
        handler = new WeakHandler(this);
        new AsyncLayoutInflater(context)
                .inflate(LayoutIds.proControlLayout, this, this);
    }

    /**
     * With no callback set, nothing happens, not even a label change. A manual ISO first resets
     * scene mode, so the callback gets onSceneModeChanged(AUTO) before onIsoSelected.
     */
    @Override
    public void onIsoSelected(CameraCapabilities.IsoMode mode) {
        if (callback != null) {
            if (mode != CameraCapabilities.IsoMode.AUTO) {
                selectAutoSceneMode();
            }
            isoButton.setText(mode.name());
            callback.onIsoSelected(mode);
        }
    }

    /**
     * The parent is this view, because init passes it as the inflation root. The inflated tree is
     * added first, so the later findViewById calls on this view can find the panels. The focus
     * button is hidden unless manual focus is supported, which also covers capabilities that were
     * set before inflation finished.
     */
    @Override
    public void onInflateFinished(View view, int resourceId, ViewGroup parent) {
        if (parent != null) {
            viewAttached = true;
            parent.addView(view);
            radioGroup = view.findViewById(ResourceIdsB.proRadioGroup);
            exposureTimeButton = view.findViewById(ResourceIdsB.proExposureTimeButton);
            isoButton = view.findViewById(ResourceIdsB.proIsoButton);
            sceneModeButton = view.findViewById(ResourceIdsB.proSceneModeButton);
            whiteBalanceButton = view.findViewById(ResourceIdsB.proWhiteBalanceButton);
            clearSelection = view.findViewById(ResourceIdsB.proFocusButton);
            clearSelection.setVisibility(manualSupported ? VISIBLE : GONE);
            exposureTimeButton.setOnClickListener(clickListener);
            isoButton.setOnClickListener(clickListener);
            sceneModeButton.setOnClickListener(clickListener);
            whiteBalanceButton.setOnClickListener(clickListener);
            clearSelection.setOnClickListener(clickListener);
            iconScrollView = findViewById(ResourceIdsB.proIconScrollView);
            iconContainer = findViewById(ResourceIdsB.proIconContainer);
            View iconFocusView = findViewById(ResourceIdsB.proFocusLayout);
            focusSliderHolder = new FocusSliderHolder(iconFocusView);
            isoView = findViewById(ResourceIdsB.proIsoView);
            exposureTimeView = findViewById(ResourceIdsB.proExposureTimeView);
            isoView.setOnIsoValueChangedListener(this);
            exposureTimeView.setOnExposureTimeChangedListener(this);
        }
    }

    /**
     * Maps each supported key to message code 1, 2 or 3, and drops any other key. The Values
     * object travels as msg.obj and is read later on the main thread.
     */
    @Override
    public void onCaptureResult(@NonNull CaptureMetadata.Key<?> key, @NonNull CaptureMetadata.Values values) {
        int what = -1;
        if (key == CaptureMetadata.ISO) {
            what = 1;
        } else if (key == CaptureMetadata.EXPOSURE_TIME) {
            what = 2;
        } else if (key == CaptureMetadata.FOCUS_DISTANCE) {
            what = 3;
        }
        if (handler != null && what != -1) {
            handler.obtainMessage(what, values).sendToTarget();
        }
    }

    /**
     * 0 is the value resetToAuto reports for auto exposure. Any nonzero manual time first forces
     * scene mode to AUTO, and then the label and callback are updated.
     */
    @Override
    public void onExposureTimeChanged(long exposureTime) {
        if (callback != null) {
            if (exposureTime != 0) {
                selectAutoSceneMode();
            }
            exposureTimeButton.setText(CameraPreferenceSettings.formatExposureTime(exposureTime));
            callback.onExposureTimeChanged(exposureTime);
        }
    }

    /**
     * Never attached to a RecyclerView. The holders list keeps every holder in creation order,
     * which bindIconAdapter makes equal to position order, so rebindAll can bind holder i to
     * position i.
     */
    private class IconAdapter extends RecyclerView.Adapter<IconViewHolder> {

        private final IconListPreference preference;
        private final LayoutInflater inflater;
        private final List<IconViewHolder> holders = new ArrayList<>();

        IconAdapter(Context context, IconListPreference preference) {
            this.preference = preference;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public void onBindViewHolder(@NonNull IconViewHolder holder, int position) {
            // Icon ids are indexed by the same position as the preference entries.
            int[] icons = preference.getIconIds();
            holder.iconView.setImageResource(icons[position]);
            // Exactly one icon is marked selected: the one at the preference's current index. None
            // is marked when the index is -1.
            boolean selected = preference.getValueIndex() == position;
            holder.iconView.setSelected(selected);
            holder.setPosition(position);
        }

        @NonNull
        @Override
        public IconViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(LayoutIds.iconItemLayout, parent, false);
            IconViewHolder iconViewHolder = new IconViewHolder(view);
            holders.add(iconViewHolder);
            return iconViewHolder;
        }

        public void rebindAll() {
            synchronized (this) {
                int size = holders.size();
                for (int i = 0; i < size; i++) {
                    IconViewHolder iconViewHolder = holders.get(i);
                    iconAdapter.onBindViewHolder(iconViewHolder, i);
                }
            }
        }

        @Override
        public int getItemCount() {
            // Returns 0 for a null preference, so no item views are created.
            return preference != null ? preference.size() : 0;
        }

        public IconListPreference getIconListPreference() {
            return preference;
        }

    }

    /**
     * Stores the position when bound, so a tap can report which entry it stands for.
     */
    private class IconViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView iconView;
        int position;

        public IconViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(ResourceIdsB.proIconImage);
            iconView.setOnClickListener(this);
        }

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            onIconSelected(position);
        }
    }

    /**
     * The preference to change is chosen by the checked radio button, not by the adapter. If the
     * strip is bound to the other preference, it is rebuilt first. An out-of-range position or a
     * missing callback leaves the preference unchanged. After either branch the icons are rebound
     * to move the highlight.
     */
    private void onIconSelected(int position) {
        int checkId = radioGroup.getCheckedRadioButtonId();
        if (checkId == ResourceIdsB.proSceneModeButton) {
            CameraPreference preference = preferenceGroup.findPreference("pref_camera_scene_mode_key");
            IconListPreference listPreference = iconAdapter.getIconListPreference();
            if (listPreference != sceneModePreference) {
                bindIconAdapter((IconListPreference) sceneModePreference);
            }
            if (preference instanceof IconListPreference) {
                ListPreference sceneModeList = (IconListPreference) preference;
                CharSequence[] values = sceneModeList.getEntryValues();
                if (values != null && position >= 0 && position < values.length) {
                    if (callback != null) {
                        sceneModeList.setValueIndex(position);
                        // Scene mode is read from the entry value string at the tapped position.
                        CameraCapabilities.SceneMode mode = CameraCapabilities.SceneMode.valueOf(values[position].toString());
                        // A non-auto scene mode resets ISO, exposure and white balance to auto.
                        // Each of those resets may send its own change to the callback before
                        // onSceneModeChanged.
                        if (mode != CameraCapabilities.SceneMode.AUTO) {
                            isoView.selectAuto();
                            exposureTimeView.resetToAuto();
                            selectAutoWhiteBalance();
                        }
                        String entry = sceneModeList.getEntry();
                        sceneModeButton.setText(entry);
                        callback.onSceneModeChanged(mode);
                    }
                }
            }
            refreshIconAdapter();
        } else if (checkId == ResourceIdsB.proWhiteBalanceButton) {
            // The focus slider is hidden on every tap in the white balance strip.
            focusSliderHolder.hide();
            CameraPreference preference = preferenceGroup.findPreference("pref_camera_white_balance_key");
            IconListPreference listPreference = iconAdapter.getIconListPreference();
            if (listPreference != whiteBalancePreference) {
                bindIconAdapter((IconListPreference) whiteBalancePreference);
            }
            if (preference instanceof IconListPreference) {
                ListPreference whiteBalanceList = (IconListPreference) preference;
                CharSequence[] values = whiteBalanceList.getEntryValues();
                if (values != null && position >= 0 && position < values.length) {
                    if (callback != null) {
                        whiteBalanceList.setValueIndex(position);
                        CameraCapabilities.WhiteBalanceMode mode = CameraCapabilities.WhiteBalanceMode.valueOf(whiteBalanceList.getValue());
                        if (mode != CameraCapabilities.WhiteBalanceMode.AUTO) {
                            selectAutoSceneMode();
                        }
                        String entry = whiteBalanceList.getEntry();
                        // The CLOUDY_DAYLIGHT entry is shortened to "CLOUDY" for the button label.
                        // Other entries are shown as they are.
                        if (entry.equals(CameraCapabilities.WhiteBalanceMode.CLOUDY_DAYLIGHT.toString())) {
                            entry = "CLOUDY";
                        }
                        whiteBalanceButton.setText(entry);
                        callback.onWhiteBalanceChanged(mode);
                    }
                }
            }
            refreshIconAdapter();
        }
    }

    /**
     * Writes "AUTO" and notifies the callback even when the value was already AUTO. The icon strip
     * is rebound only while the scene mode panel is open.
     */
    private void selectAutoSceneMode() {
        CameraPreference preference = preferenceGroup.findPreference("pref_camera_scene_mode_key");
        if (preference instanceof IconListPreference) {
            preference.setValue("AUTO");
            ListPreference listPreference = (IconListPreference) preference;
            String entry = listPreference.getEntry();
            sceneModeButton.setText(entry);
            String value = listPreference.getValue();
            callback.onSceneModeChanged(CameraCapabilities.SceneMode.valueOf(value));
            if (radioGroup.getCheckedRadioButtonId() == ResourceIdsB.proSceneModeButton) {
                refreshIconAdapter();
            }
        }
    }

    /**
     * Works like selectAutoSceneMode, but the icon strip is never rebound here.
     */
    private void selectAutoWhiteBalance() {
        CameraPreference preference = preferenceGroup.findPreference("pref_camera_white_balance_key");
        if (preference instanceof IconListPreference) {
            preference.setValue("AUTO");
            ListPreference listPreference = (IconListPreference) preference;
            String entry = listPreference.getEntry();
            whiteBalanceButton.setText(entry);
            String value = listPreference.getValue();
            callback.onWhiteBalanceChanged(CameraCapabilities.WhiteBalanceMode.valueOf(value));
        }
    }

    /**
     * Extends both listener interfaces, so one object receives ISO, exposure, focus, white balance
     * and scene mode changes.
     */
    public interface ProControlCallback extends ProIsoView.IsoSelectionListener, ProExposureTimeView.OnExposureTimeChangedListener {
        void onFocusChanged(CameraCapabilities.FocusMode focusMode, float value);

        void onWhiteBalanceChanged(CameraCapabilities.WhiteBalanceMode whiteBalanceMode);

        void onSceneModeChanged(CameraCapabilities.SceneMode sceneMode);
    }

    /**
     * Can be called before or after inflation. If it runs before, onInflateFinished applies the
     * focus button visibility from manualSupported.
     */
    public void setCameraCapabilities(CameraCapabilities cameraCapabilities) {
        this.cameraCapabilities = cameraCapabilities;
        manualSupported = cameraCapabilities.supports(CameraCapabilities.FocusMode.MANUAL);
        minFocus = this.cameraCapabilities.getMinFocus();
        maxFocus = this.cameraCapabilities.getMaxFocus();
        if (viewAttached) {
            clearSelection.setVisibility(manualSupported ? VISIBLE : GONE);
        }
    }

    /**
     * Before inflation this only stores the group, because the panels are not yet assigned. The
     * scene mode and white balance preferences are cast to IconListPreference when present.
     */
    public void setPreferenceGroup(PreferenceGroup preferenceGroup) {
        this.preferenceGroup = preferenceGroup;
        if (viewAttached) {
            resetState();
            CameraPreference preference = this.preferenceGroup.findPreference("pref_camera_iso_key");
            if (preference instanceof ListPreference) {
                ListPreference listPreference = (ListPreference) preference;
                CharSequence[] entries = listPreference.getEntries();
                // A single ISO entry leaves nothing to choose, so the button and its panel are
                // both hidden.
                if (entries.length > 1) {
                    isoView.setListPreference(listPreference);
                    isoButton.setVisibility(VISIBLE);
                } else {
                    isoButton.setVisibility(GONE);
                    isoView.setVisibility(GONE);
                }
            } else {
                isoButton.setVisibility(GONE);
                isoView.setVisibility(GONE);
            }
            preference = this.preferenceGroup.findPreference("pref_camera_exposure_time_key");
            if (preference instanceof ListPreference) {
                ListPreference listPreference = (ListPreference) preference;
                exposureTimeView.setListPreference(listPreference);
            } else {
                exposureTimeButton.setVisibility(GONE);
            }
            sceneModePreference = this.preferenceGroup.findPreference("pref_camera_scene_mode_key");
            if (sceneModePreference != null) {
                sceneModeButton.setText(((IconListPreference) sceneModePreference).getEntry());
                sceneModeButton.setVisibility(VISIBLE);
            } else {
                sceneModeButton.setVisibility(GONE);
            }
            whiteBalancePreference = this.preferenceGroup.findPreference("pref_camera_white_balance_key");
            if (whiteBalancePreference != null) {
                whiteBalanceButton.setText(((IconListPreference) whiteBalancePreference).getEntry());
                whiteBalanceButton.setVisibility(VISIBLE);
            } else {
                whiteBalanceButton.setVisibility(GONE);
            }
            // Measures the group again after buttons have switched between VISIBLE and GONE.
            radioGroup.requestLayout();
        }
    }

    /**
     * Only while the focus button is checked, the slider holder switches its highlight to auto. No
     * callback is sent.
     */
    public void activateFocus() {
        if (clearSelection.isChecked()) {
            focusSliderHolder.onActiveFocus();
        }
    }

    /**
     * Resets scene mode, ISO and exposure to their auto states. Each of the three may notify the
     * callback.
     */
    public void resetAutoModes() {
        selectAutoSceneMode();
        isoView.selectAuto();
        exposureTimeView.resetToAuto();
    }

    /**
     * The two controls are kept mutually exclusive. resetButton selected means continuous or auto
     * focus, and slider selected means manual focus.
     */
    private final class FocusSliderHolder implements Slider.OnChangeListener, View.OnClickListener {

        View container;
        UiOuterRingSlider slider;
        ImageButton resetButton;

        FocusSliderHolder(View container) {
            this.container = container;
            slider = container.findViewById(ResourceIdsB.proFocusSlider);
            resetButton = container.findViewById(ResourceIdsB.proFocusAutoButton);
            setAutoSelected();
            resetButton.setOnClickListener(this);
            slider.addOnChangeListener(this);
        }

        public void onActiveFocus() {
            Log.e("ProContrlView", "onActiveFocus");
            if (!resetButton.isSelected()) {
                resetButton.setSelected(true);
                slider.setSelected(false);
            }
        }

        @Override
        public void onValueChange(@NonNull Slider slider, float value, boolean fromUser) {
            if (callback != null && fromUser) {
                if (resetButton.isSelected()) {
                    resetButton.setSelected(false);
                    slider.setSelected(true);
                }
                // Maps the slider's 0..100 value linearly onto the focus range. For example, with
                // min 0 and max 10, a value of 25 gives a target of 2.5.
                float offset = (value * (maxFocus - minFocus)) / 100f;
                float target = offset + minFocus;
                callback.onFocusChanged(CameraCapabilities.FocusMode.MANUAL, target);
            }
        }

        public void setAutoSelected() {
            resetButton.setSelected(true);
            slider.setSelected(false);
        }

        /**
         * Acts only when manual focus is active. It sends CONTINUOUS_PICTURE with -1 in place of a
         * distance.
         */
        @Override
        public void onClick(View view) {
            if (!resetButton.isSelected()) {
                if (callback != null) {
                    resetButton.setSelected(true);
                    slider.setSelected(false);
                    callback.onFocusChanged(CameraCapabilities.FocusMode.CONTINUOUS_PICTURE, -1);
                }
            }
        }

        public void hide() {
            container.setVisibility(GONE);
        }

        public void show() {
            container.setVisibility(VISIBLE);
        }
    }
}
