package event

import com.fenvaro.photos.gallery.data.bean.MediaItem

/** An item was selected (type 0) or unselected (type 1) on another page. */
class SelectedChangedEvent(val type: Int, val item: MediaItem)
