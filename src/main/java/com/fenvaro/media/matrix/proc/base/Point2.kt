/*
 * Mutable 2D float point ordered by x only; equal x compares equal regardless of y.
 */
package com.fenvaro.media.matrix.proc.base

class Point2(var x: Float, var y: Float) : Comparable<Point2> {

    override operator fun compareTo(other: Point2): Int {
        return if (other.x < this.x) {
            1
        } else if (other.x > this.x) {
            -1
        } else {
            0
        }
    }
}
