/*
 * Declares a FrameLayout subclass with no behaviour of its own, usable from XML through the
 * generated constructor overloads.
 */
package com.fenvaro.camera.common.marklib.watermark

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class WaterMarkContainer @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr)
