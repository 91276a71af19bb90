/*
 * Checks how the repository copies MediaStore rows into its own database and keeps them in step.
 * setUp inserts three photos and a video but does not refresh. Each test loads the repository,
 * refreshes it and reads the DAO on Dispatchers.IO. One test measures photo sizes through
 * ImageSizeProcessor. Another deletes a row and advances the main looper clock so the change
 * observer's delayed reload runs.
 */
package com.fenvaro.photos.gallery.data

import android.graphics.Bitmap
import android.os.Environment
import android.os.Looper
import app.media.process.ImageSizeProcessor
import com.fenvaro.photos.gallery.data.bean.ImageItem
import java.io.File
import org.robolectric.annotation.GraphicsMode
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
            // With millisDaysAgo(15) as the cutoff, a.jpg (1 day) and b.jpg (3 days) are kept and
            // c.jpg (40 days) is dropped; d.mp4 is a video, so the count is 2.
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
        // The update runs before the repository loads, so the three-gigabyte size is what the sync
        // reads.
        val repository = MediaStoreRows.loadedRepository(context)
        repository.refresh()

        // 3,000,000,000 is above Int.MAX_VALUE (2,147,483,647), so the assertion passes only if
        // the size stays a Long from the cursor through to ContentValues.
        withContext(Dispatchers.IO) {
            // the size a move or restore writes back to MediaStore
            assertEquals(3_000_000_000L, repository.database.mediaDao().getAllVideos().single().toContentValues().getAsLong("_size"))
        }
    }

    /**
     * NATIVE graphics mode lets Bitmap really encode the JPEG and lets the processor decode its
     * true dimensions.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aPhotoGoneFromDiskDoesNotStopTheNextPhotoBeingMeasured() = runBlocking {
        val dao = MediaStoreRows.loadedRepository(context).database.mediaDao()
        val camera = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").apply { mkdirs() }
        val photo = File(camera, "IMG_0002.jpg")
        // A 4000x3000 JPEG is written to disk; IMG_0001.jpg is never created.
        photo.outputStream().use { Bitmap.createBitmap(4000, 3000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // Builds an ImageItem with just an id, a path and a folder name, as a row the processor
        // has to measure.
        fun row(id: Int, file: File) = ImageItem(id).apply { path = file.path; folderName = camera.path }
        val gone = row(901, File(camera, "IMG_0001.jpg"))
        val next = row(902, photo)

        // The missing file comes first in the list, so the assertion on next shows that the
        // processor carries on past it.
        withContext(Dispatchers.IO) { ImageSizeProcessor(dao).sort(mutableListOf(gone, next)) }

        assertEquals(4000 to 3000, next.width to next.height)
    }

    @Test
    fun rowRemovedFromMediaStoreLeavesOnTheNextSync() = runBlocking {
        val repository = MediaStoreRows.loadedRepository(context)
        repository.refresh()
        val dao = repository.database.mediaDao()
        // b.jpg is a favourite
        withContext(Dispatchers.IO) {
            val b = dao.getAllImages().first { it.fileName == "b.jpg" }
            // The favourite row is built from b's database row and marked as existing.
            dao.insertFeaturedImage(FeaturedImageItem(b).apply { exists = true })
            assertEquals(listOf("b.jpg"), dao.getFavoritesImage().map { it.fileName })
        }

        context.contentResolver.delete(
            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_display_name = ?", arrayOf("b.jpg")
        )
        // the observer reloads a second after the change
        MediaStoreRows.waitFor {
            // Each poll advances the main looper clock by a second so the observer's delayed
            // reload can run, then reads the DAO on IO.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            withContext(Dispatchers.IO) { dao.getAllImages().size == 2 }
        }

        withContext(Dispatchers.IO) {
            assertEquals(listOf("a.jpg", "c.jpg"), dao.getAllImages().mapNotNull { it.fileName }.sorted())
        }
        // getMediaList(1) drops b.jpg as well, leaving three entries.
        assertEquals(3, repository.getMediaList(1).size)
        // and leaves the Favorites with it
        MediaStoreRows.waitFor { !repository.hasPendingChanges() }
        withContext(Dispatchers.IO) {
            // The favourite row is expected to be gone only after pending changes clear, so this
            // read comes after that wait.
            assertEquals(emptyList<String>(), dao.getFavoritesImage().map { it.fileName })
        }
    }
}
