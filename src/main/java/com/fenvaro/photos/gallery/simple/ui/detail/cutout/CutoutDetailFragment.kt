/*
 * Shows one cutout media item in a detail page and sends its toolbar, bottom-bar and popup actions
 * to shared media helpers and MediaEditViewModel. onCreate reads the file source type, setupViews
 * binds the views and connects controlBarListener, and onCurrentItemChanged fills the title views
 * for each item the base class selects. Under scoped storage, delete and rename first ask for
 * write access with request codes 2 and 3, and onActivityResult finishes the action only when the
 * result is OK. Save progress comes back through operationCallback, which posts toasts to the main
 * thread.
 */
package com.fenvaro.photos.gallery.simple.ui.detail.cutout

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.activityViewModels
import app.dialog.info.MediaInfoFragment
import app.gallery.detail.BaseDetailFragment
import config.FeatureConfig
import com.fenvaro.photos.gallery.data.SyncStateListener
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.simple.GalleryIdHelper
import com.fenvaro.photos.gallery.simple.GalleryLayouts
import com.fenvaro.photos.gallery.simple.GalleryMenus
import com.fenvaro.photos.gallery.simple.GalleryResources
import com.fenvaro.photos.gallery.simple.ext.createThemedContext
import com.fenvaro.photos.gallery.simple.ext.deleteMedia
import com.fenvaro.photos.gallery.simple.ext.openMedia
import com.fenvaro.photos.gallery.simple.ext.openMediaInEditor
import com.fenvaro.photos.gallery.simple.ext.printMedia
import com.fenvaro.photos.gallery.simple.ext.requestWriteAccess
import com.fenvaro.photos.gallery.simple.ext.shareSingle
import com.fenvaro.photos.gallery.simple.ui.MediaOperationDialogs
import com.fenvaro.photos.gallery.simple.viewmodel.MediaEditViewModel
import com.fenvaro.photos.gallery.simple.widget.DetailBottomControlBar
import app.date.util.AlbumConfig
import app.date.util.MediaDurationFormatter
import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView
import listener.BottomBarCallback
import listener.ItemChangeListener
import sdk.CameraSdk

/**
 * Detail screen for cutout media items, with a toolbar, title views and a bottom control bar.
 */
class CutoutDetailFragment : BaseDetailFragment() {

    /**
     * newInstance sets fileSourceType directly, but onCreate replaces it whenever arguments are
     * present.
     */
    companion object {
        /** Creates a new instance of [CutoutDetailFragment]. */
        fun newInstance(args: Bundle?, fileSourceType: Int = 0): CutoutDetailFragment =
            CutoutDetailFragment().apply { arguments = args; this.fileSourceType = fileSourceType }
    }

    // ===== Views =====
    private lateinit var mToolbar: androidx.appcompat.widget.Toolbar
    /**
     * These lateinit views are assigned in setupViews, so reading any of them earlier throws.
     */
    private lateinit var mTitle: android.widget.TextView
    private lateinit var mSubTitle: android.widget.TextView
    private lateinit var mBottomControlBar: DetailBottomControlBar

    // ===== ViewModel =====
    private val viewModel by activityViewModels<MediaEditViewModel>()

    // ===== Main-thread handler for UI callbacks from worker threads =====
    private val mainHandler = Handler(Looper.getMainLooper())

    /** Source type of the shown files; selects the more-menu and the delete path. */
    private var fileSourceType = 0

    override fun getLayoutId(): Int = GalleryLayouts.fragment_cutout_detail

    // ==================== Lifecycle ====================

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bundle.getInt returns 0 for a missing key, so non-null arguments without
        // "key-file-source-type" give source type 0 even if newInstance passed another value.
        arguments?.let {
            fileSourceType = it.getInt("key-file-source-type")
        }
    }

    // ==================== Transition Configuration ====================

    override fun useSharedTransition(): Boolean = true

    override fun hasOverlayUi(): Boolean = true

    /**
     * overlayView and getBottomView return lateinit views, so they may only be read after
     * setupViews has run.
     */
    override val overlayView: ViewGroup
        get() = mToolbar

    override fun getBottomView(): ViewGroup = mBottomControlBar

    /**
     * In fullscreen mode the visibility of both bars is left unchanged.
     */
    override fun onUiRestored() {
        if (!fullscreen) {
            mToolbar.visibility = View.VISIBLE
            mBottomControlBar.visibility = View.VISIBLE
        }
    }

    override fun onUiHidden() {
        super.onUiHidden()
        if (!fullscreen) {
            mToolbar.visibility = View.GONE
            mBottomControlBar.visibility = View.GONE
        }
    }

    // ==================== View Setup ====================

    override fun setupViews(view: View) {
        mToolbar = view.findViewById(GalleryIdHelper.simple_detail_toolbar)
        mToolbar.setNavigationOnClickListener { goBack(it) }

        val context = mToolbar.context
        if (FeatureConfig.isGiftEnabled() && !CameraSdk.isGiftDisabled()) {
            activity?.let { act ->
                val fullVersionMenu = mToolbar.menu.findItem(GalleryIdHelper.menu_gift)
                // The menu_gift item's action view must be a GiftSwitchView, or this cast throws.
                // The view is bound to the fragment's lifecycle.
                val giftSwitchView = (fullVersionMenu.actionView as GiftSwitchView).apply {
                    bindLifecycle(this@CutoutDetailFragment.lifecycle)
                }
                CameraSdk.bindGiftSwitch(act, fullVersionMenu, giftSwitchView)
                fullVersionMenu.isVisible = FeatureConfig.isGiftEnabled()
            }
        }

        mTitle = view.findViewById(GalleryIdHelper.tv_title)
        mSubTitle = view.findViewById(GalleryIdHelper.tv_subtitle)

        mBottomControlBar = view.findViewById(GalleryIdHelper.simple_detail_bottom_bar)
        // All bottom-bar button presses are routed to controlBarListener from this point on.
        mBottomControlBar.mCallback = controlBarListener
    }

    /** Copies the renamed file's path and name onto the current item. */
    private val itemUpdateListener = object : ItemChangeListener {
        override fun onItemChanged(newItem: MediaItem) {
            val item = currentItem ?: return
            // Changes reported for any other item, matched by mediaStoreId, are ignored. Only path
            // and fileName are copied, and the titles are not rebound.
            if (item.mediaStoreId != newItem.mediaStoreId) return
            item.path = newItem.path
            item.fileName = newItem.fileName
        }
    }

    // ==================== Bottom Control Bar ====================

    /**
     * Handles the bottom control bar buttons (Share, Edit, More, Delete).
     * [onMoreClick] opens a popup menu handled by [popupMenuListener].
     */
    private val controlBarListener = object : BottomBarCallback {
        override fun onShareClick() {
            val ctx = context ?: return
            // Nothing is shared if the fragment is detached or no item is current. The share uses
            // the thumbnail URI together with the folder name.
            currentItem?.let { shareSingle(it.getThumbnailUri(ctx), it.folderName) }
        }

        // With no arguments, or no "key-editor_code" entry, the editor code is -1 or 0
        // respectively, because getInt defaults to 0.
        override fun onEditClick() {
            // Open the current item in the editor
            currentItem?.let { openMediaInEditor(it, 
                arguments?.getInt("key-editor_code") ?: -1) }
        }

        override fun onDeleteClick() {
            context?.let {
                // The delete only happens when the user confirms the dialog, which then calls
                // requestDelete.
                MediaOperationDialogs.showDeleteDialog(it, false) { requestDelete() }
            }
        }

        override fun onMoreClick(view: View) {
            activity?.let { act ->
                val popup = PopupMenu(createThemedContext(act), view)
                // Source type 0 uses the cutout_detail_more menu, and every other value uses
                // cutout_detail_more_other.
                if (fileSourceType == 0) {
                    popup.inflate(GalleryMenus.cutout_detail_more)
                } else {
                    popup.inflate(GalleryMenus.cutout_detail_more_other)
                }
                popup.setOnMenuItemClickListener(popupMenuListener)
                popup.show()
            }
        }
    }

    // ==================== Delete ====================

    private fun requestDelete() {
        val item = currentItem ?: return
        val items = listOf(item)
        // For example, source type 0 on scoped storage calls deleteMedia with request code 2, and
        // the delete finishes in onActivityResult. Source type 1, or any non-scoped storage,
        // deletes at once.
        if (AlbumConfig.isScopedStorage() && fileSourceType == 0) {
            // Ask for permission before deleting
            deleteMedia(items, 2)
        } else {
            viewModel.deleteMediaForever(items)
        }
    }

    // ==================== Popup Menu ====================

    /**
     * Routes popup menu clicks to [handleMenuItem].
     */
    private val popupMenuListener = PopupMenu.OnMenuItemClickListener { item ->
        handleMenuItem(item)
    }

    /**
     * Dispatches a click on a more-menu item.
     */
    private fun handleMenuItem(item: MenuItem?): Boolean {
        // This local shadows the currentItem property. If no item is current, the click is
        // reported as not handled.
        val currentItem = currentItem ?: return false
        when (item?.itemId) {
            // If "key-save-path" is missing, the method returns false without saving.
            // operationCallback reports the start and end of the save.
            GalleryIdHelper.menu_save -> {
                // Save a copy of the item
                viewModel.saveCacheFileToMediaStore(currentItem, arguments?.getString("key-save-path") ?: return false, operationCallback)
            }
            GalleryIdHelper.menu_rename -> {
                // Rename item
                context?.let {
                    // The dialog passes the chosen name and full path on to renameItem.
                    MediaOperationDialogs.showRenameDialog(it, currentItem) { newName, newPath ->
                        renameItem(currentItem, newName, newPath)
                    }
                }
            }
            // The info dialog is shown through childFragmentManager, so it is tied to this
            // fragment.
            GalleryIdHelper.menu_info -> {
                // Show media info dialog
                MediaInfoFragment.newInstance(currentItem).show(childFragmentManager, MediaInfoFragment::class.simpleName)
            }
            GalleryIdHelper.menu_print -> {
                // Print item
                activity?.let { printMedia(it, currentItem) }
            }
            GalleryIdHelper.menu_open -> {
                // Open the item
                openMedia(currentItem)
            }
        }
        // false is returned for every menu item, handled or not.
        return false
    }

    // ==================== Rename ====================

    /** Renames the specified item via [MediaEditViewModel.renameItem]. */
    private fun renameItem(item: MediaItem, newName: String, newFilePath: String) {
        val items = listOf(item)
        // Under scoped storage, the new name and path are stored until onActivityResult reads them
        // for request code 3.
        if (AlbumConfig.isScopedStorage()) {
            mNewItemName = newName
            mNewItemPath = newFilePath
            requestWriteAccess(items, 3)
        } else {
            viewModel.renameItem(item, newName, newFilePath, itemUpdateListener)
        }
    }

    // ==================== Data Binding ====================

    /**
     * Called when the selected item changes; shows its titles.
     */
    override fun onCurrentItemChanged(item: MediaItem?) {
        // Posting delays the text update until mTitle's message queue runs it. A null item leaves
        // the titles as they were.
        item?.let { mTitle.post { bindTitles(it) } }
    }

    /** Populates the title and sub-title views with media information. */
    private fun bindTitles(item: MediaItem) {
        // An item without a title shows its formatted dateTaken instead. The sub-title always
        // shows the time from dateTaken.
        mTitle.text = item.title ?: MediaDurationFormatter.formatDate(item.dateTaken)
        mSubTitle.text = MediaDurationFormatter.formatTime(item.dateTaken)
    }

    // ==================== Navigation ====================

    /**
     * Toolbar navigation click handler, triggers [Activity.onBackPressed].
     */
    private fun goBack(view: View) {
        // The clicked view is not used. Back handling is left to the activity.
        activity?.onBackPressed()
    }

    // ==================== Activity Result ====================

    /** Continues a delete or rename once write access was granted. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed request, or no current item, ends here without deleting or
        // renaming.
        if (resultCode != Activity.RESULT_OK) return
        val item = currentItem ?: return
        when (requestCode) {
            // Code 2 checks scoped storage again before deleting. Code 3 uses the name and path
            // stored by renameItem. Any other request code is left to super.
            2 -> if (AlbumConfig.isScopedStorage()) viewModel.deleteMediaForever(listOf(item))
            3 -> viewModel.renameItem(item, mNewItemName, mNewItemPath, itemUpdateListener)
        }
    }

    // ==================== Sync Operation Callback ====================

    /**
     * Shows toasts for the save operation, posted to the main thread.
     */
    private val operationCallback = object : SyncStateListener {
        override fun onStart() {
            // The view model may call back from a worker thread, so the toast is posted to the
            // main looper. If the fragment is detached when the post runs, no toast appears.
            mainHandler.post {
                context?.let { ctx -> Toast.makeText(ctx, GalleryResources.toast_save_start, Toast.LENGTH_SHORT).show() }
            }
        }

        // Like onStart, this posts to the main thread and shows the save-finished toast only while
        // a context is still attached.
        override fun onFinish() {
            mainHandler.post {
                context?.let { ctx -> Toast.makeText(ctx, GalleryResources.toast_save_finish, Toast.LENGTH_SHORT).show() }
            }
        }
    }
}
