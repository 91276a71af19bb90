/*
 * Robolectric tests of the gallery picker activity over fake MediaStore rows from MediaStoreRows.
 * The first test starts a selection from a caller, taps cells of the grid, and checks the
 * selection limits and the URIs handed back. The second opens a photo's detail and asks it,
 * through its more menu, to move the photo. It then picks an album in the picker, feeds the
 * picker's result back to the detail, and waits until the photo's MediaStore path names the
 * album's folder. Both tests shut their activities down at the end.
 */
package com.fenvaro.photos.gallery.common.lib.ui.picker

import android.app.Activity
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import adapter.AlbumGridAdapter
import com.fenvaro.photos.gallery.detail.CameraDetailFragment
import com.fenvaro.photos.gallery.detail.LibCameraDetailActivity
import host.GalleryLauncher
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

    /**
     * Polls the condition through MediaStoreRows.waitFor, idling the main looper before each check
     * so that posted work and UI updates run.
     */
    private fun await(condition: () -> Boolean) = runBlocking {
        MediaStoreRows.waitFor { shadowOf(Looper.getMainLooper()).idle(); condition() }
    }

    @Test
    fun aPickOfTwoToThreeImagesReturnsTheChosenUrisAndRefusesAFourth() {
        MediaStoreRows.install()
        // Four images, each one day further back from now, so that each has its own date.
        for (i in 1..4) MediaStoreRows.image(context, "DCIM/Camera", "p$i.jpg", now - i * MediaStoreRows.DAY)
        // Refreshing the repository before the picker opens lets the picker find all four rows.
        runBlocking { MediaStoreRows.loadedRepository(context).refresh() }

        // a caller asking for photos and videos, at least 2, at most 3 (the collage asks for 2 to 9, a cgallery SELECT for its own)
        val caller = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        SimpleGalleryManager.startSelect(caller, 5, 1, 2, 3, false, false, null, false)
        // The picker is built from the intent that the caller started for a result, so it carries
        // the selection limits.
        val pickerController = Robolectric.buildActivity(GalleryPickerActivity::class.java, shadowOf(caller).nextStartedActivityForResult.intent).setup()
        val picker = pickerController.get()
        val grid = picker.findViewById<RecyclerView>(R.id.select_media_list)
        // The grid holds one cell per inserted image.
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
            // Next is enabled from the second pick on: false after position 0 and true after 1 and
            // 2, which matches the minimum of two.
            assertEquals(position >= 1, next.isEnabled)
        }
        // A fourth pick goes past the maximum of three, so the cell stays unpicked and a toast is
        // shown instead.
        pick(3)
        assertFalse(isPicked(grid, 3))
        assertTrue(ShadowToast.getLatestToast() != null)

        next.performClick()
        assertTrue(picker.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        // The result lists the URIs in the order they were picked.
        assertEquals(chosen, shadowOf(picker).resultIntent.getParcelableArrayListExtra<Uri>("key-select-uris"))
        pickerController.pause().stop().destroy()
    }

    @Test
    fun movingAPhotoToAnAlbumThroughThePickerPutsItThere() {
        // The detail can read media only once these permissions are granted.
        shadowOf(context).grantPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO")
        MediaStoreRows.install()
        // The URI of a is kept to open its detail, and the image in Pictures/Trip makes the Trip
        // album exist.
        val a = MediaStoreRows.image(context, "DCIM/Camera", "a.jpg", now - MediaStoreRows.DAY)
        MediaStoreRows.image(context, "Pictures/Trip", "t.jpg", now - 2 * MediaStoreRows.DAY)
        runBlocking { MediaStoreRows.loadedRepository(context) }
        val camera = Robolectric.buildActivity(Activity::class.java).setup().get()
        GalleryLauncher().openDetail(camera, a, null)
        val detailController = Robolectric.buildActivity(LibCameraDetailActivity::class.java, shadowOf(camera).nextStartedActivity).setup()
        val detail = detailController.get()
        await { detail.findViewById<TextView>(R.id.detail_drag_item_name)?.text?.toString() == "a.jpg" }

        // the detail's "more" menu: its fifth row is move
        detail.findViewById<View>(R.id.bottom_control_more).performClick()
        val popup = shadowOf(context).latestPopupWindow
        // Walks the popup's view tree level by level. Each level is the children of the previous
        // level's view groups, and the walk stops at the first empty level. The first ListView
        // found is the menu.
        generateSequence(listOf(popup.contentView)) { views -> views.flatMap { v -> (v as? ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) } ?: emptyList() }.ifEmpty { null } }
            .flatten().filterIsInstance<ListView>().first().performItemClick(null, 4, 4)
        // The detail fragment is looked up now because it is the one that receives the write grant
        // further down.
        val fragment = detail.supportFragmentManager.fragments.first { it is CameraDetailFragment }
        val request = shadowOf(detail).nextStartedActivityForResult
        val pickerController = Robolectric.buildActivity(GalleryPickerActivity::class.java, request.intent).setup()
        val picker = pickerController.get()
        val albums = picker.findViewById<RecyclerView>(R.id.album_recycler_view)
        await { albums.adapter!!.itemCount > 0 }
        picker.findViewById<View>(R.id.select_up_down_layout).performClick()
        // Finds the index of the album whose folder path ends with Trip; first throws if the
        // picker lists no such album.
        val trip = (0 until albums.adapter!!.itemCount).first { (albums.adapter as AlbumGridAdapter).getAlbumItem(it)?.folderPath?.endsWith("Trip") == true }
        await { albums.findViewHolderForAdapterPosition(trip) != null }
        albums.findViewHolderForAdapterPosition(trip)!!.itemView.performClick()

        assertTrue(picker.isFinishing)
        // Hands the picker's result to the detail as the answer to the request it started.
        shadowOf(detail).receiveResult(request.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        // the system's write request granted
        fragment.onActivityResult(8, Activity.RESULT_OK, null)
        // the photo's one row now names its file in the album's folder
        val paths = { context.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.MediaColumns.DATA),
            "${MediaStore.MediaColumns.DISPLAY_NAME}=?", arrayOf("a.jpg"), null)!!.use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() } }
        // singleOrNull requires exactly one such row, and that row's path must end in the Trip
        // folder.
        await { paths().singleOrNull()?.endsWith("/Pictures/Trip/a.jpg") == true }
        // the detail observes the gallery's shared lists: close it so later screens have them alone
        pickerController.pause().stop().destroy()
        detailController.pause().stop().destroy()
    }

    /**
     * A cell counts as picked while its select overlay is visible.
     */
    private fun isPicked(grid: RecyclerView, position: Int) =
        grid.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.select_overlay).visibility == View.VISIBLE
}
