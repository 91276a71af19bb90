/*
 * Shows a swipeable detail pager for choosing media, with a toolbar check button, a selected-count
 * title and a play button for video pages. The pager's items come from
 * GalleryLiveData.selectedMediaLiveData and its page from positionLiveData, while selectedList
 * mirrors the list emitted by albumListLiveData when more than one item may be chosen. Toggling
 * the check posts a SelectedChangedEvent on the default EventBus, with 0 for an added item and 1
 * for a removed one; a limit of one posts 0 and closes the activity at once. maxSelectCount comes
 * from newInstance or saved state before setupViews reads it.
 */
package app.gallery.detail

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import event.MediaSelectedEvent
import event.SelectedChangedEvent
import app.util.AppUtils
import app.util.EventBusHelper
import app.util.ToastUtils
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import com.fenvaro.photos.gallery.simple.R
import com.fenvaro.photos.gallery.simple.data.GalleryLiveData
import com.fenvaro.photos.gallery.simple.ext.isLandscape
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SelectDetailFragment : BaseDetailFragment(), View.OnClickListener {

    private lateinit var btnBack: ImageView
    private lateinit var llTop: ViewGroup
    private lateinit var ivSelect: ImageView
    private lateinit var tvIndex: TextView
    private lateinit var ivPlay: AppCompatImageView

    /**
     * Selection limit. A value of 1 switches to single-choice mode, -1 removes the limit, and
     * newInstance defaults it to 9.
     */
    private var maxSelectCount: Int = 0

    /**
     * Local copy of the chosen items. It is used for the check state, the count title and the
     * limit test.
     */
    private val selectedList = mutableListOf<MediaItem>()

    /**
     * Turned off when the fragment is recreated from saved state, which also turns off the shared
     * transition.
     */
    private var selectable: Boolean = true
    private var fullScreen: Boolean = false

    private var statusBarView: View? = null
    private lateinit var toolbarTopView: View
    private lateinit var topView: ViewGroup

    /**
     * Minimum video duration. Zero or less means every item can be checked; it is read from
     * arguments and then updated by MediaSelectedEvent.
     */
    private var duration: Long = 0
    private var container: ViewGroup? = null

    override fun getLayoutId(): Int =
        R.layout.fragment_select_detail

    override fun isPlaybackAvailable(): Boolean =
        true

    override val overlayView: ViewGroup
        get() = topView

    override fun useSharedTransition(): Boolean {
        return selectable
    }

    override fun hasOverlayUi(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores the limit before setupViews reads it to pick the single-choice icon and decide
        // whether to observe the list.
        restoreState(savedInstanceState)
        arguments?.let {
            fullScreen = it.getBoolean("key-full-screen")
            duration = it.getLong("args-min-video-duration")
        }
        // Registered here and unregistered in onDestroy, so duration updates arrive for the
        // fragment's whole lifetime, not just while its view exists.
        EventBusHelper.register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusHelper.unregister(this)
    }

    override fun observeData() {
        GalleryLiveData.selectedMediaLiveData.observe(viewLifecycleOwner, ::onMediaListChanged)
        GalleryLiveData.positionLiveData.observe(viewLifecycleOwner, ::onPositionChanged)
    }

    override fun onPlaybackStarted() {
        super.onPlaybackStarted()
        ivPlay.isSelected = true
    }

    override fun onPlaybackStopped() {
        super.onPlaybackStopped()
        ivPlay.isSelected = false
    }

    override fun onUiRestored() {
        if (!fullscreen) {
            llTop.visibility = View.VISIBLE
            ivPlay.visibility = if (
                currentItem is VideoItem
            ) View.VISIBLE else View.GONE
        }
    }

    override fun onUiHidden() {
        if (!fullscreen) {
            llTop.visibility = View.GONE
            ivPlay.visibility = View.GONE
        }
    }

    /**
     * Refreshes the check for the new page and resets the play button to its not-playing state
     * when the page is a video.
     */
    override fun onCurrentItemChanged(mediaItem: MediaItem?) {
        updateCheckButton()
        mediaItem?.let { item ->
            val isVideo = item is VideoItem
            updatePlayButton(isVideo)
            if (isVideo) {
                ivPlay.isSelected = false
            }
        }
    }

    override fun setupViews(view: View) {
        btnBack = view.findViewById(R.id.select_detail_back)
        btnBack.setOnClickListener(this)
        llTop = view.findViewById(R.id.select_detail_toolbar)
        llTop.setOnClickListener(this)
        ivSelect = view.findViewById(R.id.select_detail_check)
        ivSelect.setOnClickListener(this)
        if (maxSelectCount == 1) {
            ivSelect.setImageResource(R.drawable.ic_select_single)
        }
        tvIndex = view.findViewById(R.id.select_detail_title)
        // Only multi-select mode tracks the chosen list and count title; single-choice mode never
        // fills selectedList.
        if (maxSelectCount != 1) {
            GalleryLiveData.albumListLiveData.observe(
                viewLifecycleOwner,
                ::onSelectedListChanged
            )
        }
        ivPlay = view.findViewById(R.id.detail_play_btn)
        // The button's selected state stands for playing. A selected button pauses, an unselected
        // one replays, and the state then flips. Nothing happens while no page fragment is
        // current.
        ivPlay.setOnClickListener { view ->
            val detail = getCurrentFragment()
            if (detail != null) {
                val isSelected = view.isSelected
                if (isSelected) {
                    detail.pauseVideo()
                } else {
                    detail.replayVideo()
                }
                view.isSelected = !isSelected
            }
        }
        mViewPager.context?.let { context ->
            if (isLandscape(context)) {
                mViewPager.fitsSystemWindows = true
                view.requireViewById<ViewGroup>(R.id.detail_root_layout).fitsSystemWindows = true
            }
        }
        // container must be found before addStatusBarPadding, which moves it below the status bar.
        if (fullScreen) {
            container = view.findViewById(R.id.select_detail_top_layout)
        }
        addStatusBarPadding(view)
        // topView backs overlayView, so it must be assigned here before the base class uses the
        // overlay.
        topView = view.findViewById(R.id.detail_top_view)
        toolbarTopView = view.findViewById(R.id.toolbar_top_view)
        val statusBarHeight = AppUtils.getStatusBarHeight(toolbarTopView.context)
        val layoutParams = toolbarTopView.layoutParams
        // Makes the spacer above the toolbar exactly as tall as the status bar.
        layoutParams.height = statusBarHeight
        toolbarTopView.layoutParams = layoutParams
    }

    override fun onControlsVisibilityChanged(visibility: Boolean) {
        super.onControlsVisibilityChanged(visibility)
        if (currentItem?.let {
                it is VideoItem
            } == true) {
            ivPlay.visibility = if (fullScreen) View.GONE else View.VISIBLE
        }
        if (fullScreen) {
            // In fullScreen mode the container is hidden when the flag is true and shown when it
            // is false.
            container?.visibility = if (visibility) View.GONE else View.VISIBLE
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The key is prefixed with the class name and must match the key read in restoreState.
        outState.putInt(
            SelectDetailFragment::class.java.simpleName + "key-max-select-count",
            maxSelectCount
        )
        // Publishes the current page so that onPositionChanged can return the pager to it once the
        // view is rebuilt.
        GalleryLiveData.positionLiveData.value = currentIndex
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.select_detail_back) {
            activity?.onBackPressed()
        } else if (v?.id == R.id.select_detail_check) {
            // Single-choice mode always reports the current item as added and closes the activity,
            // without checking whether it was already chosen.
            if (maxSelectCount == 1) {
                currentItem?.let { mediaItem ->
                    EventBus.getDefault().post(
                        SelectedChangedEvent(
                            0,
                            mediaItem
                        )
                    )
                }
                activity?.finish()
            } else {
                currentItem?.let { mediaItem ->
                    if (isCurrentSelected()) {
                        selectedList.remove(mediaItem)
                        EventBus.getDefault().post(
                            SelectedChangedEvent(
                                1,
                                mediaItem
                            )
                        )
                    } else {
                        // Example: with a limit of 9 and 9 items chosen, a toast is shown and
                        // nothing is added. With -1, adding is never blocked.
                        if (selectedList.size >= maxSelectCount && maxSelectCount != -1) {
                            context?.let { c ->
                                ToastUtils.showMaxSelectToast(
                                    c,
                                    maxSelectCount
                                )
                            }
                        } else {
                            selectedList.add(mediaItem)
                            EventBus.getDefault().post(
                                SelectedChangedEvent(
                                    0,
                                    mediaItem
                                )
                            )
                        }
                    }
                    // Runs after both add and remove, and also after a refused add, so the icon
                    // and count always match selectedList.
                    updateCheckButton()
                    updateTitle()
                }
            }
        }
    }

    // The play button shows for a video page, except in fullscreen.
    private fun updatePlayButton(isVideo: Boolean) {
        ivPlay.visibility = if (isVideo && !fullscreen) View.VISIBLE else View.GONE
    }

    /**
     * Visibility changes only when there is a current item, but the selected state is always
     * reset. With no current item it becomes false.
     */
    private fun updateCheckButton() {
        val isSelected = isCurrentSelected()
        currentItem?.let {
            // With a minimum video duration set, only still images, long enough videos
            // and already selected items can be checked
            ivSelect.visibility = if (
                duration <= 0 || (it is ImageItem && !TextUtils.equals(
                    it.folderName, "image/gif"
                )) || (it is VideoItem && it.duration >= duration) || isSelected
            )
                View.VISIBLE else View.GONE
        }
        // Example: with duration 3000, an unchosen video of 2000 hides the check, while a video of
        // 3000 or an already chosen item keeps it visible.
        ivSelect.isSelected = isSelected
    }

    private fun updateTitle() {
        tvIndex.text = getString(
            R.string.selected_count_title,
            selectedList.size.toString()
        )
    }

    private fun restoreState(bundle: Bundle?) {
        bundle?.let {
            // A missing key yields 0, which behaves as neither single-choice nor unlimited.
            maxSelectCount = it.getInt(
                SelectDetailFragment::class.java.simpleName + "key-max-select-count"
            )
            selectable = false
        }
    }

    /**
     * Used only in fullScreen mode. It pushes the container down by the status bar height and adds
     * a colored view of that height in its place; the view is attached only when the root is a
     * ViewGroup.
     */
    private fun addStatusBarPadding(view: View) {
        if (fullScreen) {
            val context = view.context
            val statusBarHeight = AppUtils.getStatusBarHeight(context)
            val params = container?.layoutParams
            if (params is ConstraintLayout.LayoutParams) {
                params.topMargin = statusBarHeight
            }
            container?.layoutParams = params
            container?.fitsSystemWindows = false
            statusBarView = View(context).apply {
                layoutParams = ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    statusBarHeight
                )
                setBackgroundColor(
                    AppUtils.getThemeColor(
                        context,
                        R.attr.galleryStatusBarColor
                    )
                )
                if (view is ViewGroup) {
                    view.addView(this)
                }
            }
        }
    }

    private fun isCurrentSelected(): Boolean {
        return currentItem?.let { selectedList.contains(it) } ?: false
    }

    private fun onMediaListChanged(list: List<MediaItem>?) {
        // A null or empty list leaves nothing to show, so the activity is closed.
        if (list.isNullOrEmpty()) {
            activity?.finish()
        } else {
            items.clear()
            items.addAll(list)
            // Ids are refreshed before notifying so the adapter rebuilds pages for the replaced
            // items.
            mPagerAdapter.refreshIds()
            mPagerAdapter.notifyDataSetChanged()
        }
    }

    private fun onPositionChanged(index: Int) {
        // The index is stored even when it is out of range; for example, 5 with three items is
        // kept but the pager does not move.
        currentIndex = index
        if (items.isNotEmpty() && currentIndex >= 0 && currentIndex < items.size) {
            mViewPager.setCurrentItem(currentIndex, false)
        }
    }

    /**
     * Replaces the whole copy rather than merging, so items removed elsewhere disappear here too.
     */
    private fun onSelectedListChanged(list: List<MediaItem>) {
        selectedList.clear()
        selectedList.addAll(list)
        updateCheckButton()
        updateTitle()
    }

    /**
     * Delivered on the main thread. The new minimum applies the next time updateCheckButton runs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectMinVideoDurationChanged(event: MediaSelectedEvent) {
        duration = event.minDuration
    }

    companion object {
        fun newInstance(
            maxSelectCount: Int = 9,
            args: Bundle? = null
        ): SelectDetailFragment {
            val fragment = SelectDetailFragment()
            // Set directly on the instance rather than in arguments, so after recreation it is
            // available only through onSaveInstanceState.
            fragment.maxSelectCount = maxSelectCount
            fragment.arguments = args
            return fragment
        }
    }

}
