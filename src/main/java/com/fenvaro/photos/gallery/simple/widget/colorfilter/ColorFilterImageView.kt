/*
 * Tints the image with a filter built by createSrcAtopFilter from one of four colors, read from
 * the ColorFilterView styleable attributes, each of which defaults to white. Pressed, selected and
 * enabled changes each rebuild the filter. Each path has its own precedence, so the color depends
 * on which state changed last.
 */
package com.fenvaro.photos.gallery.simple.widget.colorfilter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.fenvaro.photos.gallery.simple.R
import com.fenvaro.photos.gallery.simple.ext.createSrcAtopFilter

@SuppressLint("CustomViewStyleable")
class ColorFilterImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /** Default for the tint color  */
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

        // The colors have already been copied into fields, so the typed array can be returned to
        // the pool.
        typedArray.recycle()
        // The starting tint is always normalColor, whatever selected or enabled state the view is
        // inflated with.
        colorFilter = createSrcAtopFilter(normalColor)
    }

    override fun dispatchSetPressed(pressed: Boolean) {
        super.dispatchSetPressed(pressed)
        // A press on an enabled view shows pressedColor. On release, a selected view returns to
        // selectedColor and any other view gets normalColor.
        colorFilter = if (isEnabled && pressed) {
            createSrcAtopFilter(pressedColor)
        } else if (!pressed && isSelected) {
            createSrcAtopFilter(selectedColor)
        } else {
            createSrcAtopFilter(normalColor)
        }
    }

    override fun dispatchSetSelected(selected: Boolean) {
        super.dispatchSetSelected(selected)
        // For selection changes, the disabled state wins over the selected one.
        colorFilter = if (isEnabled && selected) {
            createSrcAtopFilter(selectedColor)
        } else if (!isEnabled) {
            createSrcAtopFilter(disabledColor)
        } else {
            createSrcAtopFilter(normalColor)
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // The precedence is disabled, then selected, then normal.
        colorFilter = if (!isEnabled) {
            createSrcAtopFilter(disabledColor)
        } else if (isSelected) {
            createSrcAtopFilter(selectedColor)
        } else {
            createSrcAtopFilter(normalColor)
        }
    }
}
