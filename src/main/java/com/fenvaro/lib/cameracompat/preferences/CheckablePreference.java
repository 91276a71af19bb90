/*
 * A boolean preference whose value is loaded from the store, with the XML default as fallback;
 * setChecked writes changes and keeps checkedState in step with the cached value.
 */
package com.fenvaro.lib.cameracompat.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

public class CheckablePreference extends CameraPreference<Boolean> {
    /**
     * setChecked compares against this field instead of the stored value; it starts false until
     * refreshAfterDataStoreChanged copies getValue into it.
     */
    boolean checkedState = false;

    public CheckablePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Boolean getValue() {
        if (!mLoaded) {
            mValue = getPersistedBoolean(mDefaultValue);
            mLoaded = true;
        }
        return mValue;
    }

    @Override
    protected Boolean onGetDefaultValue(TypedArray a, int index) {
        return a != null ? a.getBoolean(index, false) : false;
    }

    public void setChecked(boolean state) {
        boolean changed = checkedState != state;
        if (changed) {
            checkedState = state;
            mValue = state;
            persistBoolean(state);
        }
    }

    @Override
    protected void refreshAfterDataStoreChanged() {
        checkedState = getValue();
    }
}
