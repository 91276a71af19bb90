/*
 * Displays a bitmap turned by degrees and optionally mirrored, fitted into the view, with a
 * four-corner outline the user can drag. The corners live in bitmap pixels in quad. updateMatrix
 * builds the picture-to-screen matrix and its inverse, and updateShown maps quad into shown for
 * drawing. Touch maps finger positions back through the inverse, so corners stay fixed on the
 * picture under any turn or flip. correctImage passes the corners, rotation and mirror mode to
 * QuadrilateralCorrector.
 */
package com.fenvaro.media.cv.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.PointF
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.fenvaro.media.cv.utils.FrameGroup
import com.fenvaro.media.cv.utils.MirrorMode
import com.fenvaro.media.cv.utils.Rotation
import com.fenvaro.media.resources.QuadrilateralCorrector
import ui.loupe.ImageCorrectLoupe
import kotlin.math.hypot

/**
 * Shows a picture with the page quadrangle found on it; the user drags its corners (a loupe shows
 * the corner under the finger), rotates and flips, and correctImage straightens the page.
 */
class ImageCorrectView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    /**
     * Four corners, clockwise from the top-left, in the coordinates of whatever it is drawn in.
     */
    class Quadrangle {
        /**
         * Corner order matters: draw joins them 0-1-2-3 and back to 0, and setImage fills them
         * clockwise from the top-left.
         */
        val points = Array(4) { PointF() }
        private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            style = Paint.Style.STROKE
            strokeWidth = 4f
        }
        private val handlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }

        fun copyFrom(other: Quadrangle) {
            for (i in 0..3) points[i].set(other.points[i])
        }

        fun translate(dx: Float, dy: Float) {
            points.forEach { it.offset(dx, dy) }
        }

        fun draw(canvas: Canvas, withHandles: Boolean) {
            val path = Path()
            path.moveTo(points[0].x, points[0].y)
            for (i in 1..3) path.lineTo(points[i].x, points[i].y)
            path.close()
            canvas.drawPath(path, linePaint)
            // Handles use the same radius that touch uses to pick up a corner.
            if (withHandles) points.forEach { canvas.drawCircle(it.x, it.y, HANDLE_RADIUS, handlePaint) }
        }
    }

    private var bitmap: Bitmap? = null
    private var degrees = 0
    private var flipHorizontal = false
    private var flipVertical = false
    /** The corners on the picture, in its pixels. */
    private val quad = Quadrangle()
    /** The same corners on the screen. */
    private val shown = Quadrangle()
    private val drawMatrix = Matrix()
    private val inverse = Matrix()
    private val loupe = ImageCorrectLoupe(context).also { it.setListener(Quadrangle()) }
    /**
     * Index of the corner being dragged, or -1 when none is.
     */
    private var dragging = -1

    /**
     * Shows bitmap turned by degrees, with the detected polygon, or with corners on the picture's
     * own corners when nothing was found.
     */
    fun setImage(bitmap: Bitmap, degrees: Int, polygon: FrameGroup?) {
        this.bitmap = bitmap
        this.degrees = degrees
        // Flips are reset for each image, while degrees come from the caller.
        flipHorizontal = false
        flipVertical = false
        // Only a polygon of exactly four frames is used; anything else, including null, falls back
        // to the picture's corners.
        val corners = if (polygon != null && polygon.framesLength == 4) {
            (0..3).map { i -> polygon.getFrames(i)!!.let { PointF(it.height.toFloat(), it.width.toFloat()) } }
        } else {
            // Uses the last pixel indices, so the fallback corners lie inside the bitmap, just as
            // dragged corners are clamped to 0..width-1 and 0..height-1.
            val w = bitmap.width - 1f
            val h = bitmap.height - 1f
            listOf(PointF(0f, 0f), PointF(w, 0f), PointF(w, h), PointF(0f, h))
        }
        for (i in 0..3) quad.points[i].set(corners[i])
        updateMatrix()
    }

    fun rotateBy(angle: Float) {
        // Normalises into 0..359, also for negative angles: 0 turned by -90 gives ((-90 % 360) +
        // 360) % 360 = 270.
        degrees = ((degrees + angle.toInt()) % 360 + 360) % 360
        updateMatrix()
    }

    fun flipHorizontal() {
        flipHorizontal = !flipHorizontal
        updateMatrix()
    }

    fun flipVertical() {
        flipVertical = !flipVertical
        updateMatrix()
    }

    /**
     * Straightens the quadrangle of source, a picture scale times larger than or as large as the
     * one shown (BitmapScaler), turned and flipped as shown; null when no picture is shown.
     */
    fun correctImage(source: Bitmap, scale: Float): Bitmap? {
        if (bitmap == null) return null
        val corners = Array(4) { Point((quad.points[it].x / scale).toInt(), (quad.points[it].y / scale).toInt()) }
        // Only 90, 180 and 270 select a turned rotation; any other stored angle is passed as
        // ROTATION_0.
        val rotation = when (degrees) {
            90 -> Rotation.ROTATION_90
            180 -> Rotation.ROTATION_180
            270 -> Rotation.ROTATION_270
            else -> Rotation.ROTATION_0
        }
        val mirror = when {
            flipHorizontal && flipVertical -> MirrorMode.MIRROR_XY
            flipHorizontal -> MirrorMode.MIRROR_X
            flipVertical -> MirrorMode.MIRROR_Y
            else -> MirrorMode.NONE
        }
        return QuadrilateralCorrector.correct(source, corners, rotation, mirror).bitmapLazy.value
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The fit depends on the view size, so a picture set before layout is fitted again once
        // the size is known.
        updateMatrix()
    }

    /** Picture centred, turned, flipped and fitted into the view with a margin for the handles. */
    private fun updateMatrix() {
        val b = bitmap ?: return
        // A quarter turn swaps the sides that must fit. E.g. a 600x400 picture at 90 degrees in a
        // 1000x800 view fits 400 across and 600 down, so fit = min(936 / 400, 736 / 600) ≈ 1.23,
        // where 64 px is the handle margin.
        val turned = degrees % 180 != 0
        val bw = if (turned) b.height else b.width
        val bh = if (turned) b.width else b.height
        val fit = minOf((width - 4 * HANDLE_RADIUS) / bw, (height - 4 * HANDLE_RADIUS) / bh)
        drawMatrix.reset()
        // Steps in order: centre the picture on the origin, turn it, scale it, then move it to the
        // view centre. A negative scale factor mirrors the picture about its centre, and because
        // it comes after the turn the flip applies as seen on screen.
        drawMatrix.postTranslate(-b.width / 2f, -b.height / 2f)
        drawMatrix.postRotate(degrees.toFloat())
        drawMatrix.postScale(if (flipHorizontal) -fit else fit, if (flipVertical) -fit else fit)
        drawMatrix.postTranslate(width / 2f, height / 2f)
        // The inverse maps touch points back into picture pixels.
        drawMatrix.invert(inverse)
        // Screen bounds of the transformed picture, given to the loupe together with the matrix.
        val rect = RectF(0f, 0f, b.width.toFloat(), b.height.toFloat())
        drawMatrix.mapRect(rect)
        loupe.setPicture(b, drawMatrix, rect)
        updateShown()
    }

    private fun updateShown() {
        for (i in 0..3) {
            val p = floatArrayOf(quad.points[i].x, quad.points[i].y)
            drawMatrix.mapPoints(p)
            shown.points[i].set(p[0], p[1])
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val b = bitmap ?: return
        canvas.drawBitmap(b, drawMatrix, null)
        // The outline and handles are drawn in screen coordinates over the picture.
        shown.draw(canvas, true)
        // The loupe flag is on only while a corner is held.
        loupe.draw(canvas, dragging >= 0)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val b = bitmap ?: return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Picks the nearest corner, but only within 3 handle radii (48 px); a touch
                // farther away returns false, so the view gets no more events of that gesture.
                dragging = (0..3).minByOrNull { hypot(shown.points[it].x - event.x, shown.points[it].y - event.y) }
                    ?.takeIf { hypot(shown.points[it].x - event.x, shown.points[it].y - event.y) < 3 * HANDLE_RADIUS } ?: -1
                if (dragging < 0) return false
            }
            MotionEvent.ACTION_MOVE -> if (dragging >= 0) {
                val p = floatArrayOf(event.x, event.y)
                inverse.mapPoints(p)
                // Clamped to the pixel bounds, so a corner cannot leave the picture.
                quad.points[dragging].set(p[0].coerceIn(0f, b.width - 1f), p[1].coerceIn(0f, b.height - 1f))
                updateShown()
                // The loupe gets the screen point and the updated screen corners.
                loupe.updateLoupe(event.x, event.y, shown)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Ending the drag turns the loupe flag off on the next draw.
                dragging = -1
                invalidate()
            }
        }
        return true
    }

    companion object {
        private const val HANDLE_RADIUS = 16f
    }
}
