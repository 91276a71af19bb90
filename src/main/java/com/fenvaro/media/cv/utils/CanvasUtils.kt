/*
 * Draws a RotatableRect's rounded rectangle rotated by its angle about its centre.
 */
package com.fenvaro.media.cv.utils

import android.graphics.Canvas
import android.graphics.Paint

fun Canvas.drawRotatedRoundRect(rect: RotatableRect, rx: Float, ry: Float, paint: Paint) {
    val saveCount = this.save()
    this.rotate(rect.rotation, rect.centerX, rect.centerY)
    this.drawRoundRect(rect.rect, rx, ry, paint)
    // Restoring the canvas undoes the rotation for later drawing.
    this.restoreToCount(saveCount)
}
