/*
 * Colors both the text and the compound drawables from four colors, read from the ColorFilterView
 * styleable attributes, each of which defaults to white. Every state change sets the text color
 * and a filter built by createSrcAtopFilter to the same value. Drawables assigned after
 * construction keep their own colors until the next press, selection or enabled change repaints
 * them.
 */
package com.fenvaro.photos.gallery.simple.widget.colorfilter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.fenvaro.photos.gallery.simple.R
import com.fenvaro.photos.gallery.simple.ext.createSrcAtopFilter

@SuppressLint("CustomViewStyleable")
class ColorFilterTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var normalColor = Color.WHITE
    private var selectedColor = Color.WHITE
    private var disabledColor = Color.WHITE
    private var pressedColor = Color.WHITE

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ColorFilterView)

        normalColor =
            typedArray.getColor(R.styleable.ColorFilterView_normalColor, normalColor)
        selectedColor =
            typedArray.getColor(R.styleable.ColorFilterView_selectedColor, selectedColor)
        disabledColor =
            typedArray.getColor(R.styleable.ColorFilterView_disabledColor, disabledColor)
        pressedColor =
            typedArray.getColor(R.styleable.ColorFilterView_pressedColor, pressedColor)

        typedArray.recycle()
        setTextColor(normalColor)
        setColorFilter(normalColor)
    }

    /**
     * getCompoundDrawables returns the left, top, right and bottom slots in that order, and null
     * slots are skipped. All four drawables share one filter instance.
     */
    private fun setColorFilter(color: Int) {
        val filter = createSrcAtopFilter(color)
        compoundDrawables[0]?.colorFilter = filter
        compoundDrawables[1]?.colorFilter = filter
        compoundDrawables[2]?.colorFilter = filter
        compoundDrawables[3]?.colorFilter = filter
    }

    override fun dispatchSetPressed(pressed: Boolean) {
        super.dispatchSetPressed(pressed)
        // Unlike the image variant, a press on a disabled view shows disabledColor instead of
        // pressedColor.
        if (isEnabled && pressed) {
            setColorFilter(pressedColor)
            setTextColor(pressedColor)
        } else if (!isEnabled && pressed) {
            setColorFilter(disabledColor)
            setTextColor(disabledColor)
        } else if (!pressed && isSelected) {
            setColorFilter(selectedColor)
            setTextColor(selectedColor)
        } else {
            setColorFilter(normalColor)
            setTextColor(normalColor)
        }
    }

    override fun dispatchSetSelected(selected: Boolean) {
        super.dispatchSetSelected(selected)
        // For selection changes, the disabled state wins over the selected one.
        if (isEnabled && selected) {
            setColorFilter(selectedColor)
            setTextColor(selectedColor)
        } else if (!isEnabled) {
            setColorFilter(disabledColor)
            setTextColor(disabledColor)
        } else {
            setColorFilter(normalColor)
            setTextColor(normalColor)
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // The precedence is disabled, then selected, then normal, the same order as in the image
        // variant.
        if (!isEnabled) {
            setColorFilter(disabledColor)
            setTextColor(disabledColor)
        } else if (isSelected) {
            setColorFilter(selectedColor)
            setTextColor(selectedColor)
        } else {
            setColorFilter(normalColor)
            setTextColor(normalColor)
        }
    }
}
