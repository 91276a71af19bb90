/*
 * Shows a four-column grid of media from the shared SelectViewModel and keeps the list of picked
 * items, which the cells read through itemCallback. Subclasses supply the adapter and say whether
 * picking is single. The host sets the album, media type and camera-tile flag before the view
 * exists, or calls switchAlbum later to reload with new ones. Picks are matched by mediaStoreId,
 * so the same media reached through another album counts as already picked. Each pick change
 * redraws only the affected cell.
 */
package com.fenvaro.photos.gallery.simple.ui.select.fragment

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.MediaObject
import com.fenvaro.photos.gallery.simple.R
import com.fenvaro.photos.gallery.simple.viewmodel.SelectViewModel
import event.SelectedChangedEvent
import gallery.listener.SelectionCallback
import listener.ItemListener
import org.greenrobot.eventbus.EventBus
import picker.MediaPicker
import ui.adapter.MediaItemAdapter

/**
 * The picker's media grid: one album (or all media) of one type, items picked by a tap up to
 * maxSelectCount. Each pick or unpick is posted as a SelectedChangedEvent (0 picked, 1 unpicked)
 * for the screen holding the chosen slots.
 */
abstract class MediaSelectFragment : Fragment() {

    companion object {
        // The album switch's guide animation plays until the user first opens the album card
        @JvmStatic
        var showLottieGuide = true
    }

    /**
     * Scoped to the activity, so every fragment of the picker reads and loads through the same
     * view model and its album list.
     */
    protected val viewModel: SelectViewModel by activityViewModels()
    protected lateinit var adapter: MediaItemAdapter
    protected var layoutManager: GridLayoutManager? = null
    /**
     * Picked items in the order they were picked; positionOf reports an item's index in this list.
     */
    protected val selectedItems = mutableListOf<MediaItem>()

    var maxSelectCount = 9
    private var containVideo4K = true
    private var albumItem: AlbumItem? = null
    private var mediaType = 1
    private var containCameraButton = false
    private var currentPosition = 0

    abstract val isSingleImagePick: Boolean
    abstract val isSingleSelect: Boolean

    val isMultiSelect: Boolean
        get() = !isSingleSelect

    // Full: no further item can be picked until one is unpicked
    val isRestrictedSelection: Boolean
        get() = selectedItems.size >= maxSelectCount

    abstract fun createAdapter(): MediaItemAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_media_select, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView: RecyclerView = view.findViewById(R.id.select_media_list)
        layoutManager = GridLayoutManager(view.context, 4)
        recyclerView.layoutManager = layoutManager
        // The adapter has to exist before the observer below is registered, because that observer
        // hands each loaded list to it.
        adapter = createAdapter()
        recyclerView.adapter = adapter
        onInitView()
        // Registered before loadData so the first result reaches the adapter; it is bound to the
        // view's lifecycle, so updates stop arriving once the view is destroyed.
        viewModel.getChildrenLiveData().observe(viewLifecycleOwner) { adapter.submitList(it.result) }
        loadData()
    }

    open fun onInitView() {}

    // A tap on a cell's preview icon: subclasses open the item
    open fun onItemClick(view: View, position: Int) {}

    private fun loadData() {
        // Passes the grid's span count, which falls back to 4 when the layout manager is not set
        // yet.
        viewModel.getSelectAlbumChildrenList(
            albumItem, mediaType, spanCount = layoutManager?.spanCount ?: 4,
            containCameraBtn = containCameraButton
        )
    }

    fun setContainVideo4K(contain: Boolean) {
        containVideo4K = contain
    }

    fun setAlbumItem(album: AlbumItem?) {
        albumItem = album
    }

    fun setMediaType(type: Int) {
        mediaType = type
    }

    fun setContainCameraButton(contain: Boolean) {
        containCameraButton = contain
    }

    /**
     * Before the view exists, only the fields change; onViewCreated then loads with the stored
     * values.
     */
    fun switchAlbum(album: AlbumItem?, type: Int, containCamera: Boolean) {
        albumItem = album
        mediaType = type
        containCameraButton = containCamera
        if (view != null) loadData()
    }

    fun setCurrentPosition(position: Int) {
        currentPosition = position
    }

    /**
     * A mediaStoreId that is already picked adds nothing and posts no event, but its cell is still
     * redrawn.
     */
    fun selectMediaItem(mediaItem: MediaItem) {
        if (selectedItems.none { it.mediaStoreId == mediaItem.mediaStoreId }) {
            selectedItems.add(mediaItem)
            EventBus.getDefault().post(SelectedChangedEvent(0, mediaItem))
        }
        refresh(mediaItem)
    }

    /**
     * Posts no event itself; the tap handler posts the unpick event after calling this.
     */
    fun deselectMediaItem(mediaItem: MediaItem) {
        if (selectedItems.removeAll { it.mediaStoreId == mediaItem.mediaStoreId }) refresh(mediaItem)
    }

    /**
     * A negative index means the item is not in the shown list, so no cell is redrawn.
     */
    private fun refresh(mediaItem: MediaItem) {
        val position = adapter.indexOfMediaItem(mediaItem)
        if (position >= 0) adapter.notifyItemChanged(position)
    }

    protected val diffCallback = AsyncListDiffer.ListListener<MediaObject> { _, _ -> }

    // The camera tile opens the host app's camera (its picker launcher, asked from a pick)
    protected val cameraListener = object : SelectionCallback {
        override fun onClick() {
            MediaPicker.getProvider().launcher.openCamera(requireContext(), null, true)
        }
    }

    /**
     * Picking a new item when full is refused with the limit toast, except in single pick, where
     * the new item takes the one slot.
     */
    protected val itemCallback = object : ItemListener {
        // Built on first use and bound to this fragment through Glide.with, so the cells' image
        // loads follow the fragment's lifecycle.
        private val glideRequest by lazy { Glide.with(this@MediaSelectFragment).asDrawable() }

        override val isMultiSelect: Boolean
            get() = this@MediaSelectFragment.isMultiSelect

        // A tap toggles the cell. A picked cell is unpicked and reported with code 1. An unpicked
        // cell is refused with the limit toast when the list is full, or else picked, and
        // selectMediaItem posts code 0. For example, with maxSelectCount 9 and 9 items picked, a
        // tenth tap only shows the toast.
        override fun onItemClick(view: View, position: Int) {
            // Any list entry that is not a MediaItem ignores the tap.
            val item = adapter.getItemAt(position) as? MediaItem ?: return
            if (isItemSelected(position)) {
                deselectMediaItem(item)
                EventBus.getDefault().post(SelectedChangedEvent(1, item))
            } else if (isRestrictedSelection && maxSelectCount != 1) {
                ToastUtils.showMaxSelectToast(context, maxSelectCount)
            } else {
                selectMediaItem(item)
            }
        }

        // Returns the 0-based index in pick order, or -1 when the item is not picked.
        override fun positionOf(mediaItem: MediaItem): Int = selectedItems.indexOfFirst { it.mediaStoreId == mediaItem.mediaStoreId }

        override fun isItemSelected(position: Int): Boolean {
            val item = adapter.getItemAt(position) as? MediaItem ?: return false
            return selectedItems.any { it.mediaStoreId == item.mediaStoreId }
        }

        // The check mark behaves exactly like a tap on the cell.
        override fun onItemCheckClick(view: View, position: Int) = onItemClick(view, position)

        override fun getCheckDrawable(): Drawable? = null

        // The preview icon goes to the fragment's own onItemClick, which subclasses override.
        override fun onItemPreviewClick(view: View, position: Int) = this@MediaSelectFragment.onItemClick(view, position)

        override fun getRequestBuilder(): RequestBuilder<Drawable> = glideRequest

        override fun isCheckable(): Boolean = true

        override fun isRestrictedSelection(): Boolean = this@MediaSelectFragment.isRestrictedSelection

        override fun isItemSelectable(position: Int): Boolean = true
    }
}
