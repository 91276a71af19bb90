/*
 * Carries one chosen gallery entry as its index, minimum video duration and time text. The
 * matching MediaItem is attached afterwards through the mutable field.
 */
package selection

import com.fenvaro.photos.gallery.data.bean.MediaItem

/**
 * Description: 传递选中项数据的内部数据结构
 * position 选中项数据所对应的下标
 *
 */
class SelectedItem(val position: Int, val minVideoDuration: Long, val videoTimeStr: String) {
    /**
     * 选中项对应的MediaItem
     */
    var mediaItem: MediaItem? = null

    /**
     * Equality and hashCode use only the three constructor values, so items that differ only in
     * mediaItem compare equal. Setting mediaItem never changes the hash of an item already stored
     * in a hash set.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SelectedItem) return false
        if (position != other.position) return false
        if (minVideoDuration != other.minVideoDuration) return false
        if (videoTimeStr != other.videoTimeStr) return false

        return true
    }

    override fun hashCode(): Int {
        var result = position.hashCode()
        result = 31 * result + minVideoDuration.hashCode()
        result = 31 * result + videoTimeStr.hashCode()
        return result
    }

    override fun toString(): String {
        return "SelectedItem(position=$position, minVideoDuration=$minVideoDuration, videoTimeStr=$videoTimeStr)"
    }


}
