/*
 * Scopes view models to the host activity so fragments in it share the same instances, and it
 * throws when the fragment is detached.
 */
package com.fenvaro.photos.gallery.common.lib.ui.base

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

// 辅助类：提供 Activity 的 ViewModelStore
class ActivityViewModelStoreProvider(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
