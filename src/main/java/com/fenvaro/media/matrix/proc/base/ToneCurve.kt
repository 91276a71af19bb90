/*
 * Keeps editable control points in the unit square, starting as (0,1) and (1,0), and fits a
 * natural cubic spline through them. addPoint and removePoint re-sort the list, and movePoint
 * pulls inner points back from the ends, because the spline needs x increasing. toLookupTable
 * samples the spline into 256 values stored as 1 - y, and toPath draws it scaled to a view.
 */
package com.fenvaro.media.matrix.proc.base

import android.graphics.Path

class ToneCurve {
    private val points: ArrayList<Point2> = ArrayList()

    init {
        reset()
    }

    val pointCount: Int
        get() = points.size

    // Solves the tridiagonal system for the spline's second derivatives
    private fun computeSecondDerivatives(pts: Array<Point2>): DoubleArray {
        var i: Int
        i = 1
        val length = pts.size
        // Rows hold the sub-diagonal, diagonal and super-diagonal; the end rows keep diagonal 1
        // and right side 0, so both end second derivatives come out zero.
        val temp = Array(length) {
            DoubleArray(3)
        }
        val result = DoubleArray(length)
        val r = DoubleArray(length)
        temp[0][1] = 1.toDouble()
        temp[length - 1][1] = 1.toDouble()
        // x values must strictly increase: an equal pair makes dxa or dxb zero and r infinite or
        // NaN.
        while (i < length - 1) {
            val ip = i + 1
            val im = i - 1
            val dxa = (pts[i].x - pts[im].x).toDouble()
            val dxb = (pts[ip].x - pts[i].x).toDouble()
            val dxab = pts[ip].x - pts[im].x
            val dya = pts[i].y - pts[im].y
            val dyb = pts[ip].y - pts[i].y
            temp[i][0] = dxa * (1.0 / 6.0)
            temp[i][1] = dxab * (1.0 / 3.0)
            temp[i][2] = dxb * (1.0 / 6.0)
            // Example: (0,0),(0.5,0.5),(1,1) gives r[1] = 1 - 1 = 0, so all second derivatives are
            // 0 and the curve is a straight line.
            r[i] = dyb / dxb - dya / dxa
            i = ip
        }

        for (row in 1 until length) {
            val wk1 = temp[row][0] / temp[row - 1][1]
            temp[row][1] -= wk1 * temp[row - 1][2]
            r[row] -= wk1 * r[row - 1]
        }
        // Back-substitution; with only two points every result is 0.
        result[length - 1] = r[length - 1] / temp[length - 1][1]

        i = length - 2
        while (i >= 0) {
            result[i] =
                (r[i] - temp[i][2] * result[i + 1]) / temp[i][1]
            i--
        }
        return result
    }

    /**
     * With two or more points, x must lie strictly between the end points, or -1 is returned and
     * nothing is added; otherwise the point's index after sorting is returned.
     */
    fun addPointIfValid(v: Point2): Int {
        if (pointCount > 1) {
            val first = points[0]
            val last = points[pointCount - 1]
            if (v.x <= first.x || v.x >= last.x) return -1
        }
        points.add(v)
        points.sort()
        return points.indexOf(v)
    }

    fun addPoint(x: Float, y: Float): Int {
        return addPointIfValid(Point2(x, y))
    }

    fun removePoint(i: Int) {
        points.removeAt(i)
        // Below two points the default pair is restored; an out-of-range i throws from removeAt.
        if (points.size < 2) reset()
        points.sort()
    }

    /**
     * Create a lookup table from points
     */
    fun toLookupTable(): FloatArray {
        val table = FloatArray(256)
        val n = points.size

        val pts = Array(n) {
            Point2(points[it].x, points[it].y)
        }

        val derivatives = computeSecondDerivatives(pts)

        // Example, default points: xFirst is 0, xLast is 256 and the derivatives are 0, so y = 1 -
        // t and table[x] = t, giving table[128] = 0.5.
        val xFirst = if (pts[0].x != 0f) (pts[0].x * 256).toInt() else 0
        val xLast = if (pts[n - 1].x == 1f) 256 else (pts[n - 1].x * 256).toInt()

        //for x's outside the first/last points, the value is 1 minus the first/last y
        for (x in 0 until xFirst) {
            table[x] = (1 - pts[0].y)
        }
        for (x in xLast until 256) {
            table[x] = (1 - pts[n - 1].y)
        }

        //evaluate the curve at x in [first..last]
        for (x in xFirst until xLast) {
            val t = x / 256.toDouble()
            var k = 0
            // If truncating xFirst puts t just below the first point, no segment matches and k
            // stays 0, so segment 0 is evaluated slightly outside its range; the clamp below
            // bounds the result.
            for (i in 0 until n - 1) {
                if (t >= pts[i].x && t <= pts[i + 1].x) {
                    k = i
                }
            }

            val p0 = pts[k]
            val p1 = pts[k + 1]
            if (t > p1.x) {
                //past the end of the segment, take the end point's value
                table[x] = (1 - p1.y)
                continue
            }

            val delta = p1.x - p0.x.toDouble()
            val b = (t - p0.x) / delta
            val a = 1 - b
            val h = delta * delta / 6

            var y = a * p0.y + b * p1.y + h * ((a * a * a - a) * derivatives[k] + (b * b * b - b) * derivatives[k + 1])
            if (y > 1.0) y = 1.0
            if (y < 0.0) y = 0.0

            table[x] = (1 - y).toFloat()
        }

        return table
    }

    val isInverted: Boolean
        get() {
            // True only for exactly (0,1) and (1,0), the state reset() leaves.
            val count = pointCount
            if (count != 2) return false
            return (points[0].x == 0.0f && points[0].y == 1.0f
                    && points[1].x == 1.0f && points[1].y == 0.0f)
        }

    //current should be between the point before and point after
    fun isValidPosition(x: Float, current: Int): Boolean {
        for (i in 0 until current) {
            if (points[i].x > x) return false
        }
        for (i in current + 1 until points.size) {
            if (points[i].x < x) return false
        }
        return true
    }

    fun movePoint(current: Int, x: Float, y: Float) {
        // Out-of-range indices are ignored; the point is changed in place and the list is not
        // re-sorted.
        if (current < 0 || current > points.size - 1) return

        val point = points[current]
        val currentX = point.x
        val currentY = point.y
        point.x = x
        point.y = y

        //an inner point may not come within 0.05 of the end points,
        //  otherwise the move is undone
        if (pointCount <= 1 || current == pointCount - 1 || current == 0) return

        val first = points[0]
        val last = points[pointCount - 1]

        // Example: with ends at 0 and 1, an inner point moved to x 0.97 meets 0.97 >= 0.95, so
        // both x and y revert.
        if (point.x <= first.x + 0.05 || point.x >= last.x - 0.05) {
            point.x = currentX
            point.y = currentY
        }
    }

    fun reset() {
        points.clear()
        // With the list empty, addPoint skips its range check, so both defaults are accepted.
        addPoint(0.0f, 1.0f)
        addPoint(1.0f, 0.0f)
    }

    /**
     * Converts points into a path
     *
     * @param path   graphic path to write in
     * @param width  width of the graph
     * @param height height of the graph
     * @return the points scaled to the graph
     */
    fun toPath(path: Path, width: Float, height: Float): Array<Point2> {
        path.reset()
        val n = points.size

        val pts = Array(n) {
            Point2(points[it].x * width, points[it].y * height)
        }

        // Derivatives come from the scaled points; y is not inverted here, unlike in
        // toLookupTable.
        val derivative = computeSecondDerivatives(pts)

        path.moveTo(0f, pts[0].y)

        for (k in 0 until n - 1) {
            val xcur = pts[k].x.toDouble()
            val xnext = pts[k + 1].x.toDouble()
            val ycur = pts[k].y.toDouble()
            val ynext = pts[k + 1].y.toDouble()
            var x = xcur
            // Samples every 20 units of x, so a segment from 0 to 400 gives vertices at 0, 20,
            // ..., 380.
            while (x < xnext) {
                val delta = xnext - xcur
                val b = (x - xcur) / delta
                val a = 1 - b
                val h = delta * delta / 6
                var y = (a * ycur + b * ynext
                        + h * ((a * a * a - a) * derivative[k]
                        + (b * b * b - b) * derivative[k + 1]))
                if (y > height) y = height.toDouble()
                if (y < 0) y = 0.0
                path.lineTo(x.toFloat(), y.toFloat())
                x += 20.0
            }
        }
        path.lineTo(pts[n - 1].x, pts[n - 1].y)

        //move the final point to the right edge, at the last point's height
        path.setLastPoint(width, pts[n - 1].y)
        return pts
    }

    companion object {

    }

    fun getPoint(i: Int): Point2? {
        // Returns null past the end; a negative i still throws.
        return if (i >= points.size) null else points[i]
    }
}
