/*
 * Checks what the application does at start with and without media read permissions. Without them
 * it sets up the application singleton and an asset cache directory but creates no gallery
 * database. With them, a fresh onCreate fills the database from the MediaStore rows the test
 * installs.
 */
package com.fenvaro.camera11

import android.Manifest
import com.fenvaro.camera11.activity.MyApp
import com.fenvaro.photos.gallery.data.MediaStoreRows
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import net.fenvaro.android.xmlparser.application.AbstractApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MyAppTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun startWithoutStoragePermissionLeavesTheGalleryAlone() {
        assertTrue(app is MyApp)
        assertSame(app, AbstractApplication.getApplication())
        assertTrue(File(app.cacheDir, "mediapipe_asset_cache").isDirectory)
        // No permission is granted in this test, so the gallery database file must not exist.
        assertFalse(app.getDatabasePath("cgallery-db").exists())
    }

    @Test
    fun startWithStoragePermissionSyncsTheGallery() = runBlocking {
        MediaStoreRows.install()
        MediaStoreRows.image(app, "DCIM/Camera", "a.jpg", System.currentTimeMillis())
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)

        // Robolectric already ran onCreate without permissions before the test body. Calling it
        // again after granting them takes the path that syncs the gallery.
        app.onCreate()

        // The database and its rows can appear after onCreate returns, so the test polls for each
        // of them.
        MediaStoreRows.waitFor { app.getDatabasePath("cgallery-db").exists() }
        val dao = MediaStoreRows.loadedRepository(app).database.mediaDao()
        // DAO reads run on Dispatchers.IO, off the thread that runBlocking holds.
        MediaStoreRows.waitFor { withContext(Dispatchers.IO) { dao.getAllImages().isNotEmpty() } }
        withContext(Dispatchers.IO) { assertEquals(listOf("a.jpg"), dao.getAllImages().map { it.fileName }) }
    }
}
