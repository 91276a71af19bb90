package v6

import model.ClickableMediaItem

/**
 * The camera tile in front of the picker's media.
 */
class CameraButtonItem : ClickableMediaItem()
