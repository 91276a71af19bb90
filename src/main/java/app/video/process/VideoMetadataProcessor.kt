/*
 * Opens each video with MediaMetadataRetriever to fill in its duration, width, height and
 * resolution. When either coordinate is zero, it also reads latitude and longitude from the
 * location tag. Items that gain rotation data or nonzero coordinates are written back, and their
 * featured rows are refreshed with the same dimensions and duration. Items with new coordinates
 * are also reported through notifyVideosChanged. refreshMetadata runs this over every stored video
 * and caches the result. An exception on one item skips the rest of that item's work.
 */
package app.video.process

import android.media.MediaMetadataRetriever
import android.text.TextUtils
import com.fenvaro.photos.gallery.data.MediaSorter
import com.fenvaro.photos.gallery.data.MediaRepository
import com.fenvaro.photos.gallery.data.bean.FeaturedVideoItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import app.gallery.dao.MediaDao

class VideoMetadataProcessor(
    private val appMediaDao: MediaDao,
    private val dataSource: MediaRepository
) :
    MediaSorter<VideoItem>() {
    override fun sort(data: MutableList<VideoItem>): List<VideoItem> {
        val updatedItems: MutableList<VideoItem> = ArrayList()
        val affectedFeaturedVideos: MutableList<FeaturedVideoItem> = ArrayList()
        val iterator = data.listIterator()
        val notifyList: MutableList<VideoItem> = ArrayList()
        while (iterator.hasNext()) {
            try {
                val videoItem = iterator.next()
                val mediaMetadataRetriever = MediaMetadataRetriever()
                mediaMetadataRetriever.setDataSource(videoItem.path)
                val stringOrientation =
                    mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
                val stringWidth =
                    mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                val stringHeight =
                    mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
                val stringDuration =
                    mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                if (stringDuration != null) {
                    // Long.decode parses the duration string, which is in milliseconds. A
                    // non-numeric value throws, and the catch skips the item.
                    videoItem.duration = java.lang.Long.decode(stringDuration)
                }
                var hasCoordinates = false
                // Location is read only while at least one coordinate is still zero, so already
                // placed videos are not parsed again.
                if (videoItem.longitude == 0.0 || videoItem.latitude == 0.0) {
                    val location =
                        mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_LOCATION)
                    if (location != null && !TextUtils.isEmpty(location)) {
                        val locationArray = location.toCharArray()
                        var lat: String? = null
                        var lng: String? = null
                        // the first sign after the start begins the longitude
                        for (i in locationArray.indices) {
                            // The first sign after index 0 splits the two values. For
                            // "+37.5090-122.2550/", the '-' at index 8 gives lat "+37.5090" and
                            // lng "-122.2550".
                            if ((locationArray[i] == '+' || locationArray[i] == '-') && i > 0) {
                                lat = location.substring(0, i)
                                // The end index drops the final character, which for the example
                                // above is the trailing '/'.
                                lng = location.substring(i, locationArray.size - 1)
                                break
                            }
                        }
                        if (lat != null) {
                            videoItem.latitude = lat.toDouble()
                        }
                        if (lng != null) {
                            videoItem.longitude = lng.toDouble()
                        }
                        // Only when both coordinates are nonzero is the item counted as located
                        // and added to notifyList.
                        if (videoItem.latitude == 0.0 || videoItem.longitude == 0.0) {
                            hasCoordinates = false
                        } else {
                            notifyList.add(videoItem)
                            hasCoordinates = true
                        }
                    }
                }
                mediaMetadataRetriever.release()
                if (stringOrientation != null) {
                    // A rotation of 90 or 270 gives an odd quotient, so width and height swap. For
                    // example, 1920x1080 at 90 stores width 1080 and height 1920.
                    if (stringOrientation.toInt() / 90 % 2 == 1) {
                        stringWidth?.toInt()?.also { videoItem.height = it }
                        stringHeight?.toInt()?.also { videoItem.width = it }
                    } else {
                        stringWidth?.toInt()?.also { videoItem.width = it }
                        stringHeight?.toInt()?.also { videoItem.height = it }
                    }
                    videoItem.resolution =
                        videoItem.width.toString() + " x " + videoItem.height
                    // Any rotation value, even 0, marks the item for writing, whether or not a
                    // location was found.
                    hasCoordinates = true
                }

                if (hasCoordinates) {
                    updatedItems.add(videoItem)
                    // The featured row copies the new dimensions, resolution and duration before
                    // it is queued.
                    appMediaDao.findFeaturedVideo(videoItem.mediaStoreId)?.also {
                        it.width = videoItem.width
                        it.height = videoItem.height
                        it.resolution = videoItem.resolution
                        it.duration = videoItem.duration
                        affectedFeaturedVideos.add(it)
                    }
                }

            } catch (ignore: Exception) {
            }
        }
        // Both DAO calls run even with empty lists, and featured rows are sent through
        // insertFeaturedVideos rather than an update.
        appMediaDao.updateVideos(updatedItems)
        appMediaDao.insertFeaturedVideos(affectedFeaturedVideos)
        if (notifyList.isNotEmpty()) {
            dataSource.notifyVideosChanged(notifyList)
        }
        // Returns only the items that were marked for writing, not the whole input.
        return updatedItems
    }

    fun refreshMetadata() {
        val dataToRefresh: MutableList<VideoItem> = ArrayList()
        // The DAO result is copied into a mutable list because sort takes a MutableList.
        dataToRefresh.addAll(appMediaDao.getAllVideos())
        val newData = sort(dataToRefresh)
        // cacheItems receives only the items sort returned, not every stored video.
        dataSource.cacheItems(newData)
    }
}
