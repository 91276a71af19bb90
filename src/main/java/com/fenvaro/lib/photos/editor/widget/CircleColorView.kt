/*
 * Draws a circular color swatch on top of the normal image content. It strokes a thin outer
 * border, then fills a disc in the chosen color. When selected, it also draws an inner border and
 * a thicker white ring at one third of the width. All three paints are built once in init with
 * widths converted from dp, and the setters only change state and call invalidate so that draw
 * repaints.
 */
package com.fenvaro.lib.photos.editor.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import model.ShapeItem
import app.editor.view.ColorRes
import app.editor.util.EditorUtils

class CircleColorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {
    /**
     * Mirrors fillPaint.color; it stays 0 until setBackgroundColor is called, so the disc starts
     * fully transparent.
     */
    private var backgroundColor = 0
    private val fillPaint: Paint
    private var selected = false
    /**
     * Replaced in init with half the select stroke width.
     */
    private var selectRingInset = 2.0f
    private val mSelectPaint: Paint
    /**
     * One dp in pixels, used both as the border stroke width and to shrink the circle radii.
     */
    private var mBarWidth = 1.0f
    private val borderPaint: Paint
    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        val centerX = width / 2.0f
        val centerY = height / 2.0f
        // A stroke is centered on its path, so the radius is inset by half the stroke to keep the
        // ring inside the view: width 40 and bar 2 give radius 19, with the stroke spanning 18 to
        // 20.
        canvas.drawCircle(
            centerX,
            centerY,
            width / 2.0f - mBarWidth / 2.0f,
            borderPaint
        )
        // Drawn after the border with a larger radius, so the fill covers the inner part of the
        // border stroke.
        canvas.drawCircle(
            centerX, centerY,
            width / 2.0f - mBarWidth / 4,
            fillPaint
        )
        if (selected) {
            // The white ring's stroke is centered on width/3, so this border sits on its inner
            // edge: width 60 with an 8px stroke puts the ring at 16 to 24 and this border at 16.
            canvas.drawCircle(
                centerX,
                centerY,
                width / 3.0f - selectRingInset,
                borderPaint
            )
            canvas.drawCircle(centerX, centerY, width / 3.0f, mSelectPaint)
        }
    }

    fun setIconBitmap(bitmap: Bitmap?) {}

    /* render background color */
    override fun setBackgroundColor(color: Int) {
        // The color goes only into fillPaint and is not passed to the View's own background, so
        // just the disc changes.
        backgroundColor = color
        fillPaint.color = backgroundColor
        invalidate()
    }

    /* select current color stroke */
    fun setSelect(selected: Boolean) {
        this.selected = selected
        invalidate()
    }

    fun setIconDrawable(id: Int) {}
    fun setGradientItem(gradientItem: ShapeItem) {
        throw NullPointerException()
    }

    /**
     * fillPaint, borderPaint and mSelectPaint have no initializers, so each must be assigned here
     * before the first draw.
     */
    init {
        fillPaint = Paint()
        fillPaint.color = backgroundColor
        fillPaint.isAntiAlias = true
        fillPaint.strokeCap = Paint.Cap.ROUND
        fillPaint.strokeWidth = 1.0f
        fillPaint.style = Paint.Style.FILL
        val borderColor =ContextCompat.getColor(context, ColorRes.circle_color_border)
        val selectStrokeWidth = EditorUtils.dpToPx(context, 4.0f)
        mBarWidth = EditorUtils.dpToPx(context, 1.0f)
        borderPaint = Paint()
        borderPaint.color = borderColor
        borderPaint.isAntiAlias = true
        borderPaint.strokeCap = Paint.Cap.ROUND
        borderPaint.strokeWidth = mBarWidth
        borderPaint.style = Paint.Style.STROKE
        mSelectPaint = Paint()
        // The color int -0x1 is 0xFFFFFFFF, which is opaque white.
        mSelectPaint.color = -0x1
        mSelectPaint.isAntiAlias = true
        mSelectPaint.strokeCap = Paint.Cap.ROUND
        mSelectPaint.strokeWidth = selectStrokeWidth
        mSelectPaint.style = Paint.Style.STROKE
        selectRingInset = selectStrokeWidth / 2.0f
    }
}
