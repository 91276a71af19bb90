/*
 * Sorts a touch stream into a horizontal scroll, an upward swipe or a downward drag once the
 * finger passes the system touch slop, and forwards movement deltas to a GestureListener. The
 * owning view feeds the same events through onInterceptTouch and then through onTouchEvent once it
 * has taken over, and both methods share the down and last coordinates, the dragging flag and the
 * mode. On up or cancel, finishGesture reports the drag release or carries out the action that
 * setPendingAction stored. A swipe mode stays active after release until ACTION_SWIPE_COMPLETE
 * arrives or reset is called.
 */
package com.fenvaro.photos.gallery.simple.widget

import android.content.Context
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.core.view.MotionEventCompat
import kotlin.math.abs

class DragDismissHelper(context: Context, private val listener: GestureListener) {
    private var mode = MODE_NONE
    private var pendingAction = ACTION_NONE
    /**
     * Distance in pixels a finger must travel before a movement counts as a gesture rather than a
     * tap.
     */
    private val touchSlop: Int = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var lastX = 0f
    private var lastY = 0f
    private var dragging = false

    /**
     * A drag-down reports its total offset from the anchor point and always ends the gesture. A
     * swipe only ends on ACTION_SWIPE_COMPLETE, with mode and pending action cleared before the
     * callback. ACTION_DISMISS calls onDismiss but leaves mode set, and ACTION_NONE does nothing,
     * so the swipe mode carries into the next touch.
     */
    private fun finishGesture(x: Float, y: Float) {
        if (mode == MODE_DRAG_DOWN) {
            if (dragging) {
                listener.onDragRelease(mode, x - downX, y - downY)
            }
            mode = MODE_NONE
        } else if (mode == MODE_SCROLL) {
            mode = MODE_NONE
        } else if (mode == MODE_SWIPE) {
            when(pendingAction){
                ACTION_SWIPE_COMPLETE -> {
                    mode = MODE_NONE
                    pendingAction = ACTION_NONE
                    listener.onSwipeComplete()
                }
                ACTION_DISMISS -> {
                    listener.onDismiss()
                }
            }
        }
        // Cleared on every path so that the next down event starts classifying again.
        dragging = false
    }

    fun reset() {
        mode = MODE_NONE
        pendingAction = ACTION_NONE
    }

    fun onInterceptTouch(ev: MotionEvent): Boolean {
        val y: Float
        val x: Float
        val action = MotionEventCompat.getActionMasked(ev)
        x = ev.rawX
        y = ev.rawY
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                lastX = x
                lastY = y
                downX = x
                downY = y
            }
            MotionEvent.ACTION_MOVE -> {
                // Once a gesture is recognised, every later move is intercepted so the child stops
                // receiving it.
                if (dragging) {
                    return true
                }
                val diffX = x - downX
                val diffY = y - downY
                val absDiffX = abs(diffX)
                val absDiffY = abs(diffY)
                // The dominant axis decides. With a slop of 24, dx=30 and dy=10 gives MODE_SCROLL,
                // while dx=5 and dy=40 is vertical. A vertical move becomes MODE_SWIPE only if the
                // listener allows it and the move is not downward from MODE_NONE; otherwise it is
                // MODE_DRAG_DOWN.
                if (absDiffX > touchSlop && absDiffX > absDiffY) {
                    dragging = true
                    mode = MODE_SCROLL
                } else if (absDiffY > touchSlop && absDiffY > absDiffX) {
                    dragging = true
                    val diffY = y - downY
                    mode = if (listener.canStartSwipe() && !(diffY > 0 && mode == MODE_NONE)) {
                        // Here lastY still holds the down position, because intercepted moves do
                        // not update it, so this is the whole vertical travel so far.
                        listener.onVerticalDrag(y - lastY)
                        MODE_SWIPE
                    } else {
                        MODE_DRAG_DOWN
                    }
                    // Re-anchors at the point of recognition, so later deltas and the drag total
                    // are measured from here and not from the first touch.
                    lastX = x
                    lastY = y
                    downX = x
                    downY = y
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Returning false lets the child also receive the up or cancel.
                finishGesture(downX, downY)
                return false
            }
            else -> if (dragging) {
                // Other actions, such as extra pointers, stay intercepted while a gesture is
                // running.
                return true
            }
        }
        return dragging
    }

    fun onTouchEvent(event: MotionEvent): Boolean {
        val y: Float
        val x: Float
        val action = MotionEventCompat.getActionMasked(event)
        x = event.rawX
        y = event.rawY
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                lastX = x
                lastY = y
                downX = x
                downY = y
            }
            MotionEvent.ACTION_MOVE -> {
                // Deltas are taken against the previous event, and last is updated before dispatch
                // so each callback gets one step of movement.
                val diffX = x - lastX
                val diffY = y - lastY
                lastX = x
                lastY = y
                if (dragging) {
                    if (mode == MODE_SCROLL) {
                        listener.onScroll(diffX, diffY)
                    } else if (mode == MODE_DRAG_DOWN) {
                        // The third argument is the running vertical offset from the anchor and is
                        // what a drag-to-dismiss would scale by.
                        listener.onDrag(diffX, diffY, y - downY)
                    } else if (mode == MODE_SWIPE){
                        listener.onVerticalScroll(diffY)
                    }
                    return true
                }
                val absDiffX = abs(x - downX)
                val absDiffY = abs(y - downY)
                if (absDiffX > touchSlop && absDiffX > absDiffY) {
                    dragging = true
                    mode = MODE_SCROLL
                } else if (absDiffY > touchSlop && absDiffY > absDiffX) {
                    dragging = true
                    mode = if (listener.canStartSwipe() && !(y - downY > 0 && mode == MODE_NONE)) {
                        listener.onVerticalDrag(y - lastY)
                        MODE_SWIPE
                    } else {
                        MODE_DRAG_DOWN
                    }
                    lastX = x
                    lastY = y
                    downX = x
                    downY = y
                }
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> finishGesture(x, y)
        }
        // Always consumes the event so the view keeps receiving the rest of the stream.
        return true
    }

    /**
     * Also true after a swipe has been released but not yet completed or reset.
     */
    val isScrolling: Boolean
        get() = mode != MODE_NONE

    fun setPendingAction(action: Int) {
        pendingAction = action
    }

    interface GestureListener {
        fun canStartSwipe(): Boolean
        fun onVerticalScroll(diffY: Float)
        fun onVerticalDrag(diffY: Float)
        fun onScroll(diffX: Float, diffY: Float)
        fun onDrag(diffX: Float, diffY: Float, totalY: Float)
        /**
         * In the shown code this is only called in drag-down mode, so mode arrives as 2.
         */
        fun onDragRelease(mode: Int, totalX: Float, totalY: Float)
        fun onSwipeComplete()
        fun onDismiss()
    }

    companion object {
        /**
         * These public values are meant for setPendingAction. The MODE constants stay private, and
         * finishGesture compares against them.
         */
        const val ACTION_NONE = 10
        const val ACTION_SWIPE_COMPLETE = 12
        const val ACTION_DISMISS = 13
        private const val MODE_NONE = 0
        private const val MODE_DRAG_DOWN = 2
        private const val MODE_SCROLL = 3
        private const val MODE_SWIPE = 1
    }
}
