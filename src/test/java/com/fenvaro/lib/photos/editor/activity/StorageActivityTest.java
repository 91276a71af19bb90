/*
 * Tests of the folder picker, which lists directories under the external storage root: clicking a
 * row enters that folder, and checking a row's box opens a confirm dialog whose confirm button
 * returns the folder's absolute path as "storagePath" and finishes. Back while inside a folder
 * lists the folder above instead of finishing or asking for a choice. row lays the list out at a
 * full 1080x1920 and finds a child by the text of its fileName view.
 */
package com.fenvaro.lib.photos.editor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.editor.view.IdRes;

@RunWith(RobolectricTestRunner.class)
public class StorageActivityTest {

    /**
     * Lays the list out again on each call because a click replaces the listed folders; only rows
     * that fit in the 1920 px are searched, so a folder further down counts as missing.
     */
    private static View row(RecyclerView list, String name) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (name.equals(((TextView) child.findViewById(IdRes.fileName)).getText().toString())) {
                return child;
            }
        }
        // Throwing an AssertionError that names the folder gives a readable failure instead of a
        // later NullPointerException.
        throw new AssertionError("no folder " + name);
    }

    @Test
    public void walkingIntoAFolderAndChoosingItReturnsItsPath() {
        File root = Environment.getExternalStorageDirectory();
        File chosen = new File(root, "Pictures/Edits");
        // mkdirs returns false when the folder already exists, so isDirectory accepts that case.
        assertTrue(chosen.mkdirs() || chosen.isDirectory());

        StorageActivity activity = Robolectric.buildActivity(StorageActivity.class).setup().get();
        RecyclerView dirs = activity.findViewById(IdRes.rv_storage_dirs);
        row(dirs, "Pictures").performClick();
        ((CheckBox) row(dirs, "Edits").findViewById(IdRes.fileCheckBox)).setChecked(true);

        // Checking the box is what shows this dialog, so it is the latest one Robolectric
        // recorded.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(IdRes.dialog_confirm).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(chosen.getAbsolutePath(), shadowOf(activity).getResultIntent().getStringExtra("storagePath"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backInAFolderGoesUpToTheFolderAbove() {
        File root = Environment.getExternalStorageDirectory();
        File inner = new File(root, "Pictures/Edits");
        assertTrue(inner.mkdirs() || inner.isDirectory());

        StorageActivity activity = Robolectric.buildActivity(StorageActivity.class).setup().get();
        RecyclerView dirs = activity.findViewById(IdRes.rv_storage_dirs);
        row(dirs, "Pictures").performClick();
        // Called only for its check: it throws unless entering Pictures listed Edits.
        row(dirs, "Edits");
        activity.onBackPressed();

        // back lists the storage root again instead of asking to choose the folder
        row(dirs, "Pictures");
        // Null means no dialog was shown during this test, so back did not ask to choose the
        // folder.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(activity.isFinishing());
    }
}
