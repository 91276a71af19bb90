/*
 * Checks every stored video record against the disk. Records whose path is set but no longer
 * points to an existing file are deleted, and any featured entries found for them are passed to
 * updateFeaturedVideos. The incoming list is ignored, and the removed records are returned.
 */
package app.video.process

import com.fenvaro.photos.gallery.data.MediaSorter
import com.fenvaro.photos.gallery.data.bean.FeaturedVideoItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import app.gallery.dao.MediaDao
import java.io.File

class MissingFileProcessor(private val appMediaDao: MediaDao) :
    MediaSorter<VideoItem>() {
    override fun sort(data: MutableList<VideoItem>): List<VideoItem> {
        val storedItems = appMediaDao.getAllVideos()
        val deletedList: MutableList<VideoItem> = ArrayList()
        val affectedFeaturedVideos: MutableList<FeaturedVideoItem> = ArrayList()

        for (item in storedItems) {
            // Records with a null path are skipped, so they are never treated as missing.
            val path = item.path ?: continue
            val file = File(path)
            if (!file.exists()) {
                deletedList.add(item)
                appMediaDao.findFeaturedVideo(item.mediaStoreId)?.let {
                    affectedFeaturedVideos.add(it)
                }
            }
        }
        appMediaDao.deleteVideos(deletedList)
        // Featured rows of missing videos are updated here, not deleted, and both DAO calls run
        // even when the lists are empty.
        appMediaDao.updateFeaturedVideos(affectedFeaturedVideos)
        return deletedList
    }
}
