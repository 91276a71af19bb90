/*
 * Fills in location data for images and videos stored through MediaDao. On Android Q and later,
 * images in system folders first have their GPS coordinates read from the original file's EXIF
 * data. Items with coordinates are then reverse geocoded through GeocoderUtils, and the address
 * parts are copied into the items' text fields and written back. geocodeMedia sweeps the database,
 * either all rows or only the DAO's unlocated ones, while geocodeNewItems handles lists passed in
 * by the caller. Both hand the geocoded items to the repository's cacheItems after the database
 * writes.
 */
package app.geo

import android.content.ContentResolver
import android.content.Context
import android.location.Address
import android.os.Build
import android.provider.MediaStore
import android.util.Log
import androidx.exifinterface.media.ExifInterface
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import com.fenvaro.photos.gallery.data.MediaRepository
import app.gallery.dao.MediaDao
import app.gallery.cache.MediaCacheManager
import app.date.util.ErrorLogger
import app.date.util.GeocoderUtils
import app.util.SystemItem

/**
 * Holds the DAO for reads and writes, the ContentResolver for opening original media streams, and
 * the repository whose cache receives geocoded items; the Context is passed to GeocoderUtils and
 * MediaCacheManager.
 */
class GeoProcessor(
    private val context: Context,
    private val appMediaDao: MediaDao,
    private val contentResolver: ContentResolver,
    private val dataSourceContract: MediaRepository
) {
    /**
     * Returns true only when at least one image or video got an address in this run. When none
     * did, it returns false without touching the repository cache, though MediaCacheManager is
     * invalidated either way. With all set, every stored image and video is geocoded again.
     */
    fun geocodeMedia(all: Boolean): Boolean {
        // The EXIF phase runs before reverse geocoding, so the coordinates it writes are in the
        // database when the address queries below read it; below Q the phase is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                // idx counts the images waiting in items and goes back to zero after each flushed
                // batch.
                var idx = 0
                val items = arrayListOf<ImageItem>()
                appMediaDao.getImagesWithoutLocation().forEach {
                    // Only images in folders that SystemItem treats as system folders are read for
                    // EXIF coordinates.
                    if (SystemItem.isSystemFolder(it.folderName)) {
                        it.externalUri?.run {
                            try {
                                // Requesting the original keeps the location metadata in the
                                // stream; without the media location permission, opening it throws
                                // UnsupportedOperationException, which is caught below.
                                val externalUri =
                                    MediaStore.setRequireOriginal(this)
                                contentResolver.openInputStream(externalUri)
                                    ?.use { inputStream ->
                                        val exifInterface =
                                            ExifInterface(inputStream)
                                        val latLong = exifInterface.latLong
                                        inputStream.close()
                                        // latLong is null when the file has no GPS tags, and such
                                        // images are not queued.
                                        latLong?.also { coordinates ->
                                            it.latitude = coordinates[0]
                                            it.longitude = coordinates[1]
                                            items.add(it)
                                            idx++
                                        }
                                    }
                            } catch (e: Exception) {
                                // UnsupportedOperationException gets an extra info log; unlike
                                // geocodeNewItems, this loop still tries the remaining images
                                // after it.
                                if (e is UnsupportedOperationException) {
                                    Log.i(
                                        "GeoProcessor",
                                        "没有后台读取位置的权限"
                                    )
                                }
                                // A failure on one image is logged and the loop continues with
                                // the next image.
                                ErrorLogger.log(
                                    "GeoProcessor",
                                    "decode exception " + e.message
                                )
                            }
                        }
                        // Write the collected updates in batches of 100
                        if (idx == 100) {
                            appMediaDao.updateImages(items)
                            items.clear()
                            idx = 0
                            // return@forEach ends only this lambda call, so the loop moves on to
                            // the next image.
                            return@forEach
                        }
                    }
                }
                // Flushes the remainder: with 250 images found, two batches of 100 go out inside
                // the loop and the last 50 here.
                if (idx > 0) {
                    appMediaDao.updateImages(items)
                    items.clear()
                }
            } catch (e: IllegalStateException) {
                ErrorLogger.log(
                    "GeoProcessor",
                    "Geocoder failed " + e.message
                )
            }
        }
        val imageItems =
            (if (all) appMediaDao.getAllImages() else appMediaDao.getUnlocatedImages())
        val cachedMedia = arrayListOf<MediaItem>()
        val geoImages = arrayListOf<ImageItem>()
        imageItems.forEach { item ->
            val address: Address? = GeocoderUtils.getAddress(
                context,
                item.latitude,
                item.longitude
            )
            // A null address leaves the item unchanged and out of the update.
            if (address != null) {
                ErrorLogger.log("GeoProcessor", address.toString())
                // The first address line goes to dateText, which geocodeNewItems checks to skip
                // items that already have an address.
                item.dateText = address.getAddressLine(0)
                item.locationText = address.adminArea
                // When the address has no locality, the admin area just copied into locationText
                // becomes the description.
                item.description = address.locality ?: item.locationText
                item.album = address.thoroughfare
                item.sourceText = address.countryName
                geoImages.add(item)
            } else {
                ErrorLogger.log(
                    "GeoProcessor",
                    "Geocoder failed $item"
                )
            }
        }
        if (geoImages.isNotEmpty()) {
            appMediaDao.updateImages(geoImages)
            cachedMedia.addAll(geoImages)
        }
        val videoItems = if (all) appMediaDao.getAllVideos()
        else appMediaDao.getUnlocatedVideos()
        val geoVideos = arrayListOf<VideoItem>()
        videoItems.forEach { item ->
            val address: Address? = GeocoderUtils.getAddress(
                context,
                item.latitude,
                item.longitude
            )
            if (address != null) {
                ErrorLogger.log("GeoProcessor", address.toString())
                item.dateText = address.getAddressLine(0)
                item.locationText = address.adminArea
                // Videos take no admin-area fallback, so description is null when the address has
                // no locality.
                item.description = address.locality
                item.album = address.thoroughfare
                item.sourceText = address.countryName
                geoVideos.add(item)
            } else {
                ErrorLogger.log(
                    "GeoProcessor",
                    "Geocoder failed $item"
                )
            }
        }
        if (geoVideos.isNotEmpty()) {
            appMediaDao.updateVideos(geoVideos)
            cachedMedia.addAll(geoVideos)
        }
        // Invalidated after both updates, whether or not any item changed.
        MediaCacheManager.getInstance(context).invalidate()
        return if (cachedMedia.isNotEmpty()) {
            dataSourceContract.cacheItems(cachedMedia)
            true
        } else false
    }

    /**
     * Works on each list entry in place, so the caller's objects carry the new coordinates and
     * address fields afterward.
     */
    fun geocodeNewItems(
        imageItems: List<ImageItem>,
        videoItems: List<VideoItem>,
    ) {
        // Cleared on the first UnsupportedOperationException, so later images in this call skip
        // the EXIF read instead of failing one by one.
        var permission = true
        val photoData = arrayListOf<ImageItem>()
        val geoMedia = arrayListOf<MediaItem>()
        imageItems.forEach { item ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (permission && SystemItem.isSystemFolder(item.folderName)) {
                    item.externalUri?.run {
                        try {
                            val externalUri =
                                MediaStore.setRequireOriginal(this)
                            contentResolver.openInputStream(externalUri)
                                ?.use { inputStream ->
                                    val exifInterface =
                                        ExifInterface(inputStream)
                                    val latLong = exifInterface.latLong
                                    inputStream.close()
                                    latLong?.also { coordinates ->
                                        item.latitude = coordinates[0]
                                        item.longitude = coordinates[1]
                                        // An EXIF hit is written at once, one image per call,
                                        // before the address step; the address fields are written
                                        // again in the batch below.
                                        appMediaDao.updateImage(item)
                                    }
                                }
                        } catch (e: Exception) {
                            if (e is UnsupportedOperationException) {
                                Log.i(
                                    "GeoProcessor",
                                    "没有后台读取位置的权限"
                                )
                                permission = false
                            }
                            ErrorLogger.log(
                                "GeoProcessor",
                                "decode exception " + e.message
                            )
                        }
                    }
                }
            }
            // Geocoding runs only when both coordinates are non-zero and dateText is still null. A
            // point at latitude 0.0 or longitude 0.0 is treated as having no location, and an item
            // whose dateText is already set is skipped.
            if (item.latitude != 0.0
                && item.longitude != 0.0
                && item.dateText == null
            ) {
                val address: Address? = GeocoderUtils.getAddress(
                    context,
                    item.latitude,
                    item.longitude
                )
                if (address != null) {
                    ErrorLogger.log("GeoProcessor", address.toString())
                    item.dateText = address.getAddressLine(0)
                    item.locationText = address.adminArea
                    item.description = address.locality ?: item.locationText
                    item.album = address.thoroughfare
                    item.sourceText = address.countryName
                    photoData.add(item)
                } else {
                    ErrorLogger.log(
                        "GeoProcessor",
                        "Geocoder failed $item"
                    )
                }
            }
        }
        if (photoData.isNotEmpty()) {
            appMediaDao.updateImages(photoData)
            geoMedia.addAll(photoData)
        }
        val videoData = arrayListOf<VideoItem>()
        videoItems.forEach { item ->
            if (item.latitude != 0.0 && item.longitude != 0.0 && item.dateText == null) {
                val address: Address? = GeocoderUtils.getAddress(
                    context,
                    item.latitude,
                    item.longitude
                )
                if (address != null) {
                    ErrorLogger.log("GeoProcessor", address.toString())
                    item.dateText = address.getAddressLine(0)
                    item.locationText = address.adminArea
                    item.description = address.locality
                    item.album = address.thoroughfare
                    item.sourceText = address.countryName
                    videoData.add(item)
                } else {
                    ErrorLogger.log(
                        "GeoProcessor",
                        "Geocoder failed $item"
                    )
                }
            }
        }
        if (videoData.isNotEmpty()) {
            appMediaDao.updateVideos(videoData)
            geoMedia.addAll(videoData)
        }
        // Only items that got an address reach the repository cache; images that gained only EXIF
        // coordinates are not added.
        if (geoMedia.isNotEmpty()) dataSourceContract.cacheItems(geoMedia)
    }
}
