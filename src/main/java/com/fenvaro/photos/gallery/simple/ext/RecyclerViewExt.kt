package com.fenvaro.photos.gallery.simple.ext

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

/**
 * Turns the change animation of the list's item animator on or off (also spelled
 * setChangeAnimationsEnabled and setSupportsChangeAnimations).
 */
fun RecyclerView.setItemAnimationsEnabled(enabled: Boolean) {
    (itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = enabled
}
