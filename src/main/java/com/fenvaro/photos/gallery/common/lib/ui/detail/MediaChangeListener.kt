/*
 * Reacts to media list events for a detail fragment. Edits patch the shown item's path and name,
 * loaded lists go to the fragment's onItemsAction, and diffs go to the view model with a short
 * toast. It keeps no state of its own and reads and writes everything through the fragment.
 */
package com.fenvaro.photos.gallery.common.lib.ui.detail

import android.widget.Toast
import config.AlbumConfig
import com.fenvaro.photos.gallery.data.bean.MediaItem
import gallery.listener.MediaListListener
import res.ids.StringRes

class MediaChangeListener(private val fragment: BaseGalleryDetailFragment): MediaListListener{
    override fun onItemUpdated(newItem: MediaItem) {
        fragment.getCurrentItem()?.let { item ->
            if (item.mediaStoreId == newItem.mediaStoreId) {
                item.path = newItem.path
                item.fileName = newItem.fileName
                BaseGalleryDetailFragment.getDragPathView(fragment).text = newItem.path
                BaseGalleryDetailFragment.getDragNameView(fragment).text = newItem.fileName
            }
        }
    }

    override fun onMediaListLoaded(mediaList: MutableList<MediaItem>) {
        fragment.onItemsAction(mediaList)
    }

    override fun onMediaListDiffed(oldList: MutableList<MediaItem>, newList: MutableList<MediaItem>) {
        super.onMediaListDiffed(oldList, newList)
        if (AlbumConfig.isEnabled()) {
            // With AlbumConfig enabled, the diff is applied only when the old list is as long as
            // the fragment's selection; otherwise it is dropped without a toast.
            if (oldList.size == fragment.getSelectedItemsList().size) {
                Toast.makeText(
                    fragment.requireContext(),
                    StringRes.toastMessage, Toast.LENGTH_SHORT
                ).show()
                fragment.viewModel.updateDiff(oldList, newList)
            }
        } else {
            fragment.viewModel.updateDiff(oldList, newList)
            // Here the diff is always applied, but the toast appears only when both lists are
            // non-empty.
            if (oldList.isNotEmpty() && newList.isNotEmpty()){
                Toast.makeText(
                    fragment.requireContext(),
                    StringRes.toastMessage, Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

}
