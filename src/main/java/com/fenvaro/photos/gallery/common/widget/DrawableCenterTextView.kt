/*
 * Draws text plus its compound drawable shifted together so the pair sits centered horizontally.
 * onDraw measures only the trimmed text, adds the drawable's intrinsic width and padding, and
 * translates the canvas before normal text view drawing runs.
 */
package com.fenvaro.photos.gallery.common.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class DrawableCenterTextView : AppCompatTextView {
    constructor(context: Context) : this(
        context,
        null
    )

    constructor(context: Context, attrs: AttributeSet?) : this(
        context,
        attrs,
        0
    )

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    protected override fun onDraw(canvas: Canvas) {
        val drawables = compoundDrawables
        val drawableLeft: Drawable? = drawables[0]
        val drawableRight: Drawable? = drawables[2]
        val textPaint = paint
        val text = text.toString()
        // Width of the text with leading and trailing whitespace removed; for empty or
        // all-whitespace text the range is empty, so the width is 0.
        val textWidth = textPaint.measureText(
            text.subSequence(
                findValidTextRange(text)[0],
                findValidTextRange(text)[1] + 1
            ).toString()
        ).toInt()
        val drawablePadding = compoundDrawablePadding
        if (drawableLeft != null) {
            val bodyWidth = textWidth + drawableLeft.intrinsicWidth + drawablePadding
            canvas.save()
            // Shifts right by half the unused width: width 300, text 100, icon 24 and padding 8
            // give a body of 132 and an offset of 84.
            canvas.translate((width - bodyWidth) / 2F, 0F)
        } else if (drawableRight != null) {
            val bodyWidth = textWidth + drawableRight.intrinsicWidth + drawablePadding
            canvas.save()
            val freeWidth = width - bodyWidth
            // Shifts left only when the body fits; otherwise the text draws at its default
            // position.
            if (freeWidth > 0) {
                canvas.translate(-freeWidth / 2F, 0F)
            }
        }
        super.onDraw(canvas)
    }

    // Start and end index of the text without leading and trailing whitespace
    private fun findValidTextRange(text: String): IntArray {
        var start = 0
        var end = text.length - 1
        var left = true
        while (start <= end) {
            // Any character with a code at or below a space counts as whitespace, so " ab " yields
            // [1, 2].
            val isEmptyChar = text[if (left) start else end].code <= ' '.code
            if (left) {
                if (!isEmptyChar) {
                    left = false
                    continue
                }
                ++start
            } else if (isEmptyChar) {
                --end
            } else {
                break
            }
        }
        return intArrayOf(start, end)
    }
}
