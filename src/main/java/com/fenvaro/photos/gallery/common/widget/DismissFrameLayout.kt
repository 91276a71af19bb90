/*
 * Lets the user drag an image child to shrink and move it, then either dismiss or animate the
 * child back. Touch events go to DragGestureHelper, whose drag callback rewrites the layout params
 * of each AppCompatImageView child and reports dz over this layout's height as scale progress.
 * When the helper reports a drag end with action 1, progress decides between the listener's
 * onDismiss and animateRestore. animateRestore tweens size, margins and progress back to the
 * values captured on the first drag, then calls onRestored.
 */
package com.fenvaro.photos.gallery.common.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView

class DismissFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var dismissListener: DismissListener? = null
    /**
     * Image size and margins captured on the first drag step; initHeight <= 0 means not yet
     * captured, and nothing resets them, so later drags reuse the first capture.
     */
    private var initHeight = 0
    private var initWidth = 0
    private var initLeft = 0
    private var initTop = 0
    /**
     * Params after the latest drag step, used as start values for the restore animation.
     */
    private var currentHeight = 0
    private var currentWidth = 0
    private var currentMarginLeft = 0
    private var currentMarginTop = 0
    /**
     * Last dz/height from applyDrag; compared with the dismiss threshold and animated back to 0 on
     * restore.
     */
    private var scaleProgress = 0f
    /**
     * Refreshed from canDrag on every drag step when a listener is set; stays true when none is.
     */
    private var dragEnabled = true
    private val gestureHelper: DragGestureHelper

    interface DismissListener {
        /**
         * By default dragging proceeds; onDrag asks on every step, so an implementer can block a
         * drag partway through.
         */
        fun canDrag(): Boolean {
            return true
        }
        fun onDismiss()
        fun onRestored()
        fun onScaleChanged(scaleProgress: Float)
    }

    /**
     * The helper alone decides when a child's touch stream is taken over.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return gestureHelper.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return gestureHelper.onTouchEvent(event)
    }

    fun setDismissListener(dismissListener: DismissListener?) {
        this.dismissListener = dismissListener
    }

    /**
     * Truncates toward zero, so a step of 2.9 px moves the margin by 2.
     */
    private fun verticalOffset(dy: Float):Int{
        return dy.toInt()
    }
    private fun horizontalOffset(dx: Float):Int{
        return dx.toInt()
    }

    /**
     * Does nothing without children; progress is dz over this layout's height, e.g. dz 300 on a
     * 1500 px layout gives 0.2, exactly the dismiss threshold.
     */
    private fun applyDrag(dx: Float, dy: Float, dz: Float) {
        val childCount = getChildCount()
        if (childCount > 0) {
            for (i in 0 until childCount) {
                transformChild(getChildAt(i), dx, dy, dz)
            }
            val progress = dz / height
            scaleProgress = progress
            dismissListener?.onScaleChanged(progress)
        }
    }

    private fun animateRestore() {
        for (i in 0 until getChildCount()) {
            val childView = getChildAt(i)
            val params = childView.layoutParams as ViewGroup.MarginLayoutParams
            // Runs only once sizes have been captured and changed; a child that is not an
            // AppCompatImageView is skipped, and if none qualifies, onRestored never fires.
            if (initWidth > 0 && initHeight > 0 && currentWidth > 0 && currentHeight > 0 &&
                childView is AppCompatImageView
            ) {
                // Each animator has its own listener, but all share one params object, so each
                // frame writes one field and reassigns the params to apply it.
                val widthUpdateListener =
                    WidthUpdateListener(params, childView)
                val widthAnimator = ValueAnimator.ofInt(currentWidth, initWidth).apply {
                    this.interpolator = DecelerateInterpolator()
                    addUpdateListener(widthUpdateListener)
                }

                val heightUpdateListener =
                    HeightUpdateListener(params, childView)
                val heightAnimator = ValueAnimator.ofInt(currentHeight, initHeight).apply {
                    this.interpolator = DecelerateInterpolator()
                    addUpdateListener(heightUpdateListener)
                }

                val leftMarginUpdateListener =
                    LeftMarginUpdateListener(params, childView)
                val leftMarginAnimator =
                    ValueAnimator.ofInt(currentMarginLeft, initLeft).apply {
                        this.interpolator = DecelerateInterpolator()
                        addUpdateListener(leftMarginUpdateListener)
                    }

                val topMarginUpdateListener =
                    TopMarginUpdateListener(params, childView)
                val topMarginAnimator = ValueAnimator.ofInt(currentMarginTop, initTop).apply {
                    this.interpolator = DecelerateInterpolator()
                    addUpdateListener(topMarginUpdateListener)
                }

                // Takes reported progress back to 0, so the listener sees it fall in step with the
                // image.
                val scaleAnimator = ValueAnimator.ofFloat(scaleProgress, 0f).apply {
                    this.interpolator = DecelerateInterpolator()
                    addUpdateListener { animation ->
                        dismissListener?.onScaleChanged(animation.animatedValue as Float)
                    }
                }

                // All five animators run together over 500 ms with deceleration.
                AnimatorSet().apply {
                    this.duration = 500L
                    playTogether(
                        widthAnimator,
                        heightAnimator,
                        leftMarginAnimator,
                        topMarginAnimator,
                        scaleAnimator
                    )
                    this.addListener(object : Animator.AnimatorListener {
                        override fun onAnimationEnd(animation: Animator) {
                            // AnimatorSet also calls onAnimationEnd after a cancel, so onRestored
                            // fires then too.
                            dismissListener?.onRestored()
                        }

                        override fun onAnimationStart(animation: Animator) {
                        }

                        override fun onAnimationCancel(animation: Animator) {
                        }

                        override fun onAnimationRepeat(animation: Animator) {
                        }
                    })
                }.start()
            }
        }
    }

    private fun transformChild(view: View, dx: Float, dy: Float, dz: Float) {
        if (view is AppCompatImageView) {
            val params = view.layoutParams as ViewGroup.MarginLayoutParams
            // Match_parent and wrap_content are negative, so the measured pixel size is written in
            // first and the subtraction below works on real pixels.
            if (params.width <= 0 || params.height <= 0) {
                params.width = view.width
                params.height = view.height
            }
            if (initHeight <= 0) {
                initHeight = view.height
                initWidth = view.width
                initLeft = params.leftMargin
                initTop = params.topMargin
            }
            // Uses this layout's height, since the local height is declared below. Example: on a
            // 2000 px layout dy 20 gives ratio 0.01, so a 1000x800 image shrinks by 10 and 8 px.
            val ratio = dy / height
            val width = (initWidth * ratio).toInt()
            val height = (initHeight * ratio).toInt()
            // Size changes only when dz is positive, while the margin shift below applies on every
            // step.
            if (dz > 0f) {
                params.width -= width
                params.height -= height
            }
            // Adding half the shrink to each margin keeps the image centred on its old position,
            // plus the drag offset.
            params.leftMargin += horizontalOffset(dx) + width / 2
            params.topMargin += verticalOffset(dy) + height / 2
            currentHeight = params.height
            currentWidth = params.width
            currentMarginLeft = params.leftMargin
            currentMarginTop = params.topMargin
            // Reassigning layoutParams requests a new layout, so the change is drawn.
            view.layoutParams = params
        }
    }

    init {
        gestureHelper = DragGestureHelper(context, object : DragGestureHelper.DragListener {
            override fun onDrag(dx: Float, dy: Float, dz: Float) {
                val listener = dismissListener
                if (listener != null) {
                    dragEnabled = listener.canDrag()
                }
                if (dragEnabled) {
                    applyDrag(dx, dy, dz)
                }
            }

            override fun onDragEnd(action: Int, x: Float, y: Float) {
                // Only action 1 leads to dismiss or restore; any other action leaves the child
                // where the drag left it.
                if (dismissListener != null && action == 1) {
                    // Dismiss once dragged past 20% of the height, otherwise animate back
                    if (scaleProgress >= 0.2f) {
                        dismissListener!!.onDismiss()
                    } else {
                        animateRestore()
                    }
                }
            }

            override fun onDragStart(x: Float, y: Float) {
            }
        })
    }
}
