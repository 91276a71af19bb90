/*
 * Shows media as a timeline split into groups by a selectable group mode, and tracks which media
 * in each group are selected so group headers can show a whole-group check state. The group mode
 * is read from preferences on attach and written into the shared AlbumIndexHolder live data in
 * initView. A change to that live data stores the mode and reloads the timeline with it. Loaded
 * MediaData reaches applyData through an observeForever observer, so each registerObservers call
 * must be matched by unregisterObservers. Selection events update groupedItems and redraw the
 * affected header, and the adapter asks onGroupClick whether a group is fully selected.
 */
package app.gallery.timeline

import android.content.Context
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import album.AlbumIndexHolder
import app.media.data.MediaData
import com.fenvaro.photos.gallery.common.lib.ui.base.BaseMediaFragment
import com.fenvaro.photos.gallery.common.lib.ui.search.SearchFragment
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.MediaObject
import com.fenvaro.photos.gallery.data.bean.TimeLineGroupItem
import com.fenvaro.photos.gallery.simple.ext.addFragment
import event.SelectedChangedEvent
import gallery.listener.OnSearchClickListener
import gallery.listener.TimeLineGroupListener
import gallery.timeline.TimelineAdapter
import app.prefs.AppPreferences
import res.ids.LayoutRes
import res.ids.ResourceIds
import ui.adapter.MediaItemAdapter

/**
 * 时间线界面
 *
 * TimeLine interface
 */
open class TimeLineFragment : BaseMediaFragment() {
    /**
     * Set by applyData together with videoCount; isAllSelected compares the selection size against
     * their sum.
     */
    private var imageCount = 0
    private var videoCount = 0
    private var groupMode = 2
    // selected media items of each group, keyed by the group title
    private val groupedItems = mutableMapOf<String, MutableList<MediaItem>>()

    /**
     * A stored category of 0, or a missing context, falls back to the base class category.
     */
    override fun getCategory(): Int {
        val category = context?.run {
            AppPreferences.getOrCreate2(this).getTimeLineCategory()
        } ?: 0
        return if (category == 0) super.getCategory() else category
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Runs before the view exists, so initView and loadData see the saved mode and not the
        // default of 2.
        groupMode = AppPreferences.getOrCreate2(context).getTimeLineType(getDefaultGroupMode())
    }

    override fun registerObservers() {
        getMediaData().observeForever(dataObserver)
        AlbumIndexHolder.getIndexLiveData().observeForever(groupModeLiveDataObserver)
    }

    override fun clearSelection() {
        super.clearSelection()
        groupedItems.clear()
    }

    override fun cancelSelect() {
        super.cancelSelect()
        groupedItems.clear()
    }

    override fun selectAll() {
        // The map is rebuilt from the adapter's current rows, so stale groups are dropped first.
        super.selectAll()
        groupedItems.clear()
        getMediaAdapter().getCurrentList().forEach { item ->
            if (item is MediaItem) {
                val key = item.getTextByType(groupMode) ?: return@forEach
                val items = groupedItems[key] ?: mutableListOf<MediaItem>().also {
                    groupedItems[key] = it
                }
                items.add(item)
            }
        }
    }

    override fun restoreSelection() {
        val selectedChangedList = getSelectedItems()
        for (mediaItem in selectedChangedList) {
            // Replays each saved item as an add event (type 0) with isUpdate true, which rebuilds
            // groupedItems without a header redraw per item.
            updateGroupForSelection(SelectedChangedEvent(0, mediaItem), true)
        }
    }

    override fun initView(view: View) {
        super.initView(view)
        // Writes the current mode into the shared live data, where groupModeLiveDataObserver reads
        // it.
        AlbumIndexHolder.getIndexLiveData().value = groupMode
    }

    override fun setSelectMode(isEnabled: Boolean) {
        super.setSelectMode(isEnabled)
        if (!isEnabled) groupedItems.clear()
    }

    override fun onItemClick(mediaObject: MediaItem) {
        getViewModel().viewTimeLineDetailList(mediaObject, type = getDetailType())
        setDetailShown(true)
    }

    override fun onCategoryChanged(category: Int) {
    }

    override fun unregisterObservers() {
        getMediaData().removeObserver(dataObserver)
        AlbumIndexHolder.getIndexLiveData().removeObserver(groupModeLiveDataObserver)
    }

    override fun getSpanCount(): Int = 1

    override fun getSpanLookUpResourceId(): Int = LayoutRes.timeLine

    override fun saveCategory(category: Int) {
        context?.apply {
            AppPreferences.getOrCreate2(this).setTimeLineCategory(category)
        }
    }

    override fun onSelectedChangedEvent(event: SelectedChangedEvent) {
        super.onSelectedChangedEvent(event)
        updateGroupForSelection(event, false)
    }

    override fun createAdapter(): MediaItemAdapter {
        return TimelineAdapter(
            getAdapterContext(),
            groupSelectionListener,
            getItemClickListener(),
            getItemSelectListener(),
            dialogListener
        )
    }

    override fun isGroupSelectEnabled(): Boolean = true

    protected fun getGroupMode() = groupMode

    open fun getDefaultGroupMode(): Int = 2

    private fun applyData(mediaData: MediaData<MediaObject>) {
        // the view model publishes the rows to show (groups, headers and media) as mediaList
        val result = mediaData.mediaList
        getMediaAdapter().submitList(result)
        imageCount = mediaData.imageCount
        videoCount = mediaData.videoCount
        showEmptyView(result.isEmpty())
        onDataLoaded(mediaData)
    }

    private fun onGroupModeChanged(groupMode: Int) {
        // The timeline is reloaded even when the mode is unchanged.
        if (this.groupMode != groupMode) {
            this.groupMode = groupMode
        }
        onGroupModeApplied()
        refreshData()
    }

    /**
     * Type 0 adds an item once, and type 1 removes it; other types change nothing. An emptied
     * group keeps its empty list, and items with null group text are ignored. For example,
     * selecting x then y under title A gives A=[x, y]; deselecting x gives A=[y].
     */
    private fun updateGroupForSelection(event: SelectedChangedEvent, isUpdate: Boolean) {
        var notifyModel = false
        val mediaItem = event.item
        val title = mediaItem.getTextByType(groupMode)
        if (title != null) {
            val items = groupedItems[title]
            if (items == null) {
                // A removal for a group with no list is ignored, because there is nothing to take
                // out.
                if (event.type == 0) {
                    groupedItems[title] = mutableListOf(mediaItem)
                    notifyModel = true
                }
            } else {
                when (event.type) {
                    0 -> {
                        if (!items.contains(mediaItem)) {
                            items.add(mediaItem)
                            notifyModel = true
                        }
                    }
                    1 -> {
                        items.remove(mediaItem)
                        notifyModel = true
                    }
                }
            }
        }
        // The header is redrawn only for live events and only when the adapter is a
        // TimelineAdapter.
        if (notifyModel && !isUpdate) {
            val adapter = getMediaAdapter()
            if (adapter is TimelineAdapter) {
                val groupFirstPosition = adapter.findGroupPosition(mediaItem)
                adapter.notifyItemChanged(groupFirstPosition)
            }
        }
    }

    // selects items from the start position up to and including the next group header
    private fun selectDay(startPosition: Int, selected: Boolean) {
        val adapter = getMediaAdapter()
        var nextPosition = startPosition
        val allCount = adapter.itemCount
        while (nextPosition < allCount) {
            // The post-increment selects the current row, and the check below looks at that same
            // row. For example, with media at 3 and 4 and a header at 5, starting at 3 selects 3,
            // 4 and 5.
            setItemSelected(nextPosition++, selected)
            if (adapter.getItemAt(nextPosition - 1) is TimeLineGroupItem) break
        }
    }

    open fun getMediaData(): LiveData<MediaData<MediaObject>> = getViewModel().timeLine

    override fun loadData() {
        getViewModel().refreshTimeLine(groupMode)
    }

    open fun onGroupModeApplied() {
    }

    /**
     * 数据加载完成时触发
     *
     * Triggered when the data is loaded
     */
    open fun onDataLoaded(mediaData: MediaData<MediaObject>) {
    }

    override fun isAllSelected(): Boolean {
        // An empty selection is never all-selected, even when both counts are 0.
        return getSelectedItems().size == imageCount + videoCount && !getSelectedItems().isEmpty()
    }

    companion object {
    }

    private val dialogListener = object : OnSearchClickListener {
        override fun onSearchClick() {
            if (activity is AppCompatActivity) {
                (activity as AppCompatActivity).addFragment(
                    SearchFragment.newInstance(),
                    ResourceIds.fragmentContainer,
                    SearchFragment::class.simpleName
                )
            }
        }
    }

    private val groupSelectionListener = object : TimeLineGroupListener {
        override fun onGroupClick(timeLineGroupItem: TimeLineGroupItem): Boolean {
            val title = timeLineGroupItem.getTextByType(getGroupMode())
            // The header's text under the current mode is the same key that
            // updateGroupForSelection uses.
            val groupItems = groupedItems[title]
            // A group counts as fully selected only when its stored list has exactly the header's
            // count.
            return groupItems != null && groupItems.size == timeLineGroupItem.count
        }

        override fun onGroupSelectionChanged(position: Int, groupPosition: Int, value: Boolean) {
            selectDay(position, value)
        }
    }
    /**
     * The observers are kept as fields so unregisterObservers can remove the same instances.
     */
    private val groupModeLiveDataObserver = Observer<Int> { onGroupModeChanged(it) }
    private val dataObserver = Observer<MediaData<MediaObject>> { applyData(it) }
}
