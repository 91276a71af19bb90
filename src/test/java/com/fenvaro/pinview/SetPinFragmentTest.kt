/*
 * Tests the PIN fragment hosted in a bare FragmentActivity. Setting a PIN saves it to
 * AppPreferences only after two matching entries. A stored PIN must be typed before the fragment
 * hands the container over to the fragment its switcher supplies.
 */
package com.fenvaro.pinview

import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.camera.R
import app.prefs.AppPreferences
import com.fenvaro.pinview.fragment.SetPinFragment
import gallery.ui.FragmentProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SetPinFragmentTest {
    /**
     * A new activity and preferences object are built for each test method, because JUnit makes a
     * new test instance per test.
     */
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val prefs = AppPreferences.getOrCreate2(activity.applicationContext)

    private fun show(fragment: SetPinFragment): SetPinFragment {
        // commitNow attaches the fragment at once, so requireView works straight after show
        // returns.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    private fun SetPinFragment.enter(pin: String) {
        requireView().findViewById<EditText>(R.id.set_pin_lockView).setText(pin)
        // Any fragment transaction queued in reaction to the typed text is run now, so the
        // assertions see the resulting container.
        this@SetPinFragmentTest.activity.supportFragmentManager.executePendingTransactions()
    }

    private fun SetPinFragment.tips() = requireView().findViewById<TextView>(R.id.set_secret_pin_tips).text.toString()

    @Test
    fun pinIsSetOnlyWhenTheConfirmationMatches() {
        var done = false
        val fragment = show(SetPinFragment.create(true).apply {
            // The callback's onDetach only flips done, and the last assertion checks it.
            callback = object : FragmentProvider { override fun onDetach() { done = true } }
        })
        fragment.enter("1234")
        // A confirmation that differs from the first entry must show the mismatch tip and save
        // nothing.
        fragment.enter("4321")
        assertEquals(activity.getString(R.string.pin_mismatch), fragment.tips())
        assertNull(prefs.getPrivatePassword())

        fragment.enter("5678")
        // Entering 5678 twice in a row is a matching pair, which saves the PIN and detaches the
        // fragment.
        fragment.enter("5678")
        assertEquals("5678", prefs.getPrivatePassword())
        assertTrue(done)
    }

    @Test
    fun storedPinMustBeEnteredBeforeTheAlbumOpens() {
        prefs.setPrivatePassword("2468")
        val album = Fragment()
        val fragment = show(SetPinFragment.newInstance(true).apply {
            setSwitcher(object : FragmentProvider {
                // The switcher hands back the album fragment that should replace the PIN screen.
                override fun getFragment() = album
            })
        })
        fragment.enter("1111")
        assertEquals(activity.getString(R.string.pin_wrong), fragment.tips())
        // A wrong PIN shows the error tip and leaves the PIN fragment in place.
        assertTrue(fragment.isAdded)

        fragment.enter("2468")
        // The right PIN replaces the PIN fragment with the exact album instance in the content
        // container.
        assertSame(album, activity.supportFragmentManager.findFragmentById(android.R.id.content))
    }
}
