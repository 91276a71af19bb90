/*
 * A (String, String) callback that forwards a new name and path, with the item bound at
 * construction, to renameItemStatic.
 */
package com.fenvaro.photos.gallery.common.lib.ui.detail

import com.fenvaro.photos.gallery.data.bean.MediaItem

class RenameMediaAction(private val fragment: BaseGalleryDetailFragment, private val mediaItem: MediaItem): (String, String) -> Unit {
    override fun invoke(newName: String, newPath: String) {
        BaseGalleryDetailFragment.renameItemStatic(fragment, mediaItem, newName, newPath)
    }
}
