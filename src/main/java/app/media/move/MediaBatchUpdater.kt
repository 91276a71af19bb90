/*
 * Moves media between public storage and a private space and keeps the featured entries in the
 * database in line. applyMediaUpdates first resolves featured entries to their stored item, copies
 * each item to private space, and mirrors hasPrivateCopy and privatePath onto the featured entry.
 * updateMediaItems restores items and either updates the matching featured entry or, when the
 * restored item's store id changed, replaces that entry with one that keeps the old feature tag.
 * Both walk the list by index, report progress through the listener and return only the items that
 * succeeded.
 */
package app.media.move

import android.content.ContentResolver
import com.fenvaro.photos.gallery.data.MediaStoreObserver
import com.fenvaro.photos.gallery.data.SyncProgressListener
import com.fenvaro.photos.gallery.data.bean.FeaturedImageItem
import com.fenvaro.photos.gallery.data.bean.FeaturedVideoItem
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import app.gallery.dao.MediaDao
import app.date.util.AlbumConfig

class MediaBatchUpdater(
    private val appMediaDao: MediaDao,
    private val contentResolver: ContentResolver
) {

    /**
     * Returns the items whose private copy succeeded; for a featured input this is the stored item
     * found by id, not the featured entry itself.
     */
    fun applyMediaUpdates(
        mUpdatedMediaItems: List<MediaItem>,
        syncProgressListener: SyncProgressListener?
    ) = mutableListOf<MediaItem>().also { mutableList ->
        syncProgressListener?.onProgress(mUpdatedMediaItems.size)
        // The listener first gets the total count, then onError with each index once its item is
        // handled, and onComplete at the end; an empty list yields only the count and onComplete.
        var index = 0
        while (index < mUpdatedMediaItems.size) {
            val it = mUpdatedMediaItems[index]

            // Featured entries resolve to their stored media item; plain items look up their featured entry
            var key: MediaItem? = it
            var mediaGroupItem: MediaItem? = null
            when (it) {
                is FeaturedImageItem -> {
                    mediaGroupItem = it
                    key = appMediaDao.findImageById(it.mediaStoreId)
                }

                is FeaturedVideoItem -> {
                    mediaGroupItem = it
                    key = appMediaDao.findVideoById(it.mediaStoreId)
                }

                is ImageItem -> {
                    mediaGroupItem = appMediaDao.findFeaturedImage(it.mediaStoreId)
                }

                is VideoItem -> {
                    mediaGroupItem = appMediaDao.findFeaturedVideo(it.mediaStoreId)
                }
            }
            // A featured entry whose stored item is not found leaves key null, so nothing is
            // copied or recorded for it, though its index is still reported below.
            if (key != null && key.copyToPrivateSpace(contentResolver, appMediaDao)) {
                mutableList.add(key)
                // The featured entry takes the result of the copy so both rows point at the same
                // private file.
                mediaGroupItem?.let { featuredItem ->
                    featuredItem.hasPrivateCopy = key.hasPrivateCopy
                    featuredItem.privatePath = key.privatePath
                    when (featuredItem) {
                        is FeaturedImageItem -> appMediaDao.updateFeaturedImage(featuredItem)
                        is FeaturedVideoItem -> appMediaDao.updateFeaturedVideo(featuredItem)
                    }
                }
            }

            syncProgressListener?.onError(index)
            index++
        }
        syncProgressListener?.onComplete()
    }

    /**
     * True only when every image and video in the database was restored; with an empty database
     * both sizes are zero, so it returns true.
     */
    fun isAllMediaUpdated(syncProgressListener: SyncProgressListener?) = appMediaDao.let { mediaDao ->
        val imageItems = mediaDao.getAllImages()
        val videoItems = mediaDao.getAllVideos()
        val mutableList = mutableListOf<MediaItem>().also {
            it.addAll(imageItems)
            it.addAll(videoItems)
        }
        updateMediaItems(mutableList, syncProgressListener).size == mutableList.size
    }

    /**
     * Returns the items whose restore succeeded, in input order.
     */
    fun updateMediaItems(
        mUpdatedMediaItems: MutableList<MediaItem>,
        syncProgressListener: SyncProgressListener?
    ) = mutableListOf<MediaItem>().also { mutableList ->
        MediaStoreObserver.setSelfChange(!AlbumConfig.isAndroidROrLater)
        syncProgressListener?.onProgress(mUpdatedMediaItems.size)
        var index = 0
        while (index < mUpdatedMediaItems.size) {
            val it = mUpdatedMediaItems[index]
            // The featured entry is looked up before restoring, because a restore may give the
            // item a different store id.
            val mediaItem = when (it) {
                is ImageItem -> appMediaDao.findFeaturedImage(it.mediaStoreId)
                is VideoItem -> appMediaDao.findFeaturedVideo(it.mediaStoreId)
                else -> null
            }
            val result = it.restoreFromPrivateSpace(contentResolver, appMediaDao)
            if (result) {
                mutableList.add(it)
                if (mediaItem != null) {
                    if (mediaItem.mediaStoreId != it.mediaStoreId) {
                        // The restored item got a new id: replace the featured entry
                        when (mediaItem) {
                            is FeaturedImageItem -> {
                                // Example: a featured image with tag T that is restored under a
                                // new id is deleted, and a fresh entry built from the restored
                                // item is inserted with tag T.
                                val featureTag = mediaItem.featureTag
                                val imageItem = FeaturedImageItem(it as ImageItem).also {
                                    it.featureTag = featureTag
                                }
                                appMediaDao.deleteFeaturedImage(mediaItem)
                                appMediaDao.insertFeaturedImage(imageItem)
                            }
                            is FeaturedVideoItem -> {
                                val featureTag = mediaItem.featureTag
                                val videoItem = FeaturedVideoItem(it as VideoItem).also {
                                    it.featureTag = featureTag
                                }
                                appMediaDao.deleteFeaturedVideo(mediaItem)
                                appMediaDao.insertFeaturedVideo(videoItem)
                            }
                        }
                    } else {
                        // With the same id only the private-copy fields change, so the entry is
                        // updated in place.
                        mediaItem.hasPrivateCopy = it.hasPrivateCopy
                        mediaItem.privatePath = it.privatePath
                        when (mediaItem) {
                            is FeaturedImageItem -> appMediaDao.updateFeaturedImage(mediaItem)
                            is FeaturedVideoItem -> appMediaDao.updateFeaturedVideo(mediaItem)
                        }
                    }
                }
            }
            syncProgressListener?.onError(index)
            index++
        }
        syncProgressListener?.onComplete()
        // Resets the flag set before the loop.
        MediaStoreObserver.setSelfChange(false)
    }
}
