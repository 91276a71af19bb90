/*
 * Runs the cutout album screen against fake media rows to check three things: it lists only the
 * images under Pictures/cutout, it opens a cutout's detail again after an earlier detail has
 * closed, and a rename confirmed before the detail screen is recreated still renames the file.
 * Each test first calls MediaStoreRows.install, adds image rows, and waits for loadedRepository
 * before it builds the activity. It then drives the main looper through MediaStoreRows.waitFor
 * until the UI shows the expected state, and ends every activity it built by pausing, stopping and
 * destroying it.
 */
package com.fenvaro.photos.gallery.simple.ui.children

import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.photos.gallery.data.MediaStoreRows
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.simple.R
import com.fenvaro.photos.gallery.simple.ui.detail.cutout.CutoutDetailActivity
import com.fenvaro.photos.gallery.simple.ui.detail.cutout.CutoutDetailFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ui.adapter.MediaItemAdapter
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CutoutAlbumTest {
    private val context = RuntimeEnvironment.getApplication()
    private val now = System.currentTimeMillis()

    @Test
    fun theCutoutAlbumListsTheSavedCutouts() {
        MediaStoreRows.install()
        // The two cutouts are two days and one day old, and the camera photo is newest, so the
        // photo would sort first if the album did not filter by folder.
        MediaStoreRows.image(context, "Pictures/cutout", "CUTOUT_1.png", now - 2 * MediaStoreRows.DAY)
        MediaStoreRows.image(context, "Pictures/cutout", "CUTOUT_2.png", now - MediaStoreRows.DAY)
        MediaStoreRows.image(context, "DCIM/Camera", "photo.jpg", now)
        // The repository is loaded before the activity is built, so the album starts from rows
        // that are already present.
        runBlocking { MediaStoreRows.loadedRepository(context) }

        val intent = Intent(context, CutoutAlbumChildrenActivity::class.java)
            .putExtra("key-album-path", File(Environment.getExternalStorageDirectory(), "Pictures/cutout").path)
            .putExtra("key-album-title", "Cutouts").putExtra("args-media-type", 1)
        val controller = Robolectric.buildActivity(CutoutAlbumChildrenActivity::class.java, intent).setup()
        val activity = controller.get()
        val grid = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // The lambda reads the adapter's current list each time it is called, so it sees lists
        // submitted after the grid was found.
        val names = { (grid.adapter as MediaItemAdapter).getCurrentList().map { (it as MediaItem).fileName } }
        // Each poll idles the main looper and then checks whether the grid has any items yet.
        runBlocking { MediaStoreRows.waitFor { shadowOf(Looper.getMainLooper()).idle(); names().isNotEmpty() } }

        // Comparing sets checks which files are shown without depending on their order, and proves
        // photo.jpg from DCIM/Camera is left out.
        assertEquals(setOf("CUTOUT_1.png", "CUTOUT_2.png"), names().toSet())
        controller.pause().stop().destroy()
    }

    @Test
    fun aCutoutOpensInTheDetailAgainOnceTheDetailHasClosed() {
        MediaStoreRows.install()
        MediaStoreRows.image(context, "Pictures/cutout", "CUTOUT_1.png", now - MediaStoreRows.DAY)
        runBlocking { MediaStoreRows.loadedRepository(context) }
        val intent = Intent(context, CutoutAlbumChildrenActivity::class.java)
            .putExtra("key-album-path", File(Environment.getExternalStorageDirectory(), "Pictures/cutout").path).putExtra("args-media-type", 1)
        val controller = Robolectric.buildActivity(CutoutAlbumChildrenActivity::class.java, intent).setup()
        val grid = controller.get().findViewById<RecyclerView>(R.id.recycler_view)
        // a cell takes taps once its thumbnail has loaded (or failed to)
        fun tap() = runBlocking {
            var started: Intent? = null
            MediaStoreRows.waitFor {
                shadowOf(Looper.getMainLooper()).idle()
                // Each attempt clicks the first cell's image again, because clicks made before the
                // thumbnail settles start nothing.
                grid.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<android.view.View>(R.id.iv_image)?.performClick()
                started = shadowOf(controller.get()).nextStartedActivityForResult?.intent
                started != null
            }
            // waitFor only returns once started is non-null, so the non-null assertion holds here.
            started!!
        }
        // the detail the first tap opened closes: the album hears it and opens the next tap's detail
        Robolectric.buildActivity(CutoutDetailActivity::class.java, tap()).setup().pause().stop().destroy()
        // The second tap must still start the detail activity, which is checked by the class name
        // of the intent's component.
        assertEquals(CutoutDetailActivity::class.java.name, tap().component?.className)
        controller.pause().stop().destroy()
    }

    @Test
    fun aRenameGrantedAfterTheDetailWasRecreatedRenamesTheCutout() {
        MediaStoreRows.install()
        val cutout = MediaStoreRows.image(context, "Pictures/cutout", "CUTOUT_1.png", now - MediaStoreRows.DAY)
        runBlocking { MediaStoreRows.loadedRepository(context) }
        val intent = Intent(context, CutoutAlbumChildrenActivity::class.java)
            .putExtra("key-album-path", File(Environment.getExternalStorageDirectory(), "Pictures/cutout").path).putExtra("args-media-type", 1)
        val album = Robolectric.buildActivity(CutoutAlbumChildrenActivity::class.java, intent).setup()
        val grid = album.get().findViewById<RecyclerView>(R.id.recycler_view)
        var started: Intent? = null
        fun await(condition: () -> Boolean) = runBlocking { MediaStoreRows.waitFor { shadowOf(Looper.getMainLooper()).idle(); condition() } }
        await {
            grid.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(R.id.iv_image)?.performClick()
            started = shadowOf(album.get()).nextStartedActivityForResult?.intent
            started != null
        }
        // The detail is built from the exact intent the album started, so it receives the album's
        // extras.
        val detail = Robolectric.buildActivity(CutoutDetailActivity::class.java, started).setup()
        // The fragment is looked up on every call because recreate replaces the fragment instance,
        // and an old reference would point at the destroyed one.
        fun fragment() = detail.get().supportFragmentManager.fragments.first { it is CutoutDetailFragment } as CutoutDetailFragment
        await { fragment().currentItem != null }

        // rename, the more menu's second row; the screen is recreated while the system's write request is open
        detail.get().findViewById<View>(R.id.bottom_control_more).performClick()
        // Walks the popup's view tree one level at a time: each step replaces the views with all
        // their children, and ifEmpty turns an empty level into null, which ends the sequence; the
        // first ListView found is the menu list.
        val list = generateSequence(listOf(shadowOf(context).latestPopupWindow.contentView)) { views -> views.flatMap { v -> (v as? ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) } ?: emptyList() }.ifEmpty { null } }
            .flatten().filterIsInstance<ListView>().first()
        // Position 1 is the zero-based index of the menu's second row.
        list.performItemClick(null, 1, 1)
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.dialog_input_edit).setText("beach")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_input_confirm).performClick()
        // Recreating while the rename dialog's write request is pending means the result must
        // reach a new fragment that the rename never started on.
        detail.recreate()
        await { fragment().currentItem != null }
        // Request code 3 with RESULT_OK and no data is passed straight to the recreated fragment
        // as the answer to the write request.
        fragment().onActivityResult(3, Activity.RESULT_OK, null)

        // The typed name "beach" keeps the original .png extension from CUTOUT_1.png, so the row's
        // display name must become beach.png.
        await { context.contentResolver.query(cutout, arrayOf(MediaStore.MediaColumns.DISPLAY_NAME), null, null, null)!!.use { it.moveToFirst(); it.getString(0) } == "beach.png" }
        detail.pause().stop().destroy()
        album.pause().stop().destroy()
    }
}
