package com.fenvaro.photos.gallery.simple.ui.children

import android.content.Intent
import android.os.Environment
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.photos.gallery.data.MediaStoreRows
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.simple.R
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
}
