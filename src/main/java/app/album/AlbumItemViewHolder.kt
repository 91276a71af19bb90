/*
 * Binds one album row: the title and total count go into text views, and Glide loads the cover
 * item's thumbnail, falling back to an error drawable. The click listeners are built once per
 * holder and reused on each bind. Subclasses extend binding through onBindExtras, which runs after
 * the base views are set.
 */
package app.album

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.listener.OnItemClickListener
import com.bumptech.glide.Glide
import com.bumptech.glide.signature.ObjectKey
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.simple.R

open class AlbumItemViewHolder(itemView: View, listener: OnItemClickListener) : RecyclerView.ViewHolder(itemView) {

	protected val thumbView: ImageView = itemView.findViewById(R.id.album_item_thumb)
	private val titleView: TextView = itemView.findViewById(R.id.album_item_title)
	protected val countView: TextView = itemView.findViewById(R.id.album_item_count)

	/**
	 * Reads bindingAdapterPosition when tapped rather than the bound position, so the reported
	 * index follows later moves.
	 */
	private val clickListener = View.OnClickListener {
		listener.onItemClick(it, bindingAdapterPosition)
	}

	private val longClickListener = View.OnLongClickListener {
		listener.onItemLongClick(bindingAdapterPosition)
		true
	}

	fun bind(albumItem: AlbumItem, position: Int) {
		itemView.tag = position
		itemView.setOnClickListener(clickListener)
		itemView.setOnLongClickListener(longClickListener)
		val item: MediaItem? = albumItem.cover
		val placeholder = ContextCompat.getDrawable(thumbView.context, R.drawable.album_thumb_error)
		val requestBuilder = Glide.with(thumbView)
			.asDrawable()
			.error(placeholder)
		titleView.text = albumItem.getDisplayTitle(titleView.context)
		countView.text = albumItem.getTotalCount().toString()
		// Only load a thumbnail when the album has a cover item
		if (item != null) {
			// frame(0L) takes the first frame of video covers, and keying the cache on metadata
			// reloads the thumbnail when the metadata changes.
			requestBuilder
				.load(item.externalUri)
				.centerCrop()
				.frame(0L)
				.signature(ObjectKey(item.metadata))
				.into(thumbView)
		} else {
			// Cancels any earlier request for this recycled view so that it cannot overwrite the
			// placeholder.
			Glide.with(thumbView).clear(thumbView)
			thumbView.setImageDrawable(placeholder)
		}
		onBindExtras(albumItem, position, placeholder)
	}

	open fun onBindExtras(albumItem: AlbumItem, position: Int, placeholder: Drawable?) {
	}

}
