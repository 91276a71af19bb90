/*
 * Shrinks oversized bitmaps toward twice the screen size and returns the scale factor together
 * with the resulting bitmap.
 */
package com.fenvaro.media.cv.utils

import android.graphics.Bitmap
import kotlin.math.min

object BitmapScaler {
    fun scaleToScreen(originBitmap: Bitmap): Pair<Float, Bitmap> {
        var bitmap = originBitmap
        val width = originBitmap.width
        val height = originBitmap.height
        val dstWidth = 2 * DeviceUtils.getScreenWidth()
        val dstHeight = 2 * DeviceUtils.getScreenHeight()
        var scale = 1f
        // Only downscale when both sides exceed twice the screen size
        if (width > dstWidth && height > dstHeight) {
            // The smaller ratio keeps the aspect ratio and fits both sides. With a 1080x1920
            // screen the target is 2160x3840, so a 5000x4000 image gives min(0.432, 0.96) = 0.432
            // and a 2160x1728 result.
            scale = min(
                dstWidth.toFloat() * 1.0f / width.toFloat(),
                dstHeight.toFloat() * 1.0f / height.toFloat()
            )
            bitmap = Bitmap.createScaledBitmap(
                originBitmap,
                (width.toFloat() * scale).toInt(),
                (height.toFloat() * scale).toInt(),
                false
            )
        }
        // Input that is not scaled returns a scale of 1 and the same bitmap instance.
        return Pair(scale, bitmap)
    }
}
