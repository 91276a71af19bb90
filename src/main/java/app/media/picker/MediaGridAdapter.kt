/*
 * Extends MediaItemAdapter so the grid can show clickable and sample entries alongside the base
 * adapter's items. getItemViewType tags each item with a code. onCreateViewHolder turns each code
 * into a layout and a holder. onBindViewHolder adds a sample-specific bind before the base bind.
 */
package app.media.picker

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.AsyncListDiffer
import com.fenvaro.photos.gallery.data.bean.MediaObject
import com.fenvaro.photos.gallery.simple.GalleryLayouts
import gallery.holder.ClickableViewHolder
import gallery.holder.MediaItemHolder
import gallery.holder.SampleItemHolder
import gallery.holder.VideoItemHolder
import listeners.MediaHolderListener
import listeners.SelectionCallback
import model.ClickableMediaItem
import model.SampleMediaItem
import ui.adapter.MediaItemAdapter

class MediaGridAdapter(
    private val layoutInflater: LayoutInflater,
    differListener: AsyncListDiffer.ListListener<MediaObject>,
    private val mediaHolderListener: MediaHolderListener,
    private val selectionListener: SelectionCallback?
) : MediaItemAdapter(layoutInflater, differListener, mediaHolderListener) {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // getItemAt can yield null; such positions skip the sample bind and go straight to the
        // base bind.
        val item = getItemAt(position)
        if (item != null) {
            if (item is SampleMediaItem && holder is SampleItemHolder) {
                holder.bindSample(item)
            }
        }
        // The base bind runs for every holder after bindSample, sample holders included.
        super.onBindViewHolder(holder, position)
    }

    /**
     * Codes 5 and 6 are never produced here, so they come from the base getItemViewType. This
     * class replaces their holders with its own and passes them the selection callback. Any other
     * code goes to the base adapter.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            5 -> {
                val itemView = layoutInflater.inflate(GalleryLayouts.VIDEO_ITEM_LAYOUT, parent, false)
                VideoItemHolder(itemView, mediaHolderListener, selectionListener)
            }
            6 -> {
                val itemView = layoutInflater.inflate(GalleryLayouts.MEDIA_ITEM_LAYOUT, parent, false)
                MediaItemHolder(itemView, mediaHolderListener, selectionListener)
            }
            9 -> {
                val itemView = layoutInflater.inflate(GalleryLayouts.CLICKABLE_ITEM_LAYOUT, parent, false)
                // Unlike the other holders, this one gets only the selection callback and not
                // mediaHolderListener.
                ClickableViewHolder(itemView, selectionListener)
            }
            10 -> {
                val itemView = layoutInflater.inflate(GalleryLayouts.SAMPLE_ITEM_LAYOUT, parent, false)
                SampleItemHolder(itemView, mediaHolderListener, selectionListener)
            }
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    // 9 marks clickable entries, 10 sample entries; the rest come from the base adapter
    override fun getItemViewType(position: Int): Int {
        val item = getItemAt(position)
        return when (item) {
            is ClickableMediaItem -> 9
            is SampleMediaItem -> 10
            else -> super.getItemViewType(position)
        }
    }

    companion object
}
