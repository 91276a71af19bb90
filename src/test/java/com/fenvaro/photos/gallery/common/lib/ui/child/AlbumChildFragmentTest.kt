package com.fenvaro.photos.gallery.common.lib.ui.child

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.photos.gallery.common.lib.R
import com.fenvaro.photos.gallery.common.lib.viewmodel.GalleryViewModel
import com.fenvaro.photos.gallery.data.MediaStoreRows
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.simple.base.BaseActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ui.adapter.MediaItemAdapter

@RunWith(RobolectricTestRunner::class)
class AlbumChildFragmentTest {
    private val context = RuntimeEnvironment.getApplication()
    private val now = System.currentTimeMillis()

    private fun <T> await(read: () -> T?): T = runBlocking {
        var value: T? = null
        MediaStoreRows.waitFor { shadowOf(Looper.getMainLooper()).idle(); value = read(); value != null }
        value!!
    }

    @Test
    fun anAlbumListsItsMediaAndLongPressSelectsTwo() {
        MediaStoreRows.install()
        MediaStoreRows.image(context, "DCIM/Camera", "a.jpg", now - MediaStoreRows.DAY)
        MediaStoreRows.image(context, "DCIM/Camera", "b.jpg", now - 2 * MediaStoreRows.DAY)
        MediaStoreRows.image(context, "Pictures/Trip", "c.jpg", now - 3 * MediaStoreRows.DAY)
        runBlocking { MediaStoreRows.loadedRepository(context).refresh() }
        val viewModel = GalleryViewModel(context)
        viewModel.refreshOtherAlbum(8, null)
        val camera: AlbumItem = await { viewModel.album.value }.albums.first { it.folderPath?.endsWith("/Camera") == true }

        val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        val fragment = AlbumChildFragment.newInstance(Bundle().apply { putParcelable("key-album-item", camera) })
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        await { list.takeIf { it.childCount == 2 } }

        assertEquals(setOf("a.jpg", "b.jpg"), (0 until 2).map { ((list.adapter as MediaItemAdapter).getItemAt(it) as MediaItem).fileName }.toSet())
        assertEquals("2 photos", fragment.requireView().findViewById<TextView>(R.id.tv_subtitle).text.toString())

        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_image).performLongClick()
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.iv_image).performLongClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, fragment.selectedCount)
        assertEquals(View.VISIBLE, fragment.requireView().findViewById<View>(R.id.select_top_bar).visibility)
    }
}
