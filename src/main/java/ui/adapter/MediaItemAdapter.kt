/*
 * Shows a gallery grid of images, videos, ad slots and grouping rows in a RecyclerView, and keeps
 * the item list either in an AsyncListDiffer or, on API 29, in a plain list that is swapped in
 * place. Each position is read through getItemAt, which feeds view-type selection, span sizing,
 * stable ids, binding and Glide preloading. View holders come from an optional
 * RecyclerViewItemFactory first, which can call back into getLayoutIdForViewType and
 * wrapInflatedView, and otherwise from createItemViewHolder. Ad slots are all bound to the first
 * AdsHolder passed to setExtraItems, so setExtraItems should run before ad rows are bound.
 */
package ui.adapter

import android.graphics.drawable.Drawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.ListPreloader
import com.bumptech.glide.Priority
import com.bumptech.glide.RequestBuilder
import com.fenvaro.photos.gallery.data.bean.GroupItem
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.MediaObject
import com.fenvaro.photos.gallery.data.bean.TimeLineGroupItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import com.fenvaro.photos.gallery.simple.GalleryLayouts
import com.fenvaro.photos.gallery.simple.ui.RecyclerViewItemFactory
import app.media.holder.AdViewHolder
import app.media.holder.ImageViewHolder
import app.media.holder.MediaViewHolder
import app.media.holder.VideoViewHolder
import holder.AdsHolder
import listener.MediaItemListener as HolderListener
import model.AdItem
import model.FooterItem
import model.HeaderItem
import model.SectionItem

/**
 * Subclasses can replace createVideoViewHolder; the differ listener is told about every list
 * change on both storage paths.
 */
abstract class MediaItemAdapter(
    private val layoutInflater: LayoutInflater,
    private val differListener: AsyncListDiffer.ListListener<MediaObject>,
    private val holderListener: HolderListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    ListPreloader.PreloadModelProvider<MediaObject>,
    RecyclerViewItemFactory.ItemProvider {

    /**
     * None of these codes is 0, the value the default getItemViewType gives other items, so
     * grouping rows fall through to the blank holder.
     */
    companion object {
        private const val VIEW_TYPE_IMAGE = 6
        private const val VIEW_TYPE_ZOOM_IMAGE = 7
        private const val VIEW_TYPE_VIDEO = 5
        private const val VIEW_TYPE_ZOOM_VIDEO = 8
        private const val VIEW_TYPE_AD = 4
    }

    private val currentList = mutableListOf<MediaObject>()
    private val extraItems = mutableListOf<AdsHolder>()
    /**
     * Makes the callback of the first differ commit do nothing; later commits refresh item
     * decorations.
     */
    private var skipNextCallback = true
    /**
     * Property initializers and init run in declaration order, so the differ must be declared
     * above init, which registers a listener on it.
     */
    private val differ: AsyncListDiffer<MediaObject> = createDiffer()
    private val requestBuilder: RequestBuilder<Drawable> = holderListener.getRequestBuilder()
    private var viewHolderFactory: RecyclerViewItemFactory? = null
    private var recyclerView: RecyclerView? = null

    private var placeholderRes: Int = 0

    /**
     * On the non-29 path the listener is called by the differ itself; on API 29 submitList calls
     * it by hand.
     */
    init {
        // On Android 10 the list is kept in currentList instead of the differ.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.Q) {
            differ.addListListener(differListener)
        }
    }

    override fun getItemCount(): Int {
        return getCurrentList().size
    }

    /**
     * On API 29 this is the live backing list, so a caller holding it sees later submits;
     * otherwise it is the differ's snapshot of the last committed list.
     */
    fun getCurrentList(): List<MediaObject> {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            return currentList
        }
        return differ.currentList
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    /**
     * Positions out of range bind nothing, and so does a holder that does not match its item kind.
     * Every ad row gets the same first AdsHolder, or null when setExtraItems was given an empty
     * list.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItemAt(position) ?: return
        when {
            holder is MediaViewHolder && item is MediaItem -> holder.bind(item)
            holder is AdViewHolder && item is AdItem -> holder.bindAd(getFirstExtraItem())
        }
    }

    /**
     * Unknown view types get an empty View, so rows such as headers, sections and footers with
     * view type 0 take up no visible content.
     */
    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_ZOOM_IMAGE -> createImageViewHolder(
                layoutInflater.inflate(GalleryLayouts.IMAGE_ZOOM_ITEM, parent, false)
            )

            VIEW_TYPE_IMAGE -> createImageViewHolder(
                layoutInflater.inflate(GalleryLayouts.IMAGE_ITEM, parent, false)
            )

            VIEW_TYPE_ZOOM_VIDEO -> createVideoViewHolder(
                layoutInflater.inflate(GalleryLayouts.VIDEO_ZOOM_ITEM, parent, false)
            )

            VIEW_TYPE_VIDEO -> createVideoViewHolder(
                layoutInflater.inflate(GalleryLayouts.VIDEO_ITEM, parent, false)
            )

            VIEW_TYPE_AD -> AdViewHolder(
                layoutInflater.inflate(GalleryLayouts.AD_ITEM, parent, false)
            )

            else -> {
                object : RecyclerView.ViewHolder(View(parent.context)) {}
            }
        }
    }

    /**
     * The zoom flag is read on every call, so toggling it gives existing positions new view types
     * and new holders once they are rebound.
     */
    override fun getItemViewType(position: Int): Int {
        return when (val item = getItemAt(position)) {
            is ImageItem -> if (holderListener.isZoomEnabled()) VIEW_TYPE_ZOOM_IMAGE else VIEW_TYPE_IMAGE
            is VideoItem -> if (holderListener.isZoomEnabled()) VIEW_TYPE_ZOOM_VIDEO else VIEW_TYPE_VIDEO
            is AdItem -> VIEW_TYPE_AD
            else -> super.getItemViewType(position)
        }
    }

    /**
     * Media rows use their MediaStore id and group rows their dateTaken value; other kinds use the
     * adapter's default id.
     */
    override fun getItemId(position: Int): Long {
        return when (val item = getItemAt(position)) {
            is MediaItem -> item.mediaStoreId.toLong()
            is GroupItem -> item.dateTaken
            else -> super.getItemId(position)
        }
    }

    // Media items, headers and footers take one span; everything else spans the full row.
    fun getSpanSizeLookup(layoutManager: GridLayoutManager): GridLayoutManager.SpanSizeLookup =
        object : GridLayoutManager.SpanSizeLookup() {
            // Example: with spanCount 4, a media cell takes one column, so four fit in a row,
            // while an ad or section row returns 4 and fills the row.
            override fun getSpanSize(position: Int) =
                when (getItemAt(position)) {
                    is MediaItem,
                    is FooterItem,
                    is HeaderItem -> 1
                    else -> layoutManager.spanCount
                }
        }

    override fun getViewTypeAt(position: Int): Int {
        return getItemViewType(position)
    }

    /**
     * Rebinds every position without any structural change, for example after the zoom flag or the
     * listener state changes.
     */
    fun notifyAllChanged() {
        notifyItemRangeChanged(0, itemCount)
    }

    /**
     * A null list is treated as empty on both paths.
     */
    fun submitList(list: List<MediaObject>?) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            // The old contents are copied before the clear, so the listener gets the previous list
            // and not the list that was just emptied.
            val listCopy = ArrayList(getCurrentList())
            currentList.clear()
            list?.let(currentList::addAll)
            notifyDataSetChanged()
            differListener.onCurrentListChanged(listCopy, list ?: emptyList())
        } else {
            // The differ compares lists on a background thread and commits later. Its callback
            // runs after the commit, and the invalidation is posted so it runs after the current
            // layout pass.
            differ.submitList(list) {
                // The first commit is skipped; later ones refresh the attached RecyclerView.
                if (skipNextCallback) {
                    skipNextCallback = false
                } else {
                    recyclerView?.let { view -> view.post { view.invalidateItemDecorations() } }
                }
            }
        }
    }

    /**
     * Linear scan that matches only media rows by MediaStore id and returns the first match, or -1
     * when there is no match. The cost grows with the list size.
     */
    fun indexOfMediaItem(mediaItem: MediaItem): Int {
        for (index in getCurrentList().indices) {
            getCurrentList()[index].let {
                if (it is MediaItem && mediaItem.mediaStoreId == it.mediaStoreId) {
                    return index
                }
            }
        }
        return -1
    }

    /**
     * Every per-position lookup goes through here, so stale or negative positions give null
     * instead of throwing.
     */
    fun getItemAt(position: Int): MediaObject? {
        if (position < 0 || position >= getCurrentList().size) {
            return null
        }
        return getCurrentList()[position]
    }

    /**
     * Preloads only the item at the given position: a list with one element, or an empty list when
     * the position is out of range.
     */
    override fun getPreloadItems(position: Int): List<MediaObject> {
        val list = ArrayList<MediaObject>()
        getItemAt(position)?.let { list.add(it) }
        return list
    }

    /**
     * Only media rows are preloaded; returning null skips grouping and ad rows. The value last
     * given to setPlaceholderRes, 0 by default, is passed to override.
     */
    override fun getPreloadRequestBuilder(item: MediaObject): RequestBuilder<*>? {
        return if (item is MediaItem) {
            requestBuilder
                .load(item.externalUri)
                .priority(Priority.NORMAL)
                .override(placeholderRes)
        } else null
    }

    /**
     * The factory is tried first; a null factory or a null result falls back to inflating the view
     * here.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return viewHolderFactory?.createViewHolder(parent, viewType)
            ?: createItemViewHolder(parent, viewType)
    }

    /**
     * Used when the factory has already inflated the layout from getLayoutIdForViewType; null
     * tells it that this type has no holder.
     */
    override fun wrapInflatedView(itemView: View, viewType: Int): RecyclerView.ViewHolder? {
        return when (viewType) {
            VIEW_TYPE_ZOOM_IMAGE -> createImageViewHolder(itemView)
            VIEW_TYPE_IMAGE -> createImageViewHolder(itemView)
            VIEW_TYPE_ZOOM_VIDEO -> createVideoViewHolder(itemView)
            VIEW_TYPE_VIDEO -> createVideoViewHolder(itemView)
            VIEW_TYPE_AD -> AdViewHolder(itemView)
            else -> null
        }
    }

    /**
     * -1 marks a view type with no layout, matching the null result of wrapInflatedView.
     */
    override fun getLayoutIdForViewType(viewType: Int): Int {
        return when (viewType) {
            VIEW_TYPE_ZOOM_IMAGE -> GalleryLayouts.IMAGE_ZOOM_ITEM
            VIEW_TYPE_IMAGE -> GalleryLayouts.IMAGE_ITEM
            VIEW_TYPE_ZOOM_VIDEO -> GalleryLayouts.VIDEO_ZOOM_ITEM
            VIEW_TYPE_VIDEO -> GalleryLayouts.VIDEO_ITEM
            VIEW_TYPE_AD -> GalleryLayouts.AD_ITEM
            else -> -1
        }
    }

    open fun createVideoViewHolder(view: View): MediaViewHolder {
        return VideoViewHolder(
            view,
            holderListener
        )
    }

    private fun createImageViewHolder(view: View): MediaViewHolder {
        return ImageViewHolder(
            view,
            holderListener
        )
    }

    private fun getFirstExtraItem(): AdsHolder? {
        return extraItems.firstOrNull()
    }

    fun setViewHolderFactory(factory: RecyclerViewItemFactory?) {
        viewHolderFactory = factory
    }

    fun setPlaceholderRes(placeholderRes: Int) {
        this.placeholderRes = placeholderRes
    }

    /**
     * Replaces the whole set of ad holders; only the first one is ever bound.
     */
    fun setExtraItems(items: List<AdsHolder>) {
        extraItems.clear()
        extraItems.addAll(items)
    }

    private fun createDiffer(): AsyncListDiffer<MediaObject> {
        return AsyncListDiffer(this, createDiffCallback())
    }

    private fun createDiffCallback(): DiffUtil.ItemCallback<MediaObject> {
        return MediaDiffCallback()
    }

    /**
     * Media rows are matched by MediaStore id and compared with equals; timeline groups are
     * compared by date and type.
     */
    private class MediaDiffCallback : DiffUtil.ItemCallback<MediaObject>() {
        /**
         * Ad and header pairs fall to false here while areItemsTheSame can be true, so the differ
         * dispatches a change for them on every submit. Section and footer pairs always count as
         * unchanged.
         */
        override fun areContentsTheSame(oldItem: MediaObject, newItem: MediaObject): Boolean {
            return when {
                oldItem is MediaItem && newItem is MediaItem -> oldItem == newItem
                oldItem is TimeLineGroupItem && newItem is TimeLineGroupItem -> {
                    oldItem.date == newItem.date
                            && oldItem.type == newItem.type
                }
                oldItem is SectionItem && newItem is SectionItem -> true
                oldItem is FooterItem && newItem is FooterItem -> true
                else -> false
            }
        }

        /**
         * Any two footers count as the same item, and so do any two headers. Sections match on
         * type and count, so a count change shows up as a remove and an insert, not as a change.
         */
        override fun areItemsTheSame(oldItem: MediaObject, newItem: MediaObject): Boolean {
            return when {
                oldItem is MediaItem && newItem is MediaItem ->
                    oldItem.mediaStoreId == newItem.mediaStoreId
                oldItem is TimeLineGroupItem && newItem is TimeLineGroupItem ->
                    oldItem.isSameContent(newItem)
                oldItem is SectionItem && newItem is SectionItem ->
                    (oldItem.getType() == newItem.getType()
                            && oldItem.getCount() == newItem.getCount())
                oldItem is AdItem && newItem is AdItem ->
                    oldItem.getId() == newItem.getId()
                oldItem is FooterItem && newItem is FooterItem ->
                    true
                oldItem is HeaderItem && newItem is HeaderItem ->
                    true
                else -> false
            }
        }
    }

}
