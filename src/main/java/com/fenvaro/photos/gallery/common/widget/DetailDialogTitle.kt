/*
 * Text view whose color is set once, at construction, to the detail title color for the current
 * light or dark theme as reported by ThemeHelper; a later theme switch does not recolor it.
 */
package com.fenvaro.photos.gallery.common.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import lib.gallery.base.common.ui.ColorResources
import lib.gallery.base.common.ui.theme.ThemeHelper

class DetailDialogTitle @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        val themeHelper = ThemeHelper.getInstance(context)
        val colorRes = if (themeHelper.isDarkMode()) ColorResources.detailTitleDark else ColorResources.detailTitleLight
        val color = ContextCompat.getColor(context, colorRes)
        setTextColor(color)
    }
}
