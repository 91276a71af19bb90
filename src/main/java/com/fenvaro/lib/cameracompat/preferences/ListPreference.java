/*
 * A string preference chosen from parallel arrays of display entries and stored entry values. The
 * stored value is loaded lazily, falling back to the first configured default that is among the
 * current entry values. filterEntries can narrow the choices to a kept subset, and setValue
 * replaces unknown values with that same fallback. Indexes from findIndexOfValue and getValueIndex
 * refer to the current, possibly filtered, arrays.
 */
package com.fenvaro.lib.cameracompat.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;

import com.fenvaro.lib.cameracompat.CameraStyleable;

import java.util.ArrayList;
import java.util.List;

import util.TextHelper;

public class ListPreference extends CameraPreference<String> {
    private CharSequence[] entryValues;
    private CharSequence[] entries;
    private CharSequence[] summaries;//暂未使用
    private CharSequence[] descriptions;//暂未使用

    /**
     * Defaults in priority order: a referenced array, or else one element holding the single
     * default, which may be null.
     */
    private final CharSequence[] defaultValues;
    /**
     * Keep the arrays as read from XML; filterEntries assigns new arrays to the fields, so these
     * still hold the unfiltered lists.
     */
    private CharSequence[] entryValuesCopy;
    private CharSequence[] entriesCopy;
    /**
     * Number of current display entries, updated by setEntries and filterEntries and returned by
     * size.
     */
    private int count;

    public ListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, CameraStyleable.ListPreference, 0, 0);
        TypedValue value = a.peekValue(CameraStyleable.ListPreference_default_values);

        if (value != null && value.type == TypedValue.TYPE_REFERENCE) {
            defaultValues = a.getTextArray(CameraStyleable.ListPreference_default_values);
        } else {
            defaultValues = new CharSequence[1];
            defaultValues[0] = mDefaultValue;
            Log.d("ListPreference", getKey() + " mDefaultValue:" + mDefaultValue);
        }

        setEntries(a.getTextArray(CameraStyleable.ListPreference_entries));
        setEntryValues(a.getTextArray(CameraStyleable.ListPreference_entry_values));

        entryValuesCopy = entryValues;
        entriesCopy = entries;
        count = entriesCopy.length;

        setDescriptions(a.getTextArray(CameraStyleable.ListPreference_descriptions));
        setSummaries(a.getTextArray(CameraStyleable.ListPreference_summaries));

        a.recycle();
    }

    /**
     * Returns the first default, in defaultValues order, that matches a current entry value, or
     * null if none does; for defaults [auto, on] and values [off, on] it returns on.
     */
    private String findSupportedValue() {
        for (int i = 0; i < defaultValues.length; i++) {
            for (int j = 0; j < entryValues.length; j++) {
                if (entryValues[j].equals(defaultValues[i])) {
                    return defaultValues[i].toString();
                }
            }
        }
        return null;
    }

    /**
     * Filters the current arrays, so repeated calls only narrow them further; kept items keep
     * their original order, and pairs beyond the shorter array are dropped.
     */
    public void filterEntries(List<String> entriesToKeep) {
        ArrayList<CharSequence> filteredEntries = new ArrayList();
        ArrayList<CharSequence> filteredEntryValues = new ArrayList();
        int i = 0;

        for (int n = entryValues.length; i < n && i < entries.length; ++i) {
            CharSequence value = entryValues[i];
            if (entriesToKeep.indexOf(value.toString()) >= 0) {
                filteredEntries.add(entries[i]);
                filteredEntryValues.add(value);
            }
        }

        int size = filteredEntries.size();
        entries = filteredEntries.toArray(new CharSequence[size]);
        entryValues = filteredEntryValues.toArray(new CharSequence[size]);
        count = size;
    }

    public int findIndexOfValue(String value) {
        CharSequence[] entryValues = this.entryValues;
        for (int i = 0, n = entryValues.length; i < n; ++i) {
            if (TextHelper.equals(entryValues[i], value)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * When the value is not among the current entry values, this returns the fallback value string
     * rather than a display entry.
     */
    public String getEntry() {
        String value = getValue();
        int index = findIndexOfValue(value);
        if (index < 0) {
            value = findSupportedValue();
            return value;
        }
        return entries[index].toString();
    }

    @Override
    public String getValue() {
        if (!mLoaded) {
            // Cached after the first call; a later filterEntries does not recheck it against the
            // narrowed list.
            mValue = getPersistedString(findSupportedValue());
            mLoaded = true;
        }
        return mValue;
    }

    public void setEntries(CharSequence[] entries) {
        if (entries == null) {
            entries = new CharSequence[0];
        }
        this.entries = entries;
        count = entries.length;
    }

    /**
     * persist only controls whether an unknown value is swapped for the fallback; persistString is
     * called in both cases.
     */
    public void setValueInternal(String value, boolean persist) {
        if (persist && findIndexOfValue(value) < 0) {
            value = findSupportedValue();
        }

        mValue = value;
        persistString(value);
    }

    public int getValueIndex() {
        return findIndexOfValue(getValue());
    }

    public CharSequence[] getEntries() {
        return this.entries;
    }

    public CharSequence[] getEntryValues() {
        return entryValues;
    }

    @Override
    protected String onGetDefaultValue(TypedArray a, int index) {
        return (a != null) ? a.getString(index) : null;
    }

    public void setSummaries(CharSequence[] summaries) {
        if (summaries == null) {
            summaries = new CharSequence[0];
        }

        this.summaries = summaries;
    }

    public void setEntryValues(CharSequence[] entryValues) {
        if (entryValues == null) {
            entryValues = new CharSequence[0];
        }

        this.entryValues = entryValues;
    }

    public void setDescriptions(CharSequence[] descriptions) {
        if (descriptions == null) {
            descriptions = new CharSequence[0];
        }

        this.descriptions = descriptions;
    }

    @Override
    public void setValue(String value) {
        setValueInternal(value, true);
    }

    /**
     * index must lie within the current, filtered entry values.
     */
    public void setValueIndex(int index) {
        setValue(entryValues[index].toString());
    }

    public int size() {
        return count;
    }
}
