/*
 * Keeps the base adapter's view types 5 and 6 but builds selectable holders for them, and adds
 * code 9 for clickable entries. It leaves all binding to the base class. Its listener types come
 * from different packages than the grid adapter's, with MediaItemListener imported under the name
 * MediaHolderListener.
 */
package app.media.picker

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.AsyncListDiffer
import com.fenvaro.photos.gallery.data.bean.MediaObject
import com.fenvaro.photos.gallery.simple.GalleryLayouts
import gallery.holder.ClickableViewHolder
import gallery.holder.SelectableMediaHolder
import gallery.holder.SelectableVideoHolder
import listener.MediaItemListener as MediaHolderListener
import gallery.listener.SelectionCallback
import model.ClickableMediaItem
import ui.adapter.MediaItemAdapter

class MediaPreviewAdapter(
    private val layoutInflater: LayoutInflater,
    differListener: AsyncListDiffer.ListListener<MediaObject>,
    private val mediaHolderListener: MediaHolderListener,
    private val selectionListener: SelectionCallback?
) : MediaItemAdapter(layoutInflater, differListener, mediaHolderListener) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflating with attachToRoot false lets RecyclerView attach the view itself while parent
        // still supplies the layout params; codes other than 5, 6 and 9 go to the base adapter.
        return when (viewType) {
            5 -> {
                // Video entries here inflate SYSTEM_ITEM_LAYOUT rather than the video layout that
                // the grid adapter uses.
                val itemView = layoutInflater.inflate(GalleryLayouts.SYSTEM_ITEM_LAYOUT, parent, false)
                SelectableVideoHolder(itemView, mediaHolderListener, selectionListener)
            }
            6 -> {
                val itemView = layoutInflater.inflate(GalleryLayouts.MEDIA_ITEM_LAYOUT, parent, false)
                SelectableMediaHolder(itemView, mediaHolderListener, selectionListener)
            }
            9 -> {
                val itemView = layoutInflater.inflate(GalleryLayouts.CLICKABLE_ITEM_LAYOUT, parent, false)
                ClickableViewHolder(itemView, selectionListener)
            }
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    // 9 marks clickable entries; the rest come from the base adapter
    override fun getItemViewType(position: Int): Int {
        return when (getItemAt(position)) {
            is ClickableMediaItem -> 9
            else -> super.getItemViewType(position)
        }
    }

    companion object
}
