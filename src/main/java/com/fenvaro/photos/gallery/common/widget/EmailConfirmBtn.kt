/*
 * Button whose text color follows its enabled state, with both colors resolved once in the
 * constructor and the disabled color picked by dark mode.
 */
package com.fenvaro.photos.gallery.common.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import d.c.d.a.b.ColorResources
import d.c.d.a.b.t.ThemeHelper

class EmailConfirmBtn : AppCompatButton {
    /**
     * Both fields hold resolved color values from ContextCompat.getColor, not resource IDs.
     */
    private var disableColorId = 0
    private var enableColorId = 0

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
    ) {
        disableColorId = ContextCompat.getColor(
            context,
            if (ThemeHelper.from(context).isDarkMode()) ColorResources.COLOR_DISABLED_DARK else ColorResources.COLOR_FBE2D8
        )
        enableColorId = ContextCompat.getColor(context, ColorResources.COLOR_FA4A41)
        // Starts with the disabled color whatever the initial enabled state; only setEnabled
        // switches it.
        setTextColor(disableColorId)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled) // Call the superclass method to enable/disable the button.
        // Reads isEnabled after the superclass call, so the color matches the state the view
        // actually stored.
        if (isEnabled) {
            setTextColor(enableColorId)
        } else {
            setTextColor(disableColorId)
        }
    }
}
