package listener

import com.fenvaro.photos.gallery.data.bean.MediaItem

/** Told the updated item once a rename has gone through. */
interface ItemChangeListener {
    fun onItemChanged(newItem: MediaItem)
}
