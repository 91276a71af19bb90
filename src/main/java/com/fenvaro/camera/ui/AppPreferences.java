/*
 * Stores the camera's settings in the private camera_preferences file and exposes them as a
 * PreferenceDataStore; each getter and putter passes straight through to SharedPreferences.
 * getInstance is synchronized and returns one shared instance per application context. Listeners
 * registered here hear of changes made through this store or through any other editor of the same
 * file.
 */
package com.fenvaro.camera.ui;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;
import androidx.preference.PreferenceDataStore;

import java.util.Set;

/**
 * The camera's settings in one SharedPreferences file. It is also the data store of the camera's
 * preference tree, so a value set in a panel is the value read here.
 */
public class AppPreferences extends PreferenceDataStore {
    /**
     * This instance is shared by all callers; getInstance replaces it only when handed a different
     * application context.
     */
    private static AppPreferences instance;
    /**
     * This always holds the application context, so the shared instance keeps no activity alive.
     */
    private final Context application;
    private final SharedPreferences preferences;

    private AppPreferences(Context application) {
        this.application = application;
        preferences = application.getSharedPreferences("camera_preferences", Context.MODE_PRIVATE);
    }

    /**
     * One instance per application.
     */
    public static synchronized AppPreferences getInstance(Context context) {
        Context application = context.getApplicationContext();
        // This is an identity comparison: a new instance is made only when getApplicationContext
        // returns a different object.
        if (instance == null || instance.application != application) {
            instance = new AppPreferences(application);
        }
        return instance;
    }

    /**
     * SharedPreferences holds listeners by weak reference, so the caller must keep a strong
     * reference to the listener or it may stop being called.
     */
    public void registerOnChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        preferences.registerOnSharedPreferenceChangeListener(listener);
    }

    public void unregisterOnChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        preferences.unregisterOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void putString(String key, @Nullable String value) {
        // apply updates the in-memory values at once, so a following getString sees the new value,
        // and writes the file in the background. A null value removes the key.
        preferences.edit().putString(key, value).apply();
    }

    @Nullable
    @Override
    public String getString(String key, @Nullable String defValue) {
        return preferences.getString(key, defValue);
    }

    @Override
    public void putStringSet(String key, @Nullable Set<String> values) {
        preferences.edit().putStringSet(key, values).apply();
    }

    @Nullable
    @Override
    public Set<String> getStringSet(String key, @Nullable Set<String> defValues) {
        // The returned set must not be modified; copy it before making changes.
        return preferences.getStringSet(key, defValues);
    }

    @Override
    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    @Override
    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    @Override
    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    @Override
    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    @Override
    public void putFloat(String key, float value) {
        preferences.edit().putFloat(key, value).apply();
    }

    @Override
    public float getFloat(String key, float defValue) {
        return preferences.getFloat(key, defValue);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }
}
