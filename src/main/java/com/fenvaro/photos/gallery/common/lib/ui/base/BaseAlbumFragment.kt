/*
 * Base fragment for an album's media grid. onViewCreated, which subclasses cannot override, takes
 * the adapter from createAdapter, lays it out in a 4-column grid and hooks up the optional select
 * bar. It then calls the onViewCreated(view) hook, observeData and refreshData in that order, and
 * onDestroyView calls stopObserving. Selection state is selectedItems plus isSelectionMode,
 * changed here through setSelectionMode, toggleSelectAll and toggleItem. Each of these refreshes
 * the adapter and posts the count on the EventBus, and the cells read that state back through the
 * shared item listener.
 */
package com.fenvaro.photos.gallery.common.lib.ui.base

import android.content.Context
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
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import app.dialog.info.ProgressDialog
import com.fenvaro.photos.gallery.common.lib.R
import com.fenvaro.photos.gallery.common.lib.viewmodel.GalleryViewModel
import com.fenvaro.photos.gallery.common.lib.widget.SelectBottomControlBar
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.MediaObject
import event.SelectModeEvent
import event.SelectSizeEvent
import gallery.listener.SelectionModeListener
import listener.MediaItemListener
import org.greenrobot.eventbus.EventBus
import ui.adapter.MediaItemAdapter

/**
 * The media list of one album (its contents, the private album, the recycle bin): the album's
 * media in a grid, in the sort the album list chose. A long press starts select mode and selects
 * the item, a tap toggles an item while selecting and otherwise opens it.
 */
abstract class BaseAlbumFragment : Fragment() {

    /**
     * Scoped to the activity, so the album screens of one activity share one GalleryViewModel and
     * its progress.
     */
    protected val viewModel: GalleryViewModel by activityViewModels()

    protected lateinit var adapter: MediaItemAdapter
    private lateinit var emptyView: View

    /**
     * Kept in the order picked; getSelectedIndex returns an item's position in this list, or -1
     * when it is not selected.
     */
    protected val selectedItems = ArrayList<MediaItem>()

    // the items a bulk action works on, kept until the system's confirmation comes back
    protected val displayedItems = ArrayList<MediaItem>()

    /**
     * Created in onAttach, so it exists before any view does.
     */
    protected lateinit var progressDialog: ProgressDialog

    // the select bar of the private album and the recycle bin (the album contents have none)
    protected lateinit var bottomBar: SelectBottomControlBar

    /**
     * Written only by setSelectionMode.
     */
    var isSelectionMode = false
        private set

    val selectedCount: Int
        get() = selectedItems.size

    // where the banner goes: 0 under the list
    protected var adsPosition = 0

    /**
     * Defaults used when the arguments carry no "key-sort-type" or "key-sort-order".
     */
    protected var sortType = 0
    protected var sortOrder = 1

    open val sourceType: Int
        get() = 0

    abstract val layoutResId: Int

    abstract fun createAdapter(): MediaItemAdapter

    abstract fun observeData()

    abstract fun stopObserving()

    abstract fun refreshData()

    open fun getSelectionModeListener(): SelectionModeListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        progressDialog = ProgressDialog(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            sortType = it.getInt("key-sort-type", sortType)
            sortOrder = it.getInt("key-sort-order", sortOrder)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutResId, container, false)

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        emptyView = view.findViewById(R.id.cgallery_no_photos_layout)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        adapter = createAdapter()
        val layoutManager = GridLayoutManager(view.context, COLUMNS)
        // The adapter decides how many of the COLUMNS spans each entry takes.
        layoutManager.spanSizeLookup = adapter.getSpanSizeLookup(layoutManager)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        // Layouts without this bar leave bottomBar uninitialised, and reading it there throws
        // UninitializedPropertyAccessException.
        view.findViewById<SelectBottomControlBar?>(R.id.select_bottom_control_bar)?.let {
            bottomBar = it
            it.mCallback = getSelectionModeListener()
        }
        // a move, restore or delete of the view model done: leave select mode and reload
        viewModel.progressLiveData.observe(viewLifecycleOwner) { if (it.finished) { setSelectionMode(false); refreshData() } }
        // The subclass hook runs after the adapter and bar exist, and before the first observe and
        // refresh.
        onViewCreated(view)
        observeData()
        refreshData()
    }

    open fun onViewCreated(view: View) {}

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with observeData in onViewCreated, so each view's observers are removed when that
        // view goes.
        stopObserving()
    }

    fun updateEmptyState(empty: Boolean) {
        emptyView.visibility = if (empty) View.VISIBLE else View.GONE
    }

    open fun onSelectionModeChanged(isSelecting: Boolean) {
        EventBus.getDefault().post(SelectModeEvent(isSelecting))
    }

    /** A tap outside select mode: the detail screen reads the album's list from GalleryLiveData. */
    open fun onMediaClick(item: MediaItem) {}

    open fun onMediaPositionChanged(position: Int) {}

    open fun isMultiSelectable(): Boolean = true

    open fun isAllSelected(): Boolean =
        selectedItems.size == adapter.getCurrentList().count { it is MediaItem }

    open fun updateSelectionUi() {
        EventBus.getDefault().post(SelectSizeEvent(selectedItems.size, isAllSelected()))
    }

    fun refreshBottomBar(visible: Boolean) {}

    fun setSelectionMode(selecting: Boolean) {
        // Repeated calls with the same state do nothing, so a long press while already selecting
        // keeps the selection.
        if (isSelectionMode == selecting) return
        isSelectionMode = selecting
        // Leaving select mode drops the selection; entering it keeps whatever is already in the
        // list.
        if (!selecting) selectedItems.clear()
        onSelectionModeChanged(selecting)
        // Every cell redraws, since each cell shows the select state.
        adapter.notifyAllChanged()
        updateSelectionUi()
    }

    fun toggleSelectAll() {
        val all = !isAllSelected()
        selectedItems.clear()
        // Selects every MediaItem of the current list, or clears them all when everything was
        // already selected.
        if (all) adapter.getCurrentList().forEach { if (it is MediaItem) selectedItems.add(it) }
        adapter.notifyAllChanged()
        updateSelectionUi()
    }

    private fun toggleItem(position: Int) {
        val item = adapter.getItemAt(position) as? MediaItem ?: return
        // remove returns false when the item was absent, so the same call removes or adds it.
        if (!selectedItems.remove(item)) selectedItems.add(item)
        adapter.notifyItemChanged(position)
        updateSelectionUi()
    }

    fun differCallback(): AsyncListDiffer.ListListener<MediaObject> =
        AsyncListDiffer.ListListener { _, _ -> if (isSelectionMode) updateSelectionUi() }

    fun holderListener(): MediaItemListener = itemListener

    private val itemListener = object : MediaItemListener {
        // Built on first use and reused for every cell.
        private val glideRequest: RequestBuilder<Drawable> by lazy { Glide.with(this@BaseAlbumFragment).asDrawable() }

        override fun getRequestBuilder(): RequestBuilder<Drawable> = glideRequest

        override fun getPlaceholder(): Drawable? =
            ContextCompat.getDrawable(requireContext(), R.drawable.prefer_ic_placeholder)

        override fun onItemClick(view: View, position: Int) {
            // Positions holding non-media entries are ignored.
            val item = adapter.getItemAt(position) as? MediaItem ?: return
            if (isSelectionMode) {
                toggleItem(position)
            } else {
                // Outside select mode, the position and item hooks run before the detail opens.
                onMediaPositionChanged(position)
                onMediaClick(item)
                openDetail(item)
            }
        }

        override fun onPreviewClick(view: View, position: Int) = onItemClick(view, position)

        // a long press starts select mode and selects the item, also when already selecting
        override fun onItemLongClick(view: View, position: Int) {
            setSelectionMode(true)
            // Only ever selects: a long press on an already selected item leaves it selected.
            if (!isSelected(position)) toggleItem(position)
        }

        override fun isSelecting(): Boolean = isSelectionMode

        // Compares against whatever entry sits at the position, so non-media entries never count
        // as selected.
        override fun isSelected(position: Int): Boolean = selectedItems.contains(adapter.getItemAt(position))

        override fun getSelectedIndex(item: MediaItem): Int = selectedItems.indexOf(item)
    }

    companion object {
        private const val COLUMNS = 4
    }
}
