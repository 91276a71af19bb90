/*
 * Checks that a FileChooserDialog given a ".jpg" filter lists the external storage root as soon as
 * it is shown. The test seeds the root with a folder, a matching file and a non-matching one,
 * shows the dialog, and reads the adapter of its list.
 */
package com.fenvaro.camera.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import camera.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class FileChooserDialogTest {

    @Test
    public void aFilteredDialogListsTheMatchingFilesOfTheRootAtOnce() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        // mkdirs and createNewFile return false if the entry already exists, so these asserts also
        // require an empty storage sandbox.
        assertTrue(new File(root, "DCIM").mkdirs());
        assertTrue(new File(root, "beach.jpg").createNewFile());
        assertTrue(new File(root, "notes.txt").createNewFile());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        FileChooserDialog dialog = new FileChooserDialog(activity, null, ".jpg");
        dialog.show();

        ListAdapter files = ((ListView) dialog.findViewById(ViewIds.fcd_list)).getAdapter();
        // Two entries are expected. The folder stays even though it lacks ".jpg", notes.txt is
        // dropped, and the folder comes before the file.
        assertEquals(2, files.getCount());
        assertEquals("DCIM", ((File) files.getItem(0)).getName());
        assertEquals("beach.jpg", ((File) files.getItem(1)).getName());
    }
}
