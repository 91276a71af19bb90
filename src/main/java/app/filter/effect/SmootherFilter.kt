/*
 * Blends a filtered version of a bitmap into it only under the recorded brush strokes, drawing in
 * place. applySmooth renders advancedFilterItem onto a copy and paints the line-mode strokes as a
 * blurred alpha mask into a saved layer, scaled from the recorded path space to the bitmap. It
 * then draws the filtered image over the mask with SRC_IN and restores the layer. An
 * OutOfMemoryError is caught and logged, and the input bitmap is returned in every case.
 */
package app.filter.effect

import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.JsonWriter
import android.util.Log
import app.history.HistoryStep
import app.history.ImageEditItem
import app.imageprocess.EditorFilterManager
import filter.params.FilterItem

class SmootherFilter : FilterItem() {

    private val tag = "SmootherFilter"

    override fun writeParams(writer: JsonWriter?) {
    }

    fun applySmooth(
        stepItem: HistoryStep, bitmap: Bitmap,
        filterManager: EditorFilterManager
    ): Bitmap {

        try {

            val srcBitmap = bitmap.copy(bitmap.config, true)

            val advancedFilterItem = stepItem.param
            if (advancedFilterItem != null) {

                var filteredBitmap = filterManager.renderWithParameter(advancedFilterItem, srcBitmap)

                val item: ImageEditItem = stepItem.smoothItem

                val porterDuffPaint = Paint(Paint.ANTI_ALIAS_FLAG)
                porterDuffPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)

                val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
                mPaint.strokeCap = Paint.Cap.ROUND
                mPaint.strokeJoin = Paint.Join.ROUND
                mPaint.style = Paint.Style.STROKE

                val mWidth = bitmap.width
                val mHeight = bitmap.height

                val canvas = Canvas(bitmap)
                val srcRect = RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())

                // For example, a 1080-pixel-wide bitmap with angle 540 gives scaleX 2, which
                // doubles both stroke widths and the blur radius.
                val scaleX = bitmap.width.toFloat() / item.angle
                val scaleY = bitmap.height.toFloat() / item.offsetX

                // One blur radius, item.scale converted to bitmap pixels, applies to every stroke.
                mPaint.maskFilter = BlurMaskFilter(
                    item.scale * scaleX,
                    BlurMaskFilter.Blur.NORMAL
                )

                val matrix = Matrix()
                matrix.postScale(scaleX, scaleY)

                val layerId = canvas.saveLayer(srcRect, null, Canvas.ALL_SAVE_FLAG)

                // items must be non-null. Only line-mode strokes are drawn, and each path is
                // transformed in place, so a repeat call scales it again.
                item.items!!.forEach { stroke ->
                    when (stroke.drawMode) {
                        DrawMode.lineMode -> {
                            mPaint.strokeWidth = stroke.size * stroke.viewScale * scaleX
                            stroke.lineImagePath.transform(matrix)
                            canvas.drawPath(stroke.lineImagePath, mPaint)
                        }
                    }
                }

                if (filteredBitmap != null && !filteredBitmap.isRecycled) {
                    // The identity matrix places the filtered bitmap at the origin without
                    // scaling, matching the mask drawn at bitmap size.
                    canvas.drawBitmap(filteredBitmap, Matrix(), porterDuffPaint)
                }
                canvas.restoreToCount(layerId)

                if (filteredBitmap != null && !filteredBitmap.isRecycled) {
                }
            }
        }catch (e: OutOfMemoryError){
            // After the error is logged, the input is returned holding whatever was drawn before
            // it.
            Log.e(tag, "OutOfMemoryError e="+e)
        }
        return bitmap
    }

}
