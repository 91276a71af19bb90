/*
 * Tints a text view's text and compound drawables by view state, using light or dark colors picked
 * once from ThemeHelper. The constructor resolves four icon tints and four text colors into fields
 * and applies the normal pair. The pressed, selected and enabled hooks each pick one pair from
 * those fields, and whichever hook ran last decides what is shown. All color fields are assigned
 * only in init.
 */
package com.fenvaro.photos.gallery.common.widget

import android.content.Context
import android.content.res.Configuration
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import lib.gallery.base.common.ui.ColorResources
import lib.gallery.base.common.ui.theme.ThemeHelper

class ColorFilterTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Each state keeps its chosen resource id and the color int resolved from it; only the int is
     * used for tinting.
     */
    private var normalColorRes: Int = 0
    private var normalFilterColor: Int = 0

    private var disabledColorRes: Int = 0
    private var disabledFilterColor: Int = 0

    private var selectedColorRes: Int = 0
    private var selectedFilterColor: Int = 0

    private var pressedColorRes: Int = 0
    private var pressedFilterColor: Int = 0

    /**
     * Text colors per state, resolved in init next to the icon tints.
     */
    private var normalTextColor: Int = 0
    private var disabledTextColor: Int = 0
    private var selectedTextColor: Int = 0
    private var pressedTextColor: Int = 0

    init {
        // Read once, so a theme switch after construction does not change any of these colors.
        val isDarkMode = ThemeHelper.getInstance(context).isDarkMode()

        normalColorRes = if (isDarkMode) ColorResources.iconNormalDark else ColorResources.iconNormalLight
        normalFilterColor = getColor(normalColorRes)

        disabledColorRes = if (isDarkMode) ColorResources.iconDisabledDark else ColorResources.iconDisabledLight
        disabledFilterColor = getColor(disabledColorRes)

        selectedColorRes = if (isDarkMode) ColorResources.iconSelectedDark else ColorResources.iconSelectedLight
        selectedFilterColor = getColor(selectedColorRes)

        pressedColorRes = if (isDarkMode) ColorResources.iconPressedDark else ColorResources.iconPressedLight
        pressedFilterColor = getColor(pressedColorRes)

        // The superclass constructor has already set drawables from the layout by now, so they
        // start tinted normal; drawables set later from code stay untinted until a state hook
        // runs.
        setColorFilter(normalFilterColor)

        val normalTextColorRes = if (isDarkMode) ColorResources.textNormalDark else ColorResources.textNormalLight
        normalTextColor = getColor(normalTextColorRes)

        val disabledTextColorRes = if (isDarkMode) ColorResources.textDisabledDark else ColorResources.textDisabledLight
        disabledTextColor = getColor(disabledTextColorRes)

        // Selected text uses a single resource, the same in light and dark mode.
        val selectedTextColorRes = ColorResources.textSelected
        selectedTextColor = getColor(selectedTextColorRes)

        val pressedTextColorRes = if (isDarkMode) ColorResources.textPressedDark else ColorResources.textPressedLight
        pressedTextColor = getColor(pressedTextColorRes)

        setTextColor(normalTextColor)
    }

    /**
     * ContextCompat resolves the color on API levels before Context.getColor existed; an id that
     * is not a color resource makes it throw.
     */
    private fun getColor(colorRes: Int): Int {
        return ContextCompat.getColor(context, colorRes)
    }

    private fun createColorFilter(color: Int): PorterDuffColorFilter {
        // SRC_ATOP paints the color only where the drawable already has pixels, so the icon keeps
        // its shape and alpha while its colors are replaced.
        return PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)
    }

    /**
     * One shared filter goes on all four compound drawables in left, top, right, bottom order;
     * empty slots are null and skipped.
     */
    private fun setColorFilter(color: Int) {
        val colorFilter = createColorFilter(color)
        val drawableLeft = compoundDrawables[0]
        drawableLeft?.colorFilter = colorFilter
        val drawableTop = compoundDrawables[1]
        drawableTop?.colorFilter = colorFilter
        val drawableRight = compoundDrawables[2]
        drawableRight?.colorFilter = colorFilter
        val drawableBottom = compoundDrawables[3]
        drawableBottom?.colorFilter = colorFilter
    }

    override fun dispatchSetPressed(pressed: Boolean) {
        super.dispatchSetPressed(pressed)
        // Pressed wins over selected: enabled and pressed gives pressed colors, disabled and
        // pressed gives disabled colors, released and selected gives selected colors, anything
        // else normal.
        if (isEnabled && pressed) {
            setColorFilter(pressedFilterColor)
            setTextColor(pressedTextColor)
        } else if (!isEnabled && pressed) {
            setColorFilter(disabledFilterColor)
            setTextColor(disabledTextColor)
        } else if (!pressed && isSelected) {
            setColorFilter(selectedFilterColor)
            setTextColor(selectedTextColor)
        } else {
            setColorFilter(normalFilterColor)
            setTextColor(normalTextColor)
        }
    }

    override fun dispatchSetSelected(selected: Boolean) {
        super.dispatchSetSelected(selected)
        // Here disabled wins over selected: a disabled view shows disabled colors whether or not
        // it is selected.
        if (isEnabled && selected) {
            setColorFilter(selectedFilterColor)
            setTextColor(selectedTextColor)
        } else if (!isEnabled) {
            setColorFilter(disabledFilterColor)
            setTextColor(disabledTextColor)
        } else {
            setColorFilter(normalFilterColor)
            setTextColor(normalTextColor)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // isEnabled is read after super, so the branch follows the new state; on enable it returns
        // to selected or normal colors, never pressed.
        if (!isEnabled) {
            setColorFilter(disabledFilterColor)
            setTextColor(disabledTextColor)
        } else {
            if (isSelected) {
                setColorFilter(selectedFilterColor)
                setTextColor(selectedTextColor)
            } else {
                setColorFilter(normalFilterColor)
                setTextColor(normalTextColor)
            }
        }
    }
}
