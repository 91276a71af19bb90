package com.fenvaro.photos.gallery.common.lib.ui.detail

import android.content.Intent
import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import app.prefs.AppPreferences
import com.fenvaro.photos.gallery.data.MediaStoreRows
import com.fenvaro.photos.gallery.simple.R
import com.fenvaro.photos.gallery.simple.data.GalleryLiveData
import com.fenvaro.pinview.fragment.SetPinFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PrivateDetailTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun movingAPhotoToThePrivateAlbumFirstAsksForANewPin() {
        shadowOf(context).grantPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO")
        MediaStoreRows.install()
        // the preferences object is kept across tests in one sandbox: start with no PIN stored
        AppPreferences::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        val uri = MediaStoreRows.image(context, "DCIM/Camera", "a.jpg", System.currentTimeMillis() - MediaStoreRows.DAY)
        val item = runBlocking { MediaStoreRows.loadedRepository(context).getMediaByUri(uri)!! }
        // the detail screen DetailActivityProvider names by default, opened as a grid opens its detail: the list, then the item
        GalleryLiveData.mediaListLiveData.value = listOf(item)
        GalleryLiveData.countLiveData.value = 0
        val controller = Robolectric.buildActivity(GalleryDetailActivity::class.java, Intent(context, GalleryDetailActivity::class.java).putExtra("args-items", item))
        val activity = controller.setup().get()
        runBlocking {
            MediaStoreRows.waitFor { shadowOf(Looper.getMainLooper()).idle(); activity.findViewById<TextView>(R.id.detail_drag_item_name)?.text?.toString() == "a.jpg" }
        }

        activity.findViewById<View>(R.id.bottom_control_more).performClick()
        val list = generateSequence(listOf(shadowOf(context).latestPopupWindow.contentView)) { views -> views.flatMap { v -> (v as? ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) } ?: emptyList() }.ifEmpty { null } }
            .flatten().filterIsInstance<ListView>().first()
        val row = (0 until list.adapter.count).first { (list.adapter.getItem(it) as MenuItem).itemId == R.id.action_delete_now }
        list.performItemClick(null, row, row.toLong())
        shadowOf(Looper.getMainLooper()).idle()
        val container = activity.findViewById<View>(R.id.detail_private_container)
        assertEquals(View.VISIBLE, container.visibility)

        val pin = activity.supportFragmentManager.fragments.first { it is SetPinFragment }
        repeat(2) { pin.requireView().findViewById<EditText>(R.id.set_pin_lockView).setText("1234") }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("1234", AppPreferences.getOrCreate2(context).getPrivatePassword())
        assertEquals(View.GONE, container.visibility)
        controller.pause().stop().destroy()
    }
}
