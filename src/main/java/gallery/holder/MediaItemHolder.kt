/*
 * Media grid cell that loads the zoom icon with Glide once, when it is constructed. After the base
 * selection update it always hides the checkbox. For a selected item whose overlay is a TextView,
 * it then either writes the item's one-based selection order or hides the overlay.
 */
package gallery.holder

import android.view.View
import android.widget.TextView
import app.media.holder.MediaViewHolder
import com.bumptech.glide.Glide
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.simple.DrawableRes
import listener.MediaItemListener as MediaHoldListener
import gallery.listener.SelectionCallback

open class MediaItemHolder(
    itemView: View,
    private val listener: MediaHoldListener,
    private val selectionListener: SelectionCallback?
) : MediaViewHolder(itemView, listener) {

    init {
        val requestManager = Glide.with(itemView.context)
        requestManager.load(DrawableRes.zoomIcon)
            .into(getZoomIcon())
    }

    override fun updateSelection(mediaItem: MediaItem) {
        super.updateSelection(mediaItem)
        getCheckBox().visibility = View.GONE
        if (getSelectOverlay() is TextView && listener.isSelected(bindingAdapterPosition)) {
            if (selectionListener != null && !selectionListener.isSelectionMode()) {
                // A result of -1 means not found and leaves no number; index 2 shows "3".
                val selectedIndex = listener.getSelectedIndex(mediaItem)
                (getSelectOverlay() as TextView).text =
                    (if (selectedIndex == -1) "" else (selectedIndex + 1).toString())
            } else {
                // Reached when there is no callback or the callback reports selection mode, so no
                // order number is drawn.
                getSelectOverlay().visibility = View.GONE
            }
        }
    }
}
