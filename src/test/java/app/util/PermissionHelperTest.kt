/*
 * Shows the permission dialog on a bare AppCompatActivity and checks its message text. Cancel must
 * close the dialog without running the callback; confirm on a second dialog must run it once. Both
 * lambdas capture the same counter, granted, which counts how many times the callback ran.
 */
package app.util

import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.fenvaro.photos.gallery.simple.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PermissionHelperTest {

    @Test
    fun thePermissionDialogShowsItsMessageAndOnlyConfirmRunsTheCallback() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        var granted = 0
        PermissionHelper.showPermissionDialog(activity) { granted++ }
        // getLatestDialog returns the most recently shown dialog, which is the one just opened.
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(activity.getString(R.string.permission_dialog_message),
            dialog.findViewById<TextView>(R.id.content).text.toString())
        dialog.findViewById<TextView>(R.id.cancel).performClick()
        assertFalse(dialog.isShowing)
        assertEquals(0, granted)

        // A fresh dialog is needed because the first one was closed by cancel; after the confirm
        // click the counter goes from 0 to 1.
        PermissionHelper.showPermissionDialog(activity) { granted++ }
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.confirm).performClick()
        assertEquals(1, granted)
        assertTrue(!ShadowDialog.getLatestDialog().isShowing)
    }
}
