/*
 * Returns the host activity's ViewModelStore; requireActivity throws if the fragment is not
 * attached when invoked.
 */
package com.fenvaro.photos.gallery.common.lib.ui.detail

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProducer(private val fragment: Fragment) : (() -> ViewModelStore) {
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
