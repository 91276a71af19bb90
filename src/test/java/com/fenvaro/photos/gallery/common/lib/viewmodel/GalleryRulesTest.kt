/*
 * Robolectric tests of GalleryViewModel's timeline and album lists and of
 * MediaItem.pathComparator. setUp adds three fake MediaStore rows spread over two months and three
 * folders, then refreshes the repository. await polls a read, idling the main looper each time,
 * until the read gives a non-null value, and returns that value.
 */
package com.fenvaro.photos.gallery.common.lib.viewmodel

import android.os.Looper
import com.fenvaro.photos.gallery.data.MediaStoreRows
import com.fenvaro.photos.gallery.data.bean.ImageItem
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
import sort.SortManager
import java.util.Calendar

/** Rules the gallery lists rest on: month grouping of the timeline, the album sort order and the path order. */
@RunWith(RobolectricTestRunner::class)
class GalleryRulesTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun date(year: Int, month: Int, day: Int) =
        Calendar.getInstance().apply { set(year, month, day, 12, 0, 0) }.timeInMillis

    @Before
    fun setUp() {
        MediaStoreRows.install()
        // Two May photos, in DCIM/Camera and Pictures/Beach, and one March video in Movies/Zoo.
        MediaStoreRows.image(context, "DCIM/Camera", "may10.jpg", date(2024, Calendar.MAY, 10))
        MediaStoreRows.image(context, "Pictures/Beach", "may3.jpg", date(2024, Calendar.MAY, 3))
        MediaStoreRows.video(context, "Movies/Zoo", "mar1.mp4", date(2024, Calendar.MARCH, 1))
        runBlocking { MediaStoreRows.loadedRepository(context).refresh() }
    }

    private fun <T> await(read: () -> T?): T = runBlocking {
        var value: T? = null
        // The last non-null read is kept and returned, so the caller gets the value that ended the
        // wait.
        MediaStoreRows.waitFor { shadowOf(Looper.getMainLooper()).idle(); value = read(); value != null }
        value!!
    }

    @Test
    fun timelineByMonthPutsOneHeaderOverEachMonth() {
        val viewModel = GalleryViewModel(context)
        viewModel.refreshTimeLine(timeLineType = 1)

        val timeline = await { viewModel.timeLine.value }.mediaList
        // May holds two items and March one, and the newer month's header comes first.
        assertEquals(listOf(2, 1), timeline.filterIsInstance<TimeLineGroupItem>().map { it.count })
        // within a month the items follow their paths, descending: Pictures/ before DCIM/
        assertEquals(listOf("may3.jpg", "may10.jpg", "mar1.mp4"), timeline.filterIsInstance<MediaItem>().map { it.fileName })
    }

    @Test
    fun albumsSortByTitleAndTheSecondOrderReverses() {
        val ascending = GalleryViewModel(context).apply { refreshOtherAlbum(8, SortManager(1, 1)) }
        val descending = GalleryViewModel(context).apply { refreshOtherAlbum(8, SortManager(1, 2)) }

        // Keeps only albums with an absolute folder path, reduced to the path's last segment, so
        // entries without such a path drop out.
        val up = await { ascending.album.value }.albums.mapNotNull { it.folderPath?.takeIf { p -> p.startsWith("/") }?.substringAfterLast("/") }
        val down = await { descending.album.value }.albums.mapNotNull { it.folderPath?.takeIf { p -> p.startsWith("/") }?.substringAfterLast("/") }
        // Beach, Camera, Zoo is title order, and the second order gives the same three reversed.
        assertEquals(listOf("Beach", "Camera", "Zoo"), up)
        assertEquals(listOf("Zoo", "Camera", "Beach"), down)
    }

    @Test
    fun pathOrderPutsItemsWithoutAPathFirstWhateverTheStartingOrder() {
        fun item(name: String, path: String?) = ImageItem(name.length).apply { fileName = name; this.path = path }
        val a = item("a", "/DCIM/a.jpg")
        val none = item("none", null)
        val c = item("c", "/DCIM/c.jpg")

        // Swapping the arguments must flip the sign, even when one of the paths is null.
        assertEquals(-MediaItem.pathComparator.compare(a, none), MediaItem.pathComparator.compare(none, a))
        for (start in listOf(listOf(a, none, c), listOf(none, c, a), listOf(c, a, none))) {
            // From every start the result is none, c, a: the null path comes first, then paths in
            // descending order, with /DCIM/c.jpg before /DCIM/a.jpg.
            assertEquals(listOf("none", "c", "a"), start.sortedWith(MediaItem.pathComparator).map { it.fileName })
        }
    }
}
