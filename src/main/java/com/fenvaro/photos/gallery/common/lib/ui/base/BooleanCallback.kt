/*
 * Forwards each boolean it receives to the owner's onToggleChanged.
 */
package com.fenvaro.photos.gallery.common.lib.ui.base

class BooleanCallback(private val owner: BaseViewerFragment) : Function1<Boolean, Unit> {
    override fun invoke(value: Boolean) {
        owner.onToggleChanged(value)
    }
}
