/*
 * Runs the native haze remover on a bitmap and loads the returned native handle as an ImageFrame.
 */
package com.fenvaro.media.resources

import android.graphics.Bitmap
import com.fenvaro.media.cv.utils.ImageFrame

class HazeRemover {

    companion object {
        @JvmStatic
        suspend fun removeHaze(bitmap: Bitmap) = ImageFrame.load(MediaCVJava.hazeRemover(bitmap))
    }
}
