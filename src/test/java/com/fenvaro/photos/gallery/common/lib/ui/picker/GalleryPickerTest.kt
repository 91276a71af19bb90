package com.fenvaro.photos.gallery.common.lib.ui.picker

import android.app.Activity
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.photos.gallery.data.MediaStoreRows
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.simple.R
import com.fenvaro.photos.gallery.simple.SimpleGalleryManager
import com.fenvaro.photos.gallery.simple.base.BaseActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import ui.adapter.MediaItemAdapter

@RunWith(RobolectricTestRunner::class)
class GalleryPickerTest {
    private val context = RuntimeEnvironment.getApplication()
    private val now = System.currentTimeMillis()

    private fun await(condition: () -> Boolean) = runBlocking {
        MediaStoreRows.waitFor { shadowOf(Looper.getMainLooper()).idle(); condition() }
    }

    @Test
    fun aPickOfTwoToThreeImagesReturnsTheChosenUrisAndRefusesAFourth() {
        MediaStoreRows.install()
        for (i in 1..4) MediaStoreRows.image(context, "DCIM/Camera", "p$i.jpg", now - i * MediaStoreRows.DAY)
        runBlocking { MediaStoreRows.loadedRepository(context).refresh() }

        // the collage's call: photos and videos, at least 2, at most 3
        val caller = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        SimpleGalleryManager.startSelect(caller, 5, 1, 2, 3, false, false, null, false)
        val picker = Robolectric.buildActivity(GalleryPickerActivity::class.java, shadowOf(caller).nextStartedActivityForResult.intent).setup().get()
        val grid = picker.findViewById<RecyclerView>(R.id.select_media_list)
        await { grid.childCount == 4 }
        val next = picker.findViewById<View>(R.id.cgallery_select_multi_next)

        val chosen = mutableListOf<Uri>()
        fun pick(position: Int) {
            val cell = grid.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.iv_image)
            // a cell takes taps once its thumbnail has loaded (or failed to)
            await { cell.performClick(); shadowOf(Looper.getMainLooper()).idle(); ShadowToast.getLatestToast() != null || isPicked(grid, position) }
        }
        for (position in 0..2) {
            pick(position)
            chosen.add(((grid.adapter as MediaItemAdapter).getItemAt(position) as MediaItem).externalUri!!)
            assertEquals(position >= 1, next.isEnabled)
        }
        pick(3)
        assertFalse(isPicked(grid, 3))
        assertTrue(ShadowToast.getLatestToast() != null)

        next.performClick()
        assertTrue(picker.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        assertEquals(chosen, shadowOf(picker).resultIntent.getParcelableArrayListExtra<Uri>("key-select-uris"))
    }

    private fun isPicked(grid: RecyclerView, position: Int) =
        grid.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.select_overlay).visibility == View.VISIBLE
}
