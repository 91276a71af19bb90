/*
 * Shows a horizontal strip of video frame thumbnails, sized from the view's own width on its first
 * layout. loadThumbnails fills a list of Thumbnail entries at evenly spaced times and brackets
 * them with two placeholder entries. The nested adapter holds that same list, so thumbnails loaded
 * before or after the first layout are both displayed. onLayout sizes the items once, creates the
 * adapter if none is set, and then reports the thumbnail count and item width to the listener.
 * Real entries are bound through Glide with a cache signature per uri and time, while placeholders
 * only take up space.
 */
package com.fenvaro.photos.gallery.simple.widget.video.frame

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.fenvaro.photos.gallery.simple.R
import com.fenvaro.photos.gallery.simple.ext.isLandscape
import com.bumptech.glide.signature.ObjectKey as UriKey
import app.date.util.DensityUtil

/**
 * @ClassName VideoThumbnailView
 */
class VideoThumbnailView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    RecyclerView(context, attributeSet, defStyleAttr) {

    private var uri: Uri? = null
    private var thumbnailCount = 0
    /**
     * Shared with the adapter by reference; loadThumbnails rebuilds it in place so the adapter
     * sees each change.
     */
    private val thumbnails = mutableListOf<Thumbnail>()
    /**
     * True until the first onLayout, which sizes the items once; later layouts keep those first
     * sizes.
     */
    private var pendingLayout = true

    var mHalfScreenWidth = 0
        get() {
            // Until onLayout assigns a value, the first read caches half of
            // DensityUtil.screenLongSide here.
            if (field == 0) {
                field = if (context.isLandscape()) (DensityUtil.screenLongSide / 2) else (DensityUtil.screenLongSide / 2)
            }
            return field
        }

    var mItemWidth = 0
        get() {
            // Fallback when read before layout: 1/16 of the long side in landscape, 1/8 otherwise,
            // e.g. 1920 gives 240 in portrait; these match onLayout's half/8 and half/4 when the
            // view spans the long side.
            if (field == 0) {
                field = if (context.isLandscape()) (DensityUtil.screenLongSide / 16) else (DensityUtil.screenLongSide / 8)
            }
            return field
        }

    var mItemWidthChangeListener: ItemWidthChangeListener? = null

    init {
        setHasFixedSize(true)
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        if (pendingLayout) {
            // E.g. a 1080 px wide view in portrait gives a half width of 540 and items of 135 px;
            // landscape divides by 8 instead of 4.
            mHalfScreenWidth = (r - l) / 2
            mItemWidth = if (context.isLandscape()) (mHalfScreenWidth / 8) else (mHalfScreenWidth / 4)
            // An adapter set from outside is kept and gets none of these sizes.
            if (adapter == null) {
                adapter = VideoThumbAdapter(context, thumbnails).apply {
                    setPlaceholderWidth(mHalfScreenWidth)
                    setItemSize(mItemWidth)
                }
            }
            pendingLayout = false
            // Sent once, after sizing; thumbnailCount is still 0 if no load has happened yet.
            mItemWidthChangeListener?.onItemWidthChanged(thumbnailCount, mItemWidth)
        }
    }

    fun loadThumbnails(uri: Uri, startTimeUs: Long, intervalTimeUs: Long, thumbnailCount: Int) {
        // A repeat of the current uri is ignored, even when the times or count differ.
        if (TextUtils.equals(uri.toString(), this.uri?.toString())) {
            return
        }
        this.uri = uri
        this.thumbnailCount = thumbnailCount
        thumbnails.clear()

        for (i in 0 until thumbnailCount) {
            // Times are spread evenly from the start, and the end time itself is never sampled: a
            // count of 4, start 0 and interval 8,000,000 give 0, 2,000,000, 4,000,000 and
            // 6,000,000.
            val fraction = i * 1F / thumbnailCount
            val time = startTimeUs + (fraction * intervalTimeUs).toLong()
            thumbnails.add(Thumbnail(uri, time))
        }
        // Empty entries at both ends are shown as placeholders
        thumbnails.add(0, Thumbnail(Uri.EMPTY, 0L))
        // The trailing placeholder carries intervalTimeUs as its time; with a count of 0 only the
        // two placeholders remain.
        thumbnails.add(Thumbnail(Uri.EMPTY, intervalTimeUs))
        // Does nothing before the first layout, since the adapter is created there and reads the
        // list at that point.
        adapter?.notifyDataSetChanged()
    }

    class VideoThumbAdapter(
        context: Context,
        private val dataList: MutableList<Thumbnail>
    ) : Adapter<ViewHolder>() {

        private val inflater = LayoutInflater.from(context)
        private var placeholderWidth: Int = 0
        private var itemSize = 0

        override fun getItemCount() = dataList.size

        /**
         * Type 1 marks an entry whose uri prints the same as Uri.EMPTY, i.e. the two end
         * placeholders; every other entry is type 0.
         */
        override fun getItemViewType(position: Int): Int {
            return if (TextUtils.equals(
                    dataList[position]
                        .mUri.toString(), Uri.EMPTY.toString()
                )
            ) 1 else 0
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return if (viewType == 0) {
                ThumbnailViewHolder(
                    inflater.inflate(
                        R.layout.item_video_thumbnail,
                        parent,
                        false
                    ),
                    itemSize
                )
            } else {
                val view =
                    inflater.inflate(
                        R.layout.item_video_thumbnail_placeholder,
                        parent, false
                    )
                val params = view.layoutParams
                // A placeholder half the view width at each end lets the first and last thumbnails
                // scroll to the strip's middle; its height matches the thumbnail size.
                params.width = placeholderWidth
                params.height = itemSize
                PlaceholderViewHolder(view)
            }
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val thumbnail = dataList[position]
            // Placeholder holders have nothing to bind.
            if (holder is ThumbnailViewHolder) {
                holder.bindThumbnail(thumbnail)
            }
        }

        /**
         * Both setters only affect holders created afterwards, so they must run before the first
         * onCreateViewHolder, as onLayout does.
         */
        fun setPlaceholderWidth(width: Int) {
            placeholderWidth = width
        }

        fun setItemSize(itemSize: Int) {
            this.itemSize = itemSize
        }

        class PlaceholderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

        class ThumbnailViewHolder(
            itemView: View,
            width: Int
        ) :
            RecyclerView.ViewHolder(itemView) {

            private val thumbView =
                itemView.findViewById<AppCompatImageView>(R.id.video_thumb)

            init {
                val layoutParams = thumbView.layoutParams
                // A width of 0 keeps the layout file's own size; otherwise the image is made
                // square.
                if (width > 0) {
                    layoutParams.width = width
                    layoutParams.height = width
                    thumbView.layoutParams = layoutParams
                }
            }

            fun bindThumbnail(thumbnail: Thumbnail) {
                // Keying the cache on uri plus time, e.g. "<uri>_2000000", keeps frames of one
                // video from sharing a cached image, and a dark grey fill shows until the frame
                // loads.
                Glide.with(thumbView)
                    .load(thumbnail)
                    .signature(
                        UriKey(thumbnail.mUri.toString() + "_" + thumbnail.time)
                    )
                    .placeholder(
                        ColorDrawable(
                            Color.parseColor(
                                "#474747"
                            )
                        )
                    )
                    .into(thumbView)
            }
        }
    }

    /**
     * Called only from onLayout, once per view, after the first sizing.
     */
    interface ItemWidthChangeListener {
        fun onItemWidthChanged(thumbnailCount: Int, itemWidth: Int)
    }
}
