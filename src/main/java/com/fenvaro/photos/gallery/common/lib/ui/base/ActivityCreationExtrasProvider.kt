/*
 * Returns the producer's creation extras when one is given and the host activity's defaults
 * otherwise. requireActivity throws when the fragment is detached.
 */
package com.fenvaro.photos.gallery.common.lib.ui.base

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class ActivityCreationExtrasProvider(private val extrasProducer: (() -> CreationExtras)?, private val fragment: Fragment) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras
    }
}
