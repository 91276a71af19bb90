/*
 * Holds a video uri and a frame time for one thumbnail.
 */
package com.fenvaro.photos.gallery.simple.widget.video.frame

import android.net.Uri

/**
 * @ClassName Thumbnail
 */
class Thumbnail(var mUri: Uri, var time: Long) {
    val width: Int = 200
    val height: Int = 200
}
