package com.fenvaro.photos.gallery.data

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import com.fenvaro.photos.gallery.simple.data.GalleryRepository
import org.greenrobot.eventbus.EventBus
import org.robolectric.Robolectric
import stub.mediastore.MediaStoreProvider
import java.io.File

/** Test media: real files under external storage, with their rows in the MediaStore stand-in. */
object MediaStoreRows {
    const val DAY = 86_400_000L

    /** The repository once its first load from MediaStore is in memory. */
    suspend fun loadedRepository(context: Context): GalleryRepository {
        val repository = GalleryRepository.initialize(context)
        waitFor { !repository.hasPendingChanges() }
        return repository
    }

    suspend fun waitFor(condition: suspend () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    fun install() {
        // each test has its own application: forget the repository a previous test made
        forgetRepository()
        // and the default bus: a main-thread event an earlier test left queued keeps its poster marked
        // active after Robolectric drops the message, and then no background event reaches a screen
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
    }

    /** The gallery's process restarted: the next use makes a new repository over the same database. */
    fun forgetRepository() {
        Class.forName("com.fenvaro.photos.gallery.simple.data.GalleryRepositoryHolder").getDeclaredField("instance")
            .apply { isAccessible = true }.set(null, null)
    }

    fun image(context: Context, folder: String, name: String, taken: Long): Uri =
        insert(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, folder, name, taken, "image/jpeg")

    fun video(context: Context, folder: String, name: String, taken: Long): Uri =
        insert(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, folder, name, taken, "video/mp4")

    private fun insert(context: Context, table: Uri, folder: String, name: String, taken: Long, mime: String): Uri {
        val dir = File(Environment.getExternalStorageDirectory(), folder).apply { mkdirs() }
        val file = File(dir, name).apply { writeBytes(ByteArray(16)) }
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DATA, file.path)
            put(MediaStore.MediaColumns.DISPLAY_NAME, name)
            put(MediaStore.MediaColumns.TITLE, name.substringBefore('.'))
            put(MediaStore.MediaColumns.MIME_TYPE, mime)
            put(MediaStore.MediaColumns.BUCKET_ID, dir.path.lowercase().hashCode())
            put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, dir.name)
            put(MediaStore.MediaColumns.DATE_TAKEN, taken)
            put(MediaStore.MediaColumns.DATE_ADDED, taken / 1000)
            put(MediaStore.MediaColumns.DATE_MODIFIED, taken / 1000)
            put(MediaStore.MediaColumns.WIDTH, 40)
            put(MediaStore.MediaColumns.HEIGHT, 30)
            put(MediaStore.MediaColumns.SIZE, 16)
        }
        return context.contentResolver.insert(table, values)!!
    }
}
