/*
 * Merges an incoming image list into the stored one. Each incoming image that binarySearchItem
 * matches to a stored image takes over the stored extension fields, and changed images are written
 * back together with their featured entries. Registered load tasks are set not ready once per
 * call: before the merge when forceUpdate is set, and after it otherwise. An empty store is filled
 * with the whole list at once, and that list is returned without calling the chained sorter. In
 * every other case the stored list, sorted by comparator, is handed to the next sorter before that
 * sorter sorts the incoming list.
 */
package app.media.process

import android.text.TextUtils
import app.gallery.dao.MediaDao
import gallery.loader.MediaLoadTask
import app.date.util.ErrorLogger
import app.date.util.MediaDurationFormatter
import com.fenvaro.photos.gallery.data.MediaSorter
import com.fenvaro.photos.gallery.data.bean.FeaturedImageItem
import com.fenvaro.photos.gallery.data.bean.ImageItem
import java.util.ArrayList

class ImageMediaStoreProcessor(private val appMediaDao: MediaDao) :
    MediaSorter<ImageItem>() {
    /**
     * Makes notifyProcessors tell the tasks at most once per sort call; sort resets it on entry.
     */
    private var processorsNotified: Boolean = false
    private val processors: MutableList<MediaLoadTask<ImageItem>> = ArrayList()
    /**
     * One-shot flag: sort reads it to notify the tasks early and to skip keeping the stored names,
     * then clears it at the end of a run that completes.
     */
    var forceUpdate = false

    private fun notifyProcessors() {
        if (!processorsNotified) {
            processorsNotified = true
            for (p in processors) {
                p.setReady(false)
            }
        }
    }

    @Synchronized
    override fun sort(data: MutableList<ImageItem>): MutableList<ImageItem> {
        processorsNotified = false
        val startTime = System.currentTimeMillis()
        if (forceUpdate) {
            notifyProcessors()
        }
        val allList: MutableList<ImageItem> = appMediaDao.getAllImages()
        //合并后
        val newFeaturedItems = ArrayList<FeaturedImageItem>()
        var updateCopy = ArrayList<ImageItem>()
        val oldFeaturedItems = ArrayList<FeaturedImageItem>()
        var featuredImageItem: FeaturedImageItem?
        ErrorLogger.log(TAG, "ImageMediaStoreProcess.QueryTime ---> "+ (System.currentTimeMillis() - startTime))
        if (allList.isEmpty()) {
            //本地数据库为空，直接插入数据库
            notifyProcessors()
            appMediaDao.insertImages(data)
            ErrorLogger.log(TAG, "ImageMediaStoreProcess.insertAll ---> "+  (System.currentTimeMillis() - startTime))
            return data
        }
        val listIterator = data.listIterator()
        while (listIterator.hasNext()) {
            val imageItem = listIterator.next()
            var oldItem: ImageItem? = null
            val index = binarySearchItem(allList, imageItem)
            if (index >= 0) {
                oldItem = allList[index]
            }
            // Incoming images with no stored match are passed over here; this method does not
            // insert them.
            oldItem ?: continue
            //拷贝 ImageItem 扩展字段
            imageItem.exists = oldItem.exists
            imageItem.sortKey = oldItem.sortKey
            imageItem.longitude = oldItem.longitude
            imageItem.latitude = oldItem.latitude
            imageItem.dateText = oldItem.dateText
            imageItem.locationText = oldItem.locationText
            imageItem.description = oldItem.description
            imageItem.album = oldItem.album
            imageItem.sourceText = oldItem.sourceText
            imageItem.hash = oldItem.hash
            // When dateTaken is unchanged and no update is forced, the stored bucket, name, type
            // and text fields replace the incoming ones.
            if (!forceUpdate && imageItem.dateTaken == oldItem.dateTaken) {
                //额外处理部分字段
                imageItem.bucketName = oldItem.bucketName
                imageItem.displayName = oldItem.displayName
                imageItem.mimeType = oldItem.mimeType
                imageItem.defaultText = oldItem.defaultText
            }
            if (oldItem != imageItem) {
                // The item is added before bucketName is rewritten below; because the list holds
                // the same object, updateImages still sees the new tag.
                updateCopy.add(imageItem)
                //修改收藏夹
                featuredImageItem = appMediaDao.findFeaturedImage(imageItem.mediaStoreId)
                featuredImageItem ?: continue
                //保存旧时间参数
                oldFeaturedItems.add(featuredImageItem)
                // Example: a featured entry with no featureTag and an image with no bucketName
                // both fall back to formatDate of their dateTaken, so equal dateTaken values give
                // equal tags and a replacement featured entry is queued.
                val oldTag = featuredImageItem.featureTag ?: MediaDurationFormatter.formatDate(
                    featuredImageItem.dateTaken

                )
                val newTag = imageItem.bucketName ?: MediaDurationFormatter.formatDate(
                    imageItem.dateTaken
                )
                //更新为新时间参数
                imageItem.bucketName = newTag

                if (TextUtils.equals(oldTag, newTag)) {
                    featuredImageItem = FeaturedImageItem(imageItem)
                    featuredImageItem.featureTag = oldTag
                    newFeaturedItems.add(featuredImageItem)
                }
            }
        }
        ErrorLogger.log(TAG, "ImageMediaStoreProcess.update media store item ---> "+   (System.currentTimeMillis() - startTime))
        if (!forceUpdate) {
            notifyProcessors()
        }
        if (updateCopy.size > 0) {
            appMediaDao.updateImages(updateCopy)
        }
        if (oldFeaturedItems.isNotEmpty()) {
            // The previous featured entries are written through insertFeaturedImages first, then
            // the entries rebuilt with matching tags go through updateFeaturedImages.
            appMediaDao.insertFeaturedImages(oldFeaturedItems)

        }
        if(newFeaturedItems.isNotEmpty()){

            appMediaDao.updateFeaturedImages(newFeaturedItems)
        }
        ErrorLogger.log(TAG, "ImageMediaStoreProcess ---> "+   (System.currentTimeMillis() - startTime))
        forceUpdate = false
        allList.sortWith(comparator)
        next?.setItems(allList)
        return next?.sort(data)?.toMutableList() ?: data
    }

    fun addProcessor(task: MediaLoadTask<ImageItem>) {
        processors.add(task)
    }

    companion object {
        private const val TAG = "ProcessTimer"
    }
}
