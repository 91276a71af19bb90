package com.fenvaro.photos.gallery.data

import android.os.Looper
import app.date.util.MediaDurationFormatter
import com.fenvaro.photos.gallery.data.bean.FeaturedImageItem
import com.fenvaro.photos.gallery.simple.data.GalleryRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MediaSyncTest {
    private val context = RuntimeEnvironment.getApplication()
    private val now = System.currentTimeMillis()

    @Before
    fun setUp() {
        MediaStoreRows.install()
        MediaStoreRows.image(context, "DCIM/Camera", "a.jpg", now - MediaStoreRows.DAY)
        MediaStoreRows.image(context, "DCIM/Camera", "b.jpg", now - 3 * MediaStoreRows.DAY)
        MediaStoreRows.image(context, "Pictures/Trip", "c.jpg", now - 40 * MediaStoreRows.DAY)
        MediaStoreRows.video(context, "DCIM/Camera", "d.mp4", now - 2 * MediaStoreRows.DAY)
    }

    @Test
    fun syncFillsTheDatabaseByTypeAndDate() = runBlocking {
        val repository = MediaStoreRows.loadedRepository(context)
        repository.refresh()

        val dao = repository.database.mediaDao()
        withContext(Dispatchers.IO) {
            assertEquals(listOf("a.jpg", "b.jpg", "c.jpg"), dao.getAllImages().mapNotNull { it.fileName }.sorted())
            assertEquals(listOf("d.mp4"), dao.getAllVideos().mapNotNull { it.fileName })
            assertEquals(2, dao.countImages(MediaDurationFormatter.millisDaysAgo(15)))
        }
    }

    @Test
    fun aVideoOfThreeGigabytesKeepsItsSizeThroughTheSync() = runBlocking {
        // a long camera recording
        context.contentResolver.update(
            android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            android.content.ContentValues().apply { put(android.provider.MediaStore.MediaColumns.SIZE, 3_000_000_000L) },
            "_display_name = ?", arrayOf("d.mp4")
        )
        val repository = MediaStoreRows.loadedRepository(context)
        repository.refresh()

        withContext(Dispatchers.IO) {
            // the size a move or restore writes back to MediaStore
            assertEquals(3_000_000_000L, repository.database.mediaDao().getAllVideos().single().toContentValues().getAsLong("_size"))
        }
    }

    @Test
    fun rowRemovedFromMediaStoreLeavesOnTheNextSync() = runBlocking {
        val repository = MediaStoreRows.loadedRepository(context)
        repository.refresh()
        val dao = repository.database.mediaDao()
        // b.jpg is a favourite
        withContext(Dispatchers.IO) {
            val b = dao.getAllImages().first { it.fileName == "b.jpg" }
            dao.insertFeaturedImage(FeaturedImageItem(b).apply { exists = true })
            assertEquals(listOf("b.jpg"), dao.getFavoritesImage().map { it.fileName })
        }

        context.contentResolver.delete(
            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_display_name = ?", arrayOf("b.jpg")
        )
        // the observer reloads a second after the change
        MediaStoreRows.waitFor {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            withContext(Dispatchers.IO) { dao.getAllImages().size == 2 }
        }

        withContext(Dispatchers.IO) {
            assertEquals(listOf("a.jpg", "c.jpg"), dao.getAllImages().mapNotNull { it.fileName }.sorted())
        }
        assertEquals(3, repository.getMediaList(1).size)
        // and leaves the Favorites with it
        MediaStoreRows.waitFor { !repository.hasPendingChanges() }
        withContext(Dispatchers.IO) {
            assertEquals(emptyList<String>(), dao.getFavoritesImage().map { it.fileName })
        }
    }
}
