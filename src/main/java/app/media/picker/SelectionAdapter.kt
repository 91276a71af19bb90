/*
 * Shows a row of numbered slots, each a SelectedItem that may or may not hold a media item, with
 * one slot marked by selectedPosition. Tapping a slot's label asks Callback.canSelect and then
 * moves the selection. Tapping the delete icon reports the removal, empties the slot and reselects
 * it. select redraws the old and new slots and calls onPositionSelected only when the position
 * actually changes.
 */
package app.media.picker

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.simple.GalleryIds
import com.fenvaro.photos.gallery.simple.GalleryLayouts
import selection.SelectedItem

class SelectionAdapter(
    private val layoutInflater: LayoutInflater,
    private val mSelectedItems: List<SelectedItem>,
    private val mCallback: Callback
) : RecyclerView.Adapter<SelectionAdapter.SelectionViewHolder>() {

    /**
     * Starts at 0, so the first slot is highlighted before any select call; the setter is private,
     * so only select changes it.
     */
    var selectedPosition = 0
        private set

    // Redraws the previous and the current slot; out-of-range positions keep the selection
    fun select(position: Int) {
        // Example: with three slots and selectedPosition 0, select(2) sets it to 2, redraws 0,
        // calls onPositionSelected(2) and redraws 2; select(0) while it is already 0 fires no
        // callback.
        if (selectedPosition != position && position >= 0 && position < mSelectedItems.size) {
            val prev = selectedPosition
            selectedPosition = position
            notifyItemChanged(prev)
            mCallback.onPositionSelected(position)
        }
        // Runs even when nothing changed, so reselecting the current slot after a deletion still
        // redraws it.
        notifyItemChanged(selectedPosition)
    }

    fun getItem(position: Int): SelectedItem? {
        // Returns null rather than throwing, which covers a bindingAdapterPosition of -1 in the
        // click handlers.
        return if (position >= 0 && position < mSelectedItems.size) mSelectedItems[position] else null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectionViewHolder {
        val view = layoutInflater.inflate(GalleryLayouts.SELECTION_ITEM_LAYOUT, parent, false)
        return SelectionViewHolder(view)
    }

    override fun onBindViewHolder(holder: SelectionViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount(): Int {
        return mSelectedItems.size
    }

    interface Callback {
        fun canSelect(position: Int): Boolean
        fun onPositionSelected(position: Int)
        fun onItemRemoved(position: Int, mediaItem: MediaItem)
    }

    inner class SelectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val selectionFrame: View = itemView.findViewById(GalleryIds.SELECTION_FRAME)
        private val slotLabel: TextView = itemView.findViewById(GalleryIds.SLOT_LABEL)
        private val thumb: ImageView = itemView.findViewById(GalleryIds.MULTI_PICKER_THUMB)
        private val deleteIcon: ImageView = itemView.findViewById(GalleryIds.DELETE_ICON)
        private val slotNumber: TextView = itemView.findViewById(GalleryIds.SLOT_NUMBER)
        private val timeBg: View = itemView.findViewById(GalleryIds.TIME_BG)

        init {
            deleteIcon.setOnClickListener {
                val selItem = getItem(bindingAdapterPosition)
                if (selItem != null) {
                    val mediaItem = selItem.mediaItem
                    if (mediaItem != null) {
                        // The callback runs before the slot is emptied, so it still sees the
                        // removed item at its position. Clearing the slot afterwards makes the
                        // next bind hide the thumbnail, time background and delete icon.
                        mCallback.onItemRemoved(bindingAdapterPosition, mediaItem)
                        selItem.mediaItem = null
                        select(bindingAdapterPosition)
                    }
                }
            }
            slotLabel.setOnClickListener {
                // The slot is selected only when canSelect returns true.
                if (mCallback.canSelect(bindingAdapterPosition)) {
                    select(bindingAdapterPosition)
                }
            }
        }

        fun bind(position: Int) {
            getItem(position)?.let { item ->
                slotLabel.text = item.videoTimeStr
                val mediaItem = item.mediaItem
                timeBg.visibility = if (mediaItem != null) View.VISIBLE else View.GONE
                thumb.visibility = if (mediaItem != null) View.VISIBLE else View.GONE
                deleteIcon.visibility = if (mediaItem != null) View.VISIBLE else View.GONE
                if (mediaItem != null) {
                    Glide.with(thumb).load(mediaItem.externalUri).frame(0L).into(thumb)
                    thumb.visibility = View.VISIBLE
                    deleteIcon.visibility = View.VISIBLE
                }
            }
            // Slots are numbered from 1, so position 0 shows 1; the number and frame state are set
            // even when getItem returns null.
            slotNumber.text = (position + 1).toString()
            // Setting false on every other slot clears highlights left over on recycled views.
            selectionFrame.isSelected = selectedPosition == position
        }
    }
}
