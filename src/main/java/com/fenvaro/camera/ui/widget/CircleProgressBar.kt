/*
 * Draws a circular progress ring made of a full background circle and a foreground arc that starts
 * at the top. The init block reads the styling and the initial sweep from the CircleProgressBar
 * attributes. onMeasure sizes the view and builds the arc bounds, and onDraw paints both arcs into
 * those bounds. setProgress turns a value into degrees against the max and requests a redraw
 * through postInvalidate, so it can be called from any thread.
 */
package com.fenvaro.camera.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Log
import android.view.View
import res.Styleables

class CircleProgressBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {


    private val paintBg by lazy {
        createBgPaint()

    }
    private val paintFg by lazy {
        createFgPaint()
    }

    /**
     * Assigned only in onMeasure. onDraw needs a measure pass to have run first, or reading it
     * throws.
     */
    private lateinit var rectF: RectF
    private var padding = 0f
    private var strokeWidth = 0f
    private var fgColor = 0
    private var bgColor = 0
    private var sweepAngle = 0f
    private var maxProgress = 0


    init {
        val ta = context.obtainStyledAttributes(attrs, Styleables.CircleProgressBar)
        padding = ta.getDimension(Styleables.CircleProgressBar_padding, 0f)
        strokeWidth = ta.getDimension(Styleables.CircleProgressBar_strokeWidth, 10f)
        fgColor = ta.getColor(Styleables.CircleProgressBar_foregroundColor, Color.WHITE)
        bgColor = ta.getColor(Styleables.CircleProgressBar_backgroundColor, Color.BLACK)
        sweepAngle = ta.getInt(Styleables.CircleProgressBar_progress, 0).toFloat()
        maxProgress = ta.getInt(Styleables.CircleProgressBar_max, 100)

        //进度条前景
        paintFg.strokeWidth = strokeWidth
        paintFg.strokeCap = Paint.Cap.ROUND
        paintFg.style = Paint.Style.STROKE
        paintFg.color = fgColor

        //进度条背景
        paintBg.strokeWidth = strokeWidth
        paintBg.strokeCap = Paint.Cap.ROUND
        paintBg.style = Paint.Style.STROKE
        paintBg.color = bgColor
    }

    /**
     * Keeps the exact size the parent gives. For AT_MOST or UNSPECIFIED specs, such as
     * wrap_content, it falls back to a fixed 200 pixels.
     */
    private fun measureSize(measureSpec: Int): Int {
        var size = MeasureSpec.getSize(measureSpec)
        val mode = MeasureSpec.getMode(measureSpec)
        if (mode == MeasureSpec.AT_MOST || mode == MeasureSpec.UNSPECIFIED) {
            size = 200
        }
        return size
    }

    private fun createBgPaint(): Paint {
        return Paint(Paint.ANTI_ALIAS_FLAG)
    }

    private fun createFgPaint(): Paint {
        return Paint(Paint.ANTI_ALIAS_FLAG)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawArc(rectF, 0f, 360f, false, paintBg)
        // -90 degrees is the 12 o'clock position, because angle 0 sits at 3 o'clock and positive
        // sweeps run clockwise.
        canvas.drawArc(rectF, -90f, sweepAngle, false, paintFg)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = measureSize(widthMeasureSpec)
        val height = measureSize(heightMeasureSpec)
        setMeasuredDimension(width, height)

        //padding应该用px
        val ps = strokeWidth / 2
        Log.e("CircleProgressBar", "CircleProgressBar.kt--padding: $padding")
        rectF = RectF(
            padding + ps, padding + ps, width - ps - padding, height - ps - padding
        )
    }

    fun setProgress(progress: Int) {
        // Maps progress linearly to degrees, so with a max of 100 a progress of 25 sweeps 90
        // degrees.
        sweepAngle = progress * (360f / maxProgress)
        postInvalidate()
    }
}
