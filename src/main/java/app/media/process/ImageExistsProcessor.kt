/*
 * Removes stored images whose file no longer exists on disk. It gathers the featured entries of
 * those images and passes them to insertFeaturedImages after the deletion. The incoming list is
 * not read, the removed images are returned, and no chained sorter is called.
 */
package app.media.process

import app.gallery.dao.MediaDao
import app.date.util.ErrorLogger
import com.fenvaro.photos.gallery.data.MediaSorter
import com.fenvaro.photos.gallery.data.bean.FeaturedImageItem
import com.fenvaro.photos.gallery.data.bean.ImageItem
import java.io.File
import java.util.ArrayList

/**
 * Process Images which have been deleted or moved
 */
class ImageExistsProcessor(private val appMediaDao: MediaDao) : MediaSorter<ImageItem>() {
    override fun sort(data: MutableList<ImageItem>): MutableList<ImageItem> {
        val deleteList = ArrayList<ImageItem>()
        try {
            val images = appMediaDao.getAllImages()
            val imagesDeleteFeatured = ArrayList<FeaturedImageItem>()
            val iterator = images.iterator()
            while (iterator.hasNext()) {
                val image = iterator.next()
                // An image with a null path is never checked and so is never deleted.
                image.path?.let {
                    val imageFile = File(it)
                    if (!imageFile.exists()) {
                        deleteList.add(image)
                        appMediaDao.findFeaturedImage(image.mediaStoreId)?.let {
                            imagesDeleteFeatured.add(it)
                        }
                    }
                }
            }
            appMediaDao.deleteImages(deleteList)
            appMediaDao.insertFeaturedImages(imagesDeleteFeatured)
        } catch (e: IllegalStateException) {
            ErrorLogger.log("ImageExistsProcessor", "IllegalStateException " + e.message)
        }
        return deleteList
    }
}
