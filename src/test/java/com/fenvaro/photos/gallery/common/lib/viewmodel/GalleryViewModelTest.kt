/*
 * Checks that GalleryViewModel turns four MediaStore rows into a day-grouped timeline and a folder
 * album list. setUp inserts three photos and a video, then waits for the repository's refresh.
 * Each test asks for one refresh and polls the LiveData it feeds through await.
 */
package com.fenvaro.photos.gallery.common.lib.viewmodel

import android.os.Looper
import com.fenvaro.photos.gallery.data.MediaStoreRows
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.TimeLineGroupItem
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GalleryViewModelTest {
    private val context = RuntimeEnvironment.getApplication()
    private val now = System.currentTimeMillis()

    @Before
    fun setUp() {
        MediaStoreRows.install()
        MediaStoreRows.image(context, "DCIM/Camera", "a.jpg", now - MediaStoreRows.DAY)
        MediaStoreRows.image(context, "DCIM/Camera", "b.jpg", now - 3 * MediaStoreRows.DAY)
        MediaStoreRows.image(context, "Pictures/Trip", "c.jpg", now - 40 * MediaStoreRows.DAY)
        MediaStoreRows.video(context, "DCIM/Camera", "d.mp4", now - 2 * MediaStoreRows.DAY)
        runBlocking { MediaStoreRows.loadedRepository(context).refresh() }
    }

    /**
     * Idles the main looper before each read so posted LiveData values arrive, and hands back the
     * first non-null one; waitFor gives up after ten seconds.
     */
    private fun <T> await(read: () -> T?): T = runBlocking {
        var value: T? = null
        MediaStoreRows.waitFor { shadowOf(Looper.getMainLooper()).idle(); value = read(); value != null }
        value!!
    }

    @Test
    fun publishesTheTimelineGroupedByDay() {
        val viewModel = GalleryViewModel(context)
        viewModel.refreshTimeLine(timeLineType = 2)

        val timeline = await { viewModel.timeLine.value }.mediaList
        // The rows sit 1, 2, 3 and 40 days back, so each day is its own group of one and the items
        // run newest first: a, d, b, c.
        assertEquals(listOf(1, 1, 1, 1), timeline.filterIsInstance<TimeLineGroupItem>().map { it.count })
        assertEquals(listOf("a.jpg", "d.mp4", "b.jpg", "c.jpg"), timeline.filterIsInstance<MediaItem>().map { it.fileName })
    }

    @Test
    fun publishesTheAlbumsByFolder() {
        val viewModel = GalleryViewModel(context)
        viewModel.refreshOtherAlbum(8, null)

        val albums = await { viewModel.album.value }.albums
        val folders = albums.filter { it.folderPath?.startsWith("/") == true }
            .associate { it.folderPath!!.substringAfterLast('/') to it.getTotalCount() }
        // Camera holds a.jpg, b.jpg and d.mp4, so its count is 3; only entries whose path starts
        // with '/' count as folders here.
        assertEquals(mapOf("Camera" to 3, "Trip" to 1), folders)
        // The entry of type 1 counts all four rows, the video included.
        assertEquals(4, albums.first { it.type == 1 }.getTotalCount())
    }
}
