/*
 * Merges incoming video records with the stored ones. If nothing is stored yet, every incoming
 * item is inserted and returned. Otherwise, each incoming item that has a stored match copies that
 * record's hash, sort key, texts, album and coordinates. Items that still differ but keep the same
 * dateTaken are written back, together with their featured rows. Registered MediaLoadTask
 * processors are set not ready at most once per sort call: before the query when forceUpdate is
 * set, otherwise after the matching loop. Last, the stored list is sorted by comparator and handed
 * to next, which then sorts the data.
 */
package app.video.process

import android.text.TextUtils
import com.fenvaro.photos.gallery.data.MediaSorter
import com.fenvaro.photos.gallery.data.bean.FeaturedVideoItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import app.gallery.dao.MediaDao
import gallery.loader.MediaLoadTask
import app.date.util.ErrorLogger
import app.date.util.MediaDurationFormatter

class VideoMediaStoreProcessor(private val appMediaDao: MediaDao) :
    MediaSorter<VideoItem>() {
    private val processors = ArrayList<MediaLoadTask<VideoItem>>()
    /**
     * Cleared at the start of each sort, so notifyProcessors takes effect at most once per call.
     */
    private var notified = false
    /**
     * When true, processors are notified before the query, and incoming names and MIME type win
     * over the stored ones. The flag is cleared only on the non-empty path.
     */
    var forceUpdate = false

    private fun notifyProcessors() {
        if (notified) return
        notified = true
        for (processor in processors) {
            processor.setReady(false)
        }
    }

    override fun sort(data: MutableList<VideoItem>): List<VideoItem> {
        notified = false
        val startTime = System.currentTimeMillis()
        if (forceUpdate) {
            notifyProcessors()
        }

        val storedItems = appMediaDao.getAllVideos()
        ErrorLogger.log(
            "ProcessTimer",
            "VideoMediaStoreProcessor.QueryTime ---> ${System.currentTimeMillis() - startTime}"
        )

        // With an empty store, items are inserted as they are and returned without reaching next.
        // forceUpdate stays set for the following call.
        if (storedItems.isEmpty()) {
            notifyProcessors()
            appMediaDao.insertVideos(data)
            ErrorLogger.log(
                "ProcessTimer",
                "VideoMediaStoreProcessor.insertAll ---> ${System.currentTimeMillis() - startTime}"
            )
            return data
        }

        val updateList: MutableList<VideoItem> = ArrayList()
        val insertFeaturedList: MutableList<FeaturedVideoItem> = ArrayList()
        val updateFeaturedList: MutableList<FeaturedVideoItem> = ArrayList()
        for (videoItem in data) {
            var storedItem: VideoItem? = null
            // A negative or out-of-range index means there is no stored match, and the incoming
            // item is left unchanged.
            var i = binarySearchItem(storedItems, videoItem)
            if (i >= 0 && i < storedItems.size) {
                storedItem = storedItems[i]
            }
            if (storedItem == null) continue

            // exists is only ever set to true here, never cleared.
            if (storedItem.exists) {
                videoItem.exists = true
            }
            // copy fields from the stored item
            videoItem.hash = storedItem.hash
            videoItem.sortKey = storedItem.sortKey
            videoItem.dateText = storedItem.dateText
            videoItem.locationText = storedItem.locationText
            videoItem.description = storedItem.description
            videoItem.album = storedItem.album
            videoItem.sourceText = storedItem.sourceText
            videoItem.latitude = storedItem.latitude
            videoItem.longitude = storedItem.longitude

            // Without forceUpdate, bucket, display name, default text and MIME type come from
            // storage, so only a forced run keeps incoming values for them.
            if (!forceUpdate) {
                videoItem.bucketName = storedItem.bucketName
                videoItem.displayName = storedItem.displayName
                videoItem.defaultText = storedItem.defaultText
                videoItem.mimeType = storedItem.mimeType
            }

            // A changed dateTaken keeps the item out of the update list even if other fields
            // differ.
            if (storedItem != videoItem && videoItem.dateTaken == storedItem.dateTaken) {
                updateList.add(videoItem)
                val featuredItem = appMediaDao.findFeaturedVideo(videoItem.mediaStoreId)
                if (featuredItem != null) {
                    updateFeaturedList.add(featuredItem)
                    // oldTag falls back to the formatted dateTaken of the featured row, and newTag
                    // falls back to the formatted dateTaken of the video when its bucketName is
                    // null.
                    var oldTag = featuredItem.featureTag
                    if (oldTag == null) oldTag =
                        MediaDurationFormatter.formatDate(featuredItem.dateTaken)

                    val newTag = videoItem.bucketName ?: MediaDurationFormatter.formatDate(
                        videoItem.dateTaken
                    )

                    // The list holds this same object, so the bucket set here is what updateVideos
                    // writes.
                    videoItem.bucketName = newTag
                    // A new featured row is queued only when the tags match, and it keeps the old
                    // tag. For example, a null bucket name plus dates that format the same gives
                    // equal tags.
                    if (TextUtils.equals(oldTag, newTag)) {
                        FeaturedVideoItem(videoItem).also {
                            it.featureTag = oldTag
                            insertFeaturedList.add(it)
                        }
                    }
                }
            }
        }
        // Without forceUpdate, processors are notified only after every item has been merged.
        if (!forceUpdate) {
            notifyProcessors()
        }

        if (updateList.isNotEmpty()) {
            appMediaDao.updateVideos(updateList)
        }
        if (updateFeaturedList.isNotEmpty()) {
            appMediaDao.updateFeaturedVideos(updateFeaturedList)
        }
        if (insertFeaturedList.isNotEmpty()) {
            appMediaDao.insertFeaturedVideos(insertFeaturedList)
        }

        val endTime = System.currentTimeMillis()
        ErrorLogger.log("ProcessTimer", "VideoMediaStoreProcessor ---> ${endTime - startTime}")

        // Reset here so the next call runs unforced, unless the caller sets the flag again.
        forceUpdate = false

        // next receives the stored records, not the merged ones, ordered by comparator before it
        // sorts data.
        storedItems.sortWith(comparator)
        next?.setItems(storedItems)

        return next?.sort(data) ?: data
    }


    fun addProcessor(processor: MediaLoadTask<VideoItem>) {
        processors.add(processor)
    }
}
