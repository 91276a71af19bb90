/*
 * Groups images and videos into TimeLocationItem buckets keyed by each item's description, which
 * GeoProcessor fills from the address. Items are merged, sorted by MediaItem.pathComparator and
 * walked once: the first item for a key creates its bucket, and later items add to its list and
 * counters.
 */
package app.geo

import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.TimeLocationItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import app.gallery.dao.MediaDao

class TimeLocationGrouper(
    private val mAppMediaDao: MediaDao?,
    private val mImages: List<ImageItem>? = null,
    private val mVideos: List<VideoItem>? = null,
) {
    // Groups the given lists (the memory cache) instead of the database rows
    constructor(images: List<ImageItem>, videos: List<VideoItem>) : this(null, images, videos)

    fun buildTimeLocations(): List<TimeLocationItem> {
        // With lists supplied, the DAO is never read; with null lists, mAppMediaDao must be
        // non-null or the !! throws.
        val images = mImages ?: mAppMediaDao!!.getAllImages()
        val videos = mVideos ?: mAppMediaDao!!.getAllVideos()
        val allMedia = mutableListOf<MediaItem>().apply {
            addAll(images)
            addAll(videos)
            sortWith(MediaItem.pathComparator)
        }
        val dateMap = hashMapOf<String, TimeLocationItem>()
        val list = mutableListOf<TimeLocationItem>()
        allMedia.forEach { media ->
            val date = media.description ?: return@forEach
            val item = dateMap[date] ?: TimeLocationItem(
                date, 0, 0, 0, 1, media
            ).also {
                list.add(it)
                dateMap[date] = it
            }

            item.mediaList.add(media)
            item.count++

            when (media) {
                is ImageItem -> item.imageCount++
                is VideoItem -> item.videoCount++
            }

            item.fileSize += media.rotation.toLong()
        }

        return list
    }

    fun findTimeLocation(item: TimeLocationItem): TimeLocationItem {
        var sub: TimeLocationItem? = null
        // Rebuilds every bucket and keeps the last one whose title matches; when none does, the
        // passed item itself is emptied and returned.
        buildTimeLocations().forEach {
            if (item.title == it.title) {
                sub = it
            }
        }

        return sub ?: item.apply {
            count = 0
            videoCount = 0
            imageCount = 0
            mediaList.clear()
            fileSize = 0
        }
    }
}
