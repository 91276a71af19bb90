/*
 * Fades this view in or out over 100 ms as a screen flash and tells ScreenFlashHelper, for the
 * given activity, when the flash is shown or hidden. show makes the view visible before fading it
 * in. hide fades it out only if it is currently visible, and the view is set to INVISIBLE only
 * when that fade ends.
 */
package com.fenvaro.camera.common.ui

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import display.ScreenFlashHelper

class NewNoModeFlashView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val noOpListener = NoOpAnimationListener()
    /**
     * Sets INVISIBLE only once the fade-out has finished, so the view stays visible while its
     * alpha runs down to 0.
     */
    private val hideListener = object : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {}
        override fun onAnimationEnd(animation: Animation) {
            visibility = INVISIBLE
        }

        override fun onAnimationRepeat(animation: Animation) {}
    }

    fun show(activity: Activity) {
        visibility = VISIBLE
        animateAlpha(this, 0f, 1f, noOpListener)
        ScreenFlashHelper.onFlashShown(activity)
    }

    fun hide(activity: Activity) {
        // When the view is already INVISIBLE or GONE, no fade starts and ScreenFlashHelper is not
        // told again.
        if (visibility == VISIBLE) {
            animateAlpha(this, 1f, 0f, hideListener)
            ScreenFlashHelper.onFlashHidden(activity)
        }
    }

    private fun animateAlpha(
        view: View,
        from: Float,
        to: Float,
        listener: Animation.AnimationListener
    ) {
        AlphaAnimation(from, to).apply {
            // Keeps the final alpha after the 100 ms run; without it the view would jump back to
            // full opacity when the fade ends.
            fillAfter = true
            duration = 100
            setAnimationListener(listener)
        }.run {
            view.startAnimation(this)
        }
    }


    /**
     * Used for the fade-in, where nothing has to happen at start, end or repeat.
     */
    private class NoOpAnimationListener : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {

        }

        override fun onAnimationEnd(animation: Animation) {

        }

        override fun onAnimationRepeat(animation: Animation) {

        }

    }
}
