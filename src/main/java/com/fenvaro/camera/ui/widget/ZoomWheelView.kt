/*
 * Draws a dark circle whose top arc carries zoom tick marks and labels, and turns horizontal drags
 * into a zoom ratio that it reports to a listener. setZoomRange builds tick paths and two lookup
 * maps between scaled zoom values and scaled angles, using the center and radius set in
 * onSizeChanged. The ticks therefore line up with the drawn circle only if setZoomRange runs after
 * the view has its size. handleTouch turns finger movement into a rotation angle, finds the zoom
 * at or below that angle, and locks on 1x, 2x and 3x with a short vibration. onDraw rotates the
 * tick paths and labels by the same angle under a fixed indicator.
 */
package com.fenvaro.camera.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.os.Vibrator
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin

/**
 * Circular zoom wheel that maps horizontal drags to a zoom ratio.
 */
class ZoomWheelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Receives the ratio (scaled zoom divided by 10, e.g. 1.5) each time a drag moves or snaps the
     * wheel; setZoomRatio does not call it.
     */
    fun interface OnZoomChangeListener {
        fun onRatioChanged(ratio: Float)
    }

    /**
     * Keeps parallel lists of label texts and their angles in degrees past the start angle, plus
     * one anchor point that drawLabels rotates about the wheel center to place each label.
     */
    class TickLabels {
        val labels = ArrayList<String>()
        val angles = ArrayList<Float>()
        /**
         * -1 marks an unset anchor; setCenter fills it only when the tick for minZoom is labelled.
         */
        var centerX = -1f
            private set
        var centerY = -1f
            private set

        fun addLabel(label: String, angle: Float) {
            labels.add(label)
            angles.add(angle)
        }

        /**
         * Called at the start of every rebuild, so labels from an earlier range are not drawn
         * again.
         */
        fun reset() {
            labels.clear()
            angles.clear()
            centerX = -1f
            centerY = -1f
        }

        fun setCenter(x: Float, y: Float) {
            centerX = x
            centerY = y
        }
    }

    private val logTag = "CustomZoomViewTest"
    private val vibrator: Vibrator
    private val minorTickLength: Float
    private val majorTickLength: Float
    private val indicatorLength: Float
    private val textPaint: Paint
    private val backgroundPaint: Paint
    private val minorTickPaint: Paint
    private val majorTickPaint: Paint
    private val indicatorPaint: Paint
    private val fadePaint: Paint
    private val fadeHeight: Float

    init {
        vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        minorTickLength = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17f, context.resources.displayMetrics)
        majorTickLength = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17f, context.resources.displayMetrics)
        indicatorLength = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 19f, context.resources.displayMetrics)

        textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#FFFFFF")
            style = Paint.Style.FILL
            textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, context.resources.displayMetrics)
        }
        backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#80282828")
            style = Paint.Style.FILL
        }
        minorTickPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#33FFFFFF")
            style = Paint.Style.STROKE
            strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, context.resources.displayMetrics)
        }
        majorTickPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.SQUARE
            strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, context.resources.displayMetrics)
        }
        indicatorPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#FFCF17")
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
            strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, context.resources.displayMetrics)
        }
        // Height of the band at the bottom of the view over which ticks and labels fade out.
        fadeHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, context.resources.displayMetrics)
        fadePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
        }
    }

    /**
     * True between gestures; a MOVE that arrives while idle starts the drag itself, as if a DOWN
     * had been seen.
     */
    private var isIdle = true
    /**
     * True while snapping is armed. A snap clears it, so the wheel holds on the snapped tick until
     * the angle leaves every snap range.
     */
    private var isSnapping = true
    private val wheelRect = RectF()
    private var centerX = 0f
    private var centerY = 0f
    private var radius = 0f
    /**
     * Vertical shift applied when drawing, so only the top of the circle shows inside the view.
     */
    private var wheelOffset = 0f

    private var wheelViewCallback: OnZoomChangeListener? = null
    private val ticksPerGroup = 10
    /**
     * Zoom ratios are kept as integers times 10, so 0.6x is 6 and 10x is 100.
     */
    private val zoomScale = 10f
    /**
     * Angles in the maps are degrees times 10000, kept as integers, e.g. 20.5 degrees becomes
     * 205000.
     */
    private val angleScale = 10000f
    /**
     * Canvas angle 270 points straight up from the center. The first tick sits there, under the
     * indicator.
     */
    private val startAngle = 270
    private val sweepAngle = 90
    private val primaryZoom = 10
    private val secondaryZoom = 20
    private val tertiaryZoom = 30
    /**
     * Rotation of the ticks in degrees, kept within 0 to sweepAngle by handleTouch.
     */
    private var currentAngle = 0f
    private var touchStartX = 0f
    /**
     * Angle the wheel had when the last drag ended or setZoomRatio ran; the next drag offsets from
     * it.
     */
    private var dragStartAngle = 0f
    /**
     * Filled by rebuildTicks. Where two groups meet, both write the same zoom at the same angle.
     */
    private var zoomToAngle = LinkedHashMap<Int, Int>()
    /**
     * Tick angles in ascending order, with the shared border angles listed twice; floorValue
     * relies on this order.
     */
    private var angleList = ArrayList<Int>()
    /**
     * Spans from a third of the way back toward the 0.9x tick to a third of the way on toward
     * 1.1x. Until a rebuild it covers 0 to 1 degree.
     */
    private var primarySnapRange = IntRange(0, 10000)
    /**
     * The range -1..-1 holds no reachable angle, since angles are never negative, so there is no
     * 2x snap until a rebuild finds a tick above 2x.
     */
    private var secondarySnapRange = IntRange(-1, -1)
    private var tertiarySnapRange = IntRange(-1, -1)
    private var minZoom = 0
    private var maxZoom = 0
    private var zoomRatio = 1f
    private var currentZoom = 10
    private val labels = TickLabels()
    private var minorTickPath = Path()
    private var majorTickPath = Path()
    private var indicatorPath = Path()
    private var angleToZoom = LinkedHashMap<Int, Int>()

    /**
     * Height of the arc band set in onSizeChanged, which callers can use to lay out around the
     * wheel.
     */
    val wheelHeight: Float
        get() = wheelRect.height()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The height is taken from the size in the width spec.
        setMeasuredDimension(widthMeasureSpec, MeasureSpec.getSize(widthMeasureSpec))
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        Log.e(logTag, "CustomZoomView--onSizeChanged: $w $h")
        centerX = w / 2f
        centerY = h / 2f
        // Gives radius = half-width / sqrt(0.84), about 1.09 times the half-width, so the circle
        // is a little wider than the view. For w = 1080, radius ≈ 589 and wheelOffset ≈ 766.
        radius = kotlin.math.sqrt(centerX * centerX / 0.84).toFloat()
        wheelOffset = radius * 1.3f
        // The band runs from h - 0.6 * radius to the bottom. For a 1080 × 1080 view that is about
        // 727 to 1080, so wheelHeight ≈ 353.
        wheelRect.set(RectF(0f, centerY + centerY - radius * 0.6f, w.toFloat(), h.toFloat()))
        // The gradient goes from opaque white (-1) to transparent (0) over fadeHeight. Its
        // coordinates are given before the wheelOffset translate, so on screen it covers the
        // bottom fadeHeight of the view.
        fadePaint.shader = LinearGradient(
            0f,
            h.toFloat() - wheelOffset - fadeHeight,
            0f,
            h.toFloat() - wheelOffset,
            -1,
            0,
            Shader.TileMode.CLAMP
        )
        // SRC_IN keeps what is already in the layer only as far as the gradient is opaque, so
        // ticks and labels fade to nothing at the bottom edge.
        fadePaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    }

    /**
     * Ratios are truncated to tenths, e.g. 0.6 and 10.0 become 6 and 100, and then every path, map
     * and snap range is rebuilt.
     */
    fun setZoomRange(minZoom: Float, maxZoom: Float) {
        this.minZoom = (minZoom * zoomScale).toInt()
        this.maxZoom = (maxZoom * zoomScale).toInt()
        rebuildTicks()
    }

    fun handleTouch(event: MotionEvent): Boolean {
        val x = event.x
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Stops a parent such as a scrolling container from taking over the gesture once
                // the wheel is dragged.
                requestParentNoIntercept()
                isIdle = false
                visibility = VISIBLE
                touchStartX = x
            }

            MotionEvent.ACTION_MOVE -> {
                if (isIdle) {
                    requestParentNoIntercept()
                    isIdle = false
                    visibility = VISIBLE
                    touchStartX = x
                }

                // Every 15 px of travel turns the wheel 1 degree. Dragging left raises the angle
                // and the zoom, e.g. 150 px left from 0 gives 10 degrees.
                currentAngle = dragStartAngle - (x - touchStartX) / 15f
                if (currentAngle >= sweepAngle) {
                    currentAngle = sweepAngle.toFloat()
                } else if (currentAngle <= 0f) {
                    currentAngle = 0f
                }

                // Scales to the units of angleList, e.g. 10 degrees becomes 100000.
                val angle = (currentAngle * angleScale).toInt()
                // Finds the nearest tick at or below the finger angle. Angles before the first
                // tick fall back to 0, which maps to zoom 0.
                val floorIndex = floorValue(angleList, angle)
                currentZoom = angleToZoom[floorIndex] ?: 0
                zoomRatio = currentZoom / zoomScale

                // With floor lookup, currentZoom equals 10 only at or after the 1x tick. The snap
                // therefore fires from the tick to a third of the way toward 1.1x, not on the
                // lower side.
                val atPrimary = (angle in primarySnapRange && currentZoom == primaryZoom) ||
                    (angle in secondarySnapRange && currentZoom == secondaryZoom) ||
                    (angle in tertiarySnapRange && currentZoom == tertiaryZoom)

                // Pulls the wheel exactly onto the tick, reports the whole ratio and vibrates for
                // 10 ms. This happens once per entry, because isSnapping is now false.
                if (isSnapping && atPrimary) {
                    isSnapping = false
                    currentAngle = (zoomToAngle[currentZoom] ?: 0) / angleScale
                    invalidate()
                    wheelViewCallback?.onRatioChanged(zoomRatio)
                    vibrator.vibrate(10L)
                }

                val outsideSnap =
                    angle !in primarySnapRange &&
                        angle !in secondarySnapRange &&
                        angle !in tertiarySnapRange
                // Runs while snapping is armed, or after a snap once the angle has left all three
                // ranges. Within a range after a snap, nothing is reported and the wheel stays
                // put.
                if ((!isSnapping && outsideSnap) || isSnapping) {
                    isSnapping = true
                    if (currentZoom + 1 < zoomToAngle.size) {
                        val lowerAngle = zoomToAngle[currentZoom] ?: 0
                        val upperAngle = zoomToAngle[currentZoom + 1] ?: 0
                        // Fraction of the way from the current tick to the next, e.g. a third of
                        // the way from 1.5x to 1.6x gives ratio 0.333 and zoomRatio ≈ 1.533. Above
                        // 0.9 it adds a full step.
                        val ratio = (angle - lowerAngle).toFloat() / (upperAngle - lowerAngle)
                        zoomRatio += if (ratio > 0.9) 0.1f else ratio / zoomScale
                        currentZoom = (zoomRatio * zoomScale).toInt()
                    }
                    invalidate()
                    wheelViewCallback?.onRatioChanged(zoomRatio)
                }
            }

            MotionEvent.ACTION_UP -> {
                Log.e(logTag, "ZoomWheelView--transTouchEvent: ACTION_UP")
                isIdle = true
                // Keeps the release angle so the next drag carries on from here instead of jumping
                // back.
                dragStartAngle = currentAngle
                touchStartX = 0f
                return true
            }
        }
        return false
    }

    fun setWheelViewCallback(callback: OnZoomChangeListener) {
        wheelViewCallback = callback
    }

    /**
     * Moves the wheel to match an outside zoom change without calling the listener. The ratio is
     * truncated to tenths, e.g. 2.57 uses the 2.5x tick, and a value with no tick puts the wheel
     * at angle 0.
     */
    fun setZoomRatio(ratio: Float) {
        zoomRatio = ratio
        currentZoom = (ratio * zoomScale).toInt()
        Log.e(logTag, "CustomZoomView--currentRatio: $zoomRatio")
        val angle = zoomToAngle[currentZoom] ?: 0
        currentAngle = angle / angleScale
        dragStartAngle = currentAngle
        Log.e(logTag, "CustomZoomView--tempAngle: $currentAngle")
        invalidate()
    }

    /**
     * Sets the label anchor at the minZoom tick, which sits at the start angle, so a label's angle
     * past the start is the rotation that carries the anchor to that label's tick.
     */
    private fun addScaleLabel(angle: Float, zoomValue: Int) {
        if (zoomValue == minZoom) {
            val radian = Math.toRadians((angle % 360f).toDouble())
            val labelX = centerX + (radius - indicatorLength) * cos(radian).toFloat()
            val labelY = centerY + (radius - indicatorLength) * sin(radian).toFloat()
            labels.setCenter(labelX, labelY)
        }
        if (zoomValue == minZoom || zoomValue == maxZoom || zoomValue == 10 || zoomValue == 20 || zoomValue == 30) {
            val text = StringBuilder()
                .apply {
                    // Values below 1x are written with one decimal place, e.g. 6 gives "0.6x";
                    // others use integer division, e.g. 100 gives "10x".
                    if (zoomValue < 10) {
                        append("0.")
                        append(zoomValue)
                    } else {
                        append(zoomValue / zoomScale.toInt())
                    }
                }
                .append('x')
                .toString()
            labels.addLabel(text, angle - startAngle)
        }
    }

    /**
     * Adds one radial segment along the given canvas angle. It runs from length pixels inside the
     * rim to 10 px inside it, so ticks of equal length line up.
     */
    private fun addTickLine(path: Path, angle: Float, length: Float) {
        val radian = Math.toRadians((angle % 360f).toDouble())
        val startX = centerX + (radius - length) * cos(radian).toFloat()
        val startY = centerY + (radius - length) * sin(radian).toFloat()
        val endX = centerX + (radius - 10f) * cos(radian).toFloat()
        val endY = centerY + (radius - 10f) * sin(radian).toFloat()
        path.moveTo(startX, startY)
        path.lineTo(endX, endY)
    }

    private fun requestParentNoIntercept() {
        parent.requestDisallowInterceptTouchEvent(true)
    }

    /**
     * Returns the degrees of arc given to each tick group, in order, chosen by whether the range
     * starts below 1x and by maxZoom. For example, min 0.5x and max 9x gives 20, 20, 10 and 40,
     * which add up to the 90-degree sweep.
     */
    private fun computeTickSteps(): List<Int> {
        val steps = mutableListOf<Int>()
        if (!isLowZoomRange()) {
            when {
                maxZoom >= 90 -> {
                    steps += 28
                    steps += 15
                    steps += 47
                }

                maxZoom >= 70 -> {
                    steps += 30
                    steps += 15
                    steps += 45
                }

                maxZoom >= 50 -> {
                    steps += 40
                    steps += 20
                    steps += 30
                }

                else -> {
                    steps += 50
                    steps += 25
                    steps += 15
                }
            }
            return steps
        }

        // From here on the range starts below 1x; the list has one more entry for the sub-1x
        // group.
        if (minZoom >= 5) {
            when {
                maxZoom >= 90 -> {
                    steps += 20
                    steps += 20
                    steps += 10
                    steps += 40
                }

                maxZoom >= 60 -> {
                    steps += 20
                    steps += 25
                    steps += 15
                    steps += 30
                }

                maxZoom >= 50 -> {
                    steps += 35
                    steps += 35
                    steps += 20
                    steps += 20
                }

                else -> {
                    steps += 35
                    steps += 30
                    steps += 15
                    steps += 10
                }
            }
            return steps
        }

        when {
            maxZoom >= 70 -> {
                steps += 35
                steps += 20
                steps += 10
                steps += 25
            }

            maxZoom >= 60 -> {
                steps += 35
                steps += 25
                steps += 10
                steps += 20
            }

            maxZoom >= 50 -> {
                steps += 35
                steps += 20
                steps += 15
                steps += 20
            }

            else -> {
                steps += 40
                steps += 25
                steps += 15
                steps += 10
            }
        }
        return steps
    }

    /**
     * Each group of n intervals gets n + 1 eased positions from 0 to n, e.g. n = 4 gives about 0,
     * 1.17, 2.26, 3.24 and 4.
     */
    private fun buildTickGroups(): List<List<Double>> {
        val groups = computeGroupCounts()
        return groups.map { count -> spacePoints(0.0, count.toDouble(), count + 1) }.toList()
    }

    /**
     * Counts zoom intervals per group: below 1x, 1x to 2x, 2x to 3x, and above 3x. With min 0.6x
     * and max 10x the counts are 4, 10, 10 and 70.
     */
    private fun computeGroupCounts(): List<Int> {
        val groups = mutableListOf<Int>()
        if (minZoom < 10) {
            groups += 10 - minZoom
        }
        if (maxZoom >= 10) {
            groups += if (maxZoom in 11..19) maxZoom - 10 else 10
            if (maxZoom >= 20) {
                groups += if (maxZoom in 21..29) maxZoom - 20 else 10
                // With maxZoom above 30 the third group has maxZoom - 30 intervals, and with
                // maxZoom between 10 and 19 the second has maxZoom - 20, which comes out
                // negative.
                if (maxZoom > 30) {
                    groups += maxZoom - 30
                }
            } else {
                groups += maxZoom - 20
            }
        }
        return groups
    }

    /**
     * Everything is cleared first, so that calling setZoomRange again replaces the old ticks and
     * labels rather than adding to them.
     */
    private fun rebuildTicks() {
        zoomToAngle.clear()
        angleToZoom.clear()
        angleList.clear()
        labels.reset()
        minorTickPath = Path()
        majorTickPath = Path()
        indicatorPath = Path()

        val groupCounts = computeGroupCounts()
        val tickSteps = computeTickSteps()
        val tickGroups = buildTickGroups()

        for (groupIndex in tickGroups.indices) {
            val segmentLengths = ArrayList<Int>(tickSteps.size)
            for (stepIndex in tickSteps.indices) {
                // Only the steps of earlier groups are kept, so their sum is how far this group is
                // offset from the start angle.
                val segmentLength = if (stepIndex >= groupIndex) 0 else tickSteps[stepIndex]
                segmentLengths.add(segmentLength)
            }
            // Each group starts after the sweep of all preceding groups
            val groupStart = startAngle + segmentLengths.sum()

            // The sub-1x group puts major ticks only at its two ends; the other groups put one
            // every 10 intervals, i.e. at each whole ratio.
            val pointStep = if (groupIndex == 0) tickGroups[groupIndex].lastIndex else ticksPerGroup
            val groupSize = groupCounts[groupIndex]
            val stepSize = tickSteps[groupIndex]
            tickGroups[groupIndex].forEachIndexed { pointIndex, tickValue ->
                val angle = groupStart + tickValue.toFloat() / groupSize * stepSize.toFloat()
                // Adding 90 and wrapping at 360 turns canvas angles 270 to 360 into 0 to 90, the
                // same range as currentAngle. For example, 290 degrees becomes 200000.
                val absoluteAngle = (((angle + sweepAngle) % 360f) * angleScale).toInt()
                // Example for min 0.6x: group 0 gives zoom 6 to 10, group 1 gives 10 to 20, and
                // group 3 gives 30 onward. Without a sub-1x group, group 0 starts at 10.
                val zoomValue = if (isLowZoomRange()) {
                    if (groupIndex == 0) minZoom + pointIndex else groupIndex * ticksPerGroup + pointIndex
                } else {
                    ticksPerGroup + groupIndex * ticksPerGroup + pointIndex
                }
                zoomToAngle[zoomValue] = absoluteAngle
                angleToZoom[absoluteAngle] = zoomValue
                angleList.add(absoluteAngle)
                Log.e(logTag, "CustomZoomView--zoom_value: $pointIndex $angle")
                addTickLine(minorTickPath, angle, minorTickLength)
                // pointIndex 0 always passes, so every group starts with a major tick and, where
                // the value matches, a label.
                if (pointIndex % pointStep == 0) {
                    addTickLine(majorTickPath, angle, majorTickLength)
                    addScaleLabel(angle, zoomValue)
                }
            }
        }

        // Canvas angle 0 is 270 + 90 wrapped, so this marks the far end of the sweep.
        addTickLine(majorTickPath, 0f, majorTickLength)
        // The indicator sits at the top and is drawn without rotation, so the tick turned under it
        // is the current zoom.
        addTickLine(indicatorPath, startAngle.toFloat(), indicatorLength)

        val primaryAngle = zoomToAngle[primaryZoom] ?: 0
        val primaryLower = zoomToAngle[primaryZoom - 1] ?: 0
        val primaryUpper = zoomToAngle[primaryZoom + 1] ?: 0
        // The range runs from a third of the gap back toward 0.9x to a third of the gap on toward
        // 1.1x, e.g. ticks at 18, 20 and 21 degrees give roughly 19.33 to 20.33 degrees.
        primarySnapRange = (primaryAngle - (primaryAngle - primaryLower) / 3)..(primaryAngle + (primaryUpper - primaryAngle) / 3)

        val upperBound = zoomToAngle[secondaryZoom + 1] ?: 0
        // A zero angle above 2x is taken to mean there is no tick there, and the range is left as
        // it was.
        if (upperBound != 0) {
            val angle = zoomToAngle[secondaryZoom] ?: 0
            val lower = zoomToAngle[secondaryZoom - 1] ?: 0
            secondarySnapRange = (angle - (angle - lower) / 3)..(angle + (upperBound - angle) / 3)
        }

        val upperBoundThird = zoomToAngle[tertiaryZoom + 1] ?: 0
        if (upperBoundThird != 0) {
            val angle = zoomToAngle[tertiaryZoom] ?: 0
            val lower = zoomToAngle[tertiaryZoom - 1] ?: 0
            tertiarySnapRange = (angle - (angle - lower) / 3)..(angle + (upperBoundThird - angle) / 3)
        }
    }

    // Largest value in the sorted list that is not greater than target, or 0
    private fun floorValue(values: List<Int>, target: Int): Int {
        if (values.isEmpty()) {
            return 0
        }

        var left = 0
        var right = values.lastIndex
        var result = -1
        while (left <= right) {
            val middle = left + (right - left) / 2
            // Moves right on a match, so result ends at the last index whose value is at or below
            // target, which also skips the duplicated border angles.
            if (values[middle] <= target) {
                left = middle + 1
                result = middle
            } else {
                right = middle - 1
            }
        }
        // result stays -1 when every value is above target, and getOrElse turns that into 0.
        return values.getOrElse(result) { 0 }
    }

    // Eased points from start to end whose spacing narrows toward the end
    private fun spacePoints(start: Double, end: Double, count: Int): List<Double> {
        // A count of 1 yields only start, and zero or negative counts yield nothing. For larger
        // counts, start must be below end or require throws.
        if (count <= 1) {
            return if (count == 1) listOf(start) else emptyList()
        }
        require(start < end) { "起始值必须小于结束值" }

        val span = end - start
        val values = ArrayList<Double>(count)
        values += start
        for (index in 1 until count) {
            // Raising the remaining fraction to the power 1.2 makes early gaps wider and later
            // ones narrower, e.g. count 5 from 0 to 4 gives gaps of about 1.17, 1.09, 0.98 and
            // 0.76.
            values += start + span * (1.0 - (1.0 - index.toDouble() / (count - 1)).pow(1.2))
        }
        // Sets the last point to end exactly, whatever rounding the formula gave.
        values[count - 1] = end
        return values
    }

    private fun isLowZoomRange(): Boolean = minZoom < 10

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawWheel(canvas)
        // The separate layer lets the SRC_IN fade act only on ticks and labels, not on the wheel
        // background drawn before it.
        canvas.saveLayerAlpha(0f, 0f, width.toFloat(), height.toFloat(), 255)
        canvas.translate(0f, wheelOffset)
        drawTicks(canvas)
        drawLabels(canvas)
        drawFade(canvas)
        canvas.restore()
        drawIndicator(canvas)
    }

    private fun drawWheel(canvas: Canvas) {
        canvas.save()
        canvas.translate(0f, wheelOffset)
        canvas.drawCircle(centerX, centerY, radius, backgroundPaint)
        canvas.restore()
    }

    private fun drawTicks(canvas: Canvas) {
        canvas.save()
        // A negative rotation brings the tick at start + currentAngle round to the start angle
        // under the indicator.
        canvas.rotate(-currentAngle, centerX, centerY)
        canvas.drawPath(minorTickPath, minorTickPaint)
        canvas.drawPath(majorTickPath, majorTickPaint)
        canvas.restore()
    }

    private fun drawLabels(canvas: Canvas) {
        canvas.save()
        // Every label is drawn at this one anchor; the canvas rotations carry it to each label's
        // place.
        val textCenterX = labels.centerX
        val textCenterY = labels.centerY
        for (labelIndex in labels.labels.indices) {
            val label = labels.labels[labelIndex]
            val bounds = Rect()
            textPaint.getTextBounds(label, 0, label.length, bounds)
            // The rotations add up: after label i the total is -currentAngle plus angles[i], so
            // each later call turns only by the gap from the previous label.
            if (labelIndex == 0) {
                canvas.rotate(-currentAngle + labels.angles[labelIndex], centerX, centerY)
            } else {
                canvas.rotate(labels.angles[labelIndex] - labels.angles[labelIndex - 1], centerX, centerY)
            }
            // The text is centered on the anchor and its baseline is set two text-heights below
            // it, inside the rim.
            canvas.drawText(
                label,
                textCenterX - bounds.width() / 2f,
                textCenterY + bounds.height() * 2f,
                textPaint
            )
        }
        canvas.restore()
    }

    private fun drawFade(canvas: Canvas) {
        // Uses the same rectangle as the gradient, so the masked band lines up with it after the
        // wheelOffset translate.
        canvas.drawRect(
            0f,
            height.toFloat() - wheelOffset - fadeHeight,
            width.toFloat(),
            height.toFloat() - wheelOffset,
            fadePaint
        )
    }

    private fun drawIndicator(canvas: Canvas) {
        canvas.save()
        // Drawn after the layer is restored, so the fade and rotation never touch the indicator.
        canvas.translate(0f, wheelOffset)
        canvas.drawPath(indicatorPath, indicatorPaint)
        canvas.restore()
    }
}
