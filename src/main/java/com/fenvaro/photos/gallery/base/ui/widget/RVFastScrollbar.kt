/*
 * A RelativeLayout holding a seek bar and a label that acts as a fast scroller for a RecyclerView
 * passed to setRecyclerView. List scrolling drives the seek bar's progress through ScrollListener,
 * and user drags on the seek bar scroll the list to the matching item position; the dragging flag
 * stops onScrolled from overwriting the progress while the thumb is held. Progress is inverted, so
 * the maximum means the top of the list. The bar hides one second after scrolling or tracking
 * stops, by sliding the seek bar out and then setting this view GONE.
 */
package com.fenvaro.photos.gallery.base.ui.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewPropertyAnimator
import android.widget.RelativeLayout
import android.widget.SeekBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import databinding.FastScrollbarBinding
import res.Layouts

class RVFastScrollbar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    private val binding: FastScrollbarBinding
    /**
     * True while the user holds the thumb; it also stops an idle list from scheduling the hide.
     */
    private var dragging = false
    private var recyclerView: RecyclerView? = null
    /**
     * Posted with a one-second delay and removed when the bar is shown, a drag starts, or the view
     * detaches.
     */
    private val hideRunnable = Runnable { animateScrollbarOut() }
    /**
     * Non-null while the slide-out runs; ThumbAnimatorListener clears it when the animation ends
     * or is canceled.
     */
    private var animator: ViewPropertyAnimator? = null

    // No listener is stored; the getter always returns null.
    var onRVFastScrollbarListener: OnRVFastScrollbarListener?
        get() {
            return null
        }
        set(onRVFastScrollbarListener) {
        }
    private val scrollListener = ScrollListener()

    private inner class ScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                val layoutManager = recyclerView.layoutManager
                if (layoutManager != null) {
                    if (layoutManager is LinearLayoutManager) {
                        val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
                        val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                        val size = layoutManager.itemCount
                        // Only show the scrollbar when the list does not fit on screen.
                        if (firstVisibleItem < size - 1 || lastVisibleItem > 0) {
                            visibility = View.VISIBLE
                            removeCallbacks(hideRunnable)
                        }
                    }
                }
            } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (!dragging) {
                    postDelayed(hideRunnable, 1000L)
                }
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            if (!dragging) {
                val verticalScrollRange = Math.max(
                    0,
                    recyclerView.computeVerticalScrollRange()
                )
                // The seek bar runs bottom-up, so the scroll proportion is inverted.
                val proportion = 1.0f - recyclerView.computeVerticalScrollOffset() * 1.0f / (
                        verticalScrollRange - recyclerView.computeVerticalScrollExtent()
                        )
                // Example: range 5000, extent 1000, offset 1000 gives 1 - 1000/4000 = 0.75, so a
                // seek bar max of 100 gets progress 75.
                binding.seekBar.progress = (proportion * binding.seekBar.max).toInt()
            } else {
                // While dragging, the list item lying under the label's current y is looked up.
                val child = recyclerView.findChildViewUnder(0f, binding.label.y)
                if (child != null) {
                    recyclerView.getChildAdapterPosition(child)
                    onRVFastScrollbarListener
                }
            }
        }
    }

    fun setRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        recyclerView.addOnScrollListener(scrollListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeCallbacks(hideRunnable)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Example: progress 75 of 100 gives proportion 0.25, so with 200 items a user drag
                // scrolls to position 50; progress set by onScrolled is not from the user and
                // scrolls nothing.
                val proportion = 1.0f - progress * 1.0f / seekBar.max
                if (fromUser) {
                    val layoutManager =
                        if (recyclerView == null) null else recyclerView!!.layoutManager
                    if (layoutManager != null) {
                        val pos = (layoutManager.itemCount * proportion).toInt()
                        if (recyclerView != null) {
                            recyclerView!!.scrollToPosition(pos)
                        }
                    }
                }
                // The label's y follows the thumb along the track, with the track shortened by the
                // thumb offset at both ends.
                val translate = -binding.seekBar.thumbOffset
                val trackLength = binding.seekBar.height - 2 * translate
                val thumbHeight = binding.seekBar.thumb.bounds.height()
                binding.label.translationY = (proportion * (trackLength - (thumbHeight / 2).toFloat())
                        + translate)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                dragging = true
                if (animator != null) {
                    // Canceling leaves the bar visible, because ThumbAnimatorListener then skips
                    // setting GONE.
                    animator!!.cancel()
                }
                removeCallbacks(hideRunnable)
                binding.label.setVisibility(View.VISIBLE)
                onRVFastScrollbarListener
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                dragging = false
                binding.label.setVisibility(View.GONE)
                postDelayed(hideRunnable, 1000L)
                onRVFastScrollbarListener
            }
        })
    }

    private inner class ThumbAnimatorListener : AnimatorListenerAdapter() {
        /**
         * Animator calls onAnimationCancel before onAnimationEnd, so this flag keeps a canceled
         * slide-out from hiding the view.
         */
        private var canceled = false

        override fun onAnimationEnd(animation: Animator) {
            animator = null
            if (!canceled) {
                this@RVFastScrollbar.visibility = View.GONE
            }
            binding.seekBar.translationX = 0f
        }

        override fun onAnimationCancel(animation: Animator) {
            canceled = true
            animator = null
            binding.seekBar.translationX = 0f
        }
    }

    private fun animateScrollbarOut() {
        // Each slide-out moves the seek bar 100 px to the right over 300 ms and gets a fresh
        // listener, so the canceled flag starts false every time.
        animator = binding.seekBar.animate().translationXBy(100f).setDuration(300L)
            .setListener(ThumbAnimatorListener())
    }

    init {
        // The scrollbar layout is inflated into this view and bound, giving access to the seek bar
        // and the label.
        this.binding = FastScrollbarBinding.bind(View.inflate(context, Layouts.fastScrollbar, this))
    }

    interface OnRVFastScrollbarListener
}
