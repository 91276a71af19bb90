/*
 * A FrameLayout that is always as tall as it is wide, because it passes the width measure spec as
 * both specs to the normal FrameLayout measurement.
 */
package com.fenvaro.photos.gallery.base.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

@Suppress("unused")
class SquareFrameLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr, defStyleRes) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }
}
