package com.fenvaro.photos.gallery.simple.ui.children

import android.content.Intent
import android.os.Environment
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.photos.gallery.data.MediaStoreRows
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.simple.R
import com.fenvaro.photos.gallery.simple.ui.detail.cutout.CutoutDetailActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ui.adapter.MediaItemAdapter
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CutoutAlbumTest {
    private val context = RuntimeEnvironment.getApplication()
    private val now = System.currentTimeMillis()

    @Test
    fun theCutoutAlbumListsTheSavedCutouts() {
        MediaStoreRows.install()
        MediaStoreRows.image(context, "Pictures/cutout", "CUTOUT_1.png", now - 2 * MediaStoreRows.DAY)
        MediaStoreRows.image(context, "Pictures/cutout", "CUTOUT_2.png", now - MediaStoreRows.DAY)
        MediaStoreRows.image(context, "DCIM/Camera", "photo.jpg", now)
        runBlocking { MediaStoreRows.loadedRepository(context) }

        val intent = Intent(context, CutoutAlbumChildrenActivity::class.java)
            .putExtra("key-album-path", File(Environment.getExternalStorageDirectory(), "Pictures/cutout").path)
            .putExtra("key-album-title", "Cutouts").putExtra("args-media-type", 1)
        val controller = Robolectric.buildActivity(CutoutAlbumChildrenActivity::class.java, intent).setup()
        val activity = controller.get()
        val grid = activity.findViewById<RecyclerView>(R.id.recycler_view)
        val names = { (grid.adapter as MediaItemAdapter).getCurrentList().map { (it as MediaItem).fileName } }
        runBlocking { MediaStoreRows.waitFor { shadowOf(Looper.getMainLooper()).idle(); names().isNotEmpty() } }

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
                grid.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<android.view.View>(R.id.iv_image)?.performClick()
                started = shadowOf(controller.get()).nextStartedActivityForResult?.intent
                started != null
            }
            started!!
        }
        // the detail the first tap opened closes: the album hears it and opens the next tap's detail
        Robolectric.buildActivity(CutoutDetailActivity::class.java, tap()).setup().pause().stop().destroy()
        assertEquals(CutoutDetailActivity::class.java.name, tap().component?.className)
        controller.pause().stop().destroy()
    }
}
