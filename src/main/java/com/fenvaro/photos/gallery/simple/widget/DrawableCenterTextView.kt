/*
 * Centres the text together with its left or right compound drawable by shifting the canvas before
 * the normal TextView drawing runs.
 */
package com.fenvaro.photos.gallery.simple.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class DrawableCenterTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {
    override fun onDraw(canvas: Canvas) {
        val drawableLeft: Drawable? = compoundDrawables[0]
        val drawableRight: Drawable? = compoundDrawables[2]

        var drawableWidth = 0
        val textPaint: TextPaint = paint
        val text = text.toString()
        var textWidth = 0

        // Characters at or below a space, such as blanks and control characters, are trimmed so
        // they do not add to the measured width.
        val textContent = text.trim { it <= ' ' }

        textWidth += textPaint.measureText(textContent).toInt()
        val drawablePadding: Int = compoundDrawablePadding


        // Only the left drawable is measured when both are set; for example, width 200, text 60,
        // drawable 24 and padding 8 give a body of 92 and a shift of 54 px to the right.
        if (drawableLeft != null) {
            drawableWidth = drawableLeft.intrinsicWidth
            val bodyWidth = textWidth + drawableWidth + drawablePadding
            canvas.save()
            canvas.translate(((width - bodyWidth) / 2f), 0f)
        } else if (drawableRight != null) {
            drawableWidth = drawableRight.intrinsicWidth
            val bodyWidth = textWidth + drawableWidth + drawablePadding
            canvas.save()
            // The block is shifted left only when it is narrower than the view.
            if (width - bodyWidth > 0) {
                canvas.translate(-(width - bodyWidth) / 2f, 0f)
            }
        }
        super.onDraw(canvas)
    }
}
