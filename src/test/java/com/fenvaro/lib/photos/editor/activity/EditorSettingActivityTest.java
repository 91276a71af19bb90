/*
 * Robolectric tests that start the settings screen with an intent of save options, tap chips in
 * its quality, format and size lists, then read back both the result intent and the default shared
 * preferences. fromEditor builds the launch intent, and tapChip lays a list out so the wanted row
 * exists before it clicks it. The collage case expects every change both in the result and in
 * preferences. The single-image case expects the size row hidden and the choice stored under its
 * own key.
 */
package com.fenvaro.lib.photos.editor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.editor.view.IdRes;

@RunWith(RobolectricTestRunner.class)
public class EditorSettingActivityTest {

    /**
     * Launch extras shaped like those the editor sends; only key_is_single_editor differs between
     * the two tests.
     */
    private static Intent fromEditor(boolean singleEditor) {
        return new Intent()
                .putExtra("save_path", "/sdcard/DCIM/Camera")
                .putExtra("save_image_quality", 100)
                .putExtra("save_image_format", "JPEG")
                .putExtra("save_image_size", 1920)
                .putExtra("key_style_type", "default")
                .putExtra("key_is_single_editor", singleEditor);
    }

    public static void tapChip(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // A RecyclerView in a freshly set-up activity may have no bound children yet, so measuring
        // (exactly 1080 wide, at most 1920 high) and laying it out here makes
        // findViewHolderForAdapterPosition return a holder; a position outside the laid-out rows
        // would give null and throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void collageSettingsComeBackInTheResultAndStay() {
        EditorSettingActivity activity = Robolectric.buildActivity(EditorSettingActivity.class, fromEditor(false)).setup().get();

        tapChip(activity, IdRes.rv_quality, 1);
        tapChip(activity, IdRes.rv_format, 1);
        tapChip(activity, IdRes.rv_size, 3);
        // Back is what delivers the result; chip positions 1, 1 and 3 are expected to map to 60,
        // PNG and 1080.
        activity.onBackPressed();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertTrue(result.getBooleanExtra("isChange", false));
        assertEquals(60, result.getIntExtra("save_image_quality", 0));
        assertEquals("PNG", result.getStringExtra("save_image_format"));
        assertEquals(1080, result.getIntExtra("save_image_size", 0));

        // The same three values must also be in default preferences, so the choices outlive this
        // screen.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals(60, prefs.getInt("save_image_quality", 0));
        assertEquals("PNG", prefs.getString("save_image_format", null));
        assertEquals(1080, prefs.getInt("save_image_size", 0));
    }

    @Test
    public void singleImageEditingHidesTheSizeRowAndKeepsItsOwnSize() {
        EditorSettingActivity activity = Robolectric.buildActivity(EditorSettingActivity.class, fromEditor(true)).setup().get();

        // The size list is GONE but is still tapped below, because tapChip measures and lays it
        // out itself.
        assertEquals(View.GONE, activity.findViewById(IdRes.rv_size).getVisibility());
        assertEquals(View.GONE, activity.findViewById(IdRes.tv_size_title).getVisibility());
        // The single-image list starts with 4096 and 3200, so its sixth chip is 1080.
        tapChip(activity, IdRes.rv_size, 5);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // A single-image choice goes to its own key, and save_image_size keeps the default 0,
        // showing it was never written.
        assertEquals(1080, prefs.getInt("save_single_image_size", 0));
        assertEquals(0, prefs.getInt("save_image_size", 0));
    }
}
