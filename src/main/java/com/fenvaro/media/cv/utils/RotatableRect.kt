/*
 * A rectangle with a rotation about its centre, used for hit-testing. Points are mapped back
 * through the inverse rotation and tested against the unrotated rect.
 */
package com.fenvaro.media.cv.utils

import android.graphics.Matrix
import android.graphics.RectF

class RotatableRect(src: RectF) {
    private val rotationMatrix = Matrix()
    private val inverseMatrix = Matrix()
    /**
     * A copy, so moving this rect leaves src unchanged.
     */
    val rect = RectF(src)
    private val rotatedBounds = RectF()

    var rotation: Float = 0f
        set(value) {
            field = value
            rotationMatrix.reset()
            // Rotation pivots on the current centre; translate rebuilds the matrix for the new
            // centre.
            rotationMatrix.preRotate(value, centerX, centerY)
        }

    fun containsPoint(x: Float, y: Float): Boolean {
        val point = floatArrayOf(x, y)
        if (rotation != 0f) {
            // Inverting on every call keeps hit tests in step with the latest rotation matrix.
            rotationMatrix.invert(inverseMatrix)
            inverseMatrix.mapPoints(point)
        }
        return rect.contains(point[0], point[1])
    }

    fun translate(dx: Float, dy: Float) {
        rect.offset(dx, dy)
        // The self-assignment runs the rotation setter even though the value does not change.
        rotation = rotation
    }

    val centerX: Float get() = rect.centerX()

    val centerY: Float get() = rect.centerY()

    val height: Float get() = rect.height()

}
