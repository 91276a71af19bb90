/*
 * Removes the fragment's current item through the view model; no-op when no item is shown.
 */
package com.fenvaro.photos.gallery.common.lib.ui.detail

class RemoveItemAction(private val fragment: BaseGalleryDetailFragment) : () -> Unit {
    override fun invoke() {
        fragment.getCurrentItem()?.let { item ->
            fragment.viewModel.removeItems(mutableListOf(item))
        }
    }
}
