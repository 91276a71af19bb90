package com.fenvaro.photos.gallery.common.lib.ui.base

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ads2.AdCache
import app.util.EventBusHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.fenvaro.photos.gallery.common.lib.R
import com.fenvaro.photos.gallery.common.lib.viewmodel.GalleryViewModel
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.MediaObject
import event.DetailDestroyEvent
import event.MemoryUpdatedEvent
import gallery.listener.DetailActivityProvider
import event.SelectModeEvent
import event.SelectSizeEvent
import event.SelectedChangedEvent
import listener.MediaItemListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import ui.adapter.MediaItemAdapter

/**
 * The media list of a gallery page (timeline, album contents): a grid of the page's media from
 * the gallery view model, and the selection of its items. A long press starts select mode, a tap
 * toggles an item while selecting; the home screen hears SelectModeEvent and SelectSizeEvent.
 * Subclasses name the data, the adapter and what a tap opens.
 */
abstract class BaseMediaFragment : Fragment() {

    private val galleryViewModel: GalleryViewModel by activityViewModels()

    private lateinit var mediaAdapter: MediaItemAdapter
    private lateinit var recyclerView: RecyclerView
    private lateinit var emptyView: View
    private val selectedItems = ArrayList<MediaItem>()
    private var detailShown = false

    var isInSelectMode = false
        private set

    // where the native ads go in the list (TimeHeaderInserter: from the grid's columns, at row starts)
    protected val firstAdPosition = COLUMNS
    protected val adInterval = COLUMNS

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_media_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        registerObservers()
        EventBusHelper.register(this)
        refreshData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBusHelper.unregister(this)
        unregisterObservers()
    }

    open fun initView(view: View) {
        emptyView = view.findViewById(R.id.cgallery_no_photos_layout)
        recyclerView = view.findViewById(R.id.recycler_view)
        mediaAdapter = createAdapter()
        val spanCount = if (getSpanCount() > 1) getSpanCount() else COLUMNS
        val layoutManager = GridLayoutManager(view.context, spanCount)
        // media take one cell; the group titles and other rows the whole width
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int) =
                if (mediaAdapter.getItemAt(position) is MediaItem) 1 else spanCount
        }
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mediaAdapter
        // the ad rows of the list show the native ads the cache loaded
        AdCache.getInstance().let {
            it.load(view.context)
            it.getAdsLiveData().observe(viewLifecycleOwner) { items ->
                mediaAdapter.setExtraItems(items)
                mediaAdapter.notifyAllChanged()
            }
        }
    }

    abstract fun createAdapter(): MediaItemAdapter

    abstract fun registerObservers()

    abstract fun unregisterObservers()

    abstract fun loadData()

    open fun refreshData() = loadData()

    open fun getCategory(): Int = 1

    open fun saveCategory(category: Int) {}

    open fun onCategoryChanged(category: Int) {}

    open fun getSpanCount(): Int = COLUMNS

    open fun getSpanLookUpResourceId(): Int = 0

    open fun getDetailType(): Int = 1

    open fun isGroupSelectEnabled(): Boolean = false

    open fun onItemClick(mediaObject: MediaItem) {}

    fun getViewModel(): GalleryViewModel = galleryViewModel

    fun getMediaAdapter(): MediaItemAdapter = mediaAdapter

    fun getSelectedItems(): List<MediaItem> = selectedItems

    fun getAdapterContext(): LayoutInflater = layoutInflater

    fun setDetailShown(shown: Boolean) {
        detailShown = shown
    }

    fun showEmptyView(empty: Boolean) {
        emptyView.visibility = if (empty) View.VISIBLE else View.GONE
    }

    open fun setSelectMode(isEnabled: Boolean) {
        if (isInSelectMode == isEnabled) return
        isInSelectMode = isEnabled
        if (!isEnabled) selectedItems.clear()
        EventBus.getDefault().post(SelectModeEvent(isEnabled))
        mediaAdapter.notifyAllChanged()
    }

    fun setItemSelected(position: Int, selected: Boolean) {
        val item = mediaAdapter.getItemAt(position) as? MediaItem ?: return
        if (selected == selectedItems.contains(item)) return
        if (selected) selectedItems.add(item) else selectedItems.remove(item)
        EventBus.getDefault().post(SelectedChangedEvent(if (selected) 0 else 1, item))
        mediaAdapter.notifyItemChanged(position)
        postSelectSize()
    }

    open fun selectAll() {
        selectedItems.clear()
        mediaAdapter.getCurrentList().forEach { if (it is MediaItem) selectedItems.add(it) }
        mediaAdapter.notifyAllChanged()
        postSelectSize()
    }

    fun selectAllItems() = selectAll()

    open fun clearSelection() {
        selectedItems.clear()
        mediaAdapter.notifyAllChanged()
        postSelectSize()
    }

    open fun cancelSelect() = setSelectMode(false)

    fun exitSelectMode() = cancelSelect()

    // selects again what was selected before the list was reloaded
    open fun restoreSelection() {}

    open fun isAllSelected(): Boolean =
        selectedItems.size == mediaAdapter.getCurrentList().count { it is MediaItem }

    private fun postSelectSize() {
        EventBus.getDefault().post(SelectSizeEvent(selectedItems.size, isAllSelected()))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onSelectedChangedEvent(event: SelectedChangedEvent) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMemoryUpdatedEvent(event: MemoryUpdatedEvent) {
        refreshData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDetailDestroyEvent(event: DetailDestroyEvent) {
        // the detail this page opened has closed (not just been recreated): taps open it again
        if (event.fromFragment == this::class.simpleName && !event.stateSaved) detailShown = false
    }

    /** What the list's cells ask: a tap opens or toggles, a long press starts select mode. */
    fun getItemSelectListener(): MediaItemListener = itemListener

    /** Told when a new list is in the adapter: the selection is taken over to it. */
    fun getItemClickListener(): AsyncListDiffer.ListListener<MediaObject> = listListener

    private val listListener = AsyncListDiffer.ListListener<MediaObject> { _, _ ->
        if (isInSelectMode) restoreSelection()
    }

    private val itemListener = object : MediaItemListener {
        private val glideRequest: RequestBuilder<Drawable> by lazy { Glide.with(this@BaseMediaFragment).asDrawable() }

        override fun getRequestBuilder(): RequestBuilder<Drawable> = glideRequest

        override fun getPlaceholder(): Drawable? =
            ContextCompat.getDrawable(requireContext(), R.drawable.prefer_ic_placeholder)

        override fun onItemClick(view: View, position: Int) {
            val item = mediaAdapter.getItemAt(position) as? MediaItem ?: return
            if (isInSelectMode) {
                setItemSelected(position, !selectedItems.contains(item))
            } else if (!detailShown) {
                onItemClick(item)
                if (detailShown) openDetail(item)
            }
        }

        override fun onPreviewClick(view: View, position: Int) = onItemClick(view, position)

        override fun onItemLongClick(view: View, position: Int) {
            if (!isInSelectMode) setSelectMode(true)
            setItemSelected(position, true)
        }

        override fun isSelecting(): Boolean = isInSelectMode

        override fun isSelected(position: Int): Boolean =
            selectedItems.contains(mediaAdapter.getItemAt(position))

        override fun getSelectedIndex(item: MediaItem): Int = selectedItems.indexOf(item)

        override fun getSpanCount(): Int = this@BaseMediaFragment.getSpanCount()
    }

    // A parent page with its own back-to-top button hears when the list leaves the top.
    interface OnMediaFragmentListener {
        fun onBackTopToggled(show: Boolean)

        fun hasCustomBackTop(): Boolean
    }

    companion object {
        private const val COLUMNS = 4
    }
}

// the detail screen the host names (GalleryDetailActivity by default), opened at the tapped item;
// the media pages and the album pages open it alike
internal fun Fragment.openDetail(item: MediaItem) {
    val provider = activity as? DetailActivityProvider ?: ViewerConfig()
    startActivity(Intent(requireContext(), provider.getDetailActivityClass())
        .putExtra("args-items", item).putExtra("args-from-fragment", this::class.simpleName))
}
