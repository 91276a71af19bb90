/*
 * Shows one media item in a grid cell. bind sets the row tag, favourite mark, thumbnail, selection
 * state and zoom icon, and asks the listener for view type, selection and zoom settings.
 * Thumbnails load through the listener's Glide request builder, and the load listener sets
 * imageLoaded, which gates tap and zoom clicks. Clicks go back to the listener with the current
 * adapter position. Subclasses may override bind, updateSelection and updateZoomIcon, and they
 * reach three views through protected getters.
 */
package app.media.holder

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Priority
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.simple.DrawableRes
import com.fenvaro.photos.gallery.simple.R
import listener.MediaItemListener as MediaHoldListener
import app.util.ScreenUtils

abstract class MediaViewHolder(
    itemView: View,
    mediaHoldListener: MediaHoldListener
) : RecyclerView.ViewHolder(itemView) {

    private val mediaListener: MediaHoldListener = mediaHoldListener
    private val imageView: ImageView = itemView.findViewById(R.id.iv_image)
    private val selectOverlay: View = itemView.findViewById(R.id.select_overlay)
    private val favoriteView: ImageView = itemView.findViewById(R.id.iv_favorite)
    private val checkBox: ImageView = itemView.findViewById(R.id.cb_select)
    private val zoomIcon: AppCompatImageView = itemView.findViewById(R.id.cgallery_zoom_icon)
    /**
     * Fetched once per holder and used both for the fixed icons and for every thumbnail load.
     */
    private val requestManager: RequestBuilder<Drawable> = mediaHoldListener.getRequestBuilder()
    private val loadListener = ImageLoadFinishListener()

    // Clicks are only handled once the image load has finished or failed
    private var imageLoaded = false

    private val clickListener = View.OnClickListener { view -> onItemClick(view) }
    private val longClickListener = View.OnLongClickListener { view -> onItemLongClick(view) }

    /**
     * Runs once per holder, so the favourite, zoom and checkbox images are set here and bind only
     * toggles their visibility.
     */
    init {
        setupListeners()
        requestManager.load(DrawableRes.favoriteIcon).into(favoriteView)
        requestManager.load(DrawableRes.zoomIcon).into(zoomIcon)
        checkBox.setImageResource(DrawableRes.selectIcon)
    }

    /**
     * The mark is VISIBLE when isInOriginalState is true and GONE otherwise; visibility is written
     * only when it changes.
     */
    private fun updateFavorite(gridItem: MediaItem) {
        if (gridItem.isInOriginalState) {
            val visible = favoriteView.visibility == View.VISIBLE
            if (!visible) {
                favoriteView.visibility = View.VISIBLE
            }
        } else {
            val visible = favoriteView.visibility == View.VISIBLE
            if (visible) {
                favoriteView.visibility = View.GONE
            }
        }
    }

    private fun bindImage(viewType: Int, gridItem: MediaItem) {
        imageView.transitionName = gridItem.mediaStoreId.toString()
        val placeholder = mediaListener.getPlaceholder()

        // View type 2 fits the whole picture in the view and caps decoding at half of
        // maxScreenSide by half of minScreenSide, e.g. 2400 and 1081 give 1200 by 540 after
        // integer division. Other types crop to fill at the view's size. frame(0L) takes the first
        // frame when the URI is a video.
        if (viewType == 2) {
            imageView.scaleType = ImageView.ScaleType.FIT_CENTER
            requestManager
                .load(gridItem.externalUri)
                .frame(0L)
                .override(ScreenUtils.maxScreenSide / 2, ScreenUtils.minScreenSide / 2)
                .listener(loadListener)
                .placeholder(placeholder)
                .priority(Priority.IMMEDIATE)
                .into(imageView)
        } else {
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            requestManager
                .load(gridItem.externalUri)
                .frame(0L)
                .placeholder(placeholder)
                .priority(Priority.IMMEDIATE)
                .listener(loadListener)
                .into(imageView)
        }
    }

    /**
     * The zoom icon and the image share one click listener and are told apart by view id; only the
     * image takes long presses.
     */
    private fun setupListeners() {
        zoomIcon.setOnClickListener(clickListener)
        imageView.setOnClickListener(clickListener)
        imageView.setOnLongClickListener(longClickListener)
    }

    /**
     * The position is read at tap time and can be RecyclerView.NO_POSITION if the holder has left
     * the adapter.
     */
    private fun onItemClick(view: View?) {
        view?.let {
            if (it.id == R.id.iv_image) {
                if (imageLoaded) {
                    mediaListener.onItemClick(imageView, bindingAdapterPosition)
                }
            } else if (it.id == R.id.cgallery_zoom_icon && imageLoaded) {
                mediaListener.onPreviewClick(imageView, bindingAdapterPosition)
            }
        }
    }

    /**
     * Forwarded even before the image loads; returning false leaves the event unconsumed.
     */
    private fun onItemLongClick(view: View?): Boolean {
        view?.let {
            mediaListener.onItemLongClick(it, bindingAdapterPosition)
        }
        return false
    }

    /**
     * While selecting, the checkbox appears unless the selection mode is 1, and its selected state
     * and the overlay follow isSelected for this position. Outside selection, both are hidden.
     */
    open fun updateSelection(mediaItem: MediaItem) {
        if (mediaListener.isSelecting()) {
            val checkBoxVisible = checkBox.visibility == View.VISIBLE
            if (!checkBoxVisible && mediaListener.getSelectionMode() != 1) {
                checkBox.visibility = View.VISIBLE
            }

            val isSelected = mediaListener.isSelected(bindingAdapterPosition)
            if (isSelected) {
                if (!checkBox.isSelected) {
                    checkBox.isSelected = true
                }
                val overlayVisible = selectOverlay.visibility == View.VISIBLE
                if (!overlayVisible) {
                    selectOverlay.visibility = View.VISIBLE
                }
            } else {
                if (checkBox.isSelected) {
                    checkBox.isSelected = false
                }
                val overlayVisible = selectOverlay.visibility == View.VISIBLE
                if (overlayVisible) {
                    selectOverlay.visibility = View.GONE
                }
            }
        } else {
            val checkBoxVisible = checkBox.visibility == View.VISIBLE
            if (checkBoxVisible) {
                checkBox.visibility = View.GONE
            }
            val overlayVisible = selectOverlay.visibility == View.VISIBLE
            if (overlayVisible) {
                selectOverlay.visibility = View.GONE
            }
        }
    }

    /**
     * VideoViewHolder calls this first and then adds its duration text.
     */
    open fun bind(mediaItem: MediaItem) {
        itemView.tag = mediaItem.mediaStoreId
        updateFavorite(mediaItem)
        bindImage(mediaListener.getViewType(), mediaItem)
        updateSelection(mediaItem)
        updateZoomIcon()
    }

    /**
     * Follows isZoomEnabled on each bind, writing visibility only when it changes.
     */
    open fun updateZoomIcon() {
        if (mediaListener.isZoomEnabled()) {
            val visible = zoomIcon.visibility == View.VISIBLE
            if (!visible) {
                zoomIcon.visibility = View.VISIBLE
            }
        } else {
            val visible = zoomIcon.visibility == View.VISIBLE
            if (visible) {
                zoomIcon.visibility = View.GONE
            }
        }
    }

    protected fun getCheckBox(): ImageView = checkBox

    protected fun getSelectOverlay(): View = selectOverlay

    protected fun getZoomIcon(): AppCompatImageView = zoomIcon

    /**
     * Both callbacks return false, so Glide still sets the image or error drawable itself. A
     * failure also sets imageLoaded, so clicks work on a cell without a picture.
     */
    private inner class ImageLoadFinishListener : RequestListener<Drawable> {
        override fun onResourceReady(
            resource: Drawable,
            model: Any,
            target: Target<Drawable>?,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            imageLoaded = true
            return false
        }

        override fun onLoadFailed(
            exception: GlideException?,
            model: Any?,
            target: Target<Drawable>,
            isFirstResource: Boolean
        ): Boolean {
            imageLoaded = true
            return false
        }
    }
}
