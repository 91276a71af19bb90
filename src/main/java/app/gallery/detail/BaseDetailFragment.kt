/*
 * Shows a ViewPager2 of per-item detail pages and keeps its item list in step with
 * GalleryLiveData. onCreate reads the argument item and any restored index or item, and postpones
 * the shared-element entry. onViewCreated builds the adapter over the same `items` list, sends
 * page selections to navigateToIndex, and then runs setupViews and observeData. Page fragments
 * report back through pagerCallback (load, tap, playback, audio focus) and dismissListener
 * (drag-to-dismiss), which forward to open hooks that subclasses override. The `fullscreen` flag
 * controls the background colours and the visibility of the banner, overlay and bottom views.
 */
package app.gallery.detail

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.transition.Transition
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.app.SharedElementCallback
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import app.animation.DetailTransition
import app.callback.DetailPagerCallback
import app.callback.TransitionEndListener
import app.ext.getApplication
import app.util.AppUtils
import app.util.ScreenUtils
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.simple.R
import com.fenvaro.photos.gallery.simple.data.GalleryLiveData
import com.fenvaro.photos.gallery.simple.ext.alphaAnimator as animateAlpha
import com.fenvaro.photos.gallery.simple.ext.isLandscape
import com.fenvaro.photos.gallery.simple.ext.setAdsEnabled
import com.fenvaro.photos.gallery.simple.ext.setFullScreen
import com.fenvaro.photos.gallery.simple.widget.DismissFrameLayout
import com.fenvaro.promotion.ads.helper.AdsHelper
import java.util.Collections
import kotlin.math.abs

abstract class BaseDetailFragment : Fragment() {

    /**
     * Backing list shared by reference with DetailPagerAdapter; observeData clears and refills it
     * in place, so the adapter sees new contents without being rebuilt.
     */
    protected val items = mutableListOf<MediaItem>()

    /**
     * Item passed in the "args-items" argument; onMediaLoaded compares its mediaStoreId with each
     * loaded page to decide when to start the postponed entry transition.
     */
    protected var argItem: MediaItem? = null
    /**
     * Remembered item used to find the new position after a list reload; it is set by
     * navigateToIndex and restored from saved state.
     */
    protected var detailItem: MediaItem? = null
    /**
     * Not bounds-checked here; when it falls outside `items`, currentItem returns null.
     */
    protected var currentIndex = 0
    /**
     * True when recreated from saved state, so onMediaLoaded fades the views in instead of
     * starting the shared-element transition.
     */
    private var restored = false
    protected lateinit var mPagerAdapter: DetailPagerAdapter
    private lateinit var mMainView: View
    protected lateinit var mViewPager: ViewPager2
    protected lateinit var mBannerAdLayout: FrameLayout
    /**
     * Placeholder until onAttach reads the theme colour; pages read it through
     * pagerCallback.getThemeColor.
     */
    private var themeColor = 1

    /**
     * True while a drag-to-dismiss gesture is scaling the page, and cleared on cancel or dismiss.
     */
    protected var dismissing = false

    // ===== Temporary state for rename operation =====
    protected lateinit var mNewItemName: String
    /**
     * Set on the write-access path of a rename and restored from saved state in onCreate;
     * onActivityResult request 3 reads both, so a result for 3 without that call would hit an
     * uninitialized lateinit.
     */
    protected lateinit var mNewItemPath: String

    /**
     * Null until onAttach; the audio-focus calls use safe calls so they do nothing before then.
     */
    protected var audioManager: AudioManager? = null
        private set

    /**
     * Main-looper handler for the bindCurrentPage retries; onDestroy drops its pending callbacks
     * so no retry runs after destruction.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Set in init so the transitions are in place before the fragment is added to a manager.
     */
    init {
        // Install the detail transitions
        sharedElementEnterTransition = DetailTransition()
        sharedElementReturnTransition = DetailTransition()
        allowEnterTransitionOverlap = true
        allowReturnTransitionOverlap = true
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        themeColor = AppUtils.getThemeColor(context, R.attr.detailPagerBackground)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            argItem = it.getParcelable("args-items")
        }
        // Pending rename values are restored only when present; otherwise the lateinit fields stay
        // uninitialized.
        savedInstanceState?.getString("pending-rename-name")?.let { mNewItemName = it }
        savedInstanceState?.getString("pending-rename-path")?.let { mNewItemPath = it }
        activity?.let {
            // Entry is held until the argument item's media has loaded (see onMediaLoaded), so the
            // shared element has a view to map to.
            it.supportPostponeEnterTransition()

            val transition = it.window.sharedElementEnterTransition
            // When the window's shared-element entry ends, the current page is told it is visible
            // and the overlay fades in.
            transition?.addListener(object : TransitionEndListener() {
                override fun onTransitionEnd(transition: Transition?) {
                    getCurrentFragment()?.onPageVisible()
                    fadeInViews()
                }
            })
        }

        restored = savedInstanceState != null
        if (savedInstanceState != null) {
            // Keys are prefixed with the runtime class name, matching onSaveInstanceState, so each
            // subclass reads back only its own values.
            val className = javaClass.simpleName
            currentIndex = savedInstanceState.getInt("${className}key-detail-index")
            detailItem =
                savedInstanceState.getParcelable<MediaItem>("${className}key-detail-item")
        }
    }

    /**
     * Any replacement layout must contain detail_pager and detail_banner_ad_layout, which
     * onCreateView and onViewCreated look up.
     */
    open fun getLayoutId(): Int {
        return R.layout.fragment_detail
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mMainView = inflater.inflate(getLayoutId(), container, false)
        mViewPager = mMainView.findViewById(R.id.detail_pager)
        return mMainView
    }


    override fun onDestroy() {
        super.onDestroy()
        // Stops any bindCurrentPage retry still queued.
        handler.removeCallbacksAndMessages(null)
        val context = context ?: return
        context.getApplication()?.let {
            AdsHelper.getInstance(it).releaseBannerAd(mBannerAdLayout)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Ads are re-enabled after every activity result, so subclasses that override this must
        // call super.
        setAdsEnabled(true)
    }

    // Retries until the current page fragment is attached
    private fun bindCurrentPage() {
        // getCurrentFragment is null until the page fragment is resumed, so the call is re-posted
        // every 100 ms until a resumed page is found.
        getCurrentFragment()?.refreshMedia() ?: handler.postDelayed({
            bindCurrentPage()
        }, 100)
    }

    val currentItem: MediaItem?
        get() = items.getOrNull(currentIndex)

    /**
     * FragmentStateAdapter tags its fragments "f" plus the item id, so an item with mediaStoreId
     * 42 is found under "f42". Returns null when this fragment is not added or is being removed,
     * or when the page is not yet resumed.
     */
    fun getCurrentFragment(): DetailItemFragment? {
        return if (!isAdded || isRemoving) {
            null
        } else {
            val tag = "f${mPagerAdapter.getItemId(currentIndex)}"
            (childFragmentManager.findFragmentByTag(tag) as? DetailItemFragment)?.takeIf {
                !it.isRemoving && it.isResumed
            }
        }
    }

    /**
     * Called once from onViewCreated; both observers are tied to the view lifecycle.
     */
    open fun observeData() {

        GalleryLiveData.mediaListLiveData.observe(viewLifecycleOwner) { newItems ->
            if (newItems.isNullOrEmpty()) {
                // An empty or null list closes the host activity rather than showing an empty
                // pager.
                activity?.finish()
                return@observe
            }
            val last = currentItem
            items.clear()
            items.addAll(newItems)
            // Ids are refreshed before the notify call, so containsItem already reflects the new
            // list when the adapter decides which fragments to keep.
            mPagerAdapter.refreshIds()
            mPagerAdapter.notifyDataSetChanged()
            var oldCurrent = currentIndex

            detailItem?.let {
                // Requires newItems to be sorted by MediaItem.getSortComparator. A negative result
                // (the item is gone) leaves the index unchanged. Example: detailItem was at 5 and
                // two earlier items were deleted, so the search returns 3 and the pager jumps to 3
                // without animation.
                val index =
                    Collections.binarySearch(newItems, it, MediaItem.getSortComparator())

                if (index >= 0 && index != currentIndex) {
                    currentIndex = index
                    mViewPager.setCurrentItem(currentIndex, false)
                }
            }

            // When the remembered item moved, setCurrentItem has already triggered navigation
            // through the page callback. The check below only runs when the index did not
            // change.
            val dif = abs(oldCurrent - currentIndex)
            if (dif == 0) {
                val index = currentItem
                // If the item now at the old index is the one shown before, only the pager
                // position is realigned. If a different item has moved into that slot, for example
                // because the shown item was deleted, navigateToIndex rebinds the page and
                // notifies the subclass.
                if (last == null || last.isSameItem(index)) {

                    if (mViewPager.getCurrentItem() != currentIndex)
                        mViewPager.setCurrentItem(currentIndex, false)
                } else {
                    navigateToIndex(currentIndex)
                }
            }
        }

        GalleryLiveData.countLiveData.observe(viewLifecycleOwner) {
            // The index is stored even when it is out of range, which makes currentItem null; the
            // pager moves only for a valid index.
            currentIndex = it
            if (items.isNotEmpty() && currentIndex in items.indices)
                mViewPager.setCurrentItem(currentIndex, false)
        }
    }


    /**
     * Faded in with the bottom view after the transition and hidden in fullscreen.
     */
    abstract val overlayView: ViewGroup

    open fun onDragStart() {

    }

    open fun onDragProgress(progress: Float) {

    }

    /**
     * Handed to the dismiss layout as its maximum offset.
     */
    open fun getDragAlpha(): Float {
        return 0f
    }

    /**
     * Decides whether a drag hides and restores the UI, and whether the dismiss layout may
     * dismiss.
     */
    abstract fun hasOverlayUi(): Boolean

    /**
     * Read by the dismiss layout's shouldIntercept.
     */
    open fun canDismiss(): Boolean {
        return false
    }

    open fun getBottomView(): ViewGroup? {
        return null
    }


    abstract fun setupViews(view: View)

    open fun onUiHidden() {}
    open fun onUiRestored() {}

    open fun onPlaybackStarted() {}

    open fun onPlaybackPaused() {}

    open fun onPlaybackStopped() {}

    open fun onPlaybackSuspended() {}

    open fun isPlaying(): Boolean {
        return false
    }

    open fun onPlaybackProgress(elapsedMs: Long, totalMs: Long) {

    }

    open fun onPlaybackEnded() {

    }

    open fun isPlaybackAvailable(): Boolean {
        return false
    }

    protected var fullscreen = false

    open fun updateBackground(fullscreen: Boolean) {
        // Fullscreen uses black; otherwise the pager background theme colour is read again from
        // the pager's context.
        val bgColor = if (fullscreen) {
            Color.BLACK
        } else {
            AppUtils.getThemeColor(mViewPager.context, R.attr.detailPagerBackground)

        }
        view?.setBackgroundColor(bgColor)
        mViewPager.setBackgroundColor(bgColor)
        (mBannerAdLayout).isVisible = !fullscreen
        getBottomView()?.isVisible = !fullscreen
        overlayView.isVisible = !fullscreen
        // Checked after the fullscreen rule, so the banner is hidden in landscape whatever the
        // fullscreen state.
        if (mBannerAdLayout.context.isLandscape())
            (mBannerAdLayout).isVisible = false
        onControlsVisibilityChanged(!fullscreen)
    }

    open fun onControlsVisibilityChanged(show: Boolean) {}

    /**
     * Applies the window flags first, then the matching view colours and visibilities;
     * onTapContent calls this when nothing is playing.
     */
    fun toggleFullScreen() {
        fullscreen = !fullscreen
        setFullScreen(fullscreen)
        updateBackground(fullscreen)
    }

    open fun onMediaSizeChanged(width: Int, height: Int) {}

    /**
     * One instance is handed to every page through the adapter; most methods forward to the open
     * hooks of this class.
     */
    protected val pagerCallback = object : DetailPagerCallback {
        override fun onMediaLoaded(mediaItem: MediaItem) {
            // Loads of other pages are ignored. The transition is started only on a first,
            // unrestored showing; otherwise the views are faded in directly.
            val item = argItem ?: return
            if (item.mediaStoreId == mediaItem.mediaStoreId) {
                if (useSharedTransition() && !restored) {
                    activity?.supportStartPostponedEnterTransition()
                } else {
                    fadeInViews()
                    getCurrentFragment()?.onPageVisible()
                }
            }
        }

        override fun onTapContent() {
            // A tap pauses playback when something is playing, and otherwise toggles fullscreen.
            if (isPlaying()) {
                onPlaybackPaused()
            } else {
                toggleFullScreen()
            }

        }

        override fun onSuspend() {
            onPlaybackSuspended()
            // Focus is requested and abandoned with a null listener, so this fragment receives no
            // focus-change callbacks.
            audioManager?.abandonAudioFocus(null)
        }

        override fun onResumeSource() {
            onPlaybackStarted()
            audioManager?.requestAudioFocus(
                null,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN
            )
        }

        override fun onStopSource() {

            // When playback stops while in fullscreen, the tap path (not playing) toggles
            // fullscreen back off.
            if (fullscreen && !isPlaying()) {
                onTapContent()
            }
            onPlaybackStopped()
            audioManager?.abandonAudioFocus(null)

        }

        override fun isPlaybackAvailable(): Boolean {
            return this@BaseDetailFragment.isPlaybackAvailable()
        }

        override fun onEnded() {
            onPlaybackEnded()
        }

        override fun isPlaying(): Boolean {
            return this@BaseDetailFragment.isPlaying()
        }

        override fun onProgress(elapsedMs: Long, totalMs: Long) {
            onPlaybackProgress(elapsedMs, totalMs)
        }

        override fun getThemeColor(): Int {
            return themeColor
        }

        override fun isFullscreen(): Boolean {
            return fullscreen
        }

        override fun onMediaSizeChanged(width: Int, height: Int) {
            this@BaseDetailFragment.onMediaSizeChanged(width, height)
        }

        override fun onRangeChanged(
            positionStart: Int,
            itemCount: Int
        ) {
            onItemRangeChanged(positionStart, itemCount)
        }

    }

    open fun onItemRangeChanged(
        positionStart: Int,
        itemCount: Int
    ) {
    }

    open fun useSharedTransition(): Boolean {
        return true
    }

    /**
     * Passed to every page's dismiss layout; it fades the background while the page is dragged and
     * finishes the activity on dismiss.
     */
    private val dismissListener = object : DismissFrameLayout.DismissListener {
        override fun shouldIntercept(): Boolean {
            return canDismiss()
        }

        override fun onScaleChanged(scale: Float) {

            dismissing = true
            mViewPager.setUserInputEnabled(false)
            // Scale maps to background alpha: a scale of 0.2 gives 255 - 51 = 204, and 0 stays
            // opaque; abs treats negative scales the same way.
            val alpha = 255 - (abs(scale) * 255).toInt()

            val bgColor = if (fullscreen) {
                Color.BLACK
            } else {
                AppUtils.getThemeColor(mViewPager.context, R.attr.detailMainBackground)
            }
            mMainView.setBackgroundColor(
                Color.argb(
                    alpha,
                    Color.red(bgColor),
                    Color.green(bgColor),
                    Color.blue(bgColor)
                )
            )
            // The pager is made transparent so the fading main-view background shows through.
            mViewPager.setBackgroundColor(Color.TRANSPARENT)
            (mBannerAdLayout).isVisible = false

            if (hasOverlayUi()) {
                onUiHidden()
            }
        }

        // Restores the colours and banner visibility that updateBackground would set for the
        // current fullscreen state.
        override fun onCancel() {

            dismissing = false
            mViewPager.setUserInputEnabled(true)
            val bgColor = if (fullscreen) {
                Color.BLACK
            } else {
                AppUtils.getThemeColor(mViewPager.context, R.attr.detailMainBackground)
            }
            mMainView.setBackgroundColor(bgColor)
            val pagerBackground = if (fullscreen) {
                Color.BLACK
            } else {
                AppUtils.getThemeColor(mViewPager.context, R.attr.detailPagerBackground)
            }
            mViewPager.setBackgroundColor(pagerBackground)
            (mBannerAdLayout).isVisible = !mBannerAdLayout.context.isLandscape() && !fullscreen
            if (hasOverlayUi()) {
                onUiRestored()
            }
        }

        override fun onDismiss() {
            dismissing = false
            // finishAfterTransition lets the shared-element return transition run.
            activity?.finishAfterTransition()
        }

        override fun onRestored() {
            onDragStart()
        }

        override fun getMaxOffset(): Float {
            return getDragAlpha()
        }

        override fun canDismiss(): Boolean {
            // Dismissal is allowed only when the subclass has overlay UI.
            return hasOverlayUi()
        }

        override fun onOffsetChanged(offset: Float) {
            onDragProgress(offset)
        }

        override fun isDragEnabled(): Boolean {
            return isDragToDismissEnabled()
        }
    }

    open fun isDragToDismissEnabled(): Boolean {
        return false
    }

    /**
     * Reached from onPageSelected and observeData. detailItem is updated before binding so a later
     * list reload can find this item again.
     */
    fun navigateToIndex(index: Int) {
        currentIndex = index
        detailItem = currentItem
        bindCurrentPage()
        onCurrentItemChanged(currentItem)
    }

    abstract fun onCurrentItemChanged(currentItem: MediaItem?)

    /**
     * Runs only with shared transitions; without them onViewCreated already sets the alphas to 1.
     */
    fun fadeInViews() {
        if (useSharedTransition()) {
            overlayView.animateAlpha(0f, 1f)
            getBottomView()?.animateAlpha(0f, 1f)
        }
    }

    /**
     * On return, the shared element is remapped to the image of the page now shown, found through
     * its view tag (the mediaStoreId). If the index is invalid the mapping is cleared; if no image
     * is found, the default mapping is kept.
     */
    private fun setupSharedElementCallback() {
        activity?.setEnterSharedElementCallback(object : SharedElementCallback() {
            override fun onMapSharedElements(
                names: MutableList<String>,
                sharedElements: MutableMap<String, View>
            ) {
                if (items.isEmpty() || currentIndex >= items.size) {
                    sharedElements.clear()
                    names.clear()
                    return
                }

                val currentId = items[currentIndex].mediaStoreId
                val pager = mViewPager.findViewWithTag<View>(currentId)
                val sharedView = pager?.findViewById<ImageView>(R.id.detail_item_image)
                if (sharedView != null && sharedView.transitionName != null) {
                    sharedElements.clear()
                    names.clear()
                    names.add(sharedView.transitionName)
                    sharedElements[sharedView.transitionName] = sharedView
                }
            }
        })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Rename values are saved only when set, which avoids reading an uninitialized lateinit.
        if (::mNewItemName.isInitialized) outState.putString("pending-rename-name", mNewItemName)
        if (::mNewItemPath.isInitialized) outState.putString("pending-rename-path", mNewItemPath)
        val className = javaClass.simpleName
        outState.putInt("${className}key-detail-index", currentIndex)
        currentItem?.let {
            outState.putParcelable("${className}key-detail-item", it)
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mBannerAdLayout = view.findViewById(R.id.detail_banner_ad_layout)
        val context = view.context
        context.getApplication()?.let {
            // The banner loads only when both the application and the host activity are available.
            activity?.let { host -> AdsHelper.getInstance(it).loadBanner(host, mBannerAdLayout, "detail", 0, null) }
        }
        val bannerVisible =
            if (view.context.isLandscape()) View.GONE else View.VISIBLE

        mBannerAdLayout.visibility = bannerVisible
        // The adapter must exist before observeData, since LiveData may deliver its current value
        // at once.
        mPagerAdapter = DetailPagerAdapter(
            childFragmentManager,
            viewLifecycleOwner.lifecycle,
            items,
            pagerCallback,
            dismissListener
        )
        mViewPager.setAdapter(mPagerAdapter)
        // Keeps one neighbouring page on each side created.
        mViewPager.setOffscreenPageLimit(1)
        mViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(
                position: Int
            ) {
                this@BaseDetailFragment.navigateToIndex(position)
            }
        })

        setupViews(view)

        observeData()

        if (useSharedTransition()) {
            // The overlay starts hidden until fadeInViews runs after the transition or after the
            // first media load.
            overlayView.alpha = 0f
            getBottomView()?.alpha = 0f
            activity?.window?.apply {
                statusBarColor = Color.TRANSPARENT
            }
            setupSharedElementCallback()
        } else {
            overlayView.alpha = 1f
            getBottomView()?.alpha = 1f
        }
    }
}
