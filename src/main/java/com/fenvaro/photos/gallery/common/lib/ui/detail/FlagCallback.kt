/*
 * Serves as a (Boolean) -> Unit callback that forwards its value to
 * BaseGalleryDetailFragment.refreshFavoriteStatic for the wrapped fragment.
 */
package com.fenvaro.photos.gallery.common.lib.ui.detail

class FlagCallback(private val fragment: BaseGalleryDetailFragment) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        BaseGalleryDetailFragment.refreshFavoriteStatic(
            fragment,
            value
        )
    }
}
