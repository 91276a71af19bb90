/*
 * Draws a SeekBar turned a quarter turn and drives it by vertical touches. Measuring and sizing
 * hand the base class swapped dimensions, and drawing rotates the canvas, so the base lays out a
 * horizontal bar along this view's height. The base class only ever holds the inner listener,
 * registered in init. The outside listener is stored separately: progress reaches it through that
 * inner listener, and drag start and stop come from onTouchEvent.
 */
package com.fenvaro.photos.gallery.base.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatSeekBar

class VerticalSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatSeekBar(context, attrs, defStyleAttr) {
    /**
     * The outside listener; the base class never holds it.
     */
    private var listener: OnSeekBarChangeListener? = null
    /**
     * True from an ACTION_DOWN on the thumb until ACTION_UP or ACTION_CANCEL.
     */
    private var dragging = false
    private val progressListener: VerticalProgressListener = VerticalProgressListener()

    private inner class VerticalProgressListener : OnSeekBarChangeListener {
        override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
            // The drag flag is reported as fromUser, so only progress changes made during a drag
            // count as user changes.
            this@VerticalSeekBar.listener?.onProgressChanged(
                this@VerticalSeekBar,
                progress,
                dragging
            )
        }

        override fun onStartTrackingTouch(bar: SeekBar) {}
        override fun onStopTrackingTouch(bar: SeekBar) {}
    }

    init {
        super.setOnSeekBarChangeListener(progressListener)
    }

    override fun onDraw(c: Canvas) {
        //将SeekBar转时90度
        c.rotate(-90f)
        //将旋转后的视图移动回可视范围
        c.translate(-height.toFloat(), 0f)
        super.onDraw(c)
    }

    @Synchronized
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The base class measures with the specs exchanged, as a horizontal bar whose length is
        // this view's height.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec)
        //高宽颠倒
        setMeasuredDimension(measuredHeight, measuredWidth)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Swapped sizes keep the base class laying out the track across the height.
        super.onSizeChanged(h, w, oldh, oldw)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (!isEnabled) {
            return false
        }
        // Only ACTION_MOVE sets touchY; other actions leave it at 0.
        var touchY = 0f
        val trackHeight = height
        if (event != null) {
            if (event.action == MotionEvent.ACTION_MOVE)
                touchY = event.y
        }
        var should = false

        if (event == null) {
            return dragging
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Map the touch point into the rotated thumb coordinates
                should = thumb?.bounds?.contains(
                    trackHeight + thumbOffset - event.y.toInt(),
                    event.x.toInt()
                ) == true
                // Touches off the thumb return false on ACTION_DOWN, so the view gets no more
                // events from that gesture.
                if (should) {
                    dragging = true
                    listener?.onStartTrackingTouch(this)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if (!dragging) {
                    return dragging
                }
                // Top maps to max and bottom to 0, e.g. max 100, height 400, touchY 100 gives 100
                // - 25 = 75.
                progress = max - (max * touchY / trackHeight).toInt()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (!dragging) {
                    return dragging
                }
                dragging = false
                listener?.onStopTrackingTouch(this)
            }
        }
        // Returning true while dragging keeps the gesture coming to this view.
        should = dragging
        return should
    }

    override fun setOnSeekBarChangeListener(l: OnSeekBarChangeListener?) {
        // Super is not called, so the inner listener stays registered with the base class.
        listener = l
    }

    @Synchronized
    override fun setProgress(progress: Int) {
        super.setProgress(progress)
        // Re-running size handling with the current size makes the base class place its thumb
        // again for the new progress.
        onSizeChanged(width, height, 0, 0)
    }
}
