package model

import com.fenvaro.photos.gallery.data.bean.MediaObject

/**
 * The last row of a media list.
 */
class FooterItem : MediaObject()
