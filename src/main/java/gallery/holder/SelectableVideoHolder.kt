/*
 * Video counterpart of SelectableMediaHolder, built on VideoItemHolder. Items that are in select
 * mode or selected lose the dimming overlay and get the inherited selection drawing. All other
 * items get the overlay, with the checkbox and selection overlay hidden. The zoom icon is enabled
 * only for the first group.
 */
package gallery.holder

import android.view.View
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.simple.SimpleIdGroupFour
import listener.MediaItemListener as MediaHoldListener
import gallery.listener.SelectionCallback

class SelectableVideoHolder(
    itemView: View,
    private val listener: MediaHoldListener,
    private val selectionListener: SelectionCallback?
) : VideoItemHolder(itemView, listener, selectionListener) {

    private val overlay: View = itemView.findViewById(SimpleIdGroupFour.selectEnabledOverlay)

    override fun updateSelection(mediaItem: MediaItem) {
        if (listener.isSelectMode(bindingAdapterPosition) || listener.isSelected(bindingAdapterPosition)) {
            // Visibility is written only on a change, so rebinding an unchanged cell leaves its
            // views alone.
            if (overlay.visibility == View.VISIBLE) {
                overlay.visibility = View.GONE
            }
            super.updateSelection(mediaItem)
        } else {
            if (getCheckBox().visibility == View.VISIBLE) {
                getCheckBox().visibility = View.GONE
            }
            if (getSelectOverlay().visibility == View.VISIBLE) {
                getSelectOverlay().visibility = View.GONE
            }
            if (overlay.visibility != View.VISIBLE) {
                overlay.visibility = View.VISIBLE
            }
        }
    }

    override fun updateZoomIcon() {
        super.updateZoomIcon()
        // Assigned after super.updateZoomIcon, so it overrides whatever enabled state the base
        // left.
        getZoomIcon().isEnabled =
            listener.isSelectMode(bindingAdapterPosition) || listener.isSelected(bindingAdapterPosition)
    }
}
