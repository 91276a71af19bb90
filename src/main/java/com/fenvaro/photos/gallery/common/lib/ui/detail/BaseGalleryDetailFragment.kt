/*
 * Drives a media detail pager's overlay UI: a toolbar, a bottom control bar, a video strip with
 * scrollable thumbnails and a drag-up info panel, on top of pages managed by BaseDetailFragment.
 * Actions from the bottom bar, the popup menu and the toolbar go through shared helpers. These
 * either call DetailViewModel directly or, under scoped storage, first start a system request with
 * a numeric code and finish the work in onActivityResult. Playback callbacks, the thumbnail list's
 * touch and scroll listeners and the play button share the userScrolling, touching and
 * mThumbListBusy flags, which decide whether the strip follows the video or the video follows the
 * strip. onAttach and onCreate read orientation, mute and argument state before setupViews binds
 * the lateinit views that every later callback uses.
 */
package com.fenvaro.photos.gallery.common.lib.ui.detail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.drawable.Drawable
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.print.PrintHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import listener.BottomBarCallback
import listener.ItemChangeListener
import com.bumptech.glide.Glide

import com.fenvaro.photos.gallery.common.lib.ui.picker.GalleryPickerActivity
import com.fenvaro.photos.gallery.common.lib.viewmodel.DetailViewModel
import com.fenvaro.photos.gallery.common.lib.widget.GalleryDetailBottomControlBar
import com.fenvaro.photos.gallery.data.GalleryMode
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import com.fenvaro.photos.gallery.simple.data.GalleryLiveData
import com.fenvaro.photos.gallery.simple.ext.createThemedContext
import com.fenvaro.photos.gallery.simple.ext.deleteMedia
import com.fenvaro.photos.gallery.simple.ext.isCallbackAvailable
import com.fenvaro.photos.gallery.simple.ext.isCallbackReady
import com.fenvaro.photos.gallery.simple.ext.isLandscape
import com.fenvaro.photos.gallery.simple.ext.moveMediaToTrash
import com.fenvaro.photos.gallery.simple.ext.openMediaInEditor
import com.fenvaro.photos.gallery.simple.ext.requestWriteAccess
import com.fenvaro.photos.gallery.simple.ext.shareSingle
import com.fenvaro.photos.gallery.simple.ext.trashMedia
import com.fenvaro.photos.gallery.simple.ui.MediaOperationDialogs.showDeleteDialog
import com.fenvaro.photos.gallery.simple.ui.MediaOperationDialogs.showRenameDialog
import com.fenvaro.photos.gallery.simple.widget.video.PlayerController
import com.fenvaro.photos.gallery.simple.widget.video.frame.VideoThumbnailView

import config.FeatureConfig

import dialog.ConfirmDialogs

import helper.DisplayUtils
import app.util.AppUtils
import app.util.WallpaperHelper

import app.dialog.info.MediaInfoFragment

import gallery.listener.MediaListListener

import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView

import prefs.SharePreferenceManager

import res.R

import sdk.CameraSdk

import slideshow.SlideShowCallback
import slideshow.SlideShowControl
import slideshow.SlideShowSetting

import app.date.util.AlbumConfig
import app.date.util.MediaDurationFormatter

import app.gallery.detail.BaseDetailFragment

import java.io.File
import java.util.Collections

import kotlin.math.abs
import kotlin.math.min

/**
 * Subclasses supply the popup menu resource and may react to per-item and list results through the
 * open hooks near the end of the class.
 */
abstract class BaseGalleryDetailFragment : BaseDetailFragment() {

    /**
     * Obtained with activityViewModels, so all fragments of the same activity share this
     * DetailViewModel instance.
     */
    protected val viewModel: DetailViewModel by activityViewModels()
    private lateinit var mToolbar: Toolbar
    private lateinit var mTitle: TextView
    private lateinit var mSubTitle: TextView
    private lateinit var mBottomControlBar: GalleryDetailBottomControlBar
    private lateinit var mToolbarGradientView: View
    private lateinit var mBottomGradientView: View
    private lateinit var mLabel: AppCompatTextView
    private lateinit var mPlayBtn: AppCompatImageView
    private lateinit var mVideoProgressLayout: ViewGroup
    private lateinit var mVideoTotalTimeView: TextView
    private lateinit var mVideoCurrentTimeView: TextView
    /**
     * Duration of the bound video as read from VideoItem.duration; it feeds the total-time label
     * and turns a thumbnail scroll fraction back into a time, and stays 0 until bindVideoItem
     * runs.
     */
    private var mVideoDuration = 0L
    /**
     * True between ACTION_DOWN and the matching up, cancel or outside event on the thumbnail
     * strip, and cleared again when the strip becomes idle; while true it blocks the delayed
     * switch to full screen in onPlaybackStarted.
     */
    private var touching = false
    /**
     * When true, onPlaybackProgress leaves the strip alone and onScrolled drives the time label
     * instead. Pause, stop, suspend and item changes set it; playback start, a play-button replay
     * or a strip replay clears it.
     */
    private var userScrolling = false
    /**
     * Set by onControlsVisibilityChanged and cleared on each item change; it is one of the guards
     * on the delayed full-screen switch.
     */
    private var dragging = false
    private lateinit var mVideoThumbView: VideoThumbnailView
    private lateinit var mVideoTimeLayout: View
    /**
     * True while the thumbnail RecyclerView is in any scroll state other than idle. While it is
     * set, the delayed touch-up handler does not replay, which leaves the replay to the idle
     * handler.
     */
    private var mThumbListBusy = false
    /**
     * Captures whether userScrolling was already set at ACTION_DOWN, and is set after each replay,
     * so the delayed touch-up and idle handlers do not both restart the video.
     */
    private var mIgnoreNextScroll = false
    /**
     * Item width times thumbnail count, kept current by the item-width listener. It maps a scroll
     * offset to a progress fraction in onScrolled and a playback position to a scroll offset in
     * onPlaybackProgress.
     */
    private var mThumbTotalWidth = 0
    protected lateinit var mSlideControl: SlideShowControl
    /**
     * Target album kept across the write-access round trip with request code 8, because
     * onActivityResult receives only the code for that step.
     */
    private var pickedAlbum: AlbumItem? = null
    /**
     * Items to move, filled together with pickedAlbum before write access is requested and read
     * back when code 8 returns.
     */
    protected val selectedItemsList = mutableListOf<MediaItem>()
    private lateinit var mGiftSwitchView: GiftSwitchView
    /**
     * Read from preferences in onAttach, -1 before that. Any non-zero value combined with system
     * auto-rotate enables the lock/unlock behaviour in toggleScreenRotate and updateToolbarIcons.
     */
    private var orientationMode: Int = -1
    /**
     * True when the system ACCELEROMETER_ROTATION setting is 0, and also when the setting is
     * absent, since 0 is the default passed to getInt.
     */
    private var autoRotateOff = true
    /**
     * Whether toggleScreenRotate pinned the current orientation. It is saved and restored under a
     * key prefixed with the runtime class name, so each subclass keeps its own entry.
     */
    private var screenLocked = false
    private lateinit var mSharePreferenceManager: SharePreferenceManager
    /**
     * Rotate and unlock drawables resolved from theme attributes in setupViews; either can be
     * null, in which case updateToolbarIcons leaves the icon unchanged.
     */
    private var mNormalIcon: Drawable? = null
    private var mLockIcon: Drawable? = null
    /**
     * Comes from the "key-full-screen" argument and only gates the status-bar spacer; the
     * inherited fullscreen property is a separate flag used by the overlay logic.
     */
    private var fullScreen = false
    /**
     * Spacer created by addStatusBarSpacer when fullScreen is set; onControlsVisibilityChanged
     * hides it while controls are visible.
     */
    private var topPaddingView: View? = null
    private var showRecyclerCheck: Boolean = false
    private lateinit var mMuteBtn: AppCompatImageView
    /**
     * Loaded from isVideoMute and passed unchanged to PlayerController.setMuted; the mute button
     * shows as selected when this is false.
     */
    private var soundOn = false
    /**
     * Cached once in setupViews; together with mCallbackReady it decides the post-edit icon for
     * image and video items respectively.
     */
    private var mCallbackAvailable = false
    private var mCallbackReady = false
    private lateinit var mDragBottomLayout: ViewGroup
    private lateinit var mDragAddLabel: TextView
    private lateinit var mDragTime: TextView
    private lateinit var mDragName: TextView
    private lateinit var mDragSize: TextView
    private lateinit var mDragPath: TextView
    private lateinit var mDragDetailLayout: View
    /**
     * Negative drag distance computed in onMediaSizeChanged. getDragAlpha returns it, and half its
     * magnitude is the threshold in isDragToDismissEnabled.
     */
    private var mDragOffset = 0f
    /**
     * True from getDragAlpha until onDragStart, and it blocks the delayed full-screen switch while
     * the info panel is out.
     */
    private var mDragging = false
    /**
     * Held so onMoreClick can retitle the label entry each time the popup is built.
     */
    private var renameMenuItem: MenuItem? = null
    private lateinit var mToolbarTopView: View
    private lateinit var mTopView: ViewGroup

    /**
     * Receives bottom-bar actions; setupViews assigns it to mBottomControlBar.mCallback.
     */
    private val controlCallback = object : BottomBarCallback {
        override fun onDeleteClick() {
            context?.let {
                // The boolean from the delete dialog goes to updateFavoriteState, which trashes
                // the item when it is true and deletes it permanently otherwise or when the item
                // is already in trash.
                showDeleteDialog(it, showRecyclerCheck) { moveToRecycle ->
                    updateFavoriteState(moveToRecycle)
                }
            }
        }

        override fun onMoreClick(view: View) {
            val activity = activity ?: return
            val item = currentItem ?: return
            val themedContext = createThemedContext(activity)
            // For the listed gallery modes the popup uses a fixed popup theme wrapped around the
            // fragment context; every other mode uses the themed activity context.
            val popupContext = if (GalleryMode.mode == 2 || GalleryMode.mode == 5 || GalleryMode.mode == 4) {
                ContextThemeWrapper(this@BaseGalleryDetailFragment.context, R.style.GalleryPopupMenuTheme)
            } else {
                themedContext
            }
            val popupMenu = PopupMenu(popupContext, view)
            popupMenu.inflate(getGalleryMenuId(item))
            popupMenu.setOnMenuItemClickListener(popupMenuListener)
            val menu = popupMenu.menu
            // action_rotate leads to onRotateRequested, which starts the slideshow, so the entry
            // only appears when there are at least two items to page through.
            menu.findItem(R.id.action_rotate).isVisible = items.size > 1
            renameMenuItem = menu.findItem(R.id.action_label)
            // An item with a non-empty hash gets a "modify label" title on the label entry; an
            // item without one gets the rename title.
            if (!TextUtils.isEmpty(item.hash)) {
                renameMenuItem?.title = getString(R.string.gallery_detail_action_modify_label)
            } else {
                renameMenuItem?.title = getString(R.string.gallery_menu_rename)
            }
            popupMenu.show()
        }

        override fun onFavoriteClick(isFavorite: Boolean) {
            currentItem?.let { item ->
                viewModel.add2Favorite(mutableListOf(item), isFavorite)
            }
        }

        override fun onEditClick() {
            currentItem?.let { item ->
                openMediaInEditor(item, arguments?.getInt("key-editor_code") ?: -1)
                context?.let {
                    CameraSdk.onEvent(it, "editor")
                }
            }
        }

        override fun onShareClick() {
            context?.let { ctx ->
                CameraSdk.onEvent(ctx, "share")
                currentItem?.let { item ->
                    viewModel.addMediaClickTimes(item)
                    shareSingle(item.getThumbnailUri(ctx), item.folderName)
                }
            }
        }

        override fun onRestoreClick() {
            // Under scoped storage the restore goes through trashMedia with request code 7, and
            // onActivityResult completes it for that code with the same steps the dialog branch
            // below runs directly.
            if (AlbumConfig.isScopedStorage()) {
                currentItem?.let { item ->
                    trashMedia(mutableListOf(item), 7)
                }
                return
            }
            context?.let { ctx ->
                ConfirmDialogs.showRestoreDialog(ctx) {
                    currentItem?.let { item ->
                        item.inTrash = false
                        viewModel.restoreTrashedFeatureItems(mutableListOf(item))
                        viewModel.addToMemory(mutableListOf(item))
                    }
                }
            }
        }

        override fun onPrivateClick() {
            context?.let { ctx ->
                ConfirmDialogs.showPrivateDialog(ctx) {
                    currentItem?.let { item ->
                        viewModel.restoreFromPrivateAlbum(mutableListOf(item), pickCallback)
                    }
                }
            }
        }

        override fun onRotateClick() {
            toggleScreenRotate()
        }
    }

    /**
     * Returns true for every click, including unknown ids and clicks with no current item, so the
     * popup always treats the click as handled.
     */
    private val popupMenuListener = PopupMenu.OnMenuItemClickListener { menuItem ->
        val item = currentItem
        if (item != null) {
            when (menuItem.itemId) {
                R.id.action_share -> shareItem(item)
                R.id.action_rename -> {
                    context?.let { ctx ->
                        showRenameDialog(ctx, item) { newName, newPath ->
                            renameItem(item, newName, newPath)
                        }
                    }
                }
                R.id.action_edit -> {
                    editItem(item)
                    context?.let { ctx ->
                        CameraSdk.onEvent(ctx, "editor_method")
                    }
                }
                R.id.action_print -> printItem(item)
                R.id.action_details -> {
                    MediaInfoFragment.newInstance(item).show(childFragmentManager, MediaInfoFragment::class.simpleName)
                }
                R.id.action_label -> showLabelDialog(item)
                R.id.action_rotate -> onRotateRequested()
                R.id.action_delete_now -> onMediaItemAction(item)
                R.id.action_copy -> {
                    // Playback is paused before the picker opens, and the play button is
                    // deselected so it matches the paused player.
                    if (item is VideoItem) {
                        getCurrentFragment()?.pauseVideo()
                        mPlayBtn.isSelected = false
                    }
                    // Request code 16 is the copy path; onActivityResult copies into the album the
                    // picker returns.
                    pickAlbum(16, item)
                }
                R.id.action_move -> {
                    if (item is VideoItem) {
                        getCurrentFragment()?.pauseVideo()
                        mPlayBtn.isSelected = false
                    }
                    // Request code 9 is the move path; onActivityResult checks the picked album
                    // and then moves the item, possibly after a write-access request.
                    pickAlbum(9, item)
                }
            }
        }
        true
    }

    /**
     * action_flip returns true at once. Rename, edit and details are handled here but still fall
     * through, so the listener's result for them and for every other id is whatever
     * onExtraMenuItemSelected returns, which is false by default.
     */
    private val toolbarMenuListener = Toolbar.OnMenuItemClickListener { menuItem ->
        val itemId = menuItem.itemId
        if (itemId == R.id.action_flip) {
            toggleScreenRotate()
            return@OnMenuItemClickListener true
        }
        if (itemId == R.id.action_rename) {
            context?.let { ctx ->
                currentItem?.let { item ->
                    showRenameDialog(ctx, item) { newName, newPath ->
                        renameItem(item, newName, newPath)
                    }
                }
            }
        } else if (itemId == R.id.action_edit) {
            currentItem?.let { editItem(it) }
        } else if (itemId == R.id.action_details) {
            currentItem?.let {
                MediaInfoFragment.newInstance(it).show(childFragmentManager, MediaInfoFragment::class.simpleName)
            }
        }
        onExtraMenuItemSelected(menuItem)
    }

    /**
     * Passed to view-model rename, move and private-restore calls; it updates the drag panel on
     * rename and forwards list results to onItemsAction.
     */
    private val pickCallback = object : MediaListListener, ItemChangeListener {
        // Glide requests are tied to this fragment's lifecycle.
        override fun getRequestBuilder() = Glide.with(this@BaseGalleryDetailFragment).asDrawable()

        override fun onItemChanged(mediaItem: MediaItem) {
            // After a rename, the drag panel shows the new file name and path without rebinding
            // the whole item.
            mDragName.text = mediaItem.fileName
            mDragPath.text = mediaItem.path
        }

        override fun onMediaListDiffed(items: List<MediaItem>, newList: List<MediaItem>) {
            onItemsAction(items)
        }

        // the items move2Private copied into the private folder
        override fun onMediaListLoaded(mediaList: List<MediaItem>) = onItemsAction(mediaList)
    }

    /**
     * Each callback acts only when the full-screen state differs, so a repeated start or stop does
     * not flip the screen back.
     */
    protected val slideCallback: SlideShowCallback = object : SlideShowCallback {
        override fun onSlideShowStop() {
            if (fullscreen) {
                toggleFullScreen()
                // FLAG_KEEP_SCREEN_ON is added only for the slideshow and removed when it stops.
                activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
        }

        override fun onSlideShowStart() {
            if (!fullscreen) {
                toggleFullScreen()
                activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
        }
    }

    /**
     * PrintHelper scales the image to fit the page. The job name is the file name, or a string
     * resource when the name is null; nothing happens without an activity.
     */
    private fun printItem(item: MediaItem) {
        val ac = activity
        if (ac != null) {
            val printHelper = PrintHelper(ac)
            printHelper.scaleMode = PrintHelper.SCALE_MODE_FIT
            printHelper.printBitmap(item.fileName ?: ac.getString(R.string.fenvaro_print), item.queryUri)
        }
    }

    /**
     * Under scoped storage the new name and path are parked in mNewItemName and mNewItemPath, and
     * write access is requested with code 3. onActivityResult for code 3 then renames with those
     * stored values; otherwise the view model renames at once.
     */
    private fun renameItem(item: MediaItem, newName: String, newPath: String) {
        val selectedList = mutableListOf(item)
        if (AlbumConfig.isScopedStorage()) {
            mNewItemName = newName
            mNewItemPath = newPath
            requestWriteAccess(selectedList, 3)
        } else viewModel.renameItem(item, newName, newPath, pickCallback)
    }

    /**
     * Starts GalleryPickerActivity for a result with the given request code, forwarding the
     * fragment arguments plus the picker flags.
     */
    private fun pickAlbum(requestCode: Int, item: MediaItem) {
        val intent = Intent(context, GalleryPickerActivity::class.java)
        val supportMovieDir = item is VideoItem
        // When arguments exist, the fragment's own bundle is reused, so the keys added below stay
        // in it afterwards.
        val bundle = arguments ?: Bundle()
        // supportMoviesDir is true only for video items.
        bundle.putBoolean("supportMoviesDir", supportMovieDir)
        bundle.putBoolean("key-select-album", true)
        // the picker lists the albums of all media (as the album list's pick does)
        bundle.putInt("args-media-type", 1)
        intent.putExtras(bundle)
        startActivityForResult(intent, requestCode)
    }

    private fun shareItem(item: MediaItem) {
        if (context != null) {
            // Builds whose display string contains "Flyme" go to WallpaperHelper.setWallpaper;
            // every other build opens a chooser for an ATTACH_DATA intent that grants read access
            // to the item's URI.
            if (Build.DISPLAY.contains("Flyme")) {
                WallpaperHelper.setWallpaper(this, item.path, -1, false)
            } else {
                val intent = Intent("android.intent.action.ATTACH_DATA")
                intent.setDataAndType(item.externalUri, item.folderName)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                startActivity(Intent.createChooser(intent, getString(R.string.gallery_menu_share)))
            }
        }
    }

    /**
     * Applies only when fullScreen is set. The content layout gets a top margin equal to the
     * status-bar height, and system-window fitting is turned off on it and the banner so the
     * margin is the only offset. A spacer of the same height, in the theme's detail status-bar
     * colour, then fills the gap.
     */
    private fun addStatusBarSpacer(view: View) {
        if (fullScreen) {
            val context = view.context
            val statusBarHeight = AppUtils.getStatusBarHeight(context)
            val contentLayout: ViewGroup = view.findViewById(R.id.detail_content_layout)
            val layoutParams = contentLayout.layoutParams
            if (layoutParams is ConstraintLayout.LayoutParams) {
                layoutParams.topMargin = statusBarHeight
            }
            contentLayout.fitsSystemWindows = false
            mBannerAdLayout.fitsSystemWindows = false
            val spacer = View(context)
            spacer.layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight)
            spacer.setBackgroundColor(AppUtils.getThemeColor(context, R.attr.detailStatusBarColor))
            // The spacer is attached only when the root is a ViewGroup, but topPaddingView is
            // assigned either way.
            if (view is ViewGroup) {
                view.addView(spacer)
            }
            topPaddingView = spacer
        }
    }

    /**
     * Portrait: the toolbar gets the navigationIconRes menu and the toolbar listener, and the gift
     * view is inflated and bound to the menu_gift_switch item. Landscape: the toolbar gets the
     * landscape menu and the gift view is taken from the bottom bar. In both, the gift view shows
     * only when FeatureConfig enables it and CameraSdk does not disable it.
     */
    private fun setupGiftSwitch() {
        if (!isLandscape(mToolbar.context)) {
            mToolbar.inflateMenu(navigationIconRes)
            mToolbar.setOnMenuItemClickListener(toolbarMenuListener)
            // Inflated with a null parent because it is handed to the menu item binding rather
            // than added to a layout here.
            val giftView = layoutInflater.inflate(R.layout.layout_toolbar_gift_item, null)
            mGiftSwitchView = giftView.findViewById(R.id.iv_gift_cover)
            mGiftSwitchView.bindLifecycle(lifecycle)
            val giftItem = mToolbar.menu.findItem(R.id.menu_gift_switch)
            if (FeatureConfig.isGiftEnabled() && !CameraSdk.isGiftDisabled()) {
                mGiftSwitchView.visibility = View.VISIBLE
                CameraSdk.bindGiftSwitch(requireActivity(), giftItem, mGiftSwitchView)
                giftItem.isVisible = true
            } else {
                mGiftSwitchView.visibility = View.GONE
                giftItem.isVisible = false
            }
        } else {
            mToolbar.inflateMenu(R.menu.gallery_menu_detail_landscape)
            mGiftSwitchView = mBottomControlBar.findViewById(R.id.iv_gift_cover)
            mGiftSwitchView.bindLifecycle(lifecycle)
            if (FeatureConfig.isGiftEnabled() && !CameraSdk.isGiftDisabled()) {
                CameraSdk.setupGiftSwitch(activity, mGiftSwitchView)
                mGiftSwitchView.visibility = View.VISIBLE
            } else {
                mGiftSwitchView.visibility = View.GONE
            }
        }
        mGiftSwitchView.bindLifecycle(lifecycle)
    }

    /**
     * Must run after setupGiftSwitch has inflated the toolbar menu, since it looks up action_flip
     * there. Subclasses that return false from supportsOrientation skip it entirely.
     */
    private fun updateToolbarIcons(context: Context) {
        if (!supportsOrientation()) {
            return
        }
        val item = mToolbar.menu.findItem(R.id.action_flip)
        // The check is for API 26 only; on that release the flip control is hidden in both the
        // toolbar and the bottom bar.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            item?.isVisible = false
            mBottomControlBar.hideScreenFlipLayout()
            return
        }
        // Auto-rotate path. In portrait the toolbar shows the unlock icon while unlocked and
        // ic_screen_locked while locked; in landscape the bottom bar gets the matching state.
        if (orientationMode != 0 && !autoRotateOff) {
            if (!isLandscape(context) && item != null) {
                item.isVisible = true
                if (!screenLocked) {
                    mLockIcon?.let { icon -> item.icon = icon }
                } else {
                    item.setIcon(R.drawable.ic_screen_locked)
                }
            } else if (screenLocked) {
                mBottomControlBar.resetScreenFlipIcon()
            } else {
                mLockIcon?.let { icon -> mBottomControlBar.setUnLockDrawable(icon) }
            }
        } else {
            // Fixed-rotation path: only the plain rotate icon is shown, in the toolbar in portrait
            // and on the bottom bar otherwise.
            mNormalIcon?.let { icon ->
                if (!isLandscape(context) && item != null) {
                    item.isVisible = true
                    item.icon = icon
                } else {
                    mBottomControlBar.setScreenFlipDrawable(icon)
                }
            }
        }
    }

    /**
     * In landscape the banner and subtitle are hidden and the pager and root fit system windows.
     * requireContext and requireView throw IllegalStateException when the fragment is detached or
     * has no view; that is caught and logged.
     */
    private fun setupOrientation() {
        try {
            val context = requireContext()
            val isLandscape = isLandscape(context)
            mBannerAdLayout.visibility = if (isLandscape) View.GONE else View.VISIBLE
            mSubTitle.visibility = if (isLandscape) View.GONE else View.VISIBLE
            mViewPager.fitsSystemWindows = isLandscape
            requireView().fitsSystemWindows = isLandscape
        } catch (e: IllegalStateException) {
            Log.e("BaseGalleryDetailFragment", "setupOrientation: $e")
        }
    }

    private fun updateVideoControls(withVideo: Boolean) {
        // Video controls appear only for a video item, outside full screen, and while the
        // slideshow is not playing, since isPlaying delegates to mSlideControl.
        if (withVideo && !fullscreen && !isPlaying()) {
            mPlayBtn.visibility = View.VISIBLE
            mVideoProgressLayout.visibility = View.VISIBLE
        } else {
            mPlayBtn.visibility = View.GONE
            mVideoProgressLayout.visibility = View.GONE
        }
    }

    /**
     * A submitted label is copied to both mLabel and the panel's add-label text. When the label is
     * empty, the panel shows the "add label" prompt instead while mLabel takes the empty value.
     */
    private fun showLabelDialog(item: MediaItem) {
        val inputDialog = LabelInputDialog.FACTORY.newInstance(item)
        inputDialog.setSubmitListener(object : LabelInputDialog.OnLabelSubmitListener {
            override fun onSubmit(label: String?) {
                if (TextUtils.isEmpty(label)) {
                    mDragAddLabel.text = getString(R.string.gallery_detail_label_add)
                } else {
                    mDragAddLabel.text = label
                }
                mLabel.text = label
            }
        })
        inputDialog.show(childFragmentManager, LabelInputDialog::class.java.simpleName)
    }

    /**
     * Fills the drag info panel. The label comes from item.hash, and the path row is hidden for
     * items in trash or with a private copy.
     */
    private fun bindDragInfo(item: MediaItem) {
        val text = item.hash
        if (!TextUtils.isEmpty(text)) {
            mLabel.text = text
            mDragAddLabel.text = text
        } else {
            mDragAddLabel.setText(R.string.gallery_detail_label_add)
            mLabel.text = ""
        }
        mDragName.text = item.fileName
        if (!item.inTrash && !item.hasPrivateCopy) {
            mDragPath.visibility = View.VISIBLE
            mDragPath.text = item.path
        } else {
            mDragPath.visibility = View.GONE
        }
        mDragTime.text = MediaDurationFormatter.formatDateTime(item.dateTaken)
        // The size starts from item.rotation; a negative value falls back to the file's length on
        // disk, when a path exists.
        var sizeInBytes = item.rotation.toLong()
        if (sizeInBytes < 0L && item.path != null) {
            sizeInBytes = File(item.path!!).length()
        }
        var sizeText = AppUtils.formatFileSize(sizeInBytes)
        // Dimensions are appended only when both are non-zero; for example a 4000 by 3000 item
        // gets "  4000 X 3000" after the formatted size.
        if (item.width != 0 && item.height != 0) {
            sizeText = "$sizeText  ${item.width} X ${item.height}"
        }
        mDragSize.text = sizeText
        // Posted so heights are measured. If the panel is still open it is closed through
        // onDragStart, then it is pushed down by its own height, the resting position that
        // onDragProgress and isDragToDismissEnabled measure from.
        mDragBottomLayout.post {
            if (mDragBottomLayout.visibility == View.VISIBLE) {
                onDragStart()
            }
            mDragBottomLayout.translationY = mDragBottomLayout.height.toFloat()
        }
    }

    /**
     * Resets the play button and labels, rewinds the strip and marks the slideshow as having a
     * playing video before thumbnails load.
     */
    private fun bindVideoItem(item: VideoItem) {
        mPlayBtn.isSelected = false
        mSlideControl.setVideoPlaying(true)
        mVideoDuration = item.duration
        mVideoTotalTimeView.text = MediaDurationFormatter.formatMinutesSeconds(mVideoDuration)
        mVideoCurrentTimeView.text = MediaDurationFormatter.formatMinutesSeconds(0L)
        mVideoThumbView.scrollToPosition(0)
        // One thumbnail per two seconds, at most 20 and at least 1. For example 90,000 ms gives
        // 45, capped to 20; 7,000 ms gives 3; 1,500 ms gives 0, raised to 1.
        val thumbCount = ((mVideoDuration / 1000 / 2).run {
            when {
                this >= 20 -> 20
                this > 0 -> toInt()
                else -> 1
            }
        })
        mThumbTotalWidth = mVideoThumbView.mItemWidth * thumbCount
        // Without an external URI the total width is still set, but no thumbnails are loaded.
        val externalUri = item.externalUri ?: return
        mVideoThumbView.loadThumbnails(externalUri, 0L, mVideoDuration * 1000, thumbCount)
    }

    /**
     * With a non-zero orientation mode and system auto-rotate on, the action toggles a lock:
     * locking pins the current orientation and unlocking returns to SCREEN_ORIENTATION_USER.
     * Otherwise it flips between portrait and landscape. Icons are refreshed afterwards, and a
     * detached fragment is caught and logged.
     */
    private fun toggleScreenRotate() {
        try {
            val context = requireContext()
            val isLandScape = isLandscape(context)
            if (orientationMode != 0 && !autoRotateOff) {
                activity?.let {
                    if (!screenLocked) {
                        screenLocked = true
                        it.requestedOrientation = if (isLandScape) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    } else {
                        screenLocked = false
                        it.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
                    }
                }
            } else {
                activity?.let {
                    it.requestedOrientation = if (isLandScape) {
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    } else {
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    }
                }
            }
            updateToolbarIcons(context)
        } catch (e: IllegalStateException) {
            Log.e("BaseGalleryDetailFragment", "changeScreenRotateMode: $e")
        }
    }

    /**
     * Trashes the current item when the flag is true and the item is not yet in trash, and deletes
     * it permanently otherwise. For example, an item already in trash is deleted for good even
     * when the flag is true. Under scoped storage both go through system requests with codes 4 and
     * 2, which onActivityResult completes.
     */
    private fun updateFavoriteState(isFavorite: Boolean) {
        val item = currentItem
        if (item != null) {
            val selection = mutableListOf(item)
            if (AlbumConfig.isScopedStorage()) {
                if (!item.inTrash && isFavorite) {
                    moveMediaToTrash(selection, 4)
                } else {
                    deleteMedia(selection, 2)
                }
            } else if (!item.inTrash && isFavorite) {
                viewModel.moveMediaToTrash(selection)
            } else {
                viewModel.deleteMediaForever(selection)
            }
        }
    }

    private fun editItem(item: MediaItem) {
        val currentActivity = activity ?: return
        val intent = Intent(Intent.ACTION_EDIT)
        val isImage = item is ImageItem
        if (isImage) {
            intent.setDataAndType(item.queryUri, "image/*")
        } else if (item is VideoItem) {
            intent.setDataAndType(item.externalUri, "video/*")
        }
        // From API 30 only read access is granted; earlier releases also get write access.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        } else {
            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        }
        try {
            currentActivity.startActivity(intent)
        } catch (e: Exception) {
            if (isImage) {
                Toast.makeText(currentActivity, R.string.gallery_no_app_detail_no_edit, Toast.LENGTH_SHORT).show()
            } else if (item is VideoItem) {
                Toast.makeText(currentActivity, R.string.gallery_no_app_detail_no_edit_video, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Wires the thumbnail strip for seeking. Touching pauses the video and shows the time label.
     * Scrolling updates the label from the scroll offset. Releasing or settling replays after 400
     * ms, unless another handler already did or the video was paused before the touch.
     */
    private fun setupVideoThumbnails(view: VideoThumbnailView) {
        view.mItemWidthChangeListener = object : VideoThumbnailView.ItemWidthChangeListener {
            override fun onItemWidthChanged(itemWidth: Int, itemCount: Int) {
                mThumbTotalWidth = itemWidth * itemCount
            }
        }
        view.setOnTouchListener { _, event ->
            val actionMasked = event.actionMasked
            if (actionMasked == MotionEvent.ACTION_DOWN) {
                // For example, touching while the video is already paused, so userScrolling is
                // true, sets mIgnoreNextScroll and keeps the release from restarting playback.
                mIgnoreNextScroll = userScrolling
                mVideoTimeLayout.visibility = View.VISIBLE
                getCurrentFragment()?.pauseVideo()
                mPlayBtn.isSelected = false
                touching = true
                userScrolling = true
            } else if (actionMasked == MotionEvent.ACTION_UP ||
                    actionMasked == MotionEvent.ACTION_CANCEL ||
                    actionMasked == MotionEvent.ACTION_OUTSIDE) {
                touching = false
                mVideoTimeLayout.postDelayed({
                    // Skipped while the list is still flinging; the idle handler in the scroll
                    // listener then does the replay and hides the label.
                    if (!mThumbListBusy) {
                        if (userScrolling && !mIgnoreNextScroll) {
                            getCurrentFragment()?.replayVideo()
                            mPlayBtn.isSelected = true
                            userScrolling = false
                            mIgnoreNextScroll = true
                        }
                        mVideoTimeLayout.visibility = View.INVISIBLE
                    }
                }, 400)
            }
            // Returning false leaves the event to the RecyclerView, so it still scrolls.
            false
        }
        view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Reaching idle ends the interaction: busy and touching are cleared and the same
                // delayed replay check runs.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mThumbListBusy = false
                    touching = false
                    mVideoTimeLayout.postDelayed({
                        if (userScrolling && !mIgnoreNextScroll) {
                            getCurrentFragment()?.replayVideo()
                            mPlayBtn.isSelected = true
                            userScrolling = false
                            mIgnoreNextScroll = true
                        }
                        mVideoTimeLayout.visibility = View.INVISIBLE
                    }, 400)
                } else {
                    mThumbListBusy = true
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val lm = recyclerView.layoutManager as LinearLayoutManager
                val position = lm.findFirstVisibleItemPosition()
                val curView = lm.findViewByPosition(position)
                // Position 0 is measured from its own left edge. Later positions add
                // mHalfScreenWidth for the leading item plus one item width per item in between.
                // Example: half width 540, item width 100, position 3 at left -40 gives 540 + 200
                // + 40 = 780, which is 0.39 of a 2,000 px total.
                val scrolledX = curView?.let {
                    if (position < 1) {
                        abs(it.left)
                    } else {
                        mVideoThumbView.mHalfScreenWidth + (position - 1) * mVideoThumbView.mItemWidth + abs(it.left)
                    }
                } ?: 0
                val progress = scrolledX * 1f / mThumbTotalWidth
                // Only user-driven scrolls change the player and label. With a 60,000 ms video,
                // progress 0.39 shows 23,400 ms.
                if (userScrolling) {
                    getCurrentFragment()?.setVideoVolume(progress)
                    mVideoCurrentTimeView.text = MediaDurationFormatter.formatMinutesSeconds((mVideoDuration * progress).toLong())
                }
            }
        })
    }

    /**
     * Acts only on RESULT_OK and with a current item. Codes 2, 3, 4 and 8 finish work started by
     * write or delete requests, 7 finishes a trash restore, and 9 and 16 handle the album picker's
     * result.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            val item = currentItem ?: return
            when (requestCode) {
                2 -> if (AlbumConfig.isScopedStorage()) {
                    viewModel.deleteMediaForever(mutableListOf(item))
                }
                // Uses the name and path parked by renameItem before write access was requested.
                3 -> viewModel.renameItem(item, mNewItemName, mNewItemPath, pickCallback)
                4 -> if (AlbumConfig.isScopedStorage()) {
                    viewModel.markMediaTrashed(mutableListOf(item))
                }
                7 -> {
                    item.inTrash = false
                    viewModel.restoreTrashedFeatureItems(mutableListOf(item))
                    viewModel.addToMemory(mutableListOf(item))
                }
                // Moves the album and item list stored when code 9 asked for write access.
                8 -> pickedAlbum?.let { viewModel.move2Album(it, selectedItemsList, pickCallback) }
                9 -> if (data != null) {
                    val album = data.getParcelableExtra<AlbumItem>("key-result-pick-album")
                    if (album != null) {
                        // When the item's bucketId equals the picked album's type, the move is
                        // refused with a toast.
                        if (item.bucketId != album.type) {
                            pickedAlbum = album
                            // The list holds exactly this one item, stored so the code 8 step can
                            // move it after access is granted.
                            selectedItemsList.clear()
                            selectedItemsList.addAll(listOf(item))
                            if (AlbumConfig.isScopedStorage()) {
                                requestWriteAccess(selectedItemsList, 8)
                            } else {
                                viewModel.move2Album(album, mutableListOf(item), pickCallback)
                            }
                        } else {
                            Toast.makeText(context, R.string.gallery_cup_move_to, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
                16 -> if (data != null) {
                    val album = data.getParcelableExtra<AlbumItem>("key-result-pick-album")
                    if (album != null) {
                        viewModel.copy2Album(album, mutableListOf(item))
                        Toast.makeText(context, R.string.gallery_copied, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    /**
     * Loads preferences and the system rotation setting here so setupViews and the orientation
     * helpers can rely on them.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mSharePreferenceManager = SharePreferenceManager(context)
        orientationMode = mSharePreferenceManager.getOrientationMode()
        autoRotateOff = Settings.System.getInt(context.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 0
        soundOn = mSharePreferenceManager.isVideoMute()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments leave both flags false.
        arguments?.apply {
            fullScreen = getBoolean("key-full-screen")
            showRecyclerCheck = getBoolean("key-show-recycler_check")
        }
        savedInstanceState?.let {
            // Restores the lock state written by onSaveInstanceState under the same class-prefixed
            // key.
            screenLocked = it.getBoolean(this::class.java.simpleName + KEY_SCREEN_LOCKED)
        }
    }

    // Computes how far the drag info panel moves up for media of the given size.
    override fun onMediaSizeChanged(width: Int, height: Int) {
        // In portrait, media smaller than the screen in both directions has its half-height scaled
        // by the smaller of the width and height ratios, as when fitting to screen. For example,
        // on a 1080 by 2340 screen a 540 by 960 item scales 480 by min(2.0, 2.4375) to 960. The
        // offset is the panel's top minus the screen middle plus that half-height, plus the detail
        // layout's top. A positive offset makes the full distance; otherwise, or in landscape, the
        // panel height is used.
        val context = context ?: return
        val screenHeight = DisplayUtils.getScreenHeight(context)
        val offset: Float = if (!isLandscape(context)) {
            val screenWidth = DisplayUtils.getScreenWidth()
            val mediaHeight = height.toFloat()
            var halfHeight = mediaHeight / 2.0f
            if (width < screenWidth && height < screenHeight) {
                halfHeight *= min(screenWidth * 1.0f / width, screenHeight * 1.0f / mediaHeight)
            }
            val halfScreen = screenHeight / 2
            mDragBottomLayout.top - (halfScreen + halfHeight) + mDragDetailLayout.top
        } else {
            0.0f
        }
        val bottomSpace = screenHeight - DisplayUtils.getBottomInset()
        val distance = if (offset > 0.0f) {
            mDragDetailLayout.height + offset + bottomSpace
        } else {
            mDragBottomLayout.height.toFloat()
        }
        mDragOffset = -distance
    }

    /**
     * Keeps the pager on the item the view model publishes; detailItem is updated even when the
     * pager does not move.
     */
    override fun observeData() {
        super.observeData()
        viewModel.mediaItemLiveData.observe(viewLifecycleOwner) {
            if (it != null) {
                detailItem = it
                // Requires items to be sorted by MediaItem.sortComparator; if it is not, the
                // binary search result is undefined. A negative result means the item is not in
                // the list, and the pager stays put.
                val idx = Collections.binarySearch(items, it, MediaItem.getSortComparator())
                if (idx >= 0 && idx != currentIndex) {
                    currentIndex = idx
                    mViewPager.setCurrentItem(currentIndex, false)
                }
            }
        }
    }

    /**
     * Brings back the toolbar, bottom bar and gradients, plus the video controls for video items;
     * nothing changes while in full screen.
     */
    override fun onUiRestored() {
        if (!fullscreen) {
            mToolbar.visibility = View.VISIBLE
            val currentItem = currentItem
            val isVideo = currentItem is VideoItem
            mPlayBtn.visibility = if (isVideo) View.VISIBLE else View.GONE
            mBottomControlBar.visibility = View.VISIBLE
            mToolbarGradientView.visibility = View.VISIBLE
            mBottomGradientView.visibility = View.VISIBLE
            if (isVideo) {
                mVideoProgressLayout.visibility = View.VISIBLE
            }
        }
    }

    override fun onCurrentItemChanged(item: MediaItem?) {
        // Setting userScrolling stops progress callbacks from moving the new item's strip until
        // playback actually starts.
        userScrolling = true
        dragging = false
        item?.let {
            mTitle.post {
                // Posted so the text is applied after pending layout. A null title falls back to
                // the formatted date taken, and the subtitle shows its time.
                mTitle.text = item.title ?: MediaDurationFormatter.formatDate(item.dateTaken)
                mSubTitle.text = MediaDurationFormatter.formatTime(item.dateTaken)
            }
            mBottomControlBar.setMFavorited(item.exists)
            mBottomControlBar.post {
                mBottomControlBar.setMRecycled(item.inTrash)
                mBottomControlBar.setMPrivated(item.hasPrivateCopy)
            }
            bindDragInfo(it)
            val withVideo = item is VideoItem
            updateVideoControls(withVideo)
            if (withVideo) {
                bindVideoItem(item as VideoItem)
            }
            // Images need mCallbackAvailable and videos need mCallbackReady for the post-edit
            // icon; every other case hides it.
            val postEditAdIconVisible = (item is ImageItem && mCallbackAvailable) || (withVideo && mCallbackReady)
            mBottomControlBar.postEditAdIconVisible(postEditAdIconVisible)
        }
    }

    /**
     * Starts the slideshow. For a video that is prepared but paused, playback resumes first and
     * the slideshow is told a video is playing.
     */
    open fun onRotateRequested() {
        if (currentItem is VideoItem) {
            getCurrentFragment()?.apply {
                if (!isVideoPlaying && isVideoPrepared) {
                    replayVideo()
                }
            }
            mSlideControl.setVideoPlaying(true)
        }
        mSlideControl.start()
    }

    /**
     * Hides the overlay controls only outside full screen, after the base class has run.
     */
    override fun onUiHidden() {
        super.onUiHidden()
        if (!fullscreen) {
            mToolbar.visibility = View.GONE
            mBottomControlBar.visibility = View.GONE
            mPlayBtn.visibility = View.GONE
            mToolbarGradientView.visibility = View.GONE
            mBottomGradientView.visibility = View.GONE
            mVideoProgressLayout.visibility = View.GONE
        }
    }

    /**
     * Order matters. The slide control needs mViewPager and items. setupGiftSwitch needs both the
     * toolbar and the bottom bar. updateToolbarIcons needs the menu setupGiftSwitch inflates. The
     * drag views must be bound before any item is shown, since bindDragInfo and onMediaSizeChanged
     * use them.
     */
    override fun setupViews(view: View) {
        mCallbackAvailable = isCallbackAvailable()
        mCallbackReady = isCallbackReady()
        val context = view.context
        mNormalIcon = AppUtils.getThemeDrawable(context, R.attr.detailScreenRotateIcon)
        mLockIcon = AppUtils.getThemeDrawable(context, R.attr.detailScreenUnlockIcon)
        mToolbar = view.findViewById(R.id.gallery_detail_toolbar)
        mToolbar.setNavigationOnClickListener {
            activity?.onBackPressed()
        }
        mTitle = view.findViewById(R.id.tv_title)
        mSubTitle = view.findViewById(R.id.tv_subtitle)
        mBottomControlBar = view.findViewById(R.id.gallery_detail_bottom_bar)
        mBottomControlBar.mCallback = controlCallback
        mToolbarGradientView = view.findViewById(R.id.toolbar_gradient)
        mBottomGradientView = view.findViewById(R.id.bottom_bar_gradient_banner)
        mLabel = view.findViewById(R.id.detail_label)
        val slideShowString = SlideShowSetting.fromContext(view.context)
        // The slideshow pages mViewPager over the same items list and reports start and stop
        // through slideCallback.
        mSlideControl = SlideShowControl(slideShowString, mViewPager, items, slideCallback)
        mPlayBtn = view.findViewById(R.id.detail_play_btn)
        // A selected button means playing. Pausing sets userScrolling so the strip stops
        // following; replaying clears it. The toggle happens only when a current page exists.
        mPlayBtn.setOnClickListener {
            getCurrentFragment()?.apply {
                if (it.isSelected) {
                    pauseVideo()
                    userScrolling = true
                } else {
                    replayVideo()
                    userScrolling = false
                }
                it.isSelected = !it.isSelected
            }
        }
        mVideoProgressLayout = view.findViewById(R.id.video_progress_layout)
        mVideoTotalTimeView = view.findViewById(R.id.video_progress_total_time)
        mVideoCurrentTimeView = view.findViewById(R.id.video_progress_current_time)
        mVideoThumbView = view.findViewById(R.id.video_thumb_list)
        mVideoTimeLayout = view.findViewById(R.id.video_time_layout)
        setupVideoThumbnails(mVideoThumbView)
        mMuteBtn = view.findViewById(R.id.cgallery_detail_video_mute)
        // Button selection and player mute are both initialised from the stored soundOn before any
        // click.
        mMuteBtn.isSelected = !soundOn
        val playerController = PlayerController.getInstance(mMuteBtn.context)
        playerController.setMuted(soundOn)
        mMuteBtn.setOnClickListener {
            soundOn = !soundOn
            mMuteBtn.isSelected = !soundOn
            mSharePreferenceManager.setVideoMute(soundOn)
            playerController.setMuted(soundOn)
            // Audio focus is requested when the new soundOn value is false and the player is
            // playing; every other case abandons it.
            if (!soundOn && playerController.isPlaying()) {
                audioManager?.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
            } else {
                audioManager?.abandonAudioFocus(null)
            }
        }
        setupOrientation()
        setupGiftSwitch()
        updateToolbarIcons(context)
        addStatusBarSpacer(view)
        mDragBottomLayout = view.findViewById(R.id.drag_bottom_layout)
        mDragAddLabel = view.findViewById(R.id.detail_drag_add_label)
        mDragTime = view.findViewById(R.id.detail_drag_item_time)
        mDragName = view.findViewById(R.id.detail_drag_item_name)
        mDragSize = view.findViewById(R.id.detail_drag_item_size)
        mDragPath = view.findViewById(R.id.detail_drag_item_path)
        mDragDetailLayout = view.findViewById(R.id.detail_drag_detail_layout)
        mDragDetailLayout.setOnClickListener {
            currentItem?.let {
                MediaInfoFragment.newInstance(it).show(childFragmentManager, MediaInfoFragment::class.simpleName)
            }
        }
        mDragAddLabel.setOnClickListener {
            currentItem?.let {
                showLabelDialog(it)
            }
        }
        mTopView = view.findViewById(R.id.detail_top_view)
        mToolbarTopView = view.findViewById(R.id.toolbar_top_view)
        // The toolbar's top spacer is sized to the status-bar height so the toolbar sits below it.
        val statusBarHeight = AppUtils.getStatusBarHeight(mDragAddLabel.context)
        val layoutParams = mToolbarTopView.layoutParams
        layoutParams.height = statusBarHeight
        mToolbarTopView.layoutParams = layoutParams
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Publishes the current index to GalleryLiveData.countLiveData as well as saving the lock
        // state.
        GalleryLiveData.countLiveData.value = currentIndex
        outState.putBoolean(this::class.java.simpleName + KEY_SCREEN_LOCKED, screenLocked)
    }

    /**
     * Marks the slideshow's video as playing, then schedules a full-screen switch after 2 seconds.
     * The switch happens only if nothing has set a scroll, drag, dismiss, touch or panel flag in
     * the meantime and full screen has not already been entered.
     */
    override fun onPlaybackStarted() {
        mSlideControl.setVideoPlaying(true)
        userScrolling = false
        mPlayBtn.isSelected = true
        if (!fullscreen) {
            mPlayBtn.postDelayed({
                if (!fullscreen &&
                    !userScrolling &&
                    !dragging &&
                    !dismissing &&
                    !touching &&
                    !mDragging) {
                    toggleFullScreen()
                }
            }, 2000)
        }
    }

    /**
     * Resets the time label and rewinds the strip so the next play starts from the first
     * thumbnail.
     */
    override fun onPlaybackStopped() {
        super.onPlaybackStopped()
        mSlideControl.setVideoPlaying(false)
        userScrolling = true
        mPlayBtn.isSelected = false
        mVideoCurrentTimeView.text = MediaDurationFormatter.formatMinutesSeconds(0L)
        mVideoThumbView.scrollToPosition(0)
    }

    override fun onPlaybackSuspended() {
        super.onPlaybackSuspended()
        mPlayBtn.isSelected = false
        userScrolling = true
    }

    /**
     * Inverse of onScrolled. Example: total width 2,000, position 30,000 of 60,000 gives scrollX
     * 1,000. Minus half width 540 leaves 460, so index is 460 / 100 + 1 = 5 with a remainder of
     * 60, and the call is scrollToPositionWithOffset(5, -60). onScrolled maps that back to 540 +
     * 400 + 60 = 1,000.
     */
    override fun onPlaybackProgress(position: Long, duration: Long) {
        if (!userScrolling) {
            mVideoCurrentTimeView.text = MediaDurationFormatter.formatMinutesSeconds(position)
            val lm = mVideoThumbView.layoutManager as LinearLayoutManager
            var scrollX = mThumbTotalWidth * (position * 1f / duration)
            val index: Int
            if (scrollX <= mVideoThumbView.mHalfScreenWidth) {
                index = 0
            } else {
                val offset = scrollX - mVideoThumbView.mHalfScreenWidth
                index = (offset / mVideoThumbView.mItemWidth).toInt() + 1
                scrollX = offset % mVideoThumbView.mItemWidth
            }
            lm.scrollToPositionWithOffset(index, -scrollX.toInt())
        }
    }

    override fun onPlaybackEnded() {
        super.onPlaybackEnded()
        mVideoTotalTimeView.text = MediaDurationFormatter.formatMinutesSeconds(mVideoDuration)
    }

    /**
     * True once the panel has moved more than half of the drag distance from its hidden position.
     * For example, with a height of 600, an offset of -900 and a translation of 100, 500 exceeds
     * 450.
     */
    override fun isDragToDismissEnabled(): Boolean {
        val threshold = mDragBottomLayout.height.toFloat()
        return abs(mDragBottomLayout.translationY - threshold) > abs(mDragOffset / 2)
    }

    /**
     * Ends a panel drag: overlay, bottom bar, banner (portrait only) and video controls return, or
     * just the label in full screen. The pager accepts swipes again, video looping stops and the
     * panel is hidden.
     */
    override fun onDragStart() {
        if (!fullscreen) {
            overlayView.visibility = View.VISIBLE
            getBottomView()?.visibility = View.VISIBLE
            if (currentItem is VideoItem) {
                mVideoProgressLayout.visibility = View.VISIBLE
                mPlayBtn.visibility = View.VISIBLE
            }
            if (!isLandscape(mBannerAdLayout.context)) {
                mBannerAdLayout.visibility = View.VISIBLE
            }
        } else {
            mLabel.visibility = View.VISIBLE
        }
        mViewPager.isUserInputEnabled = true
        getCurrentFragment()?.setVideoLoop(false)
        mDragBottomLayout.visibility = View.GONE
        mDragging = false
    }

    override fun onDragProgress(dy: Float) {
        // dy of 0 leaves the panel at its hidden offset of one panel height; negative values raise
        // it.
        mDragBottomLayout.translationY = mDragBottomLayout.height + dy
    }

    /**
     * Called as a drag begins. It leaves full screen, hides the overlays, locks the pager, loops
     * the video, shows the panel and returns the precomputed drag distance.
     */
    override fun getDragAlpha(): Float {
        mDragging = true
        if (fullscreen) {
            mLabel.visibility = View.GONE
            toggleFullScreen()
        }
        overlayView.visibility = View.GONE
        getBottomView()?.visibility = View.GONE
        if (mVideoProgressLayout.visibility == View.VISIBLE) {
            mVideoProgressLayout.visibility = View.GONE
        }
        mViewPager.isUserInputEnabled = false
        mPlayBtn.visibility = View.GONE
        getCurrentFragment()?.setVideoLoop(true)
        mDragBottomLayout.visibility = View.VISIBLE
        mBannerAdLayout.visibility = View.GONE
        return mDragOffset
    }

    /**
     * Items in trash or with a private copy cannot be dismissed; with no current item, dismissing
     * is allowed.
     */
    override fun canDismiss(): Boolean {
        val item = currentItem
        return item == null || !item.inTrash && !item.hasPrivateCopy
    }

    /**
     * The gradients and status spacer are hidden while controls are visible and shown otherwise,
     * while the label follows the controls.
     */
    override fun onControlsVisibilityChanged(isVisible: Boolean) {
        super.onControlsVisibilityChanged(isVisible)
        dragging = true
        if (currentItem is VideoItem) {
            mPlayBtn.visibility = if (isVisible) View.VISIBLE else View.GONE
            mVideoProgressLayout.visibility = if (isVisible) View.VISIBLE else View.GONE
        }
        mToolbarGradientView.visibility = if (isVisible) View.GONE else View.VISIBLE
        mBottomGradientView.visibility = if (isVisible) View.GONE else View.VISIBLE
        if (fullScreen) {
            topPaddingView?.visibility = if (isVisible) View.GONE else View.VISIBLE
        }
        mLabel.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * The bottom bar is returned only in portrait; in landscape the callers' show and hide calls
     * do nothing.
     */
    override fun getBottomView(): ViewGroup? {
        return if (!isLandscape(mBottomControlBar.context)) {
            mBottomControlBar
        } else {
            null
        }
    }

    /**
     * Hook for the delete-now menu entry; it does nothing by default.
     */
    open fun onMediaItemAction(mediaItem: MediaItem) {}

    /**
     * Receives the item lists that pickCallback gets from view-model operations.
     */
    open fun onItemsAction(items: List<MediaItem>) {}

    /**
     * Called for every toolbar menu click except action_flip, and its return value becomes the
     * toolbar listener's result.
     */
    open fun onExtraMenuItemSelected(menuItem: MenuItem): Boolean {
        return false
    }

    override val overlayView: ViewGroup
        get() = mTopView

    override fun isPlaying(): Boolean {
        return mSlideControl.isPlaying()
    }

    /**
     * A paused video counts as finished for the slideshow so it can move on.
     */
    override fun onPlaybackPaused() {
        mSlideControl.onVideoFinished()
    }

    /**
     * Exposes pickCallback so other components can report list results into this fragment.
     */
    fun getItemCallback(): MediaListListener {
        return pickCallback
    }

    abstract fun getGalleryMenuId(mediaItem: MediaItem): Int

    /**
     * Menu inflated into the portrait toolbar by setupGiftSwitch; the trashed variant is used when
     * the argument item is in trash.
     */
    open val navigationIconRes: Int
        get() = if (argItem?.inTrash == true) {
            R.menu.gallery_menu_detail_recycled_item
        } else {
            R.menu.gallery_menu_detail
        }

    override fun hasOverlayUi(): Boolean {
        return true
    }

    /**
     * Returning false makes updateToolbarIcons skip all rotate-icon handling.
     */
    open fun supportsOrientation(): Boolean {
        return true
    }

    companion object {
        /**
         * Suffix appended to the runtime class name when saving and restoring screenLocked.
         */
        private const val KEY_SCREEN_LOCKED = "key-screen-locked"
    }
}
