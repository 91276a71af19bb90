/*
 * Draws an optional "+N" label centred over an image view that is kept square. setText stores the
 * label and requests layout. onLayout then measures the text and computes its centred position,
 * and onDraw paints it over the image.
 */
package com.fenvaro.photos.gallery.common.lib.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextPaint
import android.util.AttributeSet
import com.google.android.material.imageview.ShapeableImageView

class SquareCornerImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ShapeableImageView(context, attrs, defStyleAttr) {

    private var text: String? = null
    private var textX = 0.0f
    private var textY = 0.0f

    private val textBounds = Rect()
    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)

    /**
     * -0x1 is the ARGB int with every bit set, which is opaque white; the text size is in pixels.
     */
    init {
        textPaint.color = -0x1
        textPaint.textSize = 32f
        textPaint.strokeWidth = 1f
    }

    // The width spec is used for both dimensions so the view stays square
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        text?.let {
            canvas.drawText(it, textX, textY, textPaint)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        text?.let {
            textPaint.getTextBounds(it, 0, it.length, textBounds)
            // Example: a 200x200 view with 40x24 text bounds gives x = 80 and baseline y = 112,
            // which centres the glyph box.
            textX = (width - textBounds.width()) / 2.0f
            textY = (height + textBounds.height()) / 2.0f
        }

    }

    fun setText(value: Int) {
        // 0 clears the label and 3 becomes "+3"; the layout request makes onLayout recompute the
        // position for the new text.
        text = if (value == 0) null else "+$value"
        requestLayout()
    }
}
