package com.fenvaro.photos.gallery.simple.base

import android.content.pm.PackageManager
import com.fenvaro.photos.gallery.data.MediaStoreRows
import com.fenvaro.photos.gallery.simple.data.GalleryRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StoragePermissionTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun missingPermissionIsAskedAndTheGalleryLoadsOnceGranted() = runBlocking {
        MediaStoreRows.install()
        MediaStoreRows.image(context, "DCIM/Camera", "a.jpg", System.currentTimeMillis())
        val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()

        assertFalse(activity.checkAndRequestPermissions())
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO"), request.requestedPermissions.toList())

        shadowOf(context).grantPermissions(*request.requestedPermissions)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        val dao = GalleryRepository.initialize(context).database.mediaDao()
        MediaStoreRows.waitFor {
            shadowOf(android.os.Looper.getMainLooper()).idle()
            withContext(Dispatchers.IO) { dao.getAllImages().isNotEmpty() }
        }
        assertTrue(activity.checkAndRequestPermissions())
    }
}
