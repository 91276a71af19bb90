/*
 * Shows a list of albums in a RecyclerView, choosing one of two cell layouts by whether an item is
 * an OtherAlbumItem, and hands the listener to every holder it creates. Callers replace the whole
 * list with setData, then refresh every row with notifyChanged or one row with refreshItem after
 * an item's state changes.
 */
package adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.OtherAlbumItem
import gallery.albumlist.AlbumItemViewHolder
import gallery.albumlist.OtherAlbumViewHolder
import gallery.listener.AlbumListener
import res.R

/**
 * The album grid (also spelled AlbumAdapter): one cell per album, and a full row for the entry
 * that gathers the other albums.
 */
open class AlbumGridAdapter(
    private val layoutInflater: LayoutInflater,
    private val listener: AlbumListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Filled only by setData; every position used by the other methods indexes into this list.
     */
    private val albums = ArrayList<AlbumItem>()

    /**
     * Copies the given items into its own list, so later changes to the caller's list don't shift
     * positions here; the full reset then redraws every cell.
     */
    fun setData(list: List<AlbumItem>) {
        albums.clear()
        albums.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Gives null instead of throwing for a position outside the list.
     */
    fun getAlbumItem(position: Int): AlbumItem? = albums.getOrNull(position)

    fun notifyChanged() = notifyItemRangeChanged(0, itemCount)

    fun refreshItem(position: Int) = notifyItemChanged(position)

    override fun getItemCount(): Int = albums.size

    // 1 is the full-width row of the other albums (see AlbumSpanSizeLookup)
    override fun getItemViewType(position: Int): Int = if (albums[position] is OtherAlbumItem) 1 else 0

    /**
     * Type 1 gets the full-row layout; any other type gets the album cell.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == 1) {
            OtherAlbumViewHolder(layoutInflater.inflate(R.layout.gallery_item_other_album, parent, false), listener)
        } else {
            AlbumItemViewHolder(layoutInflater.inflate(R.layout.gallery_item_album, parent, false), listener)
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = albums[position]
        // The cast to OtherAlbumItem holds because only those items get type 1, and so an
        // OtherAlbumViewHolder.
        when (holder) {
            is OtherAlbumViewHolder -> holder.bind(item as OtherAlbumItem)
            is AlbumItemViewHolder -> holder.bind(item, position)
        }
    }
}
