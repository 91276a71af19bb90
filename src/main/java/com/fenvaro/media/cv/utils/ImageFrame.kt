/*
 * Holds one frame's pixel bytes read from a native image frame and builds an ARGB_8888 bitmap from
 * them only on first access.
 */
package com.fenvaro.media.cv.utils

import android.graphics.Bitmap
import com.fenvaro.media.resources.MediaCVJava
import java.nio.ByteBuffer

data class ImageFrame(val width: Int, val height: Int, val buffer: ByteArray) {

    val bitmapLazy = lazy {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        // buffer must hold at least width*height*4 bytes, or copyPixelsFromBuffer throws.
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(buffer))
        bitmap
    }

    companion object ImageFrameLoader {
        fun load(imageFramePtr: Long): ImageFrame {
            val width = MediaCVJava.imageFrameGetWidth(imageFramePtr)
            val height = MediaCVJava.imageFrameGetHeight(imageFramePtr)
            val buffer = MediaCVJava.imageFrameGetBuffer(imageFramePtr)
            // The native frame is deleted once read, so imageFramePtr must not be used afterwards.
            MediaCVJava.deleteImageFrame(imageFramePtr)
            return ImageFrame(width, height, buffer)
        }
    }
}
