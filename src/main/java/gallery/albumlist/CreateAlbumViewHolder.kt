/*
 * Shows the create-album action in the list. bind wires its click listener and disables it while
 * the AlbumListener is in selection mode, and a click only clears the current selection.
 */
package gallery.albumlist

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import gallery.listener.AlbumListener
import res.ids.ResourceIds

class CreateAlbumViewHolder(
    itemView: View,
    private val albumCallback: AlbumListener
) : RecyclerView.ViewHolder(itemView) {

    private val createAlbumView: View = itemView.findViewById(ResourceIds.actionCreateAlbum)

    private val clickListener = View.OnClickListener {
        onCreateAlbumClick(it)
    }

    fun bind() {
        createAlbumView.setOnClickListener(clickListener)
        createAlbumView.isEnabled = !albumCallback.isSelectionMode
    }

    private fun onCreateAlbumClick(view: View) {
        albumCallback.clearSelection()
    }
}
