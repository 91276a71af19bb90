/*
 * Shows a fixed list of selected media items as thumbnails, marks videos with their formatted
 * duration, and reports taps to an OnItemClickListener. Binding stores the position in the view's
 * tag and hands the item to the holder. The holder loads the image with Glide and forwards clicks
 * with its current adapter position.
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
import com.fenvaro.photos.gallery.data.bean.VideoItem
import com.fenvaro.photos.gallery.simple.GalleryIds
import com.fenvaro.photos.gallery.simple.GalleryLayouts
import listeners.OnItemClickListener
import util.MediaDurationFormatter

class SelectedMediaAdapter(
    private val layoutInflater: LayoutInflater,
    private val selectedList: List<MediaItem>,
    private val listener: OnItemClickListener
) : RecyclerView.Adapter<SelectedMediaAdapter.SelectedMediaViewHolder>() {

    override fun onBindViewHolder(holder: SelectedMediaViewHolder, position: Int) {
        holder.itemView.tag = position
        holder.bind(selectedList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectedMediaViewHolder {
        val view = layoutInflater.inflate(GalleryLayouts.SELECTED_ITEM_LAYOUT, parent, false)
        return SelectedMediaViewHolder(view)
    }

    override fun getItemCount(): Int {
        return selectedList.size
    }

    inner class SelectedMediaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        private val mediaImage: ImageView = itemView.findViewById(GalleryIds.MULTI_PICKER_THUMB)
        private val videoTime: TextView = itemView.findViewById(GalleryIds.MULTI_PICKER_DURATION)

        fun bind(mediaItem: MediaItem) {
            // The holder itself is the click listener, and it is set again on each bind.
            itemView.setOnClickListener(this)
            if (mediaItem is VideoItem) {
                videoTime.visibility = View.VISIBLE
                videoTime.text = MediaDurationFormatter.formatDuration(mediaItem.duration)
                // frame(0L) makes Glide decode the video's frame at time zero as the thumbnail.
                Glide.with(mediaImage).load(mediaItem.externalUri).frame(0L).into(mediaImage)
            } else {
                // Hiding the duration matters because a recycled holder may still show one from a
                // video it bound earlier.
                videoTime.visibility = View.GONE
                Glide.with(mediaImage).load(mediaItem.externalUri).into(mediaImage)
            }
        }

        override fun onClick(view: View?) {
            if (view != null) {
                // adapterPosition is read at click time, so it follows moves made since binding
                // rather than the tag set in onBindViewHolder.
                listener.onItemClicked(view, adapterPosition)
            }
        }
    }
}
