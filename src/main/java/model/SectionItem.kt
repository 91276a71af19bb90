package model

import com.fenvaro.photos.gallery.data.bean.MediaObject

/**
 * A section row of a media list: its kind and how many items it holds.
 */
class SectionItem(private val sectionType: Int = 0, private val count: Int = 0) : MediaObject() {
    fun getType(): Int = sectionType

    fun getCount(): Int = count
}
