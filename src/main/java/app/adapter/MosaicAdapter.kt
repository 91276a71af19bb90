/*
 * Shows LiveEntry thumbnails clipped to rounded corners, with a download icon and a percentage
 * text for one channel value, and a border on the single selected row. The image source for each
 * row is chosen at bind time from the entry's channel, bitrate, network state and url. Every
 * source is loaded through one Glide bitmap request set up in init. A tap both notifies the
 * listener and moves the selection, and tapping the row already selected does nothing. updateItem
 * copies progress fields from another entry into the stored one so a row can refresh in place.
 */
package app.adapter

import android.content.Context
import android.graphics.Outline
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.sticker.model.LiveEntry
import util.ShopExtras

/**
 * requestBuilder is built only when requestOptions is non-null. Binding dereferences it with !!,
 * so any adapter that binds rows needs non-null options.
 */
class MosaicAdapter(private val context: Context, requestOptions: com.bumptech.glide.request.RequestOptions?) :
    RecyclerView.Adapter<MosaicAdapter.MosaicViewHolder>() {
    private var currentItems: MutableList<LiveEntry>? = null
    private val inflater: LayoutInflater
    private var requestBuilder: com.bumptech.glide.RequestBuilder<*>? = null
    private var listener: OnItemClickListener? = null
    /**
     * The default of 12 is replaced in init by the mosaic_corner_radius dimension in pixels.
     */
    private var cornerRadius = 12

    // Track selected position
    private var selectedPosition = 0
    private var previousPosition = 0

    init {
        currentItems = ArrayList()
        inflater = LayoutInflater.from(context)

        // Thumbnail size for the image request, corner radius for the outline
        val imageSize = context.resources.getDimensionPixelOffset(app.editor.view.DimenRes.mosaic_image_size)
        cornerRadius = context.resources.getDimensionPixelOffset(app.editor.view.DimenRes.mosaic_corner_radius)
        if (requestOptions != null) {
            // One builder is reused for every row. Error and placeholder share one drawable, and
            // override decodes each thumbnail at imageSize by imageSize pixels before the caller's
            // options are applied on top.
            requestBuilder = (com.bumptech.glide.Glide.with(context).asBitmap()
                .error(app.editor.view.DrawableRes.mosaic_placeholder)
                .placeholder(app.editor.view.DrawableRes.mosaic_placeholder)
                .override(imageSize, imageSize)
                .apply(requestOptions))
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): MosaicViewHolder {
        val view = inflater.inflate(app.editor.view.LayoutRes.adapter_mosaic, viewGroup, false)
        return MosaicViewHolder(view)
    }

    override fun onBindViewHolder(holder: MosaicViewHolder, position: Int) {
        if (currentItems != null) {
            val entry = currentItems!![position]
            val channel = entry.channel
            // The remote address is built by appending entry.name, and it is used by channel 1 and
            // by the online fallback of channels 2 and 0.
            val endpointValue =
                "https://media.example/library/" + entry.name
            // Channel 1 always loads remotely and shows the download icon. The progress text
            // appears only when viewerCount is 1 and shows delay as a percent, for example delay
            // 45 shows "45%". Any other channel value leaves the image, icon and text as the
            // recycled view last had them.
            when (channel) {
                1 -> {
                    requestBuilder!!.load(endpointValue)
                        .into(holder.imageView)
                    holder.downloadIcon.visibility = View.VISIBLE
                    if (entry.viewerCount == 1) {
                        holder.progressText.visibility = View.VISIBLE
                        holder.progressText.text =
                            entry.delay.toString() + "%"
                    } else {
                        holder.progressText.visibility = View.GONE
                    }
                }

                2, 0 -> {
                    // A positive bitrate is handed to Glide as the image source. Otherwise the
                    // remote address is used when a network is available, and entry.url when it is
                    // not.
                    if (entry.bitrate > 0) {
                        requestBuilder!!.load(entry.bitrate)
                            .into(holder.imageView)
                    } else {
                        if (ShopExtras.isNetworkAvailable(context)) {
                            requestBuilder!!.load(
                                endpointValue
                            ).into(holder.imageView)
                        } else {
                            requestBuilder!!.load(entry.url)
                                .into(holder.imageView)
                        }
                    }
                    holder.downloadIcon.visibility = View.GONE
                    holder.progressText.visibility = View.GONE
                }
            }

            // Set border visibility based on selection
            if (position == selectedPosition) {
                holder.borderView.visibility = View.VISIBLE
            } else {
                holder.borderView.visibility = View.GONE
            }
        }

        // Set border visibility based on selection
        if (position == selectedPosition) {
            holder.borderView.visibility = View.VISIBLE
        } else {
            holder.borderView.visibility = View.GONE
        }
    }

    /**
     * Gives 0 for an empty list.
     */
    override fun getItemCount(): Int {
        return if ((currentItems != null) && currentItems!!.size > 0) {
            currentItems!!.size
        } else 0
    }

    /**
     * A null argument keeps the current entries. A non-null one is copied in and every row is
     * rebound.
     */
    fun setItems(items: MutableList<LiveEntry>?) {
        if (items != null) {
            currentItems!!.clear()
            currentItems!!.addAll(items)
            notifyDataSetChanged()
        }
    }

    /**
     * Changes the stored entry in place rather than replacing it, copying delay, viewerCount, url
     * and channel. A null entry or a position at or past the end is ignored. The payload is not
     * read, so the full bind runs for that row.
     */
    fun updateItem(entry: LiveEntry?, position: Int) {
        if (entry != null && currentItems != null && position < currentItems!!.size) {
            val delay = entry.delay
            currentItems!![position].setDelay(delay)
            currentItems!![position].setViewerCount(entry.viewerCount)
            currentItems!![position].setUrl(entry.url)
            currentItems!![position].setChannel(entry.channel)
            notifyItemChanged(position, app.editor.view.IdRes.mosaic_download_progress)
        }
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        this.listener = listener
    }

    /**
     * Example: with 0 selected, calling this with 3 rebinds rows 3 and 0 so the border moves.
     */
    fun setSelectedPosition(position: Int) {
        previousPosition = selectedPosition
        selectedPosition = position

        // Refresh only the affected items
        notifyItemChanged(position)
        notifyItemChanged(previousPosition)
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    private val tag = MosaicAdapter::class.java.simpleName

    inner class MosaicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val imageView: AppCompatImageView
        val progressText: AppCompatTextView
        val downloadIcon: AppCompatImageView
        val borderView: AppCompatImageView
        private val mainLayout: RelativeLayout

        init {
            this.mainLayout = itemView.findViewById(app.editor.view.IdRes.adapter_mosaic_main)
            this.imageView = itemView.findViewById(app.editor.view.IdRes.iv_adapter_mosaic_image)
            this.progressText = itemView.findViewById(app.editor.view.IdRes.mosaic_download_progress)
            this.downloadIcon = itemView.findViewById(app.editor.view.IdRes.adapter_mosaic_download)
            this.borderView = itemView.findViewById(app.editor.view.IdRes.iv_adapter_mosaic_border)
            // The whole row takes the tap, not just the image.
            itemView.setOnClickListener(this)

            // Set rounded corner clipping
            imageView.setOutlineProvider(object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    outline.setRoundRect(
                        0,
                        0,
                        imageView.getWidth(),
                        imageView.getHeight(),
                        cornerRadius.toFloat()
                    );
                }
            })
            imageView.setClipToOutline(true)
        }

        /**
         * The listener runs before setSelectedPosition, so while it runs the adapter still holds
         * the old selection. Repeated taps on the selected row are ignored.
         */
        override fun onClick(view: View) {
            val position = adapterPosition
            if (position != RecyclerView.NO_POSITION && position != selectedPosition) {
                if (listener != null) {
                    listener!!.onItemClick(position)
                }
                setSelectedPosition(position)
            }
        }
    }
}
