package com.fenvaro.photos.gallery.base.ui.selector

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import selection.SelectorRegistry

/**
 * Lifecycle observer that removes one item key from the selector's observer registry when its
 * owner is destroyed.
 */
class MultiItemsSelectorAddObserver1(private val selector: MultiItemsSelector, private val itemKey: Any) : DefaultLifecycleObserver {

    // Drops the registered entry once the owner is destroyed.
    override fun onDestroy(owner: LifecycleOwner) {
        SelectorRegistry.observers(selector).remove(itemKey)
    }
}
