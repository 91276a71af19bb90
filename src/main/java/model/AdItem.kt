package model

import com.fenvaro.photos.gallery.data.bean.MediaObject

/**
 * The row of a media list where a native ad is shown.
 */
class AdItem(private val id: Long = 0) : MediaObject() {
    fun getId(): Long = id
}
