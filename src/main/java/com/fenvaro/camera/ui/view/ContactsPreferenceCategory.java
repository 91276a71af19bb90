/*
 * Shows a preference category with a custom layout whose background and title colors follow the
 * stored night-mode preference, read again on each bind.
 */
package com.fenvaro.camera.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceViewHolder;

import com.fenvaro.camera.ui.AppPreferences;

import app.camera.ColorIds;
import app.camera.LayoutIds;
import res.ViewIds;

public class ContactsPreferenceCategory extends PreferenceCategory {
    public ContactsPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);

        setLayoutResource(LayoutIds.layoutCategory);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder viewHolder) {
        super.onBindViewHolder(viewHolder);

        CharSequence title = getTitle();
        // Without a title, the row keeps the layout's own look; with one, the boolean
        // pref_night_mode (default false) selects the night or day background and text colors.
        if (title != null) {
            boolean isStyle = AppPreferences.getInstance(getContext()).getBoolean("pref_night_mode", false);
            // Set Background Color
            viewHolder.itemView.setBackgroundColor(getContext().getResources().getColor(isStyle ? ColorIds.colorNightBackground : ColorIds.colorDayBackground));
            // Set Text & Color
            TextView titleView = (TextView) viewHolder.itemView.findViewById(ViewIds.categoryTitle);
            // The title view is looked up by id and skipped if the layout lacks it, leaving only
            // the background colored.
            if (titleView != null) {
                titleView.setTextColor(getContext().getResources().getColor(isStyle ? ColorIds.colorNightText : ColorIds.colorDayText));
                titleView.setText(title);
            }
        }
    }
}
