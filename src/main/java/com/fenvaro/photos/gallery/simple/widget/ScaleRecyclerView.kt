/*
 * Turns pinch gestures into ZoomListener zoomIn and zoomOut callbacks and keeps the list from
 * scrolling during the pinch. A touch listener on the view itself counts pointers and calls
 * beginScale on a second finger. onTouchEvent feeds every event to the ScaleGestureDetector and
 * forwards it to RecyclerView only for a single pointer with no scale running. Item change
 * animations are enabled only between onScaleBegin and onScaleEnd.
 */
package com.fenvaro.photos.gallery.simple.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.fenvaro.photos.gallery.simple.ui.media.MediaLayoutManager

class ScaleRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr), ScaleGestureDetector.OnScaleGestureListener,
    View.OnTouchListener {

    interface ZoomListener {
        fun zoomOut()
        fun zoomIn()
    }

    private var scaleListener: ZoomListener? = null
    private var pointerCount = 0
    private val scaleDetector: ScaleGestureDetector =
        ScaleGestureDetector(context, this)

    var onScaleListener: ZoomListener?
        set(value: ZoomListener?) {
            scaleListener = value
        }
        get() = scaleListener

    private var scaleInProgress = false
    /**
     * Shared by both directions, so a zoom-in also delays a following zoom-out.
     */
    private var lastScaleTime = 0L

    init {
        setOnTouchListener(this)
        // Change animations are off outside a pinch.
        if (itemAnimator is DefaultItemAnimator) {
            (itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        }
        if (itemAnimator is SimpleItemAnimator) {
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }
    }

    private fun beginScale() {
        // Stops the parent from intercepting the gesture while fingers are pinching.
        parent.requestDisallowInterceptTouchEvent(true)
        if (layoutManager is MediaLayoutManager) {
            (layoutManager as MediaLayoutManager).setCanScroll(false)
        }
        scaleInProgress = true
    }

    private fun endScale() {
        parent.requestDisallowInterceptTouchEvent(false)
        if (layoutManager is MediaLayoutManager) {
            (layoutManager as MediaLayoutManager).setCanScroll(true)
        }
    }

    override fun onScale(detector: ScaleGestureDetector): Boolean {
        beginScale()
        // Throttle zoom callbacks to one per 500 ms
        if (detector.scaleFactor >= 1.4) {
            if (System.currentTimeMillis() - lastScaleTime > 500) {
                lastScaleTime = System.currentTimeMillis()
                scaleListener?.zoomIn()
            }
            // Inside the 500 ms window the factor is still consumed, so movement during the wait
            // is discarded.
            return true
        } else if (detector.scaleFactor <= 0.7) {
            if (System.currentTimeMillis() - lastScaleTime > 500) {
                lastScaleTime = System.currentTimeMillis()
                scaleListener?.zoomOut()
            }
            return true
        }
        return false
    }

    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
        if (itemAnimator is DefaultItemAnimator) {
            (itemAnimator as DefaultItemAnimator).supportsChangeAnimations = true
        }
        if (itemAnimator is SimpleItemAnimator) {
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = true
        }
        return true
    }

    override fun onScaleEnd(detector: ScaleGestureDetector) {
        if (itemAnimator is DefaultItemAnimator) {
            (itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        }

        if (itemAnimator is SimpleItemAnimator) {
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }
    }

    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        when (event.action and MotionEvent.ACTION_MASK) {
            // Returning true consumes this event, so onTouchEvent and the detector do not receive
            // it.
            MotionEvent.ACTION_POINTER_DOWN -> {
                pointerCount += 1
                beginScale()
                return true
            }

            MotionEvent.ACTION_UP -> {
                pointerCount = 0
                scaleInProgress = false
                // scaleInProgress clears at once, but scrolling and parent interception are
                // restored only after this up event has been handled.
                post { endScale() }
            }

            MotionEvent.ACTION_DOWN -> {
                pointerCount = 1
            }

            MotionEvent.ACTION_POINTER_UP -> {
                pointerCount -= 1
            }
        }
        return false
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(e: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(e)
        // Any second pointer or active scale swallows the event so the list does not scroll.
        return if (pointerCount < 2 && !scaleDetector.isInProgress && !scaleInProgress) {
            super.onTouchEvent(e)
        } else {
            return true
        }
    }
}
