/*
 * Small view helpers: a fixed 300 ms alpha fade from start to end, a SRC_ATOP tint filter, and a
 * switch for RecyclerView change animations.
 */
package com.fenvaro.photos.gallery.simple.ext

import android.animation.ValueAnimator
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View

fun View.alphaAnimator(start: Float, end: Float) {
    val animator = ValueAnimator.ofFloat(start, end)
    animator.duration = 300L
    animator.addUpdateListener { animation ->
        val value = animation.animatedValue
        // animatedValue is typed Any, so it is narrowed to Float before it becomes the view's
        // alpha.
        if (value is Float) {
            alpha = value
        }
    }
    animator.start()
}

/**
 * SRC_ATOP paints the color only over the drawable's opaque pixels, keeping its shape.
 */
fun createSrcAtopFilter(color: Int): PorterDuffColorFilter =
    PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)

// Off: a changed item is redrawn in place rather than cross-faded
fun androidx.recyclerview.widget.RecyclerView.setSupportsChangeAnimations(supports: Boolean) {
    (itemAnimator as? androidx.recyclerview.widget.SimpleItemAnimator)?.supportsChangeAnimations = supports
}
