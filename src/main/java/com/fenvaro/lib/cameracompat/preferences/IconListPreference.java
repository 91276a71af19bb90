/*
 * A list preference with up to four icon arrays (normal, pressed, selected, disabled) that run
 * parallel to the entry values. The constructor loads each array from an XML array resource.
 * filterEntries prunes the icons with the same keep list before the parent prunes its entries, so
 * icon index i keeps matching entry i.
 */
package com.fenvaro.lib.cameracompat.preferences;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.fenvaro.lib.cameracompat.CameraStyleable;

import java.util.List;

public class IconListPreference extends ListPreference {
    /**
     * A null array means no resource was given; otherwise index i belongs to entry value i.
     */
    private int[] iconIds;
    private int[] pressedIconIds;
    private int[] selectedIconIds;
    private int[] disabledIconIds;

    public IconListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, CameraStyleable.IconListPreference, 0, 0);

        Resources res = context.getResources();
        iconIds = loadIconArray(res, a.getResourceId(CameraStyleable.IconListPreference_iconIds, 0));
        pressedIconIds = loadIconArray(res, a.getResourceId(CameraStyleable.IconListPreference_pressedIconIds, 0));
        selectedIconIds = loadIconArray(res, a.getResourceId(CameraStyleable.IconListPreference_selectedIconIds, 0));
        disabledIconIds = loadIconArray(res, a.getResourceId(CameraStyleable.IconListPreference_disabledIconIds, 0));
        a.recycle();
    }

    /**
     * A resource id of 0 means the attribute was absent and yields null; items that are not
     * resources become 0.
     */
    private int[] loadIconArray(Resources res, int arrayId) {
        if (arrayId == 0) return null;
        TypedArray array = res.obtainTypedArray(arrayId);
        int n = array.length();
        int[] ids = new int[n];
        for (int i = 0; i < ids.length; ++i) {
            ids[i] = array.getResourceId(i, 0);
        }
        array.recycle();
        return ids;
    }

    @Override
    public void filterEntries(List<String> entriesToKeep) {
        CharSequence[] values = getEntryValues();

        IntList iconIdList = new IntList();
        IntList pressedIconIdList = new IntList();
        IntList selectedIconIdList = new IntList();
        IntList disabledIconIdList = new IntList();
        int count = values.length;
        // The loop uses the unfiltered entry values, so each icon array must be at least as long
        // as they are. For example, values off, on, auto with keep list auto, off keep icons 0 and
        // 2, in that original order.
        for (int i = 0; i < count; ++i) {
            CharSequence v = values[i];
            if (entriesToKeep.indexOf(v.toString()) >= 0) {
                if (iconIds != null) iconIdList.add(iconIds[i]);
                if (pressedIconIds != null) pressedIconIdList.add(pressedIconIds[i]);
                if (selectedIconIds != null) selectedIconIdList.add(selectedIconIds[i]);
                if (disabledIconIds != null) disabledIconIdList.add(disabledIconIds[i]);
            }
        }

        if (iconIds != null)
            iconIds = iconIdList.toArray(new int[iconIdList.size()]);

        if (pressedIconIds != null)
            pressedIconIds = pressedIconIdList.toArray(new int[pressedIconIdList.size()]);

        if (selectedIconIds != null)
            selectedIconIds = selectedIconIdList.toArray(new int[selectedIconIdList.size()]);

        if (disabledIconIds != null)
            disabledIconIds = disabledIconIdList.toArray(new int[disabledIconIdList.size()]);

        // Runs last because it replaces the entry values that the loop above indexes.
        super.filterEntries(entriesToKeep);
    }

    public int[] getIconIds() {
        return iconIds;
    }

    public void setIconIds(int[] iconIds) {
        this.iconIds = iconIds;
    }
}
