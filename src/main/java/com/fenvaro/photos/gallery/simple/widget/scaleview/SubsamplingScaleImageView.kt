/*
 * Adds double-tap reporting to the library's zoomable image view. Every touch event passes first
 * through a GestureDetector and then to the library's own handling, so zoom and pan work
 * unchanged.
 */
package com.fenvaro.photos.gallery.simple.widget.scaleview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent

/**
 * The served zoomable image view, with the detail page's one addition: a listener told of double
 * taps (the view still zooms on them).
 */
class SubsamplingScaleImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView(context, attrs) {

    abstract class OnDoubleTapClickListener {
        abstract fun onDoubleTap()
    }

    private var doubleTapListener: OnDoubleTapClickListener? = null
    private val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDoubleTap(e: MotionEvent): Boolean {
            // Returning false leaves the event for the library, which performs its own double-tap
            // zoom.
            doubleTapListener?.onDoubleTap()
            return false
        }
    })

    fun setOnDoubleTapClickListener(listener: OnDoubleTapClickListener?) {
        doubleTapListener = listener
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        detector.onTouchEvent(event)
        // The library's result, not the detector's, decides whether the touch was consumed.
        return super.onTouchEvent(event)
    }
}
