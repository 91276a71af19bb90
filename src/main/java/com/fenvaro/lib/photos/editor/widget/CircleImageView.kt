/*
 * Draws a circular icon button. onDraw fills a disc in the circle color, or when selected draws a
 * stroked ring around a smaller disc. It then lets ImageView draw its content and finally paints a
 * drawable loaded by resource id. Setters change colors, the selection or the drawable and call
 * invalidate. Only a two-argument constructor exists, which is the one used when inflating from
 * XML.
 */
package com.fenvaro.lib.photos.editor.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import app.editor.view.ColorRes
import app.editor.util.EditorUtils

/**
 *  The standard circular picture
 */
class CircleImageView : AppCompatImageView {
    private val fillPaint: Paint = Paint()
    private val strokePaint: Paint = Paint()
    /**
     * Spans from (0,0) to the drawable's intrinsic size, so the image is drawn at the top-left
     * corner and not centered or scaled.
     */
    private val imageBounds: RectF = RectF()
    private var selected = false
    /**
     * Replaced in the constructor with 2dp converted to pixels.
     */
    private var strokeWidth = 2.0f
    private var image: Drawable? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        strokeWidth = EditorUtils.dpToPx(context, 2.0f).toFloat()
        fillPaint.style = Paint.Style.FILL
        fillPaint.strokeWidth = 1.0f
        fillPaint.isAntiAlias = true
        strokePaint.style = Paint.Style.STROKE
        strokePaint.strokeWidth = strokeWidth
        strokePaint.color = ContextCompat.getColor(context, ColorRes.circle_image_select)
        strokePaint.isAntiAlias = true
    }

    override fun onDraw(canvas: Canvas) {
        if (selected) {
            // The ring is inset by one stroke width: width 48 and stroke 4 give radius 20, with
            // the stroke spanning 18 to 22.
            canvas.drawCircle(
                width / 2.0f, height / 2.0f, width / 2.0f - strokeWidth,
                strokePaint
            )
            // With the same numbers the disc radius is 48/2 - 14 = 10, leaving an 8px gap inside
            // the ring.
            canvas.drawCircle(
                width / 2.0f, height / 2.0f, width / 2.0f - strokeWidth * 3.5f,
                fillPaint
            )
        } else {
            canvas.drawCircle(
                width / 2.0f, height / 2.0f,
                width / 2.0f, fillPaint
            )
        }
        // Called after the circles so that ImageView content draws over them and under the icon
        // drawable.
        super.onDraw(canvas)
        // The drawable is drawn with the bounds computed when it was set.
        image?.setBounds(
            imageBounds.left.toInt(), imageBounds.top.toInt(),
            imageBounds.right.toInt(), imageBounds.bottom.toInt()
        )
        image?.draw(canvas)
    }

    fun setCircleBackgroundColor(color: Int) {
        fillPaint.color = color
        invalidate()
    }

    fun setDrawableImage(id: Int) {
        image = ContextCompat.getDrawable(context, id)
        // This is RectF.set(left, top, right, bottom). The id must resolve to a drawable, or
        // image!! throws.
        imageBounds[0.0f, 0.0f, image!!.intrinsicWidth.toFloat()] =
            image!!.intrinsicHeight.toFloat()
        invalidate()
    }

    fun setSelect(flag: Boolean) {
        // Chooses which onDraw branch runs.
        selected = flag
        invalidate()
    }

    fun setSelectColor(color: Int) {
        // The stroke color shows only while the view is selected.
        strokePaint.color = color
        invalidate()
    }
}
