/*
 * Lets the user drag its children so they can be dismissed or restored. A DragDismissHelper
 * interprets touches, and a DismissListener makes the decisions. The helper calls back into the
 * GestureListener object: onDrag shrinks and moves image children and reports a scale progress,
 * while vertical drags move the whole layout through dragBy, clamped at the listener's max offset.
 * On release, a drag in direction 2 either dismisses once scaleProgress reaches 0.2 or animates
 * the image back to its recorded starting geometry. The init and current fields hold the start and
 * end values for that restore animation.
 */
package com.fenvaro.photos.gallery.simple.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView

class DismissFrameLayout @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttr) {
    private var dismissListener: DismissListener? = null
    /**
     * The init values are captured from the image child on its first drag. The current values are
     * updated after every drag step. restoreChildren animates from current back to init.
     */
    private var initHeight = 0
    private var initWidth = 0
    private var initMarginLeft = 0
    private var initMarginTop = 0
    private var currentHeight = 0
    private var currentWidth = 0
    private var currentMarginLeft = 0
    private var currentMarginTop = 0
    /**
     * This is the drag distance divided by this layout's height. For example, a 300 px drag on a
     * 1500 px tall layout gives 0.2, the dismiss threshold used in onDragRelease.
     */
    private var scaleProgress = 0f
    private var dismissReady = false
    /**
     * This is the accumulated vertical offset. dragBy keeps it between maxOffset and zero, and an
     * offset reaching zero resets it.
     */
    private var dragOffset = 0f
    /**
     * This is refreshed from the listener on every vertical drag. dragBy never lets dragOffset go
     * below it.
     */
    private var maxOffset = 0f
    /**
     * This is refreshed from shouldIntercept on every drag and stays at its last value when no
     * listener is set.
     */
    private var dragEnabled = true
    private val gestureHelper: DragDismissHelper = DragDismissHelper(
        context,
        object : DragDismissHelper.GestureListener {
            // With no listener, dismissReady keeps its previous value, which starts as false, so
            // no swipe can start.
            override fun canStartSwipe(): Boolean {
                dismissListener?.let {
                    dismissReady = it.isDragEnabled()
                }
                return dismissReady
            }

            override fun onDrag(dx: Float, dy: Float, absDragDistance: Float) {
                dismissListener?.let {
                    dragEnabled = it.shouldIntercept()
                }
                if (dragEnabled) {
                    val childCount = childCount
                    if (childCount > 0) {
                        for (i in 0 until childCount) {
                            val childAt = getChildAt(i)
                            transformChild(childAt, dx, dy, absDragDistance)
                        }
                        // For example, with a cumulative drag of 450 px on a 1500 px tall layout,
                        // the listener receives 0.3.
                        scaleProgress = absDragDistance / height
                        scaleProgress?.let {
                            dismissListener?.onScaleChanged(it)
                        }
                    }
                }
            }

            override fun onScroll(dx: Float, dy: Float) {

            }

            // Puts the layout's translation back to zero and tells the listener the view was
            // restored.
            override fun onSwipeComplete() {
                resetOffset()
                dismissListener?.onRestored()
            }

            override fun onVerticalScroll(distanceY: Float) {
                dragStep(distanceY)
            }

            override fun onDismiss() {
                onDragRelease()
            }

            override fun onVerticalDrag(distanceY: Float) {
                dismissListener?.let {
                    maxOffset = it.getMaxOffset()
                }
                dragStep(distanceY)
            }

            // Only a dragDirection of 2 is handled. Any other value, or a missing listener, leaves
            // the children where the drag left them.
            override fun onDragRelease(dragDirection: Int, velocityX: Float, velocityY: Float) {
                dismissListener?.let { listener->
                    if (dragDirection == 2) {
                        // At 0.2 or above the listener dismisses. Below it, for example at 0.15,
                        // the image animates back.
                        if (scaleProgress >= 0.2f) {
                            listener.onDismiss()
                        } else {
                            restoreChildren()
                        }
                    }
                }
            }
        }
    )

    // Shrinks the image child in proportion to the drag and moves it with the finger.
    private fun transformChild(view: View, dx: Float, dy: Float, absDragDistance: Float) {
        if (view is AppCompatImageView) {
            val childAt = view as ImageView
            val layoutParams = childAt.layoutParams as MarginLayoutParams
            // Non-positive sizes, such as match_parent or wrap_content, are replaced with the
            // measured pixel size so the later subtraction works on real pixels.
            if (layoutParams.width <= 0) {
                layoutParams.width = childAt.width
            }
            if (layoutParams.height <= 0) {
                layoutParams.height = childAt.height
            }
            // initHeight is never set back to zero in this class, so the geometry is captured only
            // on the first drag and reused afterwards.
            if (initHeight <= 0) {
                initHeight = childAt.height
                initWidth = childAt.width
                initMarginLeft = layoutParams.leftMargin
                initMarginTop = layoutParams.topMargin
            }
            // For example, with a layout height of 1000, dy 50, initWidth 800 and initHeight 600,
            // the ratio is 0.05. Width shrinks by 40 and height by 30, and the margins then move
            // by dx plus 20 and by dy plus 15, keeping the image centred. A negative dy grows the
            // image instead.
            val heightRatio = dy / height
            val newHeight = (initWidth * heightRatio).toInt()
            val newWidth = (initHeight * heightRatio).toInt()
            // The size changes only when the drag distance is positive. The margins move in every
            // case.
            if (absDragDistance > 0) {
                layoutParams.width -= newHeight
                layoutParams.height -= newWidth
            }

            layoutParams.leftMargin = layoutParams.leftMargin + (dx.toIntX() + newHeight / 2)
            layoutParams.topMargin = layoutParams.topMargin + (dy.toIntY() + newWidth / 2)

            // These values are recorded so restoreChildren knows where its animation starts.
            currentHeight = layoutParams.height
            currentWidth = layoutParams.width
            currentMarginLeft = layoutParams.leftMargin
            currentMarginTop = layoutParams.topMargin
            childAt.layoutParams = layoutParams
        }
    }

    /**
     * Interception is entirely up to the helper, which decides when a gesture is taken from the
     * children.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return gestureHelper.onInterceptTouch(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return gestureHelper.onTouchEvent(event)
    }

    /**
     * This runs when the helper reports onDismiss. canDismiss chooses between sliding to maxOffset
     * and sliding back to zero with a helper reset.
     */
    private fun onDragRelease() {
        if (dismissListener?.canDismiss() == true) {
            animateToMaxOffset()
        } else {
            resetAndCancel()
        }
    }


    /**
     * Animates each image child from its current size and margins back to the captured initial
     * ones over 500 ms, while the reported scale falls to 0, then calls onCancel.
     */
    private fun restoreChildren() {
        for (i in 0 until childCount) {
            val childAt = getChildAt(i)
            val layoutParams = childAt.layoutParams as MarginLayoutParams

            // All four sizes must have been recorded, which only happens after onDrag has
            // transformed an image; otherwise nothing animates.
            if (initWidth > 0 && initHeight > 0 && currentWidth > 0 && currentHeight > 0) {
                if (childAt is AppCompatImageView) {
                    val valueAnimatorX =
                        ValueAnimator.ofInt(currentWidth, initWidth).apply {
                            interpolator = DecelerateInterpolator()
                            addUpdateListener { valueAnimator ->
                                layoutParams.width = valueAnimator.animatedValue as Int
                                childAt.layoutParams = layoutParams
                            }
                        }
                    val valueAnimatorY =
                        ValueAnimator.ofInt(currentHeight, initHeight).apply {
                            interpolator = DecelerateInterpolator()
                            addUpdateListener { valueAnimator ->
                                layoutParams.height = valueAnimator.animatedValue as Int
                                childAt.layoutParams = layoutParams
                            }
                        }
                    val valueAnimatorMarginLeft =
                        ValueAnimator.ofInt(currentMarginLeft, initMarginLeft).apply {
                            interpolator = DecelerateInterpolator()
                            addUpdateListener { valueAnimator ->
                                layoutParams.leftMargin = valueAnimator.animatedValue as Int
                                childAt.layoutParams = layoutParams
                            }
                        }
                    val valueAnimatorMarginTop =
                        ValueAnimator.ofInt(currentMarginTop, initMarginTop).apply {
                            interpolator = DecelerateInterpolator()
                            addUpdateListener { valueAnimator ->
                                layoutParams.topMargin = valueAnimator.animatedValue as Int
                                childAt.layoutParams = layoutParams
                            }
                        }
                    val valueAnimatorScale =
                        ValueAnimator.ofFloat(scaleProgress, 0.0f).apply {
                            interpolator = DecelerateInterpolator()
                            addUpdateListener { valueAnimator ->
                                val progress = valueAnimator.animatedValue as Float
                                dismissListener?.onScaleChanged(progress)
                            }
                        }
                    // Each image child gets its own AnimatorSet, so onCancel fires once for each
                    // image child.
                    AnimatorSet().apply {
                        duration = 500
                        playTogether(
                            valueAnimatorX,
                            valueAnimatorY,
                            valueAnimatorMarginLeft,
                            valueAnimatorMarginTop,
                            valueAnimatorScale
                        )
                        addListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                dismissListener?.onCancel()
                            }
                        })
                    }.start()
                }
            }
        }
    }

    /**
     * Vertical scrolls and vertical drags both pass through here; only onVerticalDrag refreshes
     * maxOffset first.
     */
    private fun dragStep(delta: Float) {
        dragBy(delta)
    }

    /**
     * The offset, the translation and the listener's view of the offset all go back to zero
     * together.
     */
    private fun resetOffset() {
        dragOffset = 0f
        translationY = dragOffset
        dismissListener?.onOffsetChanged(dragOffset)
    }

    // The offset is clamped at maxOffset; once it is no longer negative the drag is reset.
    private fun dragBy(absDragDistance: Float) {
        var distance = absDragDistance
        // For example, with dragOffset -100, maxOffset -300 and delta -250, the new offset of -350
        // is clamped to -300 and distance becomes -200. dragOffset ends at -300, translationY
        // moves by -100, and the listener receives -450.
        var newOffset = dragOffset + distance
        if (newOffset < maxOffset) {
            newOffset = maxOffset
            distance = newOffset - dragOffset
            // The helper receives raw action codes: 11 when the offset is clamped, 13 otherwise,
            // and 12 when it resets.
            gestureHelper.setPendingAction(11)
        } else {
            gestureHelper.setPendingAction(13)
        }
        // For example, with dragOffset -40 and delta +60 the result is +20, so the drag resets and
        // the pending action becomes 12.
        if (newOffset >= 0) {
            resetOffset()
            gestureHelper.setPendingAction(12)
            return
        }
        dragOffset += distance
        // The translation moves by only half the offset change, while the listener is told 1.5
        // times the new offset.
        translationY = translationY + (distance / 2)
        dismissListener?.onOffsetChanged(newOffset * 1.5f)
    }

    /**
     * The animation moves dragOffset to maxOffset over 500 ms through dragBy, so clamping and
     * listener callbacks run on every frame.
     */
    private fun animateToMaxOffset() {
        ValueAnimator.ofFloat(dragOffset, maxOffset).apply {
            interpolator = DecelerateInterpolator()
            duration = 500
            addUpdateListener { valueAnimator ->
                val value = valueAnimator.animatedValue as Float
                // Passing the difference from the current offset keeps dragOffset equal to the
                // animated value on every frame.
                dragBy(value - dragOffset)
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    gestureHelper.setPendingAction(11)
                }
            })
            start()
        }
    }

    /**
     * These conversions truncate toward zero, so 2.9f becomes 2 and -2.9f becomes -2.
     */
    private fun Float.toIntX(): Int = this.toInt()
    private fun Float.toIntY(): Int = this.toInt()

    /**
     * The helper is reset at once, while the offset is still animating back to zero.
     */
    fun resetAndCancel() {
        animateOffsetReset()
        gestureHelper.reset()
    }

    /**
     * When the final frame brings the offset to zero, dragBy calls resetOffset. onRestored then
     * follows when the animation ends.
     */
    private fun animateOffsetReset() {
        ValueAnimator.ofFloat(dragOffset, 0f).apply {
            interpolator = DecelerateInterpolator()
            duration = 500
            addUpdateListener { valueAnimator ->
                val value = valueAnimator.animatedValue as Float
                dragBy(value - dragOffset)
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    dismissListener?.onRestored()
                }
            })
            start()
        }
    }

    /**
     * Reports the helper's scrolling state, so callers can tell whether a drag is under way.
     */
    fun isGestureActive(): Boolean {
        return gestureHelper.isScrolling
    }

    fun setDismissListener(listener: DismissListener?) {
        dismissListener = listener
    }

    /**
     * The layout polls these methods for decisions (whether to drag, intercept or dismiss, and the
     * max offset) and uses the rest to report scale, offset, dismissal, cancellation and
     * restoration.
     */
    interface DismissListener {
        fun canDismiss(): Boolean
        fun onDismiss()
        fun onScaleChanged(scaleProgress: Float)
        fun onOffsetChanged(newOffset: Float)
        fun shouldIntercept(): Boolean
        fun isDragEnabled(): Boolean
        fun onCancel()
        fun onRestored()
        fun getMaxOffset(): Float
    }

}
