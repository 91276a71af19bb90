/*
 * Drives the two picker screens through their intents and checks what each one hands back. Each
 * test installs fresh MediaStore rows and refreshes the repository so its first load is in memory,
 * then builds the activity with Robolectric. It waits for the list to fill by polling with the
 * main looper idled, taps as a user would, and reads the result from the activity's shadow. Each
 * controller is torn down at the end of its test.
 */
package com.fenvaro.photos.gallery.common.ui.picker

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import adapter.AlbumGridAdapter
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.MediaStoreRows
import com.fenvaro.photos.gallery.simple.R
import com.fenvaro.photos.gallery.simple.ui.select.fragment.MediaSelectFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CGalleryPickTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Same poll as MediaStoreRows.waitFor, with the main looper idled before each check so posted
     * list updates land; it fails after ten seconds.
     */
    private fun await(condition: () -> Boolean) = runBlocking {
        MediaStoreRows.waitFor { shadowOf(Looper.getMainLooper()).idle(); condition() }
    }

    @Test
    fun aUriPickIntentGetsBackThePickedUri() {
        MediaStoreRows.install()
        val uri = MediaStoreRows.image(context, "DCIM/Camera", "one.jpg", System.currentTimeMillis() - MediaStoreRows.DAY)
        runBlocking { MediaStoreRows.loadedRepository(context).refresh() }

        // A custom action aimed straight at CGallerySelectActivity; the test expects one picked
        // content URI back.
        val intent = Intent("cgallery.intent.action.URI-PICK").setClass(context, CGallerySelectActivity::class.java)
        val controller = Robolectric.buildActivity(CGallerySelectActivity::class.java, intent).setup()
        val picker = controller.get()
        val grid = picker.findViewById<RecyclerView>(R.id.select_media_list)
        await { grid.childCount == 1 }
        // a cell takes taps once its thumbnail has loaded
        val cell = { grid.findViewHolderForAdapterPosition(0)!!.itemView }
        // The tap is retried inside the poll because early taps are ignored; the loop ends once
        // the cell's selection overlay shows.
        await { cell().findViewById<View>(R.id.iv_image).performClick(); shadowOf(Looper.getMainLooper()).idle(); cell().findViewById<View>(R.id.select_overlay).visibility == View.VISIBLE }
        picker.findViewById<View>(R.id.cgallery_select_multi_next).performClick()

        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        // The result's data is the same URI that the insert returned for one.jpg.
        assertEquals(uri, shadowOf(picker).resultIntent.data)
        controller.pause().stop().destroy()
    }

    @Test
    fun anImagePickWithExtrasListsOnlyThePhotos() {
        MediaStoreRows.install()
        MediaStoreRows.image(context, "DCIM/Camera", "one.jpg", System.currentTimeMillis() - MediaStoreRows.DAY)
        MediaStoreRows.video(context, "DCIM/Camera", "two.mp4", System.currentTimeMillis() - MediaStoreRows.DAY)
        runBlocking { MediaStoreRows.loadedRepository(context).refresh() }

        val intent = Intent(Intent.ACTION_PICK).setType("image/*").putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
            .setClass(context, CGallerySelectActivity::class.java)
        val controller = Robolectric.buildActivity(CGallerySelectActivity::class.java, intent).setup()
        val grid = controller.get().findViewById<RecyclerView>(R.id.select_media_list)
        await { grid.childCount > 0 }

        assertEquals(1, grid.adapter!!.itemCount)
        controller.pause().stop().destroy()
    }

    @Test
    fun anAlbumPickIntentGetsBackThePickedAlbum() {
        MediaStoreRows.install()
        MediaStoreRows.image(context, "Pictures/Trip", "t.jpg", System.currentTimeMillis() - MediaStoreRows.DAY)
        runBlocking { MediaStoreRows.loadedRepository(context).refresh() }

        val intent = Intent("cgallery.intent.action.ALBUM-PICK").setClass(context, CGalleryPickerActivity::class.java)
        val controller = Robolectric.buildActivity(CGalleryPickerActivity::class.java, intent).setup()
        val picker = controller.get()
        val albums = picker.findViewById<RecyclerView>(R.id.album_recycler_view)
        // Gives the adapter position of the album whose folderPath ends with "Trip", or null while
        // no such entry is listed yet; it is read again at each call so it follows the list as it
        // fills.
        val trip = { (0 until albums.adapter!!.itemCount).firstOrNull { (albums.adapter as AlbumGridAdapter).getAlbumItem(it)?.folderPath?.endsWith("Trip") == true } }
        await { trip() != null }
        // the album card opens from the album switch
        picker.findViewById<View>(R.id.select_up_down_layout).performClick()
        // After the switch is tapped, the Trip entry has a view holder only once the album list
        // has laid it out.
        await { albums.findViewHolderForAdapterPosition(trip()!!) != null }
        albums.findViewHolderForAdapterPosition(trip()!!)!!.itemView.performClick()

        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        // The picked album comes back as a parcelable AlbumItem under "key-result-pick-album".
        assertEquals("Trip", shadowOf(picker).resultIntent.getParcelableExtra<AlbumItem>("key-result-pick-album")!!.folderPath!!.substringAfterLast('/'))
        controller.pause().stop().destroy()
        // the album switch's first tap ends its guide for every later picker
        MediaSelectFragment.showLottieGuide = true
    }
}

