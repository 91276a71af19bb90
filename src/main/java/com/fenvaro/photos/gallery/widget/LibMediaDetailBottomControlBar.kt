/*
 * Shows the gallery detail screen's bottom control bar by giving the inherited bar one specific
 * layout resource ID, and keeps the rest of its behaviour from the base class.
 */
package com.fenvaro.photos.gallery.widget

import android.content.Context
import android.util.AttributeSet
import com.fenvaro.photos.gallery.common.lib.widget.GalleryDetailBottomControlBar
import resources.LayoutRes

@Suppress("unused")
class LibMediaDetailBottomControlBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : GalleryDetailBottomControlBar(context, attrs, defStyleAttr) {

    override fun getLayoutID(): Int {
        return LayoutRes.detailBottomControlBar
    }
}
