/*
 * Tints its drawable with one flat color chosen by state: disabled, pressed, selected or default.
 * The four colors are resolved once at construction from dark or light resources, depending on
 * ThemeHelper's mode at that moment. Each state hook builds a new SRC_ATOP filter, which paints
 * the color over the drawable's opaque pixels. The pressed, selected and enabled hooks check the
 * states in different orders, so the final tint depends on which change came last.
 */
package com.fenvaro.photos.gallery.common.widget

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.fenvaro.photos.gallery.common.ColorResources
import com.fenvaro.photos.gallery.common.theme.ThemeHelper

class ColorFilterImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * Each resource id is kept next to its resolved color; only the resolved color is used for
     * tinting.
     */
    private var defaultColorRes: Int

    private var defaultColor: Int

    private var nonEnabledColorRes: Int

    private var nonEnabledColor: Int

    private var selectColorRes: Int

    private var selectColor: Int

    private var pressedColorRes: Int

    private var pressedColor: Int

    init {
        val isDarkTheme = ThemeHelper.getInstance(context).isDarkMode()
        defaultColorRes =
            if (isDarkTheme) ColorResources.icon_default_dark else ColorResources.icon_default_light
        defaultColor = ContextCompat.getColor(context, defaultColorRes)
        nonEnabledColorRes =
            if (isDarkTheme) ColorResources.icon_disabled_dark else ColorResources.icon_disabled_light
        nonEnabledColor = ContextCompat.getColor(context, nonEnabledColorRes)

        selectColorRes =
            if (isDarkTheme) ColorResources.icon_selected_dark else ColorResources.icon_selected_light
        selectColor = ContextCompat.getColor(context, selectColorRes)
        pressedColorRes =
            if (isDarkTheme) ColorResources.icon_pressed_dark else ColorResources.icon_pressed_light
        pressedColor = ContextCompat.getColor(context, pressedColorRes)
        // Starts with the default tint whatever the initial enabled or selected state.
        colorFilter = createColorFilter(defaultColor)
    }

    private fun createColorFilter(filterColor: Int): PorterDuffColorFilter {
        return PorterDuffColorFilter(filterColor, PorterDuff.Mode.SRC_ATOP)
    }

    override fun dispatchSetPressed(pressed: Boolean) {
        super.dispatchSetPressed(pressed)
        // Pressing overrides selection only while enabled. On release, a selected view gets the
        // selection tint and any other view gets the default, including a disabled, unselected
        // one.
        if (isEnabled && pressed) {
            colorFilter = createColorFilter(pressedColor)
        } else if (!pressed && isSelected)
            colorFilter = createColorFilter(selectColor)
        else {
            colorFilter = createColorFilter(defaultColor)
        }
    }

    override fun dispatchSetSelected(selected: Boolean) {
        super.dispatchSetSelected(selected)
        // Here being disabled takes priority over being selected, unlike in dispatchSetPressed.
        if (isEnabled && selected) {
            colorFilter = createColorFilter(selectColor)
        } else if (!isEnabled) {
            colorFilter = createColorFilter(nonEnabledColor)
        } else {
            colorFilter = createColorFilter(defaultColor)
        }
    }

    /**
     * These setters only update the cached color; the tint changes at the next press, selection or
     * enable change.
     */
    fun setDefaultColorRes(defaultColorRes: Int) {
        this.defaultColorRes = defaultColorRes
        this.defaultColor = ContextCompat.getColor(context, defaultColorRes)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Checks disabled first, then selected, then default. For example, re-enabling a selected
        // view restores the selection tint.
        if (!isEnabled) {
            colorFilter = createColorFilter(nonEnabledColor)
        } else if (isSelected) {
            colorFilter = createColorFilter(selectColor)
        } else {
            colorFilter = createColorFilter(defaultColor)
        }
    }

    fun setNonEnabledColorRes(nonEnabledColorRes: Int) {
        this.nonEnabledColorRes = nonEnabledColorRes
        this.nonEnabledColor = ContextCompat.getColor(context, nonEnabledColorRes)
    }

    fun setPressedColorRes(pressedColorRes: Int) {
        this.pressedColorRes = pressedColorRes
        this.pressedColor = ContextCompat.getColor(context, pressedColorRes)
    }

    fun setSelectColorRes(selectColorRes: Int) {
        this.selectColorRes = selectColorRes
        this.selectColor = ContextCompat.getColor(context, selectColorRes)
    }
}
