package app.media.move

import app.gallery.dao.MediaDao
import com.fenvaro.photos.gallery.data.MediaRepository
import com.fenvaro.photos.gallery.data.SyncProgressListener
import com.fenvaro.photos.gallery.data.bean.FeaturedImageItem
import com.fenvaro.photos.gallery.data.bean.FeaturedVideoItem
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem

/**
 * Toggles the exists flag on each item to match favorite, then writes the changes in one batch
 * in commit(). Items already in the requested state are skipped, so an empty or already-applied
 * list produces no writes.
 */
class FeaturedBatchUpdate(
    private val mAppMediaDao: MediaDao,
    mUpdatedMediaItems: List<MediaItem>,
    private val favorite: Boolean,
    private val mDataSourceContract: MediaRepository,
    syncProgressListener: SyncProgressListener?
) : MediaBatchTask(mUpdatedMediaItems, syncProgressListener) {

    private val mUpdatedItems: ArrayList<MediaItem> = ArrayList()

    private val mImageItems: ArrayList<ImageItem> = ArrayList()

    private val mVideoItems: ArrayList<VideoItem> = ArrayList()

    private val mFeaturedImageItems: ArrayList<FeaturedImageItem> = ArrayList()

    private val mFeaturedVideoItems: ArrayList<FeaturedVideoItem> = ArrayList()

    /**
     * The DAO writes run only after super.commit(), and each write is skipped when its list is
     * empty. cacheItems receives only the items whose flag actually changed.
     */
    override fun commit() {
        super.commit()
        if (mImageItems.isNotEmpty()) {
            mAppMediaDao.updateImages(mImageItems)
        }
        if (mVideoItems.isNotEmpty()) {
            mAppMediaDao.updateVideos(mVideoItems)
        }
        if (mFeaturedImageItems.isNotEmpty()) {
            mAppMediaDao.insertFeaturedImages(mFeaturedImageItems)
        }
        if (mFeaturedVideoItems.isNotEmpty()) {
            mAppMediaDao.insertFeaturedVideos(mFeaturedVideoItems)
        }
        if (mUpdatedItems.size > 0) {
            mDataSourceContract.cacheItems(mUpdatedItems)
        }
    }

    override fun processItem(mediaItem: MediaItem) {
        var dbMediaItem: MediaItem? = null
        var featureItem: MediaItem? = null
        // For featured items the stored featured row is looked up and the passed item is the one
        // changed alongside it. For plain items their featured row (a new one when there is none
        // yet) is changed alongside the passed item.
        when (mediaItem) {
            is FeaturedImageItem -> {
                featureItem = mAppMediaDao.findFeaturedImage(mediaItem.mediaStoreId)
                dbMediaItem = mediaItem
            }
            is FeaturedVideoItem -> {
                featureItem = mAppMediaDao.findFeaturedVideo(mediaItem.mediaStoreId)
                dbMediaItem = mediaItem
            }
            is ImageItem -> {
                dbMediaItem = mAppMediaDao.findFeaturedImage(mediaItem.mediaStoreId) ?: FeaturedImageItem(mediaItem)
                featureItem = mediaItem
            }
            is VideoItem -> {
                dbMediaItem = mAppMediaDao.findFeaturedVideo(mediaItem.mediaStoreId) ?: FeaturedVideoItem(mediaItem)
                featureItem = mediaItem
            }
            else -> featureItem = mediaItem.copyItem()
        }
        // No stored featured row, or an item that is neither image nor video with no copy, means
        // nothing to toggle.
        if (featureItem == null) {
            return
        }
        var featureUpdated = false
        // Only a real transition sets featureUpdated. Favoriting an item that is already favorite
        // leaves every list unchanged.
        if (favorite && !featureItem.exists) {
            featureItem.exists = true
            dbMediaItem?.exists = true
            featureUpdated = true
        } else if (!favorite && featureItem.exists) {
            featureItem.exists = false
            dbMediaItem?.exists = false
            featureUpdated = true
        }
        if (featureUpdated) {
            mUpdatedItems.add(featureItem)
            // The toggled item is saved through the image or video update, and its featured row
            // through the featured insert.
            when (featureItem) {
                is ImageItem -> {
                    mImageItems.add(featureItem)
                    if (dbMediaItem is FeaturedImageItem) {
                        mFeaturedImageItems.add(dbMediaItem)
                    }
                }
                is VideoItem -> {
                    mVideoItems.add(featureItem)
                    if (dbMediaItem is FeaturedVideoItem) {
                        mFeaturedVideoItems.add(dbMediaItem)
                    }
                }
            }
        }
    }
}
