/*
 * Shows the recycle bin list and sends its bulk delete and restore actions down one of two paths.
 * Under scoped storage, each action copies mediaItems into displayedItems and passes that list to
 * deleteMedia or trashMedia with a request code. onActivityResult later updates the view model
 * from that same copy and reloads. Otherwise a confirm dialog runs first, then the view model
 * deletes or restores directly while the progress dialog shows a title.
 */
package com.fenvaro.photos.gallery.common.lib.ui.child

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.fenvaro.photos.gallery.data.bean.MediaObject
import com.fenvaro.photos.gallery.simple.ext.deleteMedia
import com.fenvaro.photos.gallery.simple.ext.trashMedia
import com.fenvaro.photos.gallery.simple.ui.MediaOperationDialogs
import app.date.util.AlbumConfig
import dialog.ConfirmDialogs
import gallery.listener.SelectionModeListener
import res.ids.LayoutRes
import res.ids.ResourceIds
import res.ids.StringRes

class RecycleBinFragment : AlbumChildFragment() {

    companion object {
        val FACTORY3 = RecycleBinFragmentFactory.instance
    }

    private lateinit var permanentlyDeleteHint: AppCompatTextView

    /**
     * Handed out through getSelectionModeListener.
     */
    private val selectionListener = object : SelectionModeListener {

        override fun onDeleteClick() {
            if (AlbumConfig.isScopedStorage()) {
                // displayedItems is refilled from mediaItems because onActivityResult reads it
                // after the system request returns. The code 2 here must match the branch in that
                // method.
                displayedItems.clear()
                displayedItems.addAll(mediaItems)
                deleteMedia(displayedItems, 2)
            } else context?.let {
                MediaOperationDialogs.showDeleteDialog(
                    it,
                    false
                ) { _ ->
                    displayedItems.clear()
                    // The copy is made only once the user confirms, so cancelling the dialog
                    // leaves displayedItems unchanged.
                    displayedItems.addAll(mediaItems)
                    progressDialog.setTitleText(StringRes.deleting)
                    viewModel.dropMedia(displayedItems)
                }
            }
        }

        override fun onRestoreClick() {
            if (AlbumConfig.isScopedStorage()) {
                displayedItems.clear()
                displayedItems.addAll(mediaItems)
                // Restore also goes through trashMedia, but with code 7, so onActivityResult takes
                // the restore branch.
                trashMedia(displayedItems, 7)
            } else context?.let {
                ConfirmDialogs.showRestoreDialog(it) {
                    displayedItems.clear()
                    displayedItems.addAll(mediaItems)
                    progressDialog.setTitleText(StringRes.restoring)
                    viewModel.restoreFromRecyclerBin(displayedItems)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed system request leaves both the list and the view model untouched.
        if (resultCode != Activity.RESULT_OK) return
        // 2: system delete request, 7: system restore request
        when (requestCode) {
            2 -> {
                if (AlbumConfig.isScopedStorage()) {
                    viewModel.markMediaTrashed(displayedItems)
                    refreshData()
                }
            }
            7 -> {
                if (AlbumConfig.isScopedStorage()) {
                    viewModel.addMediaItems(displayedItems)
                    viewModel.addToMemory(displayedItems)
                    refreshData()
                }
            }
        }
    }

    override fun refreshData() {
        // Passes sortType as stepLength and sortOrder as spanCount. containAd is true only when
        // sourceType is 1.
        viewModel.getRecyclerBinList(
            stepLength = sortType,
            spanCount = sortOrder,
            containAd = sourceType == 1
        )
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        permanentlyDeleteHint = view.findViewById(ResourceIds.cgallery_recycleBin_hint)
        // The number in the hint is 30 under scoped storage and 15 otherwise, filled into
        // recycle_bin_delete_hint.
        permanentlyDeleteHint.text = getString(
            StringRes.recycle_bin_delete_hint,
            (if (AlbumConfig.isScopedStorage()) 30 else 15).toString()
        )
        bottomBar.setRecycler(true)
        title.setText(StringRes.recycle_bin_title)
    }

    override fun onItemsUpdated(items: List<MediaObject>) {
        super.onItemsUpdated(items)
        // This reads permanentlyDeleteHint, so items must not arrive before onViewCreated has set
        // it, or the lateinit read throws. An empty bin hides the hint.
        if (items.isNotEmpty()) {
            permanentlyDeleteHint.visibility = View.VISIBLE
        } else {
            permanentlyDeleteHint.visibility = View.GONE
        }
    }

    override val layoutResId: Int
        get() = LayoutRes.fragment_recycle_bin

    override fun getSelectionModeListener(): SelectionModeListener = selectionListener

    /**
     * Because the constructor is private, the companion instance, also exposed as FACTORY3, is the
     * only builder. newInstance only attaches args, which may be null.
     */
    class RecycleBinFragmentFactory private constructor() {

        fun newInstance(args: Bundle?): RecycleBinFragment {
            return RecycleBinFragment().also {
                it.arguments = args
            }
        }

        companion object {

            val instance = RecycleBinFragmentFactory()
        }
    }
}
