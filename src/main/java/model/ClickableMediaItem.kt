package model

import base.Collectible
import com.fenvaro.photos.gallery.data.bean.MediaObject

/**
 * A picker cell that is no media but an action: a tap goes to the list's selection callback.
 */
open class ClickableMediaItem : MediaObject(), Collectible
