package listener

import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.RequestBuilder
import com.fenvaro.photos.gallery.data.bean.MediaItem

/**
 * What a media grid cell asks its list: clicks, how to load its thumbnail, and the selection
 * state it draws. The cells' other spellings (MediaHoldListener, HolderListener,
 * MediaHolderListener) are this one.
 */
interface MediaItemListener {
    fun onItemClick(view: View, position: Int) {}

    fun onPreviewClick(view: View, position: Int) {}

    fun onItemLongClick(view: View, position: Int) {}

    fun getPlaceholder(): Drawable? = null

    fun getRequestBuilder(): RequestBuilder<Drawable>

    fun isScrolling(): Boolean = false

    fun isSelecting(): Boolean = false

    fun isSelected(position: Int): Boolean = false

    // whether the item at the position may be selected at all
    fun isSelectMode(position: Int): Boolean = true

    // -1 when the item is not selected
    fun getSelectedIndex(item: MediaItem): Int = -1

    // 1 selects without showing the check box
    fun getSelectionMode(): Int = 0

    fun isItemOverlayEnabled(): Boolean = false

    fun isZoomEnabled(): Boolean = false

    fun isVideoDurationHidden(): Boolean = false

    // 2 fits the whole picture into the cell instead of cropping it
    fun getViewType(): Int = 0

    fun getSpanCount(): Int = 0

    fun getMaxSelectCount(): Int = -1
}
