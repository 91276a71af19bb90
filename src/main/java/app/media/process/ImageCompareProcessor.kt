/*
 * Reconciles the stored image table with an incoming image list. The stored images are sorted by
 * path and diffed against the incoming list, and the diff callbacks gather items into insert,
 * update and delete lists. These lists are written through the DAO only after the whole diff has
 * been dispatched, in the order update, delete, featured delete, insert. When another sorter is
 * chained, the incoming list goes on to it and its result is returned; otherwise the inserted
 * items are returned.
 */
package app.media.process

import app.compare.EqualityComparator
import app.diff.ListDiffer
import app.diff.MediaCompareListener
import app.gallery.dao.MediaDao
import app.date.util.ErrorLogger
import com.fenvaro.photos.gallery.data.MediaSorter
import com.fenvaro.photos.gallery.data.bean.FeaturedImageItem
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import java.util.ArrayList

class ImageCompareProcessor(private val appMediaDao: MediaDao) : MediaSorter<ImageItem>() {
    companion object {
        private const val TAG = "ProcessTimer"
    }

    override fun sort(data: MutableList<ImageItem>): MutableList<ImageItem> {
        val startTime = System.currentTimeMillis()
        val insertList = ArrayList<ImageItem>()
        val updateList = ArrayList<ImageItem>()
        val deleteList = ArrayList<ImageItem>()
        val deleteFeaturedList = ArrayList<FeaturedImageItem>()
        try {
            val localImages: MutableList<ImageItem> = appMediaDao.getAllImages()
            // Puts the stored images in path order, the same order that the binary search in
            // onChanged expects of the incoming list.
            localImages.sortWith(MediaItem.pathComparator)
            val diffResult = ListDiffer(
                localImages,
                data,
                object : EqualityComparator<ImageItem> {
                    override fun isEqual(oldItem: ImageItem, newItem: ImageItem): Boolean {
                        return oldItem == newItem
                    }
                })
                .calculate()

            diffResult.dispatchUpdatesTo(object : MediaCompareListener<ImageItem> {
                override fun onInserted(newItem: ImageItem) {
                    insertList.add(newItem)
                }

                override fun onRemoved(oldItem: ImageItem) {
                    deleteList.add(oldItem)
                    appMediaDao.findFeaturedImage(oldItem.mediaStoreId)?.let {
                        deleteFeaturedList.add(it)
                    }
                }

                override fun onChanged(newItem: ImageItem) {
                    // The search needs data to be in path order already; an item whose path is not
                    // found gets a negative index and is never queued for update.
                    val index = data.binarySearch(newItem, MediaItem.pathComparator)
                    if (index >= 0) {
                        val oldItem = data[index]
                        if (!oldItem.isSameContent(newItem)) {
                            // Only items whose content differs are queued, and they take the
                            // bucket, name, type and text fields from the matched entry before the
                            // update is written.
                            newItem.bucketName = oldItem.bucketName
                            newItem.displayName = oldItem.displayName
                            newItem.mimeType = oldItem.mimeType
                            newItem.defaultText = oldItem.defaultText
                            updateList.add(newItem)
                        }
                    }
                }
            })
        } catch (ignore: Exception) {
        }
        if (updateList.size > 0) {
            appMediaDao.updateImages(updateList)
        }
        if (deleteList.size > 0) {
            appMediaDao.deleteImages(deleteList)
        }
        if (deleteFeaturedList.isNotEmpty()) {
            appMediaDao.deleteFeaturedImages(deleteFeaturedList)
        }
        if (insertList.size > 0) {
            appMediaDao.insertImages(insertList)
        }
        val endTime = System.currentTimeMillis()
        ErrorLogger.log(TAG ,"ImageCompareProcessor ---> " + (endTime - startTime))
        return next?.sort(data)?.toMutableList() ?: insertList
    }
}
