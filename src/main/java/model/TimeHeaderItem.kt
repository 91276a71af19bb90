package model

import com.fenvaro.photos.gallery.data.bean.MediaObject

/**
 * A slot put into the timeline between its groups (at index), dated like the item after it.
 */
class TimeHeaderItem : MediaObject() {
    var index = 0
}
