/*
 * Holds one camera setting described by XML attributes, caching its value in memory and mirroring
 * it to a PreferenceDataStore. The constructor reads the key, title, icon, enable flag and
 * persistence flag, and asks the onGetDefaultValue hook for the default. Subclasses override that
 * hook and getValue to decide how the first value is loaded. Every persisted read and write goes
 * through getPersistKey and getPreferenceDataStore, so an alias key or a store set later redirects
 * all of them.
 */
package com.fenvaro.lib.cameracompat.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.preference.PreferenceDataStore;

import com.fenvaro.lib.cameracompat.CameraStyleable;

import java.util.Set;

import util.TextHelper;

public class CameraPreference<T> {
    private final Context mContext;

    private final String mKey;
    private final String mTitle;
    private int mSingleIconId;
    protected final T mDefaultValue;
    /**
     * mValue counts only while mLoaded is true; getValue fills it on first use, and reloadValue
     * makes the next call load it again.
     */
    protected T mValue;
    private boolean mEnable;

    private boolean mPersistent = false;
    protected boolean mLoaded = false;

    /**
     * In alias mode mTrueKey replaces mKey for store reads and writes, while getKey still returns
     * mKey.
     */
    private String mTrueKey;
    private boolean mIsAliasKey;
    private PreferenceDataStore mPreferenceDataStore;

    public CameraPreference(Context context, AttributeSet attrs) {
        mContext = context;
        TypedArray a = context.obtainStyledAttributes(attrs, CameraStyleable.CameraPreference, 0, 0);

        mKey = TextHelper.normalize(a.getString(CameraStyleable.CameraPreference_key));
        mTitle = a.getString(CameraStyleable.CameraPreference_title);
        mSingleIconId = a.getResourceId(CameraStyleable.CameraPreference_single_icon, 0);
        mPersistent = a.getBoolean(CameraStyleable.CameraPreference_persistent, true);
        // This hook runs inside the superclass constructor, before a subclass's own fields are
        // initialised, so overrides may use only the TypedArray given; the base version returns
        // null.
        mDefaultValue = onGetDefaultValue(a, CameraStyleable.CameraPreference_default_value);
        mEnable = a.getBoolean(CameraStyleable.CameraPreference_enable, true);

        a.recycle();
    }

    protected String getPersistKey() {
        // mTrueKey is used only in alias mode and only when it is non-null; otherwise getKey is
        // used.
        return mIsAliasKey ? mTrueKey != null ? mTrueKey : getKey() : getKey();
    }

    /**
     * Each getPersisted method returns the caller's fallback when persistence is off or no store
     * is available.
     */
    protected boolean getPersistedBoolean(boolean defaultReturnValue) {
        if (!shouldPersist()) {
            return defaultReturnValue;
        } else {
            PreferenceDataStore preferenceDataStore = getPreferenceDataStore();
            return preferenceDataStore != null ? preferenceDataStore.getBoolean(this.getPersistKey(), defaultReturnValue) : defaultReturnValue;
        }
    }

    protected float getPersistedFloat(float defaultReturnValue) {
        if (!shouldPersist()) {
            return defaultReturnValue;
        } else {
            PreferenceDataStore preferenceDataStore = getPreferenceDataStore();
            return preferenceDataStore != null ? preferenceDataStore.getFloat(this.getPersistKey(), defaultReturnValue) : defaultReturnValue;
        }
    }

    protected int getPersistedInt(int defaultReturnValue) {
        if (!shouldPersist()) {
            return defaultReturnValue;
        } else {
            PreferenceDataStore preferenceDataStore = getPreferenceDataStore();
            return preferenceDataStore != null ? preferenceDataStore.getInt(this.getPersistKey(), defaultReturnValue) : defaultReturnValue;
        }
    }

    protected long getPersistedLong(long defaultReturnValue) {
        if (!shouldPersist()) {
            return defaultReturnValue;
        } else {
            PreferenceDataStore preferenceDataStore = getPreferenceDataStore();
            return preferenceDataStore != null ? preferenceDataStore.getLong(this.getPersistKey(), defaultReturnValue) : defaultReturnValue;
        }
    }

    protected String getPersistedString(String defaultReturnValue) {
        if (!shouldPersist()) {
            return defaultReturnValue;
        } else {
            PreferenceDataStore preferenceDataStore = getPreferenceDataStore();
            return preferenceDataStore != null ? preferenceDataStore.getString(this.getPersistKey(), defaultReturnValue) : defaultReturnValue;
        }
    }

    public Set<String> getPersistedStringSet(Set<String> defaultReturnValue) {
        if (!shouldPersist()) {
            return defaultReturnValue;
        } else {
            PreferenceDataStore preferenceDataStore = getPreferenceDataStore();
            return preferenceDataStore != null ? preferenceDataStore.getStringSet(this.getPersistKey(), defaultReturnValue) : defaultReturnValue;
        }
    }

    public PreferenceDataStore getPreferenceDataStore() {
        // A store set through setPreferenceDataStore wins; otherwise the CompatPreferences
        // instance for this context is used.
        return mPreferenceDataStore != null ? mPreferenceDataStore : CompatPreferences.getInstance(mContext);
    }

    /**
     * The base version never reads the store: the first call simply adopts mDefaultValue.
     */
    public T getValue() {
        if (!mLoaded) {
            mValue = mDefaultValue;
            mLoaded = true;
        }
        return mValue;
    }

    /**
     * Returns false only when persistence is off, and true otherwise, even without a store.
     * Reading with !value as the fallback means a missing key never matches, so it is written,
     * while an equal stored value skips the write.
     */
    protected boolean persistBoolean(boolean value) {
        if (!shouldPersist()) {
            return false;
        } else if (value == getPersistedBoolean(!value)) {
            return true;
        } else {
            PreferenceDataStore preferenceDataStore = getPreferenceDataStore();
            if (preferenceDataStore != null) {
                preferenceDataStore.putBoolean(getPersistKey(), value);
            }
            return true;
        }
    }

    protected boolean persistFloat(float value) {
        if (!shouldPersist()) {
            return false;
        } else if (value == getPersistedFloat(Float.NaN)) {
            return true;
        } else {
            PreferenceDataStore preferenceDataStore = getPreferenceDataStore();
            if (preferenceDataStore != null) {
                preferenceDataStore.putFloat(getPersistKey(), value);
            }
            return true;

        }
    }

    protected boolean persistInt(int value) {
        if (!shouldPersist()) {
            return false;
        } else if (value == getPersistedInt(~value)) {
            return true;
        } else {
            PreferenceDataStore preferenceDataStore = getPreferenceDataStore();
            if (preferenceDataStore != null) {
                preferenceDataStore.putInt(getPersistKey(), value);
            }
            return true;
        }
    }

    protected boolean persistLong(long value) {
        if (!shouldPersist()) {
            return false;
        } else if (value == getPersistedLong(~value)) {
            return true;
        } else {
            PreferenceDataStore preferenceDataStore = getPreferenceDataStore();
            if (preferenceDataStore != null) {
                preferenceDataStore.putLong(getPersistKey(), value);
            }

            return true;
        }
    }

    protected boolean persistString(String value) {
        if (!shouldPersist()) {
            return false;
        } else if (TextUtils.equals(value, getPersistedString((String) null))) {
            return true;
        } else {
            PreferenceDataStore preferenceDataStore = getPreferenceDataStore();
            if (preferenceDataStore != null) {
                preferenceDataStore.putString(getPersistKey(), value);
            }

            return true;
        }
    }

    public boolean persistStringSet(Set<String> values) {
        if (!shouldPersist()) {
            return false;
        } else if (values.equals(getPersistedStringSet((Set) null))) {
            return true;
        } else {
            PreferenceDataStore preferenceDataStore = getPreferenceDataStore();
            if (preferenceDataStore != null) {
                preferenceDataStore.putStringSet(getPersistKey(), values);
            }

            return true;
        }
    }

    protected void refreshAfterDataStoreChanged() {
    }

    /**
     * Only clears the flag; the store is reread lazily by the next getValue.
     */
    public void reloadValue() {
        mLoaded = false;
    }

    public void setPersistent(boolean persistent) {
        mPersistent = persistent;
    }

    protected boolean shouldPersist() {
        return this.isPersistent();
    }

    /**
     * The hook lets subclasses resync cached state from the new store; the base version does
     * nothing.
     */
    public void setPreferenceDataStore(PreferenceDataStore dataStore) {
        this.mPreferenceDataStore = dataStore;
        refreshAfterDataStoreChanged();
    }

    public void setTrueKey(String trueKey) {
        mTrueKey = trueKey;
        // A null or empty key turns alias mode off.
        mIsAliasKey = !TextUtils.isEmpty(trueKey);
    }

    /**
     * mValue is replaced first, then persisted according to its runtime type; null and other types
     * stay only in memory.
     */
    public void setValue(T value) {
        mValue = value;
        if (mValue instanceof Boolean) {
            persistBoolean((boolean) value);
        } else if (mValue instanceof Integer) {
            persistInt((int) value);
        } else if (mValue instanceof Float) {
            persistFloat((float) value);
        } else if (mValue instanceof Long) {
            persistLong((long) value);
        } else if (mValue instanceof String) {
            persistString((String) value);
        } else if (mValue instanceof Set) {
            persistStringSet((Set<String>) value);
        }
    }

    public String getKey() {
        return mKey;
    }

    public int getSingleIcon() {
        return mSingleIconId;
    }

    public String getTitle() {
        return mTitle;
    }

    public boolean isEnable() {
        return mEnable;
    }

    public boolean isPersistent() {
        return mPersistent;
    }

    protected T onGetDefaultValue(TypedArray a, int index) {
        return null;
    }

}
