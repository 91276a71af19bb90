/*
 * Interactive tone-curve editor that draws four channel curves over a grid on a Canvas and turns
 * touch drags into point edits on the current channel's ToneCurve. setSize must run first: it
 * stores size and padding and builds matrixDraw, which onDraw and the touch mapping both rely on
 * to move between view pixels and the padded curve area. onTouchEvent normalizes a touch to 0..1,
 * then picks, adds, moves or removes a point, and reports through Callback.onCurveChanged and a
 * throttled applyLuts. applyLuts turns each non-inverted curve into a 256-entry integer LUT and
 * hands it to Callback.onLutsChanged.
 */
package com.fenvaro.media.matrix.proc.base

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.view.MotionEvent

class CurveEditor(
    private val options: Options,
    private val callback: Callback
) {

    companion object {
        /**
         * Ordered to match the ColorChannel ordinals, so index i in onDraw is both the curves
         * index and the channel.
         */
        private val CHANNELS = arrayOf(
            ColorChannel.RGB,
            ColorChannel.RED,
            ColorChannel.GREEN,
            ColorChannel.BLUE
        )
    }

    // 绘制Handle回调
    interface Callback {

        /**
         * Receives coordinates already mapped through matrixDraw into view space.
         */
        fun drawHandle(canvas: Canvas, x: Float, y: Float)

        /**
         * Called after every handled move event, whether the point moved, was removed or neither.
         */
        fun onCurveChanged()

        /**
         * May be called twice per applyLuts: once with the RGB table in all three slots, then with
         * per-channel tables where an inverted channel is null.
         */
        fun onLutsChanged(red: IntArray?, green: IntArray?, blue: IntArray?)
    }

    /**
     * 颜色通道取值
     */
    enum class ColorChannel{ RGB, RED, GREEN, BLUE }

    // -- 公开属性 --
    // 颜色通道取值
    var channelValue: ColorChannel = ColorChannel.RGB

    // 各通道曲线
    var curves: Array<ToneCurve> = Array(4) { ToneCurve() }
        set(curves) {
            // Resets the curves currently held before the new array replaces them; the incoming
            // curves are kept as given.
            resetCurves()
            if (curves != null) {
                field = curves
            }
        }

    // -- 公开方法 --

    /**
     * 曲线编辑器绘制
     */
    fun onDraw(canvas: Canvas) {

        if (disabled) {
            return
        }

        // 绘制网格
        drawGrid(canvas)
        // Stays null unless the RGB curve or the selected channel is drawn; only those points get
        // handles.
        var points: Array<Point2>? = null
        // In RGB mode the RGB curve is always drawn and supplies the handles, while each colour
        // curve is drawn only when it is not inverted.
        if (channelValue == ColorChannel.RGB) {
            for (i in 0..3) {
                if (CHANNELS[i] == ColorChannel.RGB) {
                    points = drawCurve(canvas, CHANNELS[i], i)
                } else if (!getCurve(i).isInverted) {
                    drawCurve(canvas, CHANNELS[i], i)
                }
            }
        } else {
            points = drawCurve(canvas, channelValue, channelValue.ordinal)
        }
        // Handle positions come in curve-area space and are mapped through matrixDraw, the same
        // transform applied to the path.
        if (points != null) {
            for (point in points) {
                val pt = floatArrayOf(point.x, point.y)
                matrixDraw.mapPoints(pt)
                callback.drawHandle(canvas, pt[0], pt[1])
            }
        }
    }

    /**
     * 曲线编辑器点击事件处理
     */
    fun onTouchEvent(event: MotionEvent): Boolean {

        // 判断触点数量
        if (event.pointerCount != 1) {
            // Multi-touch is consumed but ignored, leaving any selected point as it is.
            return true
        }

        // 获取填充内间距，计算坐标范围
        val padding = padding.toFloat()
        // Clamps each coordinate to [padding, width - padding] and scales it to 0..1; with width
        // 1000 and padding 50, max is 950 and min is the span 900, so a touch at 500 maps to 0.5
        // and one at 980 to 1.0. Both axes use width.
        val width = width.toFloat()
        var x = if (event.x < padding) padding else event.x
        var y = if (event.y < padding) padding else event.y
        val max = width - padding
        val min = width - 2 * padding
        x = ((if (x > max) max else x) - padding) / min
        y = ((if (y > max) max else y) - padding) / min
        // On release the LUTs are always rebuilt, regardless of throttling, and the selection and
        // removal flag are cleared for the next gesture.
        if (event.actionMasked == MotionEvent.ACTION_UP) {

            // 触点松开，高亮还原，刷新Luts
            applyLuts()
            draggedPoint = null
            selectedIndex = -1
            pointRemoved = false
            return true
        } else if (event.actionMasked == MotionEvent.ACTION_MOVE && !pointRemoved) {

            // 手指移动时，计算并更新LUT，限定刷新频率；
            val dt = System.currentTimeMillis() - lastUpdateTime
            val curve = currentCurve
            var index = selectedIndex
            // The first move of a gesture grabs the nearest point, or adds one at the touch when
            // none is close; later moves reuse the same index.
            if (index == -1) {

                // 发现最接近手指位置的点，若无则直接添加新点；
                index = findNearestPoint(x, y)
                if (index == -1) {
                    index = curve.addPointIfValid(Point2(x, y))
                }
                selectedIndex = index
            }

            // 特殊处理边际点
            if (index == 0 && x > 0.95f) {
                x = 0.95f
            } else if (index == curve.pointCount - 1 && x < 0.05f) {
                x = 0.05f
            }
            // A move to an invalid position deletes the point instead, but only while more than
            // two points remain; pointRemoved then blocks further moves until ACTION_UP.
            if (curve.isValidPosition(x, index)) {
                curve.movePoint(index, x, y)
            } else if (index != -1 && curve.pointCount > 2) {
                curve.removePoint(index)
                selectedIndex = -1
                pointRemoved = true
            }
            callback.onCurveChanged()

            // 刷新率
            if (dt >= 30) {
                lastUpdateTime = System.currentTimeMillis()
                applyLuts()
            }
        }
        return true
    }

    /**
     * 设置曲线编辑器渲染参数
     */
    fun setSize(width: Int, height: Int, padding: Int) {

        // Scales about the centre so the full width×height maps into the padded area: width 1000
        // and padding 50 give scale 0.9, mapping x 0 to 50 and 1000 to 950, matching the touch
        // mapping.
        this.width = width
        this.height = height
        this.padding = padding
        matrixDraw.reset()
        matrixDraw.postScale(
            (width - padding * 2).toFloat() / width.toFloat(),
            (height - padding * 2).toFloat() / height.toFloat(),
            width / 2.0f,
            height / 2.0f
        )
    }

    /**
     * 设置是否禁用绘制
     */
    fun setDisabled(disabled: Boolean) {
        this.disabled = disabled
    }

    /**
     * 重置所有曲线
     */
    fun resetCurves() {
        for (i in 0..3) {
            curves[i].reset()
        }
    }

    /**
     * 重置某条指定曲线
     */
    fun resetCurve(channel: Int) {

        // Out-of-range channels are ignored rather than throwing.
        if (channel >= curves.size
            || channel < 0
        ) {
            return
        }
        curves[channel].reset()
    }

    /**
     * 计算曲线Luts
     */
    fun applyLuts() {

        // RGB曲线单独回调，三个通道共用同一Lut
        if (!getCurve(ColorChannel.RGB.ordinal).isInverted) {
            val rgb = IntArray(256)
            fillLut(rgb, getCurve(ColorChannel.RGB.ordinal))
            callback.onLutsChanged(rgb, rgb, rgb)
        }
        var red: IntArray? = null
        var green: IntArray? = null
        var blue: IntArray? = null
        if (!getCurve(ColorChannel.RED.ordinal).isInverted) {
            red = IntArray(256)
            fillLut(red, getCurve(ColorChannel.RED.ordinal))
        }
        if (!getCurve(ColorChannel.GREEN.ordinal).isInverted) {
            green = IntArray(256)
            fillLut(green, getCurve(ColorChannel.GREEN.ordinal))
        }
        if (!getCurve(ColorChannel.BLUE.ordinal).isInverted) {
            blue = IntArray(256)
            fillLut(blue, getCurve(ColorChannel.BLUE.ordinal))
        }
        // The second callback is skipped only when all three colour curves are inverted.
        if (red == null && green == null && blue == null) {
            return
        }
        callback.onLutsChanged(red, green, blue)
    }

    // -- 私有方法 ---

    /**
     * 填充Lut
     */
    private fun fillLut(lut: IntArray, curve: ToneCurve) {
        // Needs at least 256 entries; each value is scaled by 255 and truncated, so 0.5 becomes
        // 127.
        val luts: FloatArray = curve.toLookupTable()
        for (i in 0..255) {
            lut[i] = (luts[i] * 255.0f).toInt()
        }
    }

    /**
     * 绘制网格
     */
    private fun drawGrid(canvas: Canvas) {
        paintDraw.color = options.handleColor
        paintDraw.setStrokeWidth(options.handleStrokeWidth)
        paintDraw.setStrokeCap(Paint.Cap.ROUND)
        paintDraw.setStyle(Paint.Style.STROKE)
        val gridWidth = width.toFloat()
        val gridHeight = height.toFloat()
        // Nine equal cells: eight interior lines per axis in the handle colour, then the outer
        // border in the grid colour, all in curve-area space via matrixDraw.
        val cellHeight = gridHeight / 9
        val cellWidth = gridWidth / 9
        canvas.save()
        canvas.concat(matrixDraw)
        for (i in 1..8) {
            val lineIndex = i.toFloat()
            val lineY = lineIndex * cellHeight
            canvas.drawLine(0f, lineY, gridWidth, lineY, paintDraw)
            val lineX = lineIndex * cellWidth
            canvas.drawLine(lineX, 0f, lineX, gridHeight, paintDraw)
        }
        paintDraw.color = options.gridColor
        paintDraw.setStrokeWidth(options.gridStrokeWidth)
        canvas.drawRect(0f, 0f, gridWidth, gridHeight, paintDraw)
        // The canvas matrix is restored so that handles are drawn in view coordinates, which onDraw
        // maps itself.
        canvas.restore()
    }

    /**
     * 绘制曲线
     */
    private fun drawCurve(
        canvas: Canvas,
        channel: ColorChannel,
        index: Int
    ): Array<Point2> {
        val width = width.toFloat()
        val height = height.toFloat()
        val color: Int
        when (channel) {
            ColorChannel.RED -> color = options.redColor
            ColorChannel.GREEN -> color = options.greenColor
            ColorChannel.BLUE -> color = options.blueColor
            else -> color = options.curveColor
        }
        paintDraw.setColor(color)
        paintDraw.setStrokeWidth(options.curveStrokeWidth)
        paintDraw.setStrokeCap(Paint.Cap.ROUND)
        paintDraw.setStrokeJoin(Paint.Join.ROUND)
        // toPath rebuilds the shared path in width×height space; transforming the path rather than
        // the canvas puts it in view space, and the returned points are what onDraw turns into
        // handles.
        val points: Array<Point2> =
            getCurve(index).toPath(path, width, height)
        path.transform(matrixDraw)
        canvas.drawPath(path, paintDraw)
        return points
    }

    /**
     * 寻找与手势最近的点
     */
    private fun findNearestPoint(x: Float, y: Float): Int {
        // Needs at least one point, since point 0 seeds the search.
        var bestIndex = 0
        val curve = currentCurve
        var bestDistance = Math.hypot(
            (curve.getPoint(0)!!.x - x).toDouble(),
            (curve.getPoint(0)!!.y - y).toDouble()
        )
        val count = curve.pointCount
        var i: Int = 1
        while (i < count) {
            val distance = Math.hypot(
                (curve.getPoint(i)!!.x - x).toDouble(),
                (curve.getPoint(i)!!.y - y).toDouble()
            )
            if (distance < bestDistance) {
                bestDistance = distance
                bestIndex = i
            }
            i++
        }
        // Distance is in normalized units, so multiplying by width gives roughly pixels: with
        // width 1000 a gap of 0.08 is 80 and selects the point. At ten or more points the nearest
        // is always returned, so no new point is added.
        if (bestDistance * width.toDouble() <= 100.0
            || curve.pointCount >= 10
        ) {
            return bestIndex
        }
        return -1
    }

    // --- 私有属性 ---

    private var draggedPoint: Point2? = null

    /**
     * Set when a drag deleted its point; blocks ACTION_MOVE handling until ACTION_UP.
     */
    private var pointRemoved = false

    /**
     * Time in ms of the last throttled LUT refresh.
     */
    private var lastUpdateTime: Long = 0

    /**
     * -1 means no point is grabbed in the current gesture.
     */
    private var selectedIndex = -1

    private val paintDraw = Paint(Paint.ANTI_ALIAS_FLAG)

    private val matrixDraw: Matrix = Matrix()

    /**
     * Zero until setSize is called.
     */
    private var width: Int = 0

    private var height: Int = 0

    private var padding: Int = 0

    /**
     * Only suppresses drawing; touches are still handled.
     */
    private var disabled: Boolean = false

    private val path = Path()

    /**
     * Runs after curves is initialised, since property initialisers and init blocks run in
     * declaration order.
     */
    init {
        resetCurves()
    }

    // 当前编辑曲线
    private val currentCurve: ToneCurve
        get() = getCurve(channelValue.ordinal)

    // 通过颜色通道取值获取编辑曲线
    private fun getCurve(index: Int): ToneCurve {
        // index is a ColorChannel ordinal; values outside 0..3 throw.
        return curves[index]
    }

    // Options
    class Options private constructor(
        private val gridCount: Int,
        val gridColor: Int,
        val gridStrokeWidth: Float,
        val handleColor: Int,
        val handleStrokeWidth: Float,
        val curveColor: Int,
        val redColor: Int,
        val greenColor: Int,
        val blueColor: Int,
        val curveStrokeWidth: Float
    ) {

        /**
         * Defaults are semi-transparent; only the curve and channel colours have setters, so grid
         * and handle settings and stroke widths keep these values.
         */
        class Builder {

            companion object

            private var gridCount = 9

            private var gridColor: Int = Color.argb(128, 200, 200, 200)

            private var gridStrokeWidth: Float = 6.0f

            private var handleColor: Int = Color.argb(128, 200, 200, 200)

            private var handleStrokeWidth: Float = 3.0f

            private var curveColor: Int = Color.argb(128, 200, 200, 200)

            private var redColor: Int = Color.argb(128, 200, 0, 0)

            private var greenColor = Color.argb(128, 0, 200, 0)

            private var blueColor = Color.argb(128, 0, 0, 200)

            private var curveStrokeWidth: Float = 6.0f

            fun setRedColor(redColor: Int): Builder {
                this.redColor = redColor
                return this
            }

            fun setGreenColor(greenColor: Int): Builder {
                this.greenColor = greenColor
                return this
            }

            fun setBlueColor(blueColor: Int): Builder {
                this.blueColor = blueColor
                return this
            }

            fun setCurveColor(curveColor: Int): Builder {
                this.curveColor = curveColor
                return this
            }

            fun build(): Options {
                return Options(
                    gridCount,
                    gridColor,
                    gridStrokeWidth,
                    handleColor,
                    handleStrokeWidth,
                    curveColor,
                    redColor,
                    greenColor,
                    blueColor,
                    curveStrokeWidth
                )
            }
        }
    }
}
