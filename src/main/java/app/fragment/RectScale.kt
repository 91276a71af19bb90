/*
 * Returns a new RectF scaled by the factor about the receiver's center, e.g. 0,0,10,10 at 2 gives
 * -5,-5,15,15, and leaves the receiver unchanged.
 */
package app.fragment

import android.graphics.Matrix
import android.graphics.RectF

fun RectF.scaleRect(scale: Float): RectF {
    val matrix = Matrix()
    matrix.postScale(scale, scale, centerX(), centerY())
    return RectF(this).also { matrix.mapRect(it) }
}
