/*
 * Supplies CreationExtras for a fragment's view model, using the given producer when present and
 * otherwise the host activity's default extras.
 */
package com.fenvaro.photos.gallery.common.lib.ui.detail

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class ActivityCreationExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val fragment: Fragment
) : (() -> CreationExtras) {
    override fun invoke(): CreationExtras =
        extrasProducer?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras
}
