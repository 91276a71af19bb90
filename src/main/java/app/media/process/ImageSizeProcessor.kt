/*
 * Fills in missing pixel sizes for every image whose width or height is zero. Sizes come from EXIF
 * tags when SystemItem.isExifFolder accepts the folder, with a bounds-only bitmap decode as the
 * fallback. The measured images and any matching featured entries are collected and written in two
 * batch updates after the loop. The incoming list is returned with its items changed in place, and
 * no chained sorter is called.
 */
package app.media.process

import android.graphics.BitmapFactory
import androidx.exifinterface.media.ExifInterface
import app.gallery.dao.MediaDao
import app.util.SystemItem
import com.fenvaro.photos.gallery.data.MediaSorter
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import java.util.ArrayList

class ImageSizeProcessor(private val appMediaDao: MediaDao) : MediaSorter<ImageItem>() {
    override fun sort(data: MutableList<ImageItem>): MutableList<ImageItem> {
        val updateCopy = ArrayList<ImageItem>()
        val mediaItemCopy = ArrayList<MediaItem>()
        val iterator: MutableListIterator<ImageItem> = data.listIterator()
        while (iterator.hasNext()) {
            val imageItem = iterator.next()
            try {
                if (imageItem.width == 0 || imageItem.height == 0) {
                    val path = imageItem.path?: continue
                    var width = 0
                    var height = 0
                    var orientation = 0
                    if (SystemItem.isExifFolder(imageItem.folderName)) {
                        val attribute = ExifInterface(path)
                        val w = attribute.getAttribute(ExifInterface.TAG_IMAGE_WIDTH)
                        // A tag that is not a plain integer makes toInt throw, which sends this
                        // image to the catch below.
                        width = w?.toInt() ?: 0
                        val h = attribute.getAttribute(ExifInterface.TAG_IMAGE_LENGTH)
                        height = h?.toInt() ?: 0
                        val orientationTag = attribute.getAttribute(ExifInterface.TAG_ORIENTATION)
                        // The rotation is read only when the orientation tag is present; otherwise
                        // it stays 0.
                        orientation = if (orientationTag == null) 0 else attribute.rotationDegrees
                    }
                    if (width == 0 || height == 0) {
                        val options = BitmapFactory.Options()
                        options.inJustDecodeBounds = true
                        // Only the bounds are decoded; the sizes land in the options
                        BitmapFactory.decodeFile(path, options)
                        if (options.outWidth > 0 && options.outHeight > 0) {
                            width = options.outWidth
                            height = options.outHeight
                        }
                    }
                    // Width and height are swapped only when both the stored orientation and the
                    // EXIF rotation are odd multiples of 90. For example, 90 and 270 give 1 and 3,
                    // both odd, so they swap. A folder that isn't an EXIF folder leaves the
                    // rotation at 0 and never swaps.
                    if (imageItem.orientation / 90 % 2 != 0 && orientation / 90 % 2 != 0) {
                        imageItem.width = height
                        imageItem.height = width
                    } else {
                        imageItem.width = width
                        imageItem.height = height
                    }
                    // An image is queued even when both probes failed and its sizes are still 0.
                    updateCopy.add(imageItem)
                    // 更新收藏夹 featured_item 数据
                    val featuredImageItem =
                        appMediaDao.findFeaturedImage(imageItem.mediaStoreId)
                    if (featuredImageItem != null) {
                        featuredImageItem.width = imageItem.width
                        featuredImageItem.height = imageItem.height
                        mediaItemCopy.add(featuredImageItem)
                    }
                }
            }catch (ignore : Exception){
                // An unreadable image is skipped; the images after it are still measured
            }
        }
        // Both batch updates run even when no image was measured.
        appMediaDao.updateImages(updateCopy)
        //更新即时收藏夹
        appMediaDao.updateMediaItems(mediaItemCopy)
        return data
    }

    companion object
}
