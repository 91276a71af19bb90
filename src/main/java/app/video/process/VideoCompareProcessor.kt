/*
 * Diffs the stored video records, sorted by path, against a copy of the incoming list and writes
 * the result back. ListDiffer reports each item to CompareCallback, which fills shared insert,
 * update and delete lists and collects the featured rows of removed videos. The DAO then applies
 * those lists. If another sorter is chained through next, its result on the original data is
 * returned; otherwise the newly inserted items are.
 */
package app.video.process

import com.fenvaro.photos.gallery.data.MediaSorter
import com.fenvaro.photos.gallery.data.bean.FeaturedVideoItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import app.gallery.dao.MediaDao
import app.date.util.ErrorLogger
import app.compare.EqualityComparator
import app.diff.ListDiffer
import app.diff.MediaCompareListener

class VideoCompareProcessor(private val appMediaDao: MediaDao) :
    MediaSorter<VideoItem>() {
    override fun sort(data: MutableList<VideoItem>): List<VideoItem> {
        val startTime = System.currentTimeMillis()
        val dataList: MutableList<VideoItem> = ArrayList()
        // The differ gets a separate copy, while CompareCallback keeps the original list for its
        // binary-search lookups.
        dataList.addAll(data)
        val storedMedias = appMediaDao.getAllVideos()
        // Stored records are put in path order before diffing, using the same comparator the
        // callback searches with.
        storedMedias.sortWith(MediaItem.pathComparator)

        val insertedList: MutableList<VideoItem> = ArrayList()
        val updatedList: MutableList<VideoItem> = ArrayList()
        val deletedList: MutableList<VideoItem> = ArrayList()
        val affectedFeaturedVideos: MutableList<FeaturedVideoItem> = ArrayList()

        val videoCompareCallback =
            CompareCallback(
                insertedList,
                data,
                updatedList,
                deletedList,
                this,
                affectedFeaturedVideos
            )

        ListDiffer(
            storedMedias,
            dataList,
            VideoEqualityChecker()
        ).calculate().dispatchUpdatesTo(videoCompareCallback)
        // Updates run before deletes and inserts, and featured rows are deleted last, after their
        // videos are deleted.
        if (updatedList.isNotEmpty()) {
            appMediaDao.updateVideos(updatedList)
            ErrorLogger.log(
                "ProcessTimer",
                "VideoCompareProcessor ---> updateList ${updatedList.size}"
            )
        }

        if (deletedList.isNotEmpty()) {
            appMediaDao.deleteVideos(deletedList)
            ErrorLogger.log(
                "ProcessTimer",
                "VideoCompareProcessor ---> deleteVideo ${deletedList.size}"
            )
        }
        if (insertedList.isNotEmpty()) {
            appMediaDao.insertVideos(insertedList)
            ErrorLogger.log(
                "ProcessTimer",
                "VideoCompareProcessor ---> insertAllVideos ${insertedList.size}"
            )
        }
        if (affectedFeaturedVideos.isNotEmpty()) {
            appMediaDao.deleteFeaturedVideos(affectedFeaturedVideos)
        }

        val endTime = System.currentTimeMillis()
        ErrorLogger.log("ProcessTimer", "VideoCompareProcessor ---> ${endTime - startTime}")
        // With no next sorter, only the inserted items are returned, not the updated or deleted
        // ones.
        return next?.sort(data) ?: insertedList
    }

    /**
     * Routes differ events into lists that sort owns. The matched list is sort's updatedList, so
     * every item added here is written back through updateVideos.
     */
    class CompareCallback(
        private val inserted: MutableList<VideoItem>,
        private val data: List<VideoItem>,
        private val matched: MutableList<VideoItem>,
        private val deleted: MutableList<VideoItem>,
        private val mediaCompareProcessor: VideoCompareProcessor,
        private val affectedFeaturedVideos: MutableList<FeaturedVideoItem>
    ) : MediaCompareListener<VideoItem> {

        override fun onInserted(videoItem: VideoItem) {
            inserted.add(videoItem)
        }

        override fun onChanged(videoItem: VideoItem) {
            // binarySearch needs data already ordered by MediaItem.pathComparator. A negative
            // index means no incoming item has this path, and the change is dropped without
            // recording anything.
            val index = data.binarySearch(videoItem, MediaItem.pathComparator)
            if (index < 0) {
                return
            }
            val storedItem = data[index]
            // Only on a real content difference does the reported item take the bucket name,
            // display name, MIME type and default text of its match in data, and only then is it
            // queued for update.
            if (!storedItem.isSameContent(videoItem)) {
                videoItem.bucketName = storedItem.bucketName
                videoItem.displayName = storedItem.displayName
                videoItem.mimeType = storedItem.mimeType
                videoItem.defaultText = storedItem.defaultText
                matched.add(videoItem)
            }
        }

        /**
         * A removed video also pulls in its featured entry, if any, so that row can be deleted
         * after the video.
         */
        override fun onRemoved(videoItem: VideoItem) {
            deleted.add(videoItem)
            mediaCompareProcessor.appMediaDao.findFeaturedVideo(videoItem.mediaStoreId)?.apply {
                affectedFeaturedVideos.add(this)
            }
        }
    }

    /**
     * Two videos count as equal exactly when VideoItem's equals says they are.
     */
    class VideoEqualityChecker : EqualityComparator<VideoItem> {
        override fun isEqual(a: VideoItem, b: VideoItem): Boolean {
            return a == b
        }
    }

}
