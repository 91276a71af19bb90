/*
 * A lifecycle observer that, when its owner is destroyed, removes the given item provider from the
 * providers SelectorRegistry keeps for the given selector, so the registration lasts only as long
 * as the owner.
 */
package com.fenvaro.photos.gallery.base.ui.selector

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import selection.SelectorRegistry

class MultiItemsSelectorSetItemProvider1(private val selector: MultiItemsSelector, private val itemProvider: SelectorRegistry.ItemProvider) : DefaultLifecycleObserver {

    // Drops the registered provider once the owner is destroyed.
    override fun onDestroy(owner: LifecycleOwner) {
        SelectorRegistry.itemProviders(selector).remove(itemProvider)
    }
}
