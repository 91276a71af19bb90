/*
 * Base class for a fragment that shows media thumbnails in a zoomable RecyclerView grid.
 * Subclasses supply the layout, adapter and data loading. Selection can be driven by clicks, a
 * long press or drag selection. Opening an item starts a detail activity with a shared-element
 * transition. Pinch zoom changes the column count, and the derived thumbnail size, preload size
 * and grid cell count are all rebuilt from that count. The current selection lives in
 * selectedItems and is mirrored into SelectViewModel and GalleryLiveData, while other pages learn
 * of changes through EventBus events. The order matters: onAttach reads the default column count,
 * onCreate derives the sizes, onViewCreated builds the grid from them and registers for events,
 * and onDestroyView unregisters.
 */
package com.fenvaro.photos.gallery.simple.ui.media

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.RelativeLayout

import androidx.activity.OnBackPressedCallback
import androidx.core.app.ActivityOptionsCompat
import androidx.core.app.SharedElementCallback
import androidx.core.content.ContextCompat
import androidx.core.util.Pair
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.ads2.AdCache

import app.date.util.ThumbnailSizes

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader
import com.bumptech.glide.util.FixedPreloadSizeProvider
import com.fenvaro.photos.gallery.data.GalleryMode
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.MediaObject
import com.fenvaro.photos.gallery.simple.R
import com.fenvaro.photos.gallery.simple.data.GalleryLiveData
import com.fenvaro.photos.gallery.simple.ext.isLargeScreen
import com.fenvaro.photos.gallery.simple.ext.setAdsEnabled
import com.fenvaro.photos.gallery.simple.ext.setSupportsChangeAnimations
import com.fenvaro.photos.gallery.simple.ui.RecyclerViewItemFactory
import com.fenvaro.photos.gallery.simple.ui.detail.SelectDetailActivity
import com.fenvaro.photos.gallery.simple.viewmodel.SelectViewModel
import com.fenvaro.photos.gallery.simple.widget.FastScrollBar
import com.fenvaro.photos.gallery.simple.widget.ScaleRecyclerView

import event.ActivityResultEvent
import event.DetailDestroyEvent
import event.EditorGo2HomeEvent
import event.FastScrollEvent
import event.MediaResultEvent
import event.MemoryUpdatedEvent
import event.RefreshSharedElementEvent
import event.ScrollBarTouchEvent
import event.SelectModeEvent
import event.SelectSizeEvent
import event.SelectedChangedEvent

import kotlin.math.abs

import layoututil.isRtl

import listener.MediaItemListener

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import selection.SelectCallback
import selection.SelectTouchListener

import ui.adapter.MediaItemAdapter

import app.util.AppConfig
import app.util.AppUtils
import app.util.EventBusHelper
import app.util.ScreenUtils
import app.util.ToastUtils

/**
 * The thumb page that shows thumbnails.
 */
abstract class BaseMediaFragment : Fragment() {

    // 1 in landscape, 0 otherwise.
    private var orientation = 0

    /**
     * Becomes true when the list is cached for the detail page, and returns to false on
     * DetailDestroyEvent or EditorGo2HomeEvent. While it is true, item clicks are ignored and any
     * adapter list change re-caches the list.
     */
    private var inDetail = false

    private var initialColumnCount = 0

    /**
     * Current zoom level. It is passed to MediaLayoutManager as its span count and to
     * ThumbnailSizes to derive thumbnailSize. It also scales the preload and view-cache sizes
     * (columnCount * 10, e.g. 4 columns give 40).
     */
    protected var columnCount = 4

    /**
     * Derived from thumbnailSize in onCreate and changeColumnCount. Fast-scroll dragging uses it
     * to decide when a jump is large enough to pause Glide.
     */
    protected var spanCount = 0
        private set

    /**
     * Square size used for Glide preloading, the decoration's item height and the adapter
     * placeholder. It is recomputed whenever columnCount changes.
     */
    private var thumbnailSize = 0

    /**
     * Its itemHeight must track thumbnailSize, which is why changeColumnCount updates it before
     * invalidating the decorations.
     */
    private lateinit var gridItemDecoration: JustifiedItemDecoration

    protected lateinit var mLayoutInflater: LayoutInflater

    /**
     * Guards show and hide, so the listener callback or the visibility change runs only when the
     * state actually flips.
     */
    private var backTopShown = false

    /**
     * Read from ARG_FLAG_FULL_SCREEN. When it is true, the root view does not fit system windows.
     */
    private var fullScreen = false

    /**
     * Created once per view in initRecyclerView and handed to item views through
     * itemClickListener.getRequestBuilder.
     */
    private lateinit var requestBuilder: RequestBuilder<Drawable>

    private var placeholderDrawable: Drawable? = null

    /**
     * Set in onAttach when the parent fragment implements OnMediaFragmentListener. If it reports
     * hasCustomBackTop, it takes over back-to-top visibility from backTopButton.
     */
    private var mediaListener: OnMediaFragmentListener? = null

    /**
     * Scoped to this fragment. Its media LiveData holds a copy of the selection, written by
     * updateSelectedLiveData and read back once in onViewCreated after recreation.
     */
    private val viewModel: SelectViewModel by viewModels()

    protected lateinit var adapter: MediaItemAdapter

    /**
     * Replaced on every column change, because its fixed preload size and item count depend on
     * thumbnailSize and columnCount.
     */
    private lateinit var preloader: RecyclerViewPreloader<MediaObject>

    /**
     * Assigned only in initBackTopButton, which runs only when isScrollBarEnabled() returns true.
     */
    protected lateinit var backTopButton: View

    /**
     * Assigned only in initScrollBar, under the same isScrollBarEnabled() condition as
     * backTopButton.
     */
    protected lateinit var scrollBarLayout: FastScrollBar

    /**
     * Set once in initRecyclerView. It is null before the view exists, which is why callers use
     * safe calls.
     */
    protected var layoutManager: MediaLayoutManager? = null
        private set

    protected var recyclerView: ScaleRecyclerView? = null
        private set

    /**
     * Shown or hidden only through setNoPhotosVisible.
     */
    private lateinit var mNoPhotosLayout: RelativeLayout

    /**
     * Handle click events for items.
     */
    open fun onItemClicked(v: View, position: Int) {}

    val selectedCount: Int
        get() = selectedItems.size

    /**
     * Adapter position of the item last opened or returned to. sharedElementCallback uses it to
     * find the view to map for the return transition.
     */
    private var lastClickedPosition = 0

    /**
     * Created only when supportsSelection() is true. A long press calls startSelect on it to begin
     * drag selection.
     */
    private lateinit var selectTouchListener: SelectTouchListener

    /**
     * Captured on ACTION_DOWN on the scroll bar: the last visible position minus the span count.
     * Downward drags are measured from it.
     */
    private var scrollOffset = 0

    /**
     * First visible position at ACTION_DOWN. Upward or zero drags are measured from it.
     */
    private var startPosition = 0

    private var touchStartY = 0f

    /**
     * True while a finger is on the scroll bar. It blocks the delayed auto-hide.
     */
    private var touchDragging = false

    /**
     * True while the RecyclerView is in the dragging state. hideScrollBar and each animation frame
     * check it.
     */
    private var userScrolling = false

    /**
     * True when the column count exceeds the default level (5 in portrait). It reaches items
     * through itemClickListener.isScrolling.
     */
    private var compactLayout = false

    /**
     * Main-thread handler for the delayed scroll-bar hide and the posted exit from select mode.
     * removeCallbacksAndMessages(null) clears every pending post on it.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Ordered selection. getSelectedIndex exposes each item's position in this list, so order is
     * kept. Membership uses MediaItem equality.
     */
    protected val selectedItems = ArrayList<MediaItem>()

    /**
     *  The last scroll target position during touch drag.
     * -1 means no touch has occurred after creating.
     */
    private var lastScrollTarget = -1

    /**
     * Copied from defaultSourceType in onCreate. When it is 1, a column change schedules a data
     * reload.
     */
    protected var sourceType = -1
        private set

    open val defaultSourceType: Int
        get() = -1

    /**
     * -1 means no limit. checkSelectionLimit skips the limit entirely in that case.
     */
    open val maxSelectCount: Int
        get() = -1

    open val defaultColumnCount: Int
        get() = AppConfig.getInstance().currentMode()

    /**
     * Keys carry the simple class name as a prefix, matching onSaveInstanceState, so different
     * subclasses read different entries. A saved select mode re-enables the back callback. Then
     * inDetail is restored and the subclass hook runs.
     */
    private fun restoreState(state: Bundle?) {
        if (state != null) {
            val className = this::class.java.simpleName
            if (state.getBoolean("$className$SAVED_STATE_SELECT_MODE", false)) {
                backPressedCallback.isEnabled = true
            }
            setInDetail(state.getBoolean("$className$SAVED_STATE_IN_DETAIL"))
            onRestoreState(state)
        }
    }

    open fun onRestoreState(state: Bundle) {
    }

    /**
     * Starts disabled and is enabled when select mode is entered by a long press or restored from
     * state. It handles back only in select mode, scheduling the exit and disabling itself so the
     * next back press falls through to default handling.
     */
    private val backPressedCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            if (isSelectMode()) {
                scheduleExitSelectMode()
                isEnabled = false
            }

        }
    }

    /**
     * Returns true and shows a toast when the selection is already at the maximum. For example,
     * with a maximum of 9 and 9 selected it returns true, while 8 selected returns false. A
     * maximum of -1 never blocks.
     */
    private fun checkSelectionLimit(): Boolean {
        val maxCount = maxSelectCount
        val currentCount = selectedItems.size
        val limitReached = maxCount != -1 && currentCount >= maxCount
        if (limitReached) {
            showSelectionLimitMessage()
        }
        return limitReached
    }

    private fun showSelectionLimitMessage() {
        ToastUtils.showMaxSelectToast(context, maxSelectCount)
    }

    /**
     * Empties the selection and notifies listeners. Unlike resetSelectionState, it posts no
     * select-mode change and leaves the back callback alone.
     */
    fun clearSelection() {
        selectedItems.clear()
        refreshSelectionState()
        onSelectionCleared()
        adapter.notifyAllChanged()
    }

    /**
     * The back callback is bound to this fragment as lifecycle owner, so the dispatcher drops it
     * when the fragment is destroyed.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (activity != null && shouldRegisterBackCallback()) {
            requireActivity().onBackPressedDispatcher.addCallback(this, backPressedCallback)
        }
        placeholderDrawable = ContextCompat.getDrawable(context, R.drawable.prefer_ic_placeholder)
        initialColumnCount = defaultColumnCount
        if (parentFragment is OnMediaFragmentListener) {
            mediaListener = parentFragment as OnMediaFragmentListener
        }
    }

    /**
     * Orientation is stored as 1 for landscape and 0 otherwise. It selects the column mapping here
     * and the save key in onSaveInstanceState.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        orientation = if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
            1
        else
            0

        // In landscape the default level goes through mapSizeLevel. A count restored from saved
        // state then replaces the computed value.
        val defaultValue = defaultColumnCount
        columnCount = if (orientation == 1) {
            ThumbnailSizes.mapSizeLevel(defaultValue)
        } else {
            defaultValue
        }
        if (savedInstanceState != null) {
            columnCount = restoreColumnCount(savedInstanceState, columnCount)
        }

        // The order is column level, then thumbnail size, then grid cell count, because each value
        // is derived from the previous one.
        thumbnailSize = ThumbnailSizes.getItemSize(columnCount, orientation)
        spanCount = ThumbnailSizes.getGridCellCount(thumbnailSize, orientation)
        restoreState(savedInstanceState)

        sourceType = defaultSourceType

        arguments?.apply {
            fullScreen = getBoolean(ARG_FLAG_FULL_SCREEN, false)
        }

        // Runs before onCreateView, so an implementation cannot rely on the views existing yet.
        reloadData()
    }

    /**
     * Restore the column count when recreating,
     * converting a count that was saved in the other orientation.
     */
    private fun restoreColumnCount(state: Bundle, defaultColumnCount: Int): Int {
        // Bundle.getInt returns 0 for a missing key, so 0 means nothing was saved for that
        // orientation. A portrait count read in landscape is mapped with mapSizeLevel, and a
        // landscape count read in portrait goes through findNearestLevel. A count saved in the
        // current orientation is not read here, so the argument is returned unchanged.
        val className = this::class.java.simpleName
        var columnCount = defaultColumnCount
        val portraitCount = state.getInt("$className$SAVED_STATE_COLUMN_COUNT_PORTRAIT")
        if (portraitCount != 0 && resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            columnCount = ThumbnailSizes.mapSizeLevel(portraitCount)
        }
        val landscapeCount = state.getInt("$className$SAVED_STATE_COLUMN_COUNT_LANDSCAPE")
        if (landscapeCount != 0 && resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            columnCount = ThumbnailSizes.findNearestLevel(landscapeCount)
        }
        return columnCount
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Kept for subclasses that inflate extra views.
        mLayoutInflater = inflater
        return inflater.inflate(getLayoutId(), container, false)
    }

    /**
     * Events are received only between here and onDestroyView. The RecyclerView is built before
     * the scroll bar, which attaches to it, and before the subclass hooks run.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.fitsSystemWindows = !fullScreen
        EventBusHelper.register(this)
        initRecyclerView(view)
        if (isScrollBarEnabled()) {
            initScrollBar(view)
            initBackTopButton(view)
        }
        mNoPhotosLayout = view.findViewById(R.id.cgallery_no_photos_layout)
        setupExtraViews(view)
        initViews()

        activity?.setExitSharedElementCallback(sharedElementCallback)

        // Only for default source type 1. Each ads emission becomes the adapter's extra items and
        // triggers a full rebind.
        if (defaultSourceType == 1) {
            AdCache.getInstance().let {
                it.load(view.context)
                it.getAdsLiveData().observe(viewLifecycleOwner) { items ->
                    adapter.setExtraItems(items)
                    adapter.notifyAllChanged()
                }
            }
        }

        // Restores the selection kept in the view model across recreation, publishes it to
        // albumListLiveData and notifies. The observer removes itself after the first value, so
        // later writes by updateSelectedLiveData do not re-run this block.
        if (isSelectMode()) {
            val mediaItemLiveData: MutableLiveData<List<MediaItem>> = viewModel.getMediaLiveData()
            mediaItemLiveData.observe(viewLifecycleOwner) {
                selectedItems.clear()
                selectedItems.addAll(it)
                GalleryLiveData.albumListLiveData.value = selectedItems
                refreshSelectionState()
                onSelectedItemsLoaded()
                mediaItemLiveData.removeObservers(viewLifecycleOwner)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Other registered fragments react by re-installing their own exit shared-element callback
        // on the activity. This fragment has already unregistered in onDestroyView, so it does not
        // receive the event itself.
        EventBus.getDefault().post(RefreshSharedElementEvent())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBusHelper.unregister(this)
        // The view-related work stops together with the event subscription.
        stopLoading()
    }

    // 停止底层行为（例如：加载缩略图的操作）
    abstract fun stopLoading()

    open fun setupExtraViews(view: View) {
    }

    abstract fun initViews()

    private fun initBackTopButton(view: View) {
        backTopButton = view.findViewById(R.id.back_top)
        // Jumps to the top without animation.
        backTopButton.setOnClickListener { recyclerView?.scrollToPosition(0) }
    }

    private fun initRecyclerView(view: View) {
        // One Glide builder tied to this fragment is reused by every item view.
        requestBuilder = Glide.with(this)
            .asDrawable()
        recyclerView = view.findViewById(R.id.recycler_view)
        recyclerView?.setSupportsChangeAnimations(false)

        val context = view.context
        // The layout manager must exist before the adapter is attached, because the span size
        // lookup is built from it.
        layoutManager = MediaLayoutManager(
            context,
            columnCount
        )
        recyclerView?.layoutManager = layoutManager
        adapter = createAdapter()
        recyclerView?.adapter = adapter
        layoutManager?.spanSizeLookup = adapter.getSpanSizeLookup(layoutManager!!)
        adapter.setPlaceholderRes(thumbnailSize)

        val decoration = AppUtils.getDimen(view.context, R.dimen.grid_item_spacing)
        gridItemDecoration = JustifiedItemDecoration(decoration)
        gridItemDecoration.itemHeight = thumbnailSize
        recyclerView?.addItemDecoration(gridItemDecoration)

        // Preloads thumbnailSize-square images up to columnCount * 10 items ahead of the scroll.
        // For example, 4 columns preload 40.
        preloader = RecyclerViewPreloader(
            Glide.with(this),
            adapter,
            FixedPreloadSizeProvider<MediaObject>(thumbnailSize, thumbnailSize),
            columnCount * 10
        )
        recyclerView?.addOnScrollListener(preloader)
        recyclerView?.setItemViewCacheSize(columnCount * 10)
        recyclerView?.onScaleListener = createScaleListener()
        // The holder factory uses the same window size, runs work in the fragment's lifecycleScope
        // and listens for scrolls.
        val holderFactory = RecyclerViewItemFactory(view.context, adapter, columnCount * 10, lifecycleScope)
        adapter.setViewHolderFactory(holderFactory)
        recyclerView?.addOnScrollListener(holderFactory)

        updateCompactLayout(columnCount)
        // Drag selection is installed only for subclasses that support selection. The long-press
        // handler relies on it.
        if (supportsSelection()) {
            selectTouchListener = SelectTouchListener.create(
                requireContext(), selectionCallback, null
            )
            recyclerView?.addOnItemTouchListener(selectTouchListener)
        }
    }

    /**
     * The threshold is 5 columns in portrait and mapSizeLevel(5) in landscape. For example, 6
     * columns in portrait make the layout compact. requireContext throws IllegalStateException
     * when the fragment is detached, and then the portrait threshold of 5 is used.
     */
    private fun updateCompactLayout(columns: Int) {
        val defaultColumnCount: Int
        try {
            defaultColumnCount = if (ScreenUtils.isLandscape(requireContext())) {
                ThumbnailSizes.mapSizeLevel(5)
            } else {
                5
            }
        } catch (e: IllegalStateException) {
            compactLayout = columns > 5

            return
        }
        compactLayout = columns > defaultColumnCount

    }

    /**
     * In special mode the next level comes from ThumbnailSizes based on the current span count and
     * the large-screen flag. Otherwise zooming in removes one column (4 becomes 3) and zooming out
     * adds one. changeColumnCount rejects levels that are not valid.
     */
    open fun createScaleListener(): ScaleRecyclerView.ZoomListener? {
        return object : ScaleRecyclerView.ZoomListener {

            override fun zoomIn() {
                if (GalleryMode.isSpecialMode()) {
                    changeColumnCount(
                        ThumbnailSizes.getThumbSize(
                            layoutManager?.spanCount ?: 0,
                            if (context != null) requireContext().isLargeScreen() else false
                        )
                    )
                } else {
                    changeColumnCount((layoutManager?.spanCount ?: 0) - 1)
                }

            }

            override fun zoomOut() {
                if (GalleryMode.isSpecialMode()) {
                    changeColumnCount(
                        ThumbnailSizes.getSpanCount(
                            layoutManager?.spanCount ?: 0,
                            if (context != null) requireContext().isLargeScreen() else false
                        ))
                } else {
                    changeColumnCount((layoutManager?.spanCount ?: 0) + 1)
                }
            }
        }
    }

    abstract fun createAdapter(): MediaItemAdapter

    /**
     * Change the column count.
     */
    protected fun changeColumnCount(newColumnCount: Int) {
        // Does nothing when the level is invalid for the orientation or unchanged. Otherwise every
        // derived size, the preloader and the span count are updated before all items are rebound
        // and the decorations are invalidated.
        if (ThumbnailSizes.isLevelValid(newColumnCount, orientation) && columnCount != newColumnCount) {
            columnCount = newColumnCount
            thumbnailSize = ThumbnailSizes.getItemSize(newColumnCount, orientation)
            spanCount = ThumbnailSizes.getGridCellCount(thumbnailSize, orientation)
            gridItemDecoration.itemHeight = thumbnailSize
            adapter.setPlaceholderRes(thumbnailSize)
            // The old preloader is removed first, so only one preloader listens with the new size.
            recyclerView?.removeOnScrollListener(preloader)
            preloader = RecyclerViewPreloader(
                Glide.with(this),
                adapter,
                FixedPreloadSizeProvider<MediaObject>(thumbnailSize, thumbnailSize),
                columnCount * 10
            )
            recyclerView?.addOnScrollListener(preloader)
            recyclerView?.setItemViewCacheSize(columnCount * 10)
            layoutManager?.spanCount = newColumnCount
            updateCompactLayout(newColumnCount)
            adapter.notifyItemRangeChanged(0, adapter.getItemCount())

            recyclerView?.invalidateItemDecorations()
            // The hook fires only for portrait changes.
            if (orientation == 0) {
                onPortraitColumnCountChanged(newColumnCount)
            }
            scheduleReloadIfNeeded(newColumnCount)
        }
    }

    open fun onPortraitColumnCountChanged(columnCount: Int) {
    }

    /**
     * Only for source type 1. It reloads one second after the change through the view's message
     * queue, and does nothing when the view is already gone.
     */
    open fun scheduleReloadIfNeeded(newColumnCount: Int) {
        if (sourceType == 1) {
            val view = view
            if (view != null) {
                view.postDelayed({
                    reloadData()
                }, 1000L)
            }
        }
    }

    /**
     * Binds the fast scroll bar to the list. It shows the bar while the user scrolls, slides it
     * out one second after scrolling stops, and turns drags on the bar into jumps to a position.
     */
    private fun initScrollBar(view: View) {
        scrollBarLayout = view.findViewById(R.id.scrollbar_lay)
        scrollBarLayout.initViews()
        recyclerView?.let {
            scrollBarLayout.setRecyclerView(it)
        }
        if (isFastScrollEnabled()) {
            scrollBarLayout.showMarkers()
        }
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                onRecyclerScrolled(recyclerView, dx, dy)
                scrollBarLayout.updateScrollPosition()
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    RecyclerView.SCROLL_STATE_SETTLING -> {}
                    // The bar appears only when the list does not fit completely on screen. For
                    // example, if all 10 items are fully visible, it stays hidden. These blocks
                    // run only when the layout manager is a LinearLayoutManager.
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        userScrolling = true

                        (recyclerView.layoutManager as? LinearLayoutManager)?.apply {
                            val lastCompletedVisibleItem = findLastCompletelyVisibleItemPosition()
                            val firstCompletedVisibleItem = findFirstCompletelyVisibleItemPosition()
                            if (lastCompletedVisibleItem < adapter.itemCount - 1
                                || firstCompletedVisibleItem > 0
                            ) {
                                if (scrollBarLayout.visibility != View.VISIBLE) {
                                    scrollBarLayout.visibility = View.VISIBLE
                                }
                                scrollBarLayout.translationX = 0f
                            }
                        }
                    }
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        userScrolling = false
                        // The hide is deferred one second and replaces any earlier pending post.
                        // It is skipped while the finger is on the bar.
                        if (!touchDragging) {
                            handler.removeCallbacksAndMessages(null)
                            handler.postDelayed({
                                hideScrollBar()
                            }, 1000L)
                        }

                        (recyclerView.layoutManager as? LinearLayoutManager)?.apply {
                            val firstCompletedVisibleItem = findFirstCompletelyVisibleItemPosition()
                            // The back-to-top button appears once the first item is no longer
                            // fully visible.
                            if (firstCompletedVisibleItem > 0) {
                                showBackTopButton()
                            } else {
                                hideBackTopButton()
                            }
                        }
                    }
                }
            }
        })
        // The markers are rebuilt whenever the bar's bottom edge moves, since their placement
        // depends on its height.
        scrollBarLayout.addOnLayoutChangeListener { _, _, _, _, bottom, _, _, _, oldBottom ->
            if (bottom != oldBottom) {
                scrollBarLayout.setItems(adapter.getCurrentList())
            }
        }
        scrollBarLayout.getScrollbar().setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent?): Boolean {
                event ?: return false
                when (event.action and MotionEvent.ACTION_MASK) {
                    // Announces the touch and disables fast scroll for listeners. It then records
                    // the starting Y and the two anchor positions that later moves are measured
                    // from.
                    MotionEvent.ACTION_DOWN -> {
                        EventBus.getDefault().post(ScrollBarTouchEvent())
                        if (isFastScrollEnabled()) {
                            scrollBarLayout.showMarkers()
                        }
                        EventBus.getDefault().post(FastScrollEvent(false))
                        touchDragging = true
                        touchStartY = event.rawY
                        scrollOffset = (layoutManager?.findLastVisibleItemPosition() ?: 0) -
                                (layoutManager?.spanCount ?: 0)
                        startPosition = layoutManager?.findFirstVisibleItemPosition() ?: 0
                    }
                    MotionEvent.ACTION_MOVE -> {
                        touchDragging = true
                        // The drag distance is converted to a fraction of the bar height and then
                        // to an item count. For example, with 1000 items, a 2000px bar and a 200px
                        // downward drag, the count is 100. Adding scrollOffset 36 gives 136. A
                        // 100px upward drag gives -50 plus startPosition 20, which is -30 and
                        // becomes 0.
                        val offset = event.rawY - touchStartY
                        val precentage = offset / scrollBarLayout.height
                        val absolutePosition: Int = (adapter.itemCount * precentage).toInt()
                        val relativePosition: Int = if (absolutePosition > 0) {
                            absolutePosition + scrollOffset
                        } else {
                            absolutePosition + startPosition
                        }
                        val newPosition = when {
                            relativePosition < 0 -> 0
                            relativePosition > adapter.itemCount -> adapter.itemCount - 1
                            else -> relativePosition
                        }

                        // The first move since creation (lastScrollTarget is -1) or an unchanged
                        // target only resumes Glide. Otherwise the list jumps, and a jump of more
                        // than two grid rows' worth of cells pauses Glide. For example, with
                        // spanCount 4, moving from 100 to 120 exceeds 8, so loading pauses.
                        if (lastScrollTarget < 0 || lastScrollTarget == newPosition) {
                            Glide.with(v.context).resumeRequests()
                        } else {
                            recyclerView?.scrollToPosition(newPosition)

                            if (abs(newPosition - lastScrollTarget) > spanCount * 2) {
                                Glide.with(v.context).pauseRequests()
                            }

                            // Moving down to a position other than the first shows back-to-top.
                            if (newPosition != 0 && lastScrollTarget < newPosition) {
                                showBackTopButton()
                            }
                        }
                        lastScrollTarget = newPosition
                    }
                    else -> {
                        // Up, cancel and any other action end the drag: loading resumes, markers
                        // hide, fast scroll is re-enabled, and the bar hides after one second
                        // unless scrolling continues.
                        Glide.with(v.context).resumeRequests()
                        touchDragging = false
                        scrollBarLayout.hideMarkers()
                        EventBus.getDefault().post(FastScrollEvent(true))
                        handler.removeCallbacksAndMessages(null)
                        handler.postDelayed({
                            hideScrollBar()
                        }, 1000L)

                        if (layoutManager != null) {
                            val firstItemPosition = layoutManager!!.findFirstCompletelyVisibleItemPosition()
                            if (firstItemPosition == 0) {
                                hideBackTopButton()
                            }
                        }
                    }
                }
                // Consumes every touch on the bar, so the list never receives them.
                return true
            }

        })
    }

    private fun hideScrollBar() {
        // The flags are checked again when the delayed post fires, because a new scroll or drag
        // may have begun in the meantime.
        if (!touchDragging && !userScrolling) {
            animateScrollBarOut()
        }
    }

    /**
     * Hides the bar at once when the fragment is not resumed. Otherwise it slides the bar out by
     * its width over 500 ms, toward the left in RTL. Frames are skipped while the user scrolls.
     * The final frame sets the bar to GONE and resets its translation, so the next show starts in
     * place.
     */
    private fun animateScrollBarOut() {
        if (!isResumed) {
            scrollBarLayout.visibility = View.GONE
            return
        }
        var targetTranslationX = scrollBarLayout.width.toFloat()
        if (context != null) {
            targetTranslationX = scrollBarLayout.width *
                    (if (requireContext().isRtl()) -1 else 1).toFloat()
        }
        ValueAnimator.ofFloat(0f, targetTranslationX).apply {
            addUpdateListener { animation: ValueAnimator ->
                if (!userScrolling) {
                    val value = animation.animatedValue as Float
                    scrollBarLayout.translationX = value
                    if (value == targetTranslationX) {
                        scrollBarLayout.visibility = View.GONE
                        scrollBarLayout.translationX = 0f
                    }
                }
            }
            duration = 500L
        }.start()
    }

    /**
     * While the detail page is open, each adapter list change re-caches the new list for that
     * page.
     */
    protected val listListener = AsyncListDiffer.ListListener<MediaObject> { _, _ ->
        if (isInDetail()) {
            cacheSelectedItems(null)
        }
    }

    /**
     * Hook the scroll action for subclass.
     */
    open fun onRecyclerScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
    }

    /**
     * Drives drag selection. Only MediaItem positions can be selected, and selecting goes through
     * the limit check.
     */
    private val selectionCallback = object : SelectCallback {
        override fun isSelected(position: Int): Boolean {
            return isItemSelected(position)
        }

        override fun isSelectable(position: Int): Boolean {
           return adapter.getItemAt(position) is MediaItem
        }

        override fun setSelected(position: Int, selected: Boolean) {
            trySelectPosition(position, selected)
        }
    }

    private fun trySelectPosition(
        position: Int,
        select: Boolean
    ) {
        // Deselecting always proceeds. Selecting is refused, with a toast, once the limit is
        // reached.
        if (select && checkSelectionLimit()) {
            return
        }
        selectItemAt(position, select)
    }

    /**
     * Bridge between the adapter's item views and this fragment's selection, click and
     * image-loading state.
     */
    protected val itemClickListener = object : MediaItemListener {
        override fun onItemClick(view: View, position: Int) {
            // Clicks are ignored while the detail page is open.
            if (isInDetail()) {
                return
            }
            if (isSelectMode()) {
                toggleItemSelection(position)
            } else {
                lastClickedPosition = position
                onItemClicked(view, position)
            }
        }

        override fun getPlaceholder(): Drawable? {
            return placeholderDrawable
        }

        override fun getRequestBuilder(): RequestBuilder<Drawable> {
            return requestBuilder
        }

        override fun isScrolling(): Boolean {
            return compactLayout
        }

        // Returns -1 for unselected items, otherwise the item's place in selection order.
        override fun getSelectedIndex(item: MediaItem): Int {
            return selectedItems.indexOf(item)
        }

        override fun isSelecting(): Boolean {
            return isSelectMode()
        }

        override fun onPreviewClick(view: View, position: Int) {
            // Opens the detail page directly, whether or not select mode is active.
            lastClickedPosition = position
            openDetail(view, position)
        }

        override fun onItemLongClick(view: View, position: Int) {
            if (!canHandleClick()) {
                return
            }
            // Without selection support, or with the limit already reached, a long press does
            // nothing, not even a drag start.
            if (!supportsSelection() || checkSelectionLimit()) {
                return
            }
            // Entering select mode posts the mode event, selects the pressed item, arms the back
            // callback and rebinds everything so every item shows its selection state. Drag
            // selection then starts from the pressed position in either case.
            if (!isSelectMode()) {
                notifySelectModeChanged(true)
                toggleItemSelection(position)
                backPressedCallback.isEnabled = true
                adapter.notifyAllChanged()
            }
            selectTouchListener.startSelect(true, position)
        }

        override fun isItemOverlayEnabled(): Boolean {
            return this@BaseMediaFragment.isItemOverlayEnabled()
        }

        override fun getSpanCount(): Int {
            return layoutManager?.spanCount ?: 0
        }

        override fun getMaxSelectCount(): Int {
            return maxSelectCount
        }

        override fun isSelected(position: Int): Boolean {
            return isItemSelected(position)
        }
    }

    /**
     * Make the scrolling buttons show.
     */
    private fun showBackTopButton() {
        // When the parent fragment has its own back-to-top control, it is told of the change.
        // Otherwise this fragment's button is shown.
        if (backTopShown) {
            return
        }
        backTopShown = true
        val listener = mediaListener
        if (listener != null && listener.hasCustomBackTop()) {
            listener.onBackTopToggled(true)
        } else {
            backTopButton.visibility = View.VISIBLE
        }
    }

    /**
     *  Hide the scrolling buttons.
     */
    private fun hideBackTopButton() {
        // Mirror of showBackTopButton for hiding.
        if (!backTopShown) {
            return
        }
        backTopShown = false
        val listener = mediaListener
        if (listener != null && listener.hasCustomBackTop()) {
            listener.onBackTopToggled(false)
        } else {
            backTopButton.visibility = View.GONE
        }
    }

    /**
     * Open the Detail page for the item at the given position.
     */
    open fun openDetail(v: View, position: Int) {
        // Returns without navigating when the fragment is detached or the position holds no
        // MediaItem. The list and position are cached before the activity starts, so the detail
        // page can read them.
        val from = this::class.simpleName
        val activity = activity ?: return
        val item: MediaItem = adapter.getItemAt(position) as? MediaItem ?: return

        // In multi-select mode the current selection is published too.
        if (isSelectMode() && maxSelectCount != 1) {
            GalleryLiveData.albumListLiveData.value = selectedItems
        }

        val intent = Intent(activity, SelectDetailActivity::class.java)
        cacheSelectedItems(item)
        cachePosition(position)
        // The fragment's own arguments Bundle is reused, so these extras are also written into it.
        val bundle = arguments ?: Bundle()
        bundle.putParcelable(
            "args-items",
            item
        )
        bundle.putString(
            "args-from-fragment",
            from
        )
        bundle.putInt(
            "args-max-select-count",
            maxSelectCount
        )
        intent.putExtras(bundle)
        // The item's path string names the shared element. The return mapping finds the item view
        // through its path tag.
        val transitionName = item.path.toString()
        val optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(
            activity,
            Pair.create(v, transitionName)
        )
        startActivityForResult(
            intent,
            1,
            optionsCompat.toBundle()
        )
    }

    /**
     * Cache the current list for the Detail page.
     */
    open fun cacheSelectedItems(item: MediaItem?) {
        // Only MediaItem entries are cached. Select mode and normal mode write to different
        // LiveData. The call also marks the fragment as being in detail.
        val datasource = adapter.getCurrentList().filterIsInstance<MediaItem>()
        if (isSelectMode()) {
            GalleryLiveData.selectedMediaLiveData.value = datasource
        } else {
            GalleryLiveData.mediaListLiveData.value = datasource
        }
        inDetail = true
    }

    open fun cachePosition(position: Int) {
        // The position goes to positionLiveData in select mode and to countLiveData otherwise.
        if (isSelectMode()) {
            GalleryLiveData.positionLiveData.value = position
        } else {
            GalleryLiveData.countLiveData.value = position
        }
    }

    private fun updateSelectedLiveData() {
        // Publishes a copy, so later changes to selectedItems do not alter the published value.
        val list = ArrayList<MediaItem>()
        list.addAll(selectedItems)
        viewModel.getMediaLiveData().value = list
    }

    abstract fun getLayoutId(): Int

    open fun refreshSelectionState() {
        // The size event carries the count and the all-selected flag. The view model copy is
        // written even when events are suppressed.
        if (shouldNotifySelectionChanged()) {
            EventBus.getDefault().post(
                SelectSizeEvent(selectedItems.size, isAllSelected())
            )
        }
        updateSelectedLiveData()
    }

    open fun supportsSelection(): Boolean {
        return true
    }

    open fun isScrollBarEnabled(): Boolean {
        return false
    }

    open fun isFastScrollEnabled(): Boolean {
        return false
    }

    open fun isItemOverlayEnabled(): Boolean {
        return false
    }

    open fun shouldNotifySelectionChanged(): Boolean {
        return true
    }

    open fun notifySelectModeChanged(isSelectMode: Boolean) {
        if (shouldNotifySelectionChanged()) {
            EventBus.getDefault().post(SelectModeEvent(isSelectMode))
        }
    }

    open fun isSelectMode(): Boolean {
        return false
    }

    /**
     * Positions with no item or with a non-media item are never reported as selected.
     */
    private fun isItemSelected(position: Int): Boolean {
        val item = adapter.getItemAt(position) ?: return false
        if (item !is MediaItem) {
            return false
        }
        return selectedItems.contains(item)
    }

    /**
     * Does nothing for non-media items or items the subclass refuses. Removing an item posts type
     * 1, and adding posts type 0 only when under the limit. The clicked position is rebound and
     * listeners are notified in every case that reaches this point.
     */
    private fun toggleItemSelection(position: Int) {
        val item = adapter.getItemAt(position)
        if (item !is MediaItem) {
            return
        }
        if (!canSelectItem(item)) {
            return
        }
        if (selectedItems.contains(item)) {
            selectedItems.remove(item)
            EventBus.getDefault().post(SelectedChangedEvent(1, item))
            // With synced selection, the remaining selected items are rebound because their order
            // indices shift. For example, after selecting A, B and C and then removing A, B and C
            // move from indices 1 and 2 to 0 and 1.
            if (isSelectionSynced()) {
                for (selected in selectedItems) {
                    adapter.notifyItemChanged(
                        adapter.indexOfMediaItem(selected)
                    )
                }
            }
        } else if (!checkSelectionLimit()) {
            selectedItems.add(item)
            EventBus.getDefault().post(SelectedChangedEvent(0, item))
        }
        adapter.notifyItemChanged(position)
        refreshSelectionState()
    }

    open fun isSelectionSynced(): Boolean {
        return false
    }

    /**
     * Idempotent. Nothing is posted or rebound unless membership actually changes, which lets drag
     * selection call it repeatedly for the same position.
     */
    protected fun selectItemAt(position: Int, select: Boolean) {
        val item = adapter.getItemAt(position)
        if (item !is MediaItem) {
            return
        }
        val contains = selectedItems.contains(item)
        var changed = false
        if (select && !contains) {
            selectedItems.add(item)
            EventBus.getDefault().post(SelectedChangedEvent(0, item))
            changed = true
        } else if (!select) {

            if (contains) {
                selectedItems.remove(item)
                EventBus.getDefault().post(SelectedChangedEvent(1, item))
                changed = true
            }
        }
        if (changed) {
            adapter.notifyItemChanged(position)
            refreshSelectionState()
        }
    }

    /**
     * Removes an item chosen outside this grid. Items not in the selection are ignored. Synced
     * mode rebinds the removed item and every remaining selected item. Otherwise the visible range
     * is rebound.
     */
    fun unselectItem(mediaItem: MediaItem) {
        if (selectedItems.contains(mediaItem)) {
            selectedItems.remove(mediaItem)
            // Stores the remaining items and posts the new count.
            refreshSelectionState()
            if (isSelectionSynced()) {
                adapter.notifyItemChanged(adapter.indexOfMediaItem(mediaItem))
                for (selected in selectedItems) {
                    adapter.notifyItemChanged(adapter.indexOfMediaItem(selected))
                }
            } else {
                val firstVisibleItem = layoutManager?.findFirstVisibleItemPosition() ?: 0
                val lastVisibleItem = layoutManager?.findLastVisibleItemPosition() ?: 0
                adapter.notifyItemRangeChanged(firstVisibleItem, lastVisibleItem - firstVisibleItem)
            }
        }
    }

    open fun isInDetail(): Boolean {
        return inDetail
    }

    protected fun setInDetail(isInDetail: Boolean) {
        inDetail = isInDetail
    }

    open fun canHandleClick(): Boolean {
        return true
    }

    /**
     * With an empty list and no selection, the sizes are both 0, so this returns true.
     */
    open fun isAllSelected(): Boolean {
        // Compares with the number of media items, leaving out non-media items that can never be
        // selected.
        return selectedItems.size == adapter.getCurrentList().count { it is MediaItem }
    }

    open fun shouldRegisterBackCallback(): Boolean {
        return true
    }

    /**
     * Rebuilds the selection in adapter order, so the selection order becomes the grid order.
     */
    fun selectAllMediaItems() {
        selectedItems.clear()
        val itemCount = adapter.getItemCount()
        for (i in 0 until itemCount) {
            val item = adapter.getItemAt(i)
            if (item is MediaItem) {
                selectedItems.add(item)
            }
        }
        refreshSelectionState()
        onAllSelected()
        adapter.notifyAllChanged()
    }

    open fun canSelectItem(item: MediaItem): Boolean {
        return true
    }

    open fun onSelectionCleared() {
    }

    open fun onAllSelected() {
    }

    open fun onSelectedItemsLoaded() {
    }

    open fun onSelectionReset() {
    }

    fun scheduleExitSelectMode() {
        // The reset runs on a later main-thread turn, not inside the caller, such as the back
        // dispatch.
        handler.post {
            resetSelectionState()
        }
    }

    /**
     * Listeners first hear that select mode ended, then receive a size of 0. After that the
     * subclass hook runs, back presses stop being intercepted and every item is rebound without
     * its selection mark.
     */
    private fun resetSelectionState() {
        notifySelectModeChanged(false)
        selectedItems.clear()
        refreshSelectionState()
        onSelectionReset()

        backPressedCallback.isEnabled = false
        adapter.notifyAllChanged()
    }

    fun setNoPhotosVisible(visible: Boolean) {
        mNoPhotosLayout.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Called when the detail page returns with the item it ended on. Positions outside the list
     * are ignored. The enter transition is postponed until that item's view is laid out: an
     * off-screen item is scrolled to first, and the one-shot layout listener then resumes the
     * transition.
     */
    private fun scrollToMediaItem(item: MediaItem) {
        val itemCount: Int = adapter.getCurrentList().size
        val index: Int = adapter.indexOfMediaItem(item)
        if (index < 0 || index >= itemCount) {
            return
        }

        // The shared-element mapping then targets the returned item, not the one originally
        // opened.
        lastClickedPosition = index

        val firstVisibleItem:Int = layoutManager?.findFirstVisibleItemPosition() ?: 0
        val lastVisibleItem:Int = layoutManager?.findLastVisibleItemPosition() ?: 0

        activity?.setExitSharedElementCallback(sharedElementCallback)
        activity?.supportPostponeEnterTransition()
        if (index < firstVisibleItem || index > lastVisibleItem) {
            recyclerView?.scrollToPosition(index)
            recyclerView?.requestLayout()
            recyclerView?.viewTreeObserver?.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    recyclerView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                    activity?.supportStartPostponedEnterTransition()
                }
            })
        } else {
            activity?.supportStartPostponedEnterTransition()
        }
    }

    /**
     * Maps the return transition onto the image view of the item at lastClickedPosition, found
     * through its path tag. If that view is not attached, the names and views passed in stay
     * unchanged.
     */
    private val sharedElementCallback: SharedElementCallback = object : SharedElementCallback() {
        override fun onMapSharedElements(
            names: MutableList<String>,
            sharedElements: MutableMap<String, View>
        ) {
            val mediaItem :MediaItem = adapter.getItemAt(lastClickedPosition) as? MediaItem ?: return
            // Maps the first shared element name to the child ImageView.
            val holder = recyclerView?.findViewWithTag<View>(mediaItem.path)
            if (holder != null) {
                val imageView = holder.findViewById<View>(R.id.iv_image)
                if (imageView.transitionName != null) {
                    names.clear()
                    names.add(imageView.transitionName)
                    sharedElements.clear()
                    sharedElements[imageView.transitionName] = imageView
                }
            }
        }

        override fun onCaptureSharedElementSnapshot(
            sharedElement: View?,
            viewToGlobalMatrix: Matrix?,
            screenBounds: RectF?
        ): Parcelable {
            // Set the alpha value to 1 in order to prevents flickering caused by holder view's
            // reusing mechanism.
            sharedElement?.alpha = 1f
            return super.onCaptureSharedElementSnapshot(
                sharedElement,
                viewToGlobalMatrix,
                screenBounds
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // The size event is posted again, since the selection may have changed while another page
        // was in front.
        if (isSelectMode()) {
            refreshSelectionState()
        }
    }

    /**
     * Only the current orientation's count key is written. For example, 7 columns in landscape are
     * stored under the landscape key and mapped back by restoreColumnCount when recreated in
     * portrait. In select mode the selection is also pushed to the view model, so the new view can
     * restore it.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val prefix = this::class.java.simpleName
        outState.putBoolean("$prefix$SAVED_STATE_SELECT_MODE", isSelectMode())

        if (isSelectMode()) {
            updateSelectedLiveData()
        }
        if (orientation == 1) {
            outState.putInt("$prefix$SAVED_STATE_COLUMN_COUNT_LANDSCAPE", columnCount)
        } else {
            outState.putInt("$prefix$SAVED_STATE_COLUMN_COUNT_PORTRAIT", columnCount)
        }
        outState.putBoolean("$prefix$SAVED_STATE_IN_DETAIL", inDetail)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMemoryUpdatedEvent(event: MemoryUpdatedEvent) {
        reloadData()
    }

    abstract fun reloadData()

    /**
     * Handled only for this class's own detail page, and only when that page did not finish during
     * a state save. It leaves the detail state and resumes image requests for this fragment and
     * its children.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDetailActivityFinishEvent(event: DetailDestroyEvent) {
        if (event.fromFragment == this::class.simpleName && !event.stateSaved) {
            inDetail = false
            Glide.with(this).resumeRequestsRecursive()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEditorGo2Home(event: EditorGo2HomeEvent) {
        // Unlike the detail event, this applies to every instance regardless of origin.
        inDetail = false
        Glide.with(this).resumeRequestsRecursive()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onSelectedChangedEvent(event: SelectedChangedEvent) {
        // Applies changes made on other pages only while this page is not resumed. This fragment's
        // own toggles post the same events and are delivered to it too, so handling them while
        // resumed would apply them twice. Items outside the adapter change the selection without
        // rebinding or notifying.
        if (!isResumed && isSelectMode()) {
            if (event.type == 0) {
                selectedItems.add(event.item)
            } else {
                val index = selectedItems.indexOf(event.item)
                if (index >= 0 && index < selectedItems.size) {
                    selectedItems.removeAt(index)
                }
            }
            val updatePosition: Int = adapter.indexOfMediaItem(event.item)
            if (updatePosition < 0 || updatePosition >= adapter.getItemCount()) {
                return
            }
            adapter.notifyItemChanged(updatePosition)
            refreshSelectionState()
        }
    }

    /**
     * Only when the detail activity comes back from the preview activity, can re-enter transition
     * go on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onActivityReenterEvent(event: MediaResultEvent<MediaItem>) {
        // Only the fragment class that opened the detail page scrolls.
        if (event.from == this::class.simpleName) {
            scrollToMediaItem(event.item)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshSharedElementCallback(event: RefreshSharedElementEvent) {
        activity?.setExitSharedElementCallback(sharedElementCallback)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onActivityResultEvent(event: ActivityResultEvent) {
        // Forwards results that arrive through the event bus to the normal result path.
        onActivityResult(event.requestCode, event.resultCode, event.data)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Ads are re-enabled after any result, whatever its request or result code.
        setAdsEnabled(true)
    }

    /**
     * Implemented by a parent fragment that wants to draw the back-to-top control itself.
     */
    interface OnMediaFragmentListener {
        fun onBackTopToggled(show: Boolean)

        fun hasCustomBackTop(): Boolean
    }

    /**
     * Each save key is prefixed with the fragment's simple class name when written and read.
     */
    companion object {
        /**
         * The key to save and restore the mode of selection.
         */
        private const val SAVED_STATE_SELECT_MODE = "key-select-mode"
        /**
         * The key to save and restore the column count on mode of landscape.
         */
        private const val SAVED_STATE_COLUMN_COUNT_LANDSCAPE = "key-column-land"
        /**
         * The key to save and restore the column count on mode of portrait.
         */
        private const val SAVED_STATE_COLUMN_COUNT_PORTRAIT = "key-column-portrait"
        /**
         * The key to save and restore whether this page in a Detail state.
         */
        private const val SAVED_STATE_IN_DETAIL = "key-in-detail"

        /**
         * A static Key to fetch the arguments whether they need fullscreen.
         */
        const val ARG_FLAG_FULL_SCREEN = "key-full-screen"
    }
}
