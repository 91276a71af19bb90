/*
 * Grid cell for a SampleItem. bindSample loads the item's source into the thumbnail through the
 * listener's request builder and falls back to the listener's placeholder on error. Clicks report
 * the holder's adapter position to the selection callback.
 */
package gallery.holder

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.photos.gallery.simple.SimpleIdGroupFour
import gallery.listener.MediaHoldListener
import gallery.listener.SelectionCallback
import gallery.model.SampleItem

class SampleItemHolder(
    itemView: View,
    private val listener: MediaHoldListener,
    private val selectionListener: SelectionCallback?
) : RecyclerView.ViewHolder(itemView) {

    private val thumbnail = itemView.findViewById<ImageView>(SimpleIdGroupFour.sampleThumbnail)

    init {
        itemView.setOnClickListener {
            onItemClicked(it)
        }
    }

    fun bindSample(sampleItem: SampleItem) {
        val requestBuilder = listener.getRequestBuilder()
        val placeholder = listener.getPlaceholder()
        requestBuilder.load(sampleItem.getSource()).error(placeholder)
            .into(thumbnail)
    }

    private fun onItemClicked(view: View) {
        // While the holder is detached or its item is being removed, adapterPosition is
        // RecyclerView.NO_POSITION (-1), and that value is passed on unchanged.
        selectionListener?.onSelect(adapterPosition)
    }
}
