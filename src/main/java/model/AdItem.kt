package model

import com.fenvaro.photos.gallery.data.bean.MediaObject

/**
 * The row of a media list where a native ad is shown, put between the timeline's groups (at
 * index) and dated like the item after it.
 */
class AdItem(private val id: Long = 0) : MediaObject() {
    var index = 0

    fun getId(): Long = id
}
