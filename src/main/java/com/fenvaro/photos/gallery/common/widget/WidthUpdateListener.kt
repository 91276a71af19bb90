/*
 * Restore-animation update listener: each frame writes the animated Int into the shared params'
 * width and reassigns them to the view, which must be an AppCompatImageView or the cast throws.
 */
package com.fenvaro.photos.gallery.common.widget

import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView

internal class WidthUpdateListener(
    private val params: ViewGroup.MarginLayoutParams,
    private val view: View
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        params.width = (animation.animatedValue as Int)
        (view as AppCompatImageView).layoutParams = params
    }
}
