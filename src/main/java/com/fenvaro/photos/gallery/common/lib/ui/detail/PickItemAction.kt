/*
 * Picks the fragment's current item, as a one-element list, with the fragment's pick callback;
 * does nothing when no item is shown.
 */
package com.fenvaro.photos.gallery.common.lib.ui.detail

class PickItemAction(private val fragment: BaseGalleryDetailFragment) : () -> Unit {
    override fun invoke() {
        fragment.getCurrentItem()?.let { item ->
            fragment.viewModel.pickItems(
                mutableListOf(item),
                BaseGalleryDetailFragment.getPickCallbackOf(fragment)
            )
        }
    }
}
