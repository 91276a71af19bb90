/*
 * An image button that moves an IconListPreference to its next value on each click and shows the
 * icon for the current value. performClick advances the index, wrapping from the last value back
 * to 0, and refresh redraws the icon; with no preference set, clicks change nothing.
 */
package com.fenvaro.camera.ui.widget.prefs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;

import androidx.appcompat.widget.AppCompatImageButton;

import com.fenvaro.lib.cameracompat.preferences.IconListPreference;

public class ToggleIconListPreferenceView extends AppCompatImageButton {

    private String tag = "ToggleIconListPreferenceView";

    private IconListPreference preference;

    public ToggleIconListPreferenceView(Context context) {
        super(context);
    }

    public ToggleIconListPreferenceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToggleIconListPreferenceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void showIcon(IconListPreference preference) {
        int[] iconResIds = preference.getIconIds();
        int currentIndex = preference.getValueIndex();
        // A missing icon array or an out-of-range index leaves the current image as it is.
        if (iconResIds != null && currentIndex >= 0 && currentIndex < iconResIds.length) {
            setImageResource(iconResIds[currentIndex]);
        }
    }

    private void toggle() {
        if (preference == null) {
            return;
        }
        int size = preference.size();
        int currentIndex = preference.getValueIndex();
        // With 3 values, index 2 wraps to 0, and a current index of -1 also becomes 0.
        int index = currentIndex + 1;
        if (index >= size) {
            index = 0;
        }
        preference.setValueIndex(index);
        refresh();
    }

    public void refresh() {
        if (preference == null) {
            return;
        }
        showIcon(preference);
    }

    @Override
    public boolean performClick() {
        toggle();
        boolean result = super.performClick();
        if (!result) {
            playSoundEffect(SoundEffectConstants.CLICK);
        }
        return result;
    }

    /**
     * Shows the new preference's icon at once; passing null keeps the current image and makes
     * clicks change nothing.
     */
    public void setIconListPreference(IconListPreference pref) {
        preference = pref;
        refresh();
    }
}
