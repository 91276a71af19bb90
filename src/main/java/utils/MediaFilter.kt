package utils

import com.fenvaro.photos.gallery.data.bean.MediaItem

/**
 * Media kept out of the timeline: items in the recycle bin or moved to the private album.
 */
object MediaFilter {
    fun isExcluded(media: MediaItem): Boolean = media.inTrash || media.hasPrivateCopy
}
