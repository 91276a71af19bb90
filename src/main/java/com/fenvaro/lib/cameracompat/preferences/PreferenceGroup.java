package com.fenvaro.lib.cameracompat.preferences;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of camera preferences from the XML tree; groups nest.
 */
public class PreferenceGroup extends CameraPreference<Object> {
    private final List<CameraPreference> children = new ArrayList<>();

    public PreferenceGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void addChild(CameraPreference preference) {
        children.add(preference);
    }

    public CameraPreference get(int index) {
        return children.get(index);
    }

    public int size() {
        return children.size();
    }

    /**
     * The preference with the key in this group or any group below it, or null.
     */
    public CameraPreference findPreference(String key) {
        for (CameraPreference child : children) {
            if (key.equals(child.getKey())) {
                return child;
            }
            if (child instanceof PreferenceGroup) {
                CameraPreference found = ((PreferenceGroup) child).findPreference(key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Removes the preference with the key from this group or a group below it.
     */
    public void removePreference(String key) {
        for (int i = 0; i < children.size(); i++) {
            CameraPreference child = children.get(i);
            if (key.equals(child.getKey())) {
                children.remove(i);
                return;
            }
            if (child instanceof PreferenceGroup) {
                ((PreferenceGroup) child).removePreference(key);
            }
        }
    }
}
