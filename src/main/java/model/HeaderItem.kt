package model

import com.fenvaro.photos.gallery.data.bean.MediaObject

/**
 * The row on top of a media list: how many photos and videos it holds, and whether it shows the
 * search entry.
 */
class HeaderItem(
    var imageCount: Int = 0,
    var videoCount: Int = 0,
    var showSearch: Boolean = false
) : MediaObject()
