/*
 * Applies a pixelate, filter-rendered or file-based effect to a bitmap only where brush strokes
 * were painted, drawing into the bitmap in place. applyStrokes asks applyEffect for the effect
 * image, then paints the strokes into a saved layer as an alpha mask, scaled from the recorded
 * path space to the bitmap. The effect is drawn over that mask with SRC_IN. It is placed either
 * fitted from the origin or through a resized copy, depending on whether the crop rect matches the
 * recorded size. At the end, the effect bitmap finally held is recycled unless it is the input.
 */
package app.filter.effect

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.text.TextUtils
import android.util.JsonWriter
import app.history.HistoryStep
import app.history.ImageEditItem
import app.imageprocess.EditorFilterManager
import filter.params.AdvancedFilterItem
import filter.params.FilterItem
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention
import kotlin.math.min
import kotlin.math.roundToInt

class MosaicFilter : FilterItem() {

    @Retention(AnnotationRetention.SOURCE)
    annotation class MosaicType{

        companion object MosaicTypeHolder {
            /**
             * Matched against smoothItem.sortOrder in applyEffect. Values above blurType or below
             * pixelateType take the file-path branch.
             */
            val pixelateType = 0
            val mosaicType = 1
            val blurType = 2
        }
    }

    /**
     * Target block count across the image. pixelate shrinks each side to about its length divided
     * by 32.
     */
    private val mosaicSize = 32f

    /**
     * Returns the effect layer that the strokes reveal. A missing path falls back to the input
     * bitmap itself, which applyStrokes does not recycle.
     */
    private fun applyEffect(bitmap: Bitmap, smoothItem:ImageEditItem, width:Int, height: Int,
                            filterManager: EditorFilterManager, advancedFilterItem: AdvancedFilterItem): Bitmap {

        return when {
            smoothItem.sortOrder > MosaicType.blurType -> {
                if (!TextUtils.isEmpty(smoothItem.path)) {
                    BitmapFactory.decodeFile(smoothItem.path)
                }else{
                    bitmap
                }
            }
            smoothItem.sortOrder == MosaicType.pixelateType -> {
                pixelate(bitmap, width, height)
            }
            // Both filter-rendered types give the render a mutable copy rather than the input.
            // advancedFilterItem alone decides which effect results.
            smoothItem.sortOrder == MosaicType.mosaicType ->{
                val srcBitmap = bitmap.copy(bitmap.config, true)
                filterManager.renderWithParameter(advancedFilterItem, srcBitmap)
            }
            smoothItem.sortOrder == MosaicType.blurType ->{
                val srcBitmap = bitmap.copy(bitmap.config, true)
                filterManager.renderWithParameter(advancedFilterItem, srcBitmap)
            }
            else -> {
                if (!TextUtils.isEmpty(smoothItem.path)) {
                    BitmapFactory.decodeFile(smoothItem.path)
                }else{
                    bitmap
                }
            }
        }
    }

    /**
     * Returns a small downscaled bitmap. applyStrokes stretches it back with bitmap filtering off,
     * so each of its pixels becomes a hard-edged block.
     */
    private fun pixelate(
        inputBitmap: Bitmap,
        width: Int, height: Int
    ): Bitmap {

        val scaleWidth = (inputBitmap.width.toFloat() / width).toFloat()
        val scaleHeight = (inputBitmap.height.toFloat() / height).toFloat()

        val scaledSize = min(scaleWidth, scaleHeight)

        // Called with the input's own size, so scaledSize is 1. A 2048 by 1536 image gives 64 by
        // 48, while a 200-pixel side gives 6.25, rounds to 6 and is raised to 8.
        val radiusX = (inputBitmap.width.toFloat() / mosaicSize / scaledSize).roundToInt()
        val radiusY = (inputBitmap.height.toFloat() / mosaicSize / scaledSize).roundToInt()
        return Bitmap.createScaledBitmap(inputBitmap, radiusX.coerceAtLeast(8), radiusY.coerceAtLeast(8),
            false)
    }

    /**
     * Returns the same bitmap it was given, drawn on in place. A null param leaves it untouched.
     */
    fun applyStrokes(
        stepItem: HistoryStep, bitmap: Bitmap,
        filterManager: EditorFilterManager
    ): Bitmap {

        val advancedFilterItem = stepItem.param
        if(advancedFilterItem!=null) {
            val smoothItem = stepItem.smoothItem

            val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
            mPaint.strokeCap = Paint.Cap.ROUND
            mPaint.strokeJoin = Paint.Join.ROUND
            mPaint.style = Paint.Style.STROKE

            val porterDuffPaint = Paint(Paint.ANTI_ALIAS_FLAG)
            porterDuffPaint.isFilterBitmap = false
            porterDuffPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)

            val canvas = Canvas(bitmap)

            val mWidth = bitmap.width
            val mHeight = bitmap.height

            // Built from the unmodified input, before any stroke is drawn.
            var pixelateBitmap =
                this.applyEffect(bitmap, smoothItem, mWidth, mHeight, filterManager, advancedFilterItem)

            // The strokes go into this layer first and form the mask that the SRC_IN draw fills.
            val layerId = canvas.saveLayer(
                RectF(
                    0f, 0f, mWidth.toFloat(),
                    mHeight.toFloat()
                ), null, Canvas.ALL_SAVE_FLAG
            )

            // Scales the recorded path space to the bitmap; angle and offsetX are later compared
            // with the crop rect's width and height. For example, a 2000 by 1500 bitmap with angle
            // 1000 and offsetX 750 gives 2 on both axes.
            val scaleX = mWidth.toFloat() / smoothItem.angle
            val scaleY = mHeight.toFloat() / smoothItem.offsetX
            // ratio of the edited image size to the preview size
            val ratioX = smoothItem.angle / smoothItem.brightness
            val ratioY = smoothItem.offsetX / smoothItem.softness

            val matrix = Matrix()
            matrix.postScale(scaleX, scaleY)

            smoothItem.items!!.forEach { stroke ->

                if (stroke.isEraser) {
                    mPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
                } else {
                    mPaint.xfermode = null
                }

                if (stroke.gradientWidth > 0f) {
                    mPaint.maskFilter = BlurMaskFilter(
                        stroke.gradientWidth * stroke.viewScale * scaleX,
                        BlurMaskFilter.Blur.NORMAL
                    )
                } else {
                    // Clears any blur left by the previous stroke, so a stroke with zero
                    // gradientWidth keeps a hard edge.
                    mPaint.maskFilter = null
                }
                when (stroke.drawMode) {
                    DrawMode.lineMode -> {
                        mPaint.strokeWidth = stroke.size * stroke.viewScale * scaleX
                        // transform rewrites the stroke's own path, so running this again on the
                        // same step scales the paths a second time.
                        stroke.lineImagePath.transform(matrix)
                        canvas.drawPath(stroke.lineImagePath, mPaint)
                    }
                }
            }

            val scale = min(
                smoothItem.brightness / pixelateBitmap.width,
                smoothItem.softness / pixelateBitmap.height
            )

            val cropRect = smoothItem.cropRect
            if (cropRect.width() == smoothItem.angle && cropRect.height() == smoothItem.offsetX) {
                // When the width sets scale, the rect's width simplifies to mWidth: (mWidth /
                // angle) × (brightness / width) × width × (angle / brightness). The effect then
                // spans the full bitmap width, and the height keeps its aspect ratio.
                val drawRectF = RectF(
                    0f, 0f, scaleX * scale * pixelateBitmap.width * ratioX,
                    scaleY * scale * pixelateBitmap.height * ratioY
                )
                if (!pixelateBitmap.isRecycled) {
                    canvas.drawBitmap(pixelateBitmap, null, drawRectF, porterDuffPaint)
                }
            } else {
                if (!pixelateBitmap.isRecycled) {
                    val bitmapMatrix = Matrix()
                    val resizeScale = min(
                        bitmap.width * 1.0f / pixelateBitmap.width,
                        bitmap.height * 1.0f / pixelateBitmap.height
                    )
                    // The effect is fitted into a copy of bitmap at resizeScale divided by scaleX.
                    // matrix multiplies by scaleX again when the copy is drawn, so the net size is
                    // resizeScale.
                    bitmapMatrix.setScale(resizeScale / scaleX, resizeScale / scaleY)
                    val rightBitmap = bitmap.copy(bitmap.config, true)
                    val drawCanvas = Canvas(rightBitmap)
                    drawCanvas.drawBitmap(pixelateBitmap, bitmapMatrix, porterDuffPaint)
                    canvas.drawBitmap(rightBitmap, matrix, porterDuffPaint)
                    // Reassigned so that this copy is what gets recycled below.
                    pixelateBitmap = rightBitmap
                }
            }

            canvas.restoreToCount(layerId)

            // Skips the input itself, which applyEffect may return as its fallback.
            if (pixelateBitmap != null && pixelateBitmap !== bitmap && !pixelateBitmap.isRecycled) {
                pixelateBitmap.recycle()
            }
        }
        return bitmap
    }

    override fun writeParams(writer: JsonWriter?) {
    }
}
