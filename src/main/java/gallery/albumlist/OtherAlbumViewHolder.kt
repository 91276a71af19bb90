/*
 * Renders an aggregate album card with a title, count text and a 2x2 grid of up to four
 * thumbnails, loaded by Glide from each media item's externalUri. One Glide request builder is
 * prepared in init and reused for every load in bind. Clicks on the whole card go to the
 * AlbumListener with the adapter position, and the card is disabled and dimmed while selection
 * mode is on.
 */
package gallery.albumlist

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.fenvaro.photos.gallery.common.lib.widget.SquareCornerImageView
import com.fenvaro.photos.gallery.data.bean.OtherAlbumItem
import gallery.listener.AlbumListener
import res.ids.DrawableRes
import res.ids.ResourceIds

class OtherAlbumViewHolder(
    itemView: View,
    private val albumCallback: AlbumListener
) : RecyclerView.ViewHolder(itemView) {

    private val titleView = itemView.findViewById<TextView>(ResourceIds.albumItemTitle)
    private val countView = itemView.findViewById<TextView>(ResourceIds.albumItemCount)
    private val topLeftThumb = itemView.findViewById<ImageView>(ResourceIds.otherThumbTopLeft)
    private val topRightThumb = itemView.findViewById<ImageView>(ResourceIds.otherThumbTopRight)
    private val bottomLeftThumb = itemView.findViewById<ImageView>(ResourceIds.otherThumbBottomLeft)
    private val bottomRightThumb = itemView.findViewById<SquareCornerImageView>(ResourceIds.otherThumbBottomRight)

    private val thumbRequest: RequestBuilder<Drawable>

    init {
        itemView.setOnClickListener {
            onItemClick(it)
        }
        val placeholder = ContextCompat.getDrawable(
            itemView.context, DrawableRes.OTHER_ALBUM_PLACEHOLDER
        )
        // frame(0) asks Glide for the frame at time zero when the URI points to a video; the
        // placeholder and centerCrop apply to each load.
        thumbRequest = Glide.with(itemView).asDrawable().placeholder(placeholder).centerCrop().frame(0)
    }

    fun bind(albumItem: OtherAlbumItem) {
        titleView.text = albumItem.getDisplayTitle(itemView.context)
        countView.text = albumItem.textBuffer
        val items = albumItem.items
        // Counts of zero or below are passed as 0.
        if (albumItem.itemCount > 0) {
            bottomRightThumb.setText(albumItem.itemCount)
        } else {
            bottomRightThumb.setText(0)
        }
        // All four cells are cleared first, so a recycled card with fewer items, say two, keeps no
        // old images in the bottom cells.
        topLeftThumb.setImageResource(0)
        topRightThumb.setImageResource(0)
        bottomRightThumb.setImageResource(0)
        bottomLeftThumb.setImageResource(0)
        // Up to four thumbnails fill the 2x2 grid
        for ((i, mediaItem) in items.withIndex()) {
            when (i) {
                0 -> {
                    thumbRequest.load(mediaItem.externalUri).into(topLeftThumb)
                }

                1 -> {
                    thumbRequest.load(mediaItem.externalUri).into(topRightThumb)
                }

                2 -> {
                    thumbRequest.load(mediaItem.externalUri).into(bottomLeftThumb)
                }

                3 -> {
                    thumbRequest.load(mediaItem.externalUri).into(bottomRightThumb)
                    // Items after the fourth are ignored.
                    break
                }
            }
        }
        if (albumCallback.isSelectionMode) {
            itemView.isEnabled = false
            itemView.alpha = 0.4f
        } else {
            itemView.isEnabled = true
            itemView.alpha = 1f
        }
    }

    private fun onItemClick(view: View) {
        // bindingAdapterPosition can be RecyclerView.NO_POSITION if the holder is no longer bound.
        albumCallback.onItemClick(view, bindingAdapterPosition)
    }
}
