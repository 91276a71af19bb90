/*
 * Video grid cell that loads the zoom icon with Glide when it is constructed. On bind it fills a
 * duration label from a VideoItem's duration unless the listener hides durations. Selection
 * drawing runs the base update first and then always hides the checkbox. In select mode or when
 * selected, a selected item's TextView overlay shows its one-based order outside the callback's
 * selection mode and is hidden otherwise. Outside both states the overlay is hidden as well.
 */
package gallery.holder

import android.view.View
import android.widget.TextView
import app.media.holder.MediaViewHolder
import com.bumptech.glide.Glide
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import com.fenvaro.photos.gallery.simple.DrawableRes
import com.fenvaro.photos.gallery.simple.SimpleIdGroupFour
import listener.MediaItemListener as MediaHoldListener
import gallery.listener.SelectionCallback
import app.date.util.MediaDurationFormatter

open class VideoItemHolder(
    itemView: View,
    private val listener: MediaHoldListener,
    private val selectionListener: SelectionCallback?
) : MediaViewHolder(itemView, listener) {

    private val videoDurationTextView: TextView = itemView.findViewById(SimpleIdGroupFour.videoDuration)

    init {
        val requestManager = Glide.with(itemView.context)
        requestManager.load(DrawableRes.zoomIcon)
            .into(getZoomIcon())
    }

    override fun updateSelection(mediaItem: MediaItem) {
        super.updateSelection(mediaItem)
        // Applies to every item, whichever branch runs next.
        getCheckBox().visibility = View.GONE
        val isSelectMode = listener.isSelectMode(bindingAdapterPosition)
        val isSelected = listener.isSelected(bindingAdapterPosition)
        if (isSelectMode || isSelected) {
            // Only a selected item with a TextView overlay changes here; an unselected item in
            // select mode keeps what the base update set.
            if (getSelectOverlay() is TextView && isSelected) {
                if (selectionListener != null && !selectionListener.isSelectionMode()) {
                    // -1 means the item is absent from the selection and leaves no number; index 0
                    // shows "1".
                    val selectedIndex = listener.getSelectedIndex(mediaItem)
                    (getSelectOverlay() as TextView).text =
                        (if (selectedIndex == -1) "" else (selectedIndex + 1).toString())
                    // Shown explicitly, because recycled holders may come back with the overlay
                    // set to GONE by a branch below.
                    getSelectOverlay().visibility = View.VISIBLE
                } else {
                    getSelectOverlay().visibility = View.GONE
                }
            }
        } else {
            // Outside select mode, the checkbox and the overlay are hidden.
            // Visibility is checked first so unchanged views are not reset.
            if (getCheckBox().visibility == View.VISIBLE) {
                getCheckBox().visibility = View.GONE
            }
            if (getSelectOverlay().visibility != View.GONE) {
                getSelectOverlay().visibility = View.GONE
            }
        }
    }

    override fun bind(mediaItem: MediaItem) {
        super.bind(mediaItem)
        // Other media types bind only through the base class.
        if (mediaItem is VideoItem) {
            if (!listener.isVideoDurationHidden()) {
                videoDurationTextView.text = MediaDurationFormatter.formatMinutesSeconds(mediaItem.duration)
            }
        }
    }
}
