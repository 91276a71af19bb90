/*
 * Runs the detail screen for one media item on top of BaseDetailFragment. setupViews binds the
 * toolbar, titles, bottom bar and video controls, and the base class then reports item changes,
 * playback events and control visibility through the overridden hooks. Delete and rename go
 * straight to MediaEditViewModel, or under scoped storage through a system request whose result
 * comes back in onActivityResult with request code 2 or 3. The flags playbackPaused and
 * controlsHidden gate the delayed auto-hide that starts after playback begins. The views are
 * lateinit, so setupViews must run before any hook touches them.
 */
package com.fenvaro.photos.gallery.common.lib.ui.view

import android.app.Activity
import android.content.Intent
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.activityViewModels
import listener.BottomBarCallback
import listener.ItemChangeListener
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import com.fenvaro.photos.gallery.simple.R
import com.fenvaro.photos.gallery.simple.ext.createThemedContext
import com.fenvaro.photos.gallery.simple.ext.deleteMedia
import com.fenvaro.photos.gallery.simple.ext.openMedia
import com.fenvaro.photos.gallery.simple.ext.printMedia
import com.fenvaro.photos.gallery.simple.ext.requestWriteAccess
import com.fenvaro.photos.gallery.simple.ext.shareSingle
import com.fenvaro.photos.gallery.simple.ui.MediaOperationDialogs
import com.fenvaro.photos.gallery.simple.viewmodel.MediaEditViewModel
import com.fenvaro.photos.gallery.simple.widget.DetailBottomControlBar
import app.gallery.detail.BaseDetailFragment
import app.dialog.info.MediaInfoFragment
import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView
import sdk.CameraSdk
import rating.RatingHelper
import app.date.util.AlbumConfig
import app.date.util.MediaDurationFormatter

class DetailFragment : BaseDetailFragment() {
    private lateinit var mToolbar: Toolbar
    private lateinit var mTitle: TextView
    private lateinit var mSubTitle: TextView
    private lateinit var mBottomControlBar: DetailBottomControlBar
    private lateinit var mPlayBtn: AppCompatImageView
    private lateinit var mVideoProgressLayout: ViewGroup
    private lateinit var mVideoCurrentTimeView: TextView
    private lateinit var mVideoTotalTimeView: TextView
    /**
     * Duration in milliseconds of the current video, copied from VideoItem.duration on each item
     * change and written back to the total-time label when playback ends.
     */
    private var videoDurationMs = 0L
    /**
     * Set true on every item change and on every stop, so hideControls does nothing until
     * onPlaybackStarted clears it.
     */
    private var playbackPaused = false
    /**
     * Reset to false on each item change and set true by any visibility change; while it is true
     * the auto-hide is skipped.
     */
    private var controlsHidden = false
    private var hidden = false

    private val viewModel: MediaEditViewModel by activityViewModels()

    /**
     * Applies a rename result to the shown item, copying path and fileName only when mediaStoreId
     * matches, so a callback for another item leaves the current one unchanged.
     */
    private val itemChangeListener = object : ItemChangeListener {
        override fun onItemChanged(newItem: MediaItem) {
            currentItem?.also {
                if (it.mediaStoreId == newItem.mediaStoreId) {
                    it.path = newItem.path
                    it.fileName = newItem.fileName
                }
            }
        }
    }

    private val bottomBarCallback = object : BottomBarCallback {
        // Confirming the dialog runs shareCurrentItem, which deletes the current item.
        override fun onDeleteClick() {
            context?.also {
                MediaOperationDialogs.showDeleteDialog(
                    it,
                    false
                ) { shareCurrentItem() }
            }
        }

        override fun onShareClick() {
            currentItem?.also { shareSingle(it.getThumbnailUri(requireContext()), it.folderName) }
        }

        // The popup is built on a themed context from the host activity, and its clicks go to
        // onMenuItemClick.
        override fun onMoreClick(anchor: View) {
            activity?.also {
                PopupMenu(createThemedContext(it), anchor).apply {
                    inflate(R.menu.detail_more)
                    setOnMenuItemClickListener(menuItemListener)
                    show()
                }
            }
        }

        override fun onFileInfoClick() {
            // Does nothing while the fragment has no context.
            context ?: return
            currentItem?.also {
                // The media info dialog is shown for the current item.
                MediaInfoFragment.newInstance(it).show(
                    parentFragmentManager, MediaInfoFragment::class.simpleName
                )
            }
        }
    }

    private val menuItemListener = PopupMenu.OnMenuItemClickListener { onMenuItemClick(it) }

    /**
     * Returns false in every case, including unknown ids; with no current item no action runs.
     */
    private fun onMenuItemClick(menuItem: MenuItem?): Boolean {
        val item = currentItem ?: return false
        when (menuItem?.itemId) {
            R.id.action_open -> openMedia(item)
            R.id.action_info -> {
                MediaInfoFragment.newInstance(item).show(
                    parentFragmentManager, MediaInfoFragment::class.simpleName
                )
            }
            R.id.action_rename -> {
                context?.also {
                    MediaOperationDialogs.showRenameDialog(it, item) { fileName, filePath ->
                        startRename(item, fileName, filePath)
                    }
                }
            }
            R.id.action_print -> {
                activity?.also { printMedia(it, item) }
            }
        }
        return false
    }

    /**
     * Under scoped storage the new name and path are kept in mNewItemName and mNewItemPath, and
     * write access is requested with code 3, so the rename runs later in onActivityResult.
     * Otherwise the view model renames at once and reports back through itemChangeListener.
     */
    private fun startRename(item: MediaItem, fileName: String, filePath: String) {
        val items = listOf(item)
        if (AlbumConfig.isScopedStorage()) {
            mNewItemName = fileName
            mNewItemPath = filePath
            requestWriteAccess(items, 3)
        } else {
            viewModel.renameItem(item, fileName, filePath, itemChangeListener)
        }
    }

    /**
     * Deletes the current item. Under scoped storage deleteMedia uses request code 2, and a
     * RESULT_OK then marks the item trashed in onActivityResult; otherwise the view model deletes
     * it directly. With no current item it does nothing.
     */
    private fun shareCurrentItem() {
        val item = currentItem ?: return
        val items = listOf(item)
        if (AlbumConfig.isScopedStorage()) {
            deleteMedia(items, 2)
        } else {
            viewModel.deleteMediaForever(items)
        }
    }

    /**
     * Acts only on RESULT_OK and only while an item is current, so a cancelled system prompt
     * leaves the item as it was.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            currentItem?.also {
                // 2 follows the delete dialog, 3 follows the rename dialog
                when (requestCode) {
                    2 -> if (AlbumConfig.isScopedStorage()) {
                        viewModel.markMediaTrashed(listOf(it))
                    }
                    // mNewItemName and mNewItemPath are assigned in the scoped-storage branch of
                    // startRename, just before requestWriteAccess, and kept in the saved state.
                    // Reading them here before that assignment throws the lateinit exception.
                    3 -> viewModel.renameItem(it, mNewItemName, mNewItemPath, itemChangeListener)
                }
            }
        }
    }

    /**
     * Each new page resets playbackPaused to true and controlsHidden to false, so an auto-hide
     * scheduled for the previous video returns early. A null item changes only these flags.
     */
    override fun onCurrentItemChanged(item: MediaItem?) {
        playbackPaused = true
        controlsHidden = false
        item?.also { mediaItem ->
            mTitle.post { updateTitleViews(mediaItem) }
            val hasVideo = mediaItem is VideoItem
            // Play controls are visible only for a video outside fullscreen; photos hide them.
            updatePlayControls(hasVideo)
            if (hasVideo) {
                videoDurationMs = (mediaItem as VideoItem).duration
                mPlayBtn.isSelected = false
                mVideoTotalTimeView.text = MediaDurationFormatter.formatMinutesSeconds(videoDurationMs)
            }
        }
    }

    private fun updateTitleViews(item: MediaItem) {
        mTitle.text = item.title
        mSubTitle.text = MediaDurationFormatter.formatDate(item.dateTaken)
    }

    /**
     * Passing 0 for both animations removes the default transition before back navigation closes
     * the screen.
     */
    private fun onNavigationClick(view: View) {
        activity?.apply {
            overridePendingTransition(0, 0)
            onBackPressed()
        }
    }

    override fun setupViews(view: View) {
        mToolbar = view.findViewById(R.id.cgallery_detail_toolbar)
        mToolbar.setNavigationOnClickListener { onNavigationClick(it) }
        // The gift switch is bound only when RatingHelper allows it and the SDK has not disabled
        // it. The cast requires the toolbar menu to hold gift_switch_item with a GiftSwitchView as
        // its action view.
        if (RatingHelper.shouldShowGift(mToolbar.context) && !CameraSdk.isGiftDisabled()) {
            activity?.also {
                val item = mToolbar.menu.findItem(R.id.gift_switch_item)
                val giftSwitchView = item.actionView as GiftSwitchView
                giftSwitchView.bindLifecycle(lifecycle)
                CameraSdk.bindGiftSwitch(it, item, giftSwitchView)
            }
        }
        mTitle = view.findViewById(R.id.tv_title)
        mSubTitle = view.findViewById(R.id.tv_subtitle)
        mBottomControlBar = view.findViewById(R.id.detail_bottom_bar)
        mBottomControlBar.mCallback = bottomBarCallback
        mPlayBtn = view.findViewById(R.id.detail_play_btn)
        mPlayBtn.setOnClickListener { onPlayClick(it) }
        mVideoProgressLayout = view.findViewById(R.id.video_progress_layout)
        mVideoTotalTimeView = view.findViewById(R.id.video_progress_total_time)
        mVideoCurrentTimeView = view.findViewById(R.id.video_progress_current_time)
    }

    /**
     * The button's selected state tracks playback: while selected (playing), a click pauses and
     * deselects it; otherwise a click replays and selects it. If getCurrentFragment returns null
     * the click does nothing.
     */
    private fun onPlayClick(view: View) {
        getCurrentFragment()?.apply {
            val selected = view.isSelected
            playbackPaused = if (selected) {
                pauseVideo()
                true
            } else {
                replayVideo()
                false
            }
            view.isSelected = !selected
        }
    }

    /**
     * Outside fullscreen, hideControls is scheduled 2000 ms later; by then a pause, an item change
     * or a visibility change may have set a flag that makes it return early.
     */
    override fun onPlaybackStarted() {
        mPlayBtn.isSelected = true
        playbackPaused = false
        if (!fullscreen) {
            mPlayBtn.postDelayed({ hideControls() }, 2000)
        }
    }

    /**
     * The current-time label falls back to formatMinutesSeconds(0), while the total-time label
     * keeps the video's duration.
     */
    override fun onPlaybackStopped() {
        super.onPlaybackStopped()
        playbackPaused = true
        mPlayBtn.isSelected = false
        mVideoCurrentTimeView.text = MediaDurationFormatter.formatMinutesSeconds(0)
    }

    /**
     * Only the position is shown; the duration argument is not used because the total comes from
     * videoDurationMs.
     */
    override fun onPlaybackProgress(currentPosition: Long, duration: Long) {
        mVideoCurrentTimeView.text = MediaDurationFormatter.formatMinutesSeconds(currentPosition)
    }

    override fun onPlaybackEnded() {
        super.onPlaybackEnded()
        mVideoTotalTimeView.text = MediaDurationFormatter.formatMinutesSeconds(videoDurationMs)
    }

    /**
     * Enters fullscreen only when nothing blocks it. For example, a video that is playing
     * (playbackPaused false) and whose controls were not toggled since the item changed leads to
     * fullscreen = true and updateBackground(true). A pause before the 2000 ms delay ends cancels
     * this.
     */
    private fun hideControls() {
        if (fullscreen || playbackPaused || hidden || controlsHidden)
            return
        fullscreen = true
        updateBackground(true)
    }

    private fun updatePlayControls(hasVideo: Boolean) {
        if (hasVideo && !fullscreen) {
            mPlayBtn.visibility = View.VISIBLE
            mVideoProgressLayout.visibility = View.VISIBLE
        } else {
            mPlayBtn.visibility = View.GONE
            mVideoProgressLayout.visibility = View.GONE
        }
    }

    /**
     * controlsHidden is set on every call, whether the bars show or hide, so any toggle also stops
     * the pending auto-hide.
     */
    override fun onControlsVisibilityChanged(show: Boolean) {
        super.onControlsVisibilityChanged(show)
        controlsHidden = true
        if (currentItem is VideoItem) {
            // The play button and progress bar are shown when the bars show and hidden when the
            // bars hide, matching updatePlayControls. This applies only to video items.
            mPlayBtn.visibility = if (show) View.VISIBLE else View.GONE
            mVideoProgressLayout.visibility = if (show) View.VISIBLE else View.GONE
        }
    }

    /**
     * Configuration read by the base class: no shared transition and no overlay UI. The bottom
     * control bar is the bottom view and the toolbar is the overlay view, so both must be bound in
     * setupViews before they are read.
     */
    override fun useSharedTransition(): Boolean = false

    override fun hasOverlayUi(): Boolean = false

    override fun getLayoutId(): Int = R.layout.fragment_detail_view

    override fun getBottomView(): ViewGroup? = mBottomControlBar

    override val overlayView: ViewGroup
        get() = mToolbar

    /**
     * Creates a new instance with no arguments; the shown item comes from the base class, not from
     * this factory.
     */
    companion object Factory {
        fun create(): DetailFragment = DetailFragment()
    }
}
