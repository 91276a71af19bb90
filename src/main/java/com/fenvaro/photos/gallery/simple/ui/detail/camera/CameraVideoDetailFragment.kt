/*
 * Shows a camera video or photo on a detail screen with a toolbar, a bottom action bar, a play
 * button, a mute toggle and a horizontally scrolling strip of video frames that works as a
 * scrubber. The base detail fragment drives it through callbacks for the current item and for
 * playback events. It answers by updating the time labels, scrolling the frame strip in step with
 * playback, and scheduling the auto-hiding of controls. Dragging the strip by hand turns the
 * scroll offset back into a fraction of the video and seeks there, pausing playback and later
 * resuming it. Delete and rename either go straight to the shared view model or go through a
 * system request whose result returns in onActivityResult under codes 2 and 3.
 */
package com.fenvaro.photos.gallery.simple.ui.detail.camera

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialog.info.MediaInfoFragment
import app.gallery.detail.BaseDetailFragment
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import com.fenvaro.photos.gallery.simple.R
import com.fenvaro.photos.gallery.simple.ext.createThemedContext
import com.fenvaro.photos.gallery.simple.ext.deleteMedia
import com.fenvaro.photos.gallery.simple.ext.moveMediaToTrash
import com.fenvaro.photos.gallery.simple.ext.openMedia
import com.fenvaro.photos.gallery.simple.ext.openMediaInEditor
import com.fenvaro.photos.gallery.simple.ext.printMedia
import com.fenvaro.photos.gallery.simple.ext.shareSingle
import com.fenvaro.photos.gallery.simple.ui.MediaOperationDialogs.showDeleteDialog
import com.fenvaro.photos.gallery.simple.ui.MediaOperationDialogs.showRenameDialog
import com.fenvaro.photos.gallery.simple.viewmodel.MediaEditViewModel
import com.fenvaro.photos.gallery.simple.widget.DetailBottomControlBar
import com.fenvaro.photos.gallery.simple.widget.video.PlayerController
import com.fenvaro.photos.gallery.simple.widget.video.frame.VideoThumbnailView
import preference.SharePreferenceManager
import util.AlbumConfig
import util.MediaDurationFormatter
import kotlin.math.abs
import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView
import promotion.FeatureConfig
import promotion.RatingHelper
import listener.BottomBarCallback
import com.fenvaro.photos.gallery.simple.ui.detail.camera.ItemUpdateListener
import sdk.CameraSdk

internal class CameraVideoDetailFragment : BaseDetailFragment() {

    companion object {
        fun newInstance(): CameraVideoDetailFragment {
            val fragment = CameraVideoDetailFragment()
            return fragment
        }
    }

    private lateinit var toolbar: Toolbar
    private lateinit var titleView: TextView
    private lateinit var subTitleView: TextView
    private lateinit var bottomControlBar: DetailBottomControlBar
    private lateinit var playButton: AppCompatImageView
    private lateinit var videoProgressLayout: ViewGroup
    private lateinit var videoTotalTimeView: TextView
    private lateinit var currentTimeView: TextView
    private lateinit var videoThumbView: VideoThumbnailView
    private lateinit var videoTimeLayout: View
    private lateinit var muteButton: AppCompatImageView

    /**
     * Scoped to the activity, so deletes and renames go through the same view model instance the
     * activity's other fragments use.
     */
    private val viewModel: MediaEditViewModel by activityViewModels()
    private lateinit var sharePreferenceManager: SharePreferenceManager

    private var videoDuration: Long = 0
    /**
     * Despite its name, the code sets this to true when an item is shown or playback stops or
     * pauses, and to false once playback starts, so true means not currently playing.
     */
    private var playing: Boolean = false
    private var scrubbing: Boolean = false
    /**
     * Captures the value of playing at the start of a touch on the frame strip; false means the
     * video was running and should restart when the scroll settles.
     */
    private var resumeAfterScrub: Boolean = false
    private var muted: Boolean = false
    /**
     * Cleared on each new item and set on any overlay visibility change; while set, the delayed
     * auto-hide does nothing.
     */
    private var hidden: Boolean = false

    /**
     * Only the system-request rename path assigns these, before launching request 3;
     * onActivityResult reads them back for that code.
     */
    private lateinit var newItemName: String
    private lateinit var newItemPath: String
    /**
     * Pixel width of all frames in the strip; both the playback-to-scroll mapping and the
     * scroll-to-seek mapping divide by or scale with it.
     */
    private var totalThumbWidth: Int = 0

    // Handles actions from the bottom control bar.
    private val bottomBarListener = object : BottomBarCallback {
        override fun onDeleteClick() {
            // Asks for confirmation first, and deletes only from the dialog's confirm callback.
            context?.let { showDeleteDialog(it, false) { deleteCurrentItem() } }
        }

        override fun onMoreClick(view: View) {
            activity?.let { fgActivity ->
                PopupMenu(fgActivity.createThemedContext(), view).apply {
                    inflate(R.menu.menu_detail_more)
                    setOnMenuItemClickListener(menuListener)
                    show()
                }
            }
        }

        override fun onEditClick() {
            currentItem?.let { openMediaInEditor(it) }
        }

        override fun onShareClick() {
            context?.let { ctx ->
                currentItem?.let { shareSingle(it.getThumbnailUri(ctx), it.folderName) }
            }
        }
    }

    /**
     * Declared after bottomBarListener but only read when the popup is shown, by which point it is
     * initialized.
     */
    private val menuListener = PopupMenu.OnMenuItemClickListener { menuItem ->
        onMenuItemClick(menuItem)
    }

    override val layoutId2: Int
        get() = R.layout.fragment_camera_detail

    override val useSharedTransition: Boolean
        get() = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        sharePreferenceManager = SharePreferenceManager(context)
        // Read here so that setupViews, which runs later, can set the mute button and the player
        // from the stored value.
        muted = sharePreferenceManager.isMuted()
    }

    override fun setupViews(view: View) {
        toolbar = view.findViewById(R.id.cgallery_camera_simple_detail_toolbar)
        toolbar.setNavigationOnClickListener(::onNavigationClick)
        // The gift menu item is wired up only when both checks pass; otherwise it keeps whatever
        // state the menu resource gives it.
        if (RatingHelper.isAvailable(toolbar.context) && !CameraSdk.isDisabled()) {
            activity?.let { fgActivity ->
                val ratingItem = toolbar.menu.findItem(R.id.action_gift)
                val giftView = ratingItem.actionView as GiftSwitchView
                giftView.bindLifecycle(lifecycle)
                CameraSdk.setupGiftMenu(fgActivity, ratingItem, giftView)
                ratingItem.isVisible = FeatureConfig.isGiftVisible()
            }
        }


        titleView = view.findViewById(R.id.tv_title)
        subTitleView = view.findViewById(R.id.tv_subtitle)
        // Bottom control bar
        bottomControlBar = view.findViewById(R.id.cgallery_camera_simple_detail_bottom_bar)
        bottomControlBar.mCallback = bottomBarListener



        playButton = view.findViewById(R.id.cgallery_camera_simple_detail_play_btn)
        playButton.setOnClickListener { v -> onPlayButtonClick(v) }

        videoProgressLayout = view.findViewById(R.id.video_progress_layout)
        videoTotalTimeView = view.findViewById(R.id.video_progress_total_time)
        currentTimeView = view.findViewById(R.id.video_progress_current_time)
        videoThumbView = view.findViewById(R.id.video_thumb_list)
        videoTimeLayout = view.findViewById(R.id.video_time_layout)
        setupThumbnailList(videoThumbView)
        muteButton = view.findViewById(R.id.cgallery_detail_video_mute)
        // Selected means sound on, so the button state is the inverse of muted.
        muteButton.isSelected = !this.muted
        // The same controller instance is captured in the click lambda, so later toggles act on
        // the player that was configured here.
        val controller = PlayerController.getInstance(muteButton.context)
        controller.setMuted(this.muted)
        muteButton.setOnClickListener { onMuteClick(controller, it) }
    }

    override fun onCurrentItemChanged(item: MediaItem?) {
        hidden = false
        // Marks the new item as not playing and re-enables auto-hide before any playback callback
        // arrives.
        playing = true
        if (item != null) {
            // Posted so the text is set on a later pass of the view's message queue rather than
            // immediately.
            titleView.post { updateTitles(item) }
            val isVideo = item is VideoItem
            updatePlayControls(isVideo)
            if (isVideo) {
                videoDuration = (item as VideoItem).duration
                playButton.isSelected = false
                videoTotalTimeView.text = MediaDurationFormatter.formatDuration(videoDuration)
                currentTimeView.text = MediaDurationFormatter.formatDuration(0)
                // One frame per two seconds of duration, at least 1 and at most 20: 30,000 gives
                // 15, 100,000 gives 50 capped to 20, and 1,500 gives 0 raised to 1.
                val count =
                    ((videoDuration / 1000) / 2).let { if (it > 20) 20 else if (it > 0) it.toInt() else 1 }
                // A first estimate; onItemWidthChanged overwrites it if the strip reports a
                // different item width.
                totalThumbWidth = count * videoThumbView.mItemWidth
                // Frames are requested over the whole video, with the duration scaled by 1000 for
                // the thumbnail loader.
                item.externalUri?.let { videoThumbView.loadThumbnails(it, 0, videoDuration * 1000, count) }
            }
        }
    }

    private fun deleteCurrentItem() {
        currentItem?.let { item ->
            if (AlbumConfig.useSystemRequest()) {
                // Request code 2 is matched in onActivityResult, which finishes the delete only
                // after the user grants the system request.
                deleteMedia(listOf(item), 2)
            } else {
                viewModel.deleteItems(listOf(item))
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed requests leave the item unchanged.
        if (resultCode == Activity.RESULT_OK) {
            currentItem?.let { item ->
                when (requestCode) {
                    2 -> if (AlbumConfig.useSystemRequest()) viewModel.deleteItemsAfterPermission(listOf(item))
                    // Uses the name and path stored by renameItem before it launched the request.
                    3 -> viewModel.renameItem(item, newItemName, newItemPath, item_update_listener)
                }
            }
        }
    }

    override fun onPlaybackStarted() {
        playButton.isSelected = true
        // Cleared so that hideControlsDelayed, which needs playing to be false, can hide the
        // controls.
        playing = false
        if (!isFullscreen) {
            // The conditions are checked again when the delayed call runs, so pausing, scrubbing
            // or an overlay change within 2000 ms cancels the hide.
            playButton.postDelayed({ hideControlsDelayed() }, 2000)
        }
    }

    override fun onPlaybackStopped() {
        super.onPlaybackStopped()
        playing = true
        playButton.isSelected = false
        // Resets the clock and the frame strip to the start of the video.
        currentTimeView.text = MediaDurationFormatter.formatDuration(0)
        videoThumbView.scrollToPosition(0)
    }

    override fun onPlaybackSuspended() {
        super.onPlaybackSuspended()
        playButton.isSelected = false
        playing = true
    }

    override fun onPlaybackProgress(currentPosition: Long, duration: Long) {
        currentTimeView.text = MediaDurationFormatter.formatDuration(currentPosition)
        val layoutManager = videoThumbView.layoutManager as LinearLayoutManager
        // Maps the playback fraction to a pixel offset along the strip; for example, position
        // 5,000 of 10,000 with a total width of 2000 gives 1000.
        val offsetF = totalThumbWidth * (currentPosition * 1.0f / duration)
        val position: Int
        val offset: Float
        // The math treats item 0 as half a screen wide, so offsets up to that half-width stay
        // within item 0. With a half-width of 540 and an item width of 100, the 1000 above gives
        // realOffset 460, position 4 + 1 = 5 and offset 60.
        if (offsetF <= videoThumbView.mHalfScreenWidth) {
            position = 0
            offset = offsetF
        } else {
            val realOffset = offsetF - videoThumbView.mHalfScreenWidth
            position = (realOffset / videoThumbView.mItemWidth).toInt() + 1
            offset = realOffset % videoThumbView.mItemWidth
        }
        // Scrolling to an item with a negative offset moves that item left by the remainder, which
        // places the strip at the exact pixel offset.
        layoutManager.scrollToPositionWithOffset(position, -offset.toInt())
    }

    override fun onPlaybackEnded() {
        super.onPlaybackEnded()
        videoTotalTimeView.text = MediaDurationFormatter.formatDuration(videoDuration)
    }

    override fun onOverlayVisibilityChanged(visible: Boolean) {
        super.onOverlayVisibilityChanged(visible)
        // Any change, shown or hidden, stops the pending auto-hide from acting until a new item
        // resets the flag.
        hidden = true
        if (currentItem is VideoItem) {
            // The controls are shown when the overlay is visible and hidden when it is not.
            playButton.visibility = if (visible) View.VISIBLE else View.GONE
            videoProgressLayout.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    private fun updateTitles(item: MediaItem) {
        // Falls back to a title built from the capture date when the item has no title.
        titleView.text = if (item.title != null) item.title else MediaDurationFormatter.formatTitle(item.dateTaken)
        subTitleView.text = MediaDurationFormatter.formatSubtitle(item.dateTaken)
    }

    private fun onNavigationClick(view: View) {
        // Passes zero for both animation resources before going back.
        activity?.overridePendingTransition(0, 0)
        activity?.onBackPressed()
    }

    private fun onPlayButtonClick(view: View) {
        currentFragment?.let {
            // The button's selected state stands for running playback, so selected means pause and
            // unselected means play; the flag then takes the value from before the toggle.
            val playing = view.isSelected
            if (playing) {
                it.pauseVideo()
            } else {
                it.playVideo()
            }
            this.playing = playing
            view.isSelected = !view.isSelected
        }
    }

    private fun onMuteClick(playerController: PlayerController, view: View) {
        muted = !muted
        // The button is selected when sound is on, matching the setup in setupViews.
        muteButton.isSelected = !muted
        sharePreferenceManager.setMuted(muted)
        playerController.setMuted(muted)
        // Audio focus is requested only when sound is on and the player is running; muting or
        // unmuting while stopped releases it.
        if (!muted && playerController.isPlaying) {
            audioManager?.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN)
        } else {
            audioManager?.abandonAudioFocus(null)
        }
    }

    private fun setupThumbnailList(videoThumbView: VideoThumbnailView) {
        videoThumbView.mItemWidthChangeListener = object :
            VideoThumbnailView.ItemWidthChangeListener {
            override fun onItemWidthChanged(itemWidth: Int, count: Int) {
                // Keeps the total width in step with the strip's actual layout, for use by both
                // scroll mappings.
                totalThumbWidth = itemWidth * count
            }
        }
        videoThumbView.setOnTouchListener { _, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    // Remembers whether the video was paused before the user grabbed the strip;
                    // playing is then forced to true so that onScrolled seeks while the finger
                    // moves.
                    resumeAfterScrub = playing
                    videoTimeLayout.visibility = View.VISIBLE
                    currentFragment?.pauseVideo()
                    playButton.isSelected = false
                    scrubbing = true
                    playing = true
                }
                MotionEvent.ACTION_UP -> {
                    // The time label stays visible for a second after the finger lifts.
                    videoTimeLayout.postDelayed({ hideVideoTime() }, 1000)
                }
            }
            // Returning false leaves the event for the RecyclerView, so it still scrolls.
            false
        }
        videoThumbView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scrubbing = false
                    // Resumes after 400 ms only when the video was running before the touch, then
                    // marks playback as running again.
                    if (playing && !resumeAfterScrub) {
                        videoTimeLayout.postDelayed({
                            currentFragment?.playVideo()
                            playButton.isSelected = true
                            playing = false
                            resumeAfterScrub = true
                        }, 400)
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val position = layoutManager.findFirstVisibleItemPosition()
                val child = layoutManager.findViewByPosition(position)
                // Reverses the mapping in onPlaybackProgress: item 5 with its left edge at -60
                // gives 540 + 4 × 100 + 60 = 1000, and 1000 / 2000 gives a progress of 0.5.
                var totalOffset = 0
                if (null != child) {
                    if (position < 1) {
                        totalOffset = abs(child.left)
                    } else {
                        totalOffset = videoThumbView.mHalfScreenWidth + (position - 1) * videoThumbView.mItemWidth + abs(child.left)
                    }
                }
                val progress = totalOffset * 1.0f / totalThumbWidth
                // Programmatic scrolls during playback also reach here, but they seek only while
                // the flag shows playback as paused or scrubbing.
                if (playing) {
                    currentFragment?.seekVideo(progress)
                    currentTimeView.text = MediaDurationFormatter.formatDuration((videoDuration * progress).toLong())
                }
            }
        })
    }

    private fun hideVideoTime() {
        videoTimeLayout.visibility = View.GONE
    }

    private fun onMenuItemClick(menuItem: MenuItem?): Boolean {
        currentItem?.let { item ->
            when (menuItem?.itemId) {
                R.id.menu_open -> { openMedia(item) }

                R.id.menu_info -> {
                    MediaInfoFragment.newInstance(item).show(childFragmentManager, MediaInfoFragment::class.simpleName)
                }

                R.id.menu_rename -> context?.let {
                    showRenameDialog(it, item) { newName, newPath ->
                        renameItem(item, newName, newPath)
                    }
                }

                R.id.menu_print -> activity?.let { printMedia(it, item) }
            }
        }
        // Returns false for every item, whether or not it was handled.
        return false
    }

    private fun renameItem(item: MediaItem, name: String, path: String) {
        // The system path routes through moveMediaToTrash with request code 3 and finishes in
        // onActivityResult; otherwise the view model renames at once.
        if (AlbumConfig.useSystemRequest()) {
            newItemName = name
            newItemPath = path
            moveMediaToTrash(listOf(item), 3)
        } else {
            viewModel.renameItem(item, name, path, item_update_listener)
        }
    }

    private fun updatePlayControls(isVideo: Boolean) {
        // Video controls appear only for video items outside fullscreen.
        if (isVideo && !isFullscreen) {
            playButton.visibility = View.VISIBLE
            videoProgressLayout.visibility = View.VISIBLE
        } else {
            playButton.visibility = View.GONE
            videoProgressLayout.visibility = View.GONE
        }
    }

    private fun hideControlsDelayed() {
        // Auto-hide happens only outside fullscreen, while playing, when not scrubbing and when no
        // overlay change has happened for this item.
        if (!isFullscreen && !playing && !scrubbing && !hidden) {
            pagerCallback.hideControls()
        }
    }

    private val item_update_listener: ItemUpdateListener = object : ItemUpdateListener {
        override fun onItemUpdated(item: MediaItem) {
            currentItem?.let {
                // Copies the new path and file name only when the update is for the item still
                // shown, so a callback for a different item changes nothing.
                if (it.mediaStoreId == item.mediaStoreId) {
                    it.path = item.path
                    it.fileName = item.fileName
                }
            }
        }
    }

    /**
     * The base fragment treats the toolbar as the top overlay and the bottom control bar as the
     * bottom view.
     */
    override val overlayView: ViewGroup get() = toolbar
    override val bottomView: ViewGroup get() = bottomControlBar

    override val hasOverlayUi: Boolean get() = false
}
