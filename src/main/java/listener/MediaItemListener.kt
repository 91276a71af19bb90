package listener

import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.RequestBuilder
import com.fenvaro.photos.gallery.data.bean.MediaItem

/**
 * What a media grid cell asks its list: clicks, how to load its thumbnail, and the selection
 * state it draws.
 */
interface MediaItemListener {
    fun onItemClick(view: View, position: Int) {}

    fun onPreviewClick(view: View, position: Int) {}

    fun getPlaceholder(): Drawable? = null

    fun getRequestBuilder(): RequestBuilder<Drawable>? = null

    fun isScrolling(): Boolean = false

    fun isSelecting(): Boolean = false

    // -1 when the item is not selected
    fun getSelectedIndex(item: MediaItem): Int = -1
}
