/*
 * Shows one album's media as a selection-only grid inside the picker. The activity-scoped
 * AlbumSelectViewModel is shared with the host: reloadData asks it to load the current album, and
 * the observer set in initViews stores the flat media list in items and submits the adapter rows.
 * setAlbum switches albums and reloads. onDestroyView resets the shared live data to an empty
 * MediaData so a later view starts blank. The selection limit and the album survive recreation
 * through saved state under keys prefixed with the class name.
 */
package com.fenvaro.photos.gallery.common.lib.ui.picker

import android.os.Bundle
import androidx.fragment.app.activityViewModels
import app.media.data.MediaData
import app.media.picker.MediaGridAdapter
import com.fenvaro.photos.gallery.data.GalleryMode
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.simple.GalleryLayouts
import com.fenvaro.photos.gallery.simple.data.GalleryLiveData
import com.fenvaro.photos.gallery.simple.ui.media.BaseMediaFragment
import com.fenvaro.photos.gallery.simple.viewmodel.AlbumSelectViewModel
import com.fenvaro.photos.gallery.simple.widget.ScaleRecyclerView
import listener.SelectionCallback
import ui.adapter.MediaItemAdapter
import java.util.Collections

class PickerMediaFragment: BaseMediaFragment() {

    companion object {

        /**
         * Only arguments is kept by the framework; the other values live in fields and come back
         * through onSaveInstanceState and onRestoreState.
         */
        fun newInstance(
            bundle: Bundle?,
            maxSelectCount: Int,
            albumItem: AlbumItem?,
            albumPosition: Int
        ): PickerMediaFragment {
            return PickerMediaFragment().apply {
                arguments = bundle
                this.maxSelectCount = maxSelectCount
                this.albumItem = albumItem
                this.albumPosition = albumPosition
            }
        }

    }

    private val viewModel: AlbumSelectViewModel by activityViewModels()

    /**
     * A limit of 1 switches the adapter to single selection through singleSelectionCallback.
     */
    private var maxSelectCount = 9
    private var albumItem: AlbumItem? = null
    private var albumPosition = 1
    /**
     * The flat media list from the latest MediaData, used to map adapter rows to media indexes.
     */
    private var items = listOf<MediaItem>()

    override fun getDefaultSourceType(): Int = 1

    override fun getDefaultColumnCount(): Int {
        // Simple mode fixes the grid at 5 columns and also turns off pinch zoom in
        // createScaleListener.
        return if (GalleryMode.isSimpleMode()) {
            5
        } else {
            super.getDefaultColumnCount()
        }
    }

    override fun reloadData() {
        viewModel.loadAlbum(albumItem, albumPosition, spanCount, filterType)
    }

    override fun getLayoutId(): Int {
        return GalleryLayouts.mediaLayout
    }

    override fun refreshSelectionState() {
        super.refreshSelectionState()

        // The count is last minus first, so first 3 and last 10 notify 7 rows starting at 3; with
        // no layout manager both are 0 and the count is 0.
        val startPosition: Int = layoutManager?.findFirstVisibleItemPosition() ?: 0
        val endPosition: Int = layoutManager?.findLastVisibleItemPosition() ?: 0
        val itemCount: Int = endPosition - startPosition
        // 刷新可见范围内的条目
        adapter.notifyItemRangeChanged(startPosition, itemCount)
    }

    fun setAlbum(albumItem: AlbumItem?, albumPosition: Int) {
        this.albumItem = albumItem
        this.albumPosition = albumPosition
        reloadData()
    }

    /**
     * Replaces the current selection with the given list; nothing is reloaded or redrawn here.
     */
    fun setItems(items: List<MediaItem>) {
        selectedItems.clear()
        selectedItems.addAll(items)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the activity-scoped data keeps the next view from showing the old album.
        viewModel.childrenLiveData.value = MediaData()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The same prefix must be used in onRestoreState or the values read back as defaults.
        val keyPrefix = PickerMediaFragment::class.java.simpleName
        outState.putInt("${keyPrefix}key-max-select-count", maxSelectCount)
        outState.putParcelable("${keyPrefix}key-album-item", albumItem)
    }

    /**
     * Adapter rows can hold non-media entries, so a MediaItem row is mapped to its index in items
     * by binary search with pathComparator, which requires items sorted by that comparator. A miss
     * gives a negative index, and that or any out-of-range value falls back to 0.
     */
    override fun cachePosition(position: Int) {
        var pos = position
        val item = adapter.getItemAt(pos)
        if (item is MediaItem) {
            pos = Collections.binarySearch(
                items, item,
                MediaItem.pathComparator
            )
        }

        if (pos < 0 || pos >= items.size) {
            pos = 0
        }
        GalleryLiveData.positionLiveData.value = pos
    }

    override fun onRestoreState(savedInstanceState: Bundle) {
        val keyPrefix = PickerMediaFragment::class.java.simpleName
        // getInt gives 0 and getParcelable null when a key is absent.
        maxSelectCount = savedInstanceState.getInt("${keyPrefix}key-max-select-count")
        albumItem = savedInstanceState.getParcelable("${keyPrefix}key-album-item")
    }

    override val isSelectMode: Boolean
        get() = true

    override fun createScaleListener(): ScaleRecyclerView.ZoomListener? {
        return if (GalleryMode.isSimpleMode()) {
            null
        } else super.createScaleListener()
    }

    override fun isSelectionLocked(): Boolean = true

    override fun shouldRegisterBackCallback(): Boolean = false

    override fun createAdapter(): MediaItemAdapter {
        return MediaGridAdapter(
            layoutInflater, listListener,
            itemClickListener, singleSelectionCallback
        )
    }

    override fun initViews() {
        viewModel.childrenLiveData.observe(viewLifecycleOwner) { mediaData -> applyState(mediaData) }
    }

    /**
     * The item argument is not used; the whole loaded list is published.
     */
    override fun cacheSelectedItems(item: MediaItem?) {
        GalleryLiveData.selectedMediaLiveData.value = items
    }

    override fun stopLoading() {

    }

    override fun getMaxSelectCount(): Int = maxSelectCount

    /**
     * A null value is ignored; an empty media list shows the no-photos view and still submits the
     * result.
     */
    private fun applyState(mediaData: MediaData?) {
        if (mediaData != null) {
            setNoPhotosVisible(mediaData.mediaList.isEmpty())
            items = mediaData.mediaList
            adapter.submitList(mediaData.result)
        }
    }

    /**
     * onSelectionCleared does nothing here.
     */
    private val singleSelectionCallback: SelectionCallback = object : SelectionCallback {

        override val isSingleSelection: Boolean
            get() = maxSelectCount == 1

        override fun onSelectionCleared() {
        }

    }

}
