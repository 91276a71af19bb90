/*
 * Composites a cover image onto a bitmap in place, then can bring back parts of the original under
 * brush strokes. applyCover reads its settings from the step's adjustment and loads the cover
 * through the supplied Glide builder, waiting for the result. It then scales and offsets the
 * adjustment's bounds into bitmap space and draws the cover rotated about its own centre with a
 * chosen blend mode. A copy of the input taken before the cover is drawn is handed to drawStrokes
 * as the source for the restored areas. requestOptions is the only state kept between calls, and
 * each call rebuilds it.
 */
package app.filter.effect

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Xfermode
import android.util.JsonWriter
import app.editor.crop.BrushStroke
import app.history.HistoryStep
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.RequestOptions
import filter.params.FilterItem
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

class CoverFilter(context: Context) : FilterItem() {

    private val tag = "CoverFilter"

    private var requestOptions: RequestOptions? = null

    /**
     * Indexed by the adjustment's flags. Index 0 leaves the paint's default source-over drawing, 1
     * to 6 pick a blend mode, and any other value throws ArrayIndexOutOfBoundsException.
     */
    private val blendModes = arrayOf<Xfermode?>(
        null,
        PorterDuffXfermode(PorterDuff.Mode.SCREEN),
        PorterDuffXfermode(PorterDuff.Mode.LIGHTEN),
        PorterDuffXfermode(PorterDuff.Mode.DARKEN),
        PorterDuffXfermode(PorterDuff.Mode.OVERLAY),
        PorterDuffXfermode(PorterDuff.Mode.ADD),
        PorterDuffXfermode(PorterDuff.Mode.MULTIPLY)
    )

    override fun writeParams(writer: JsonWriter?) {
    }


    /**
     * Values compared with BrushStroke.drawMode in drawStrokes: firstMode strokes erase the mask
     * and secondMode strokes add to it.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class BrushMode{

        companion object BrushModeHolder {
            val firstMode = 0
            val secondMode = 1
        }
    }

    /**
     * Builds an alpha mask from the strokes and fills it with srcBitmap. The pre-cover pixels show
     * again where secondMode strokes painted and no later firstMode stroke erased. Blurred strokes
     * give the mask soft edges.
     */
    private fun drawStrokes(
        srcBitmap: Bitmap,
        canvas: Canvas,
        strokes: List<BrushStroke>
    ) {
        val porterDuffPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        // SRC_IN keeps source pixels only where the layer already has alpha, weighted by that
        // alpha.
        porterDuffPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        porterDuffPaint.isAntiAlias = true

        val mBkPaint = Paint()
        mBkPaint.style = Paint.Style.STROKE
        mBkPaint.isAntiAlias = true
        mBkPaint.isDither = true
        mBkPaint.strokeJoin = Paint.Join.ROUND
        // Only this paint's alpha matters, because the SRC_IN draw later replaces the colour with
        // srcBitmap's pixels.
        mBkPaint.color = Color.RED
        mBkPaint.strokeCap = Paint.Cap.ROUND

        val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        // CLEAR zeroes every pixel the stroke covers in the current layer.
        mPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        mPaint.isAntiAlias = true
        mPaint.isDither = true
        mPaint.style = Paint.Style.STROKE
        mPaint.strokeJoin = Paint.Join.ROUND

        val layerId = canvas.saveLayer(
            RectF(
                0f, 0f, srcBitmap.width.toFloat(),
                srcBitmap.height.toFloat()
            ), null
        )

        // This pass draws only firstMode strokes, into the outer layer before anything else is
        // drawn there.
        for (stroke in strokes) {
            mPaint.maskFilter = BlurMaskFilter(stroke.gradientWidth, BlurMaskFilter.Blur.NORMAL)
            mPaint.strokeWidth = stroke.size
            when (stroke.drawMode) {

                BrushMode.firstMode -> {
                    canvas.drawPath( stroke.linePath, mPaint)
                }
            }
        }

        //draw custom level brush
        val innerLayerId = canvas.saveLayer(
            RectF(
                0f, 0f, srcBitmap.width.toFloat(),
                srcBitmap.height.toFloat()
            ), null
        )

        //draw custom drawMode brush
        for (stroke in strokes) {
            // Strokes apply in list order inside the inner layer. An erasing stroke removes only
            // what earlier reveal strokes painted, and a later reveal stroke paints over an erased
            // area again.
            when (stroke.drawMode) {

                BrushMode.secondMode -> {
                    mBkPaint.style = Paint.Style.STROKE
                    mBkPaint.maskFilter =
                        BlurMaskFilter(stroke.gradientWidth, BlurMaskFilter.Blur.NORMAL)
                    mBkPaint.strokeWidth = stroke.size
                    canvas.drawPath(
                        stroke.linePath,
                        mBkPaint
                    )
                }

                BrushMode.firstMode -> {
                    mPaint.maskFilter =
                        BlurMaskFilter(stroke.gradientWidth, BlurMaskFilter.Blur.NORMAL)
                    mPaint.strokeWidth = stroke.size
                    canvas.drawPath(
                        stroke.linePath,
                        mPaint
                    )
                }
            }
        }

        // The identity matrix works because srcBitmap is a same-size copy of the target, so it
        // lines up pixel for pixel with the mask.
        canvas.drawBitmap(srcBitmap, Matrix(), porterDuffPaint)

        // Restored inner layer first; restoring layerId alone would also drop innerLayerId.
        canvas.restoreToCount(innerLayerId)
        canvas.restoreToCount(layerId)
    }

    /**
     * Does nothing unless the adjustment has a name, which is the model passed to Glide. It must
     * run where blocking is allowed, because it waits for the load to finish.
     */
    fun applyCover(
        bitmap: Bitmap?,
        stepItem: HistoryStep,
        previewGlideReqBuilder: RequestBuilder<Bitmap>
    ) {

        val coverItem = stepItem.adjustment

        if (coverItem?.name != null) {
            // The requested load size comes from the adjustment's left and top values, truncated
            // to Int.
            requestOptions = RequestOptions().override(
                coverItem.left.toInt(),
                coverItem.top.toInt()
            )

            val future = previewGlideReqBuilder.load(coverItem.name)?.apply(requestOptions!!)?.submit()

            val coverPaint = Paint(Paint.ANTI_ALIAS_FLAG)
            coverPaint.xfermode = blendModes[coverItem.flags]
            coverPaint.isAntiAlias = true
            // Alpha is applied only when isVisible() is false; otherwise the paint keeps full
            // opacity.
            if (!coverItem.isVisible()) {
                coverPaint.alpha = coverItem.alpha
            }

            // get() blocks until the load submitted above completes. A failed load makes it throw,
            // so nothing is drawn.
            val cover = future!!.get()

            //draw cover operations
            if (bitmap != null) {
                // The mutable copy keeps the pre-cover pixels for drawStrokes. The canvas then
                // draws into bitmap itself, which must therefore be mutable.
                val srcBitmap = bitmap.copy(bitmap.config, true)
                val canvas = Canvas(bitmap)
                val mWidth = bitmap.width
                val mHeight = bitmap.height
                // Maps adjustment space to bitmap space. For example, a 2000-pixel-wide bitmap
                // with scaleX 1000 gives 2, so bounds from 100 to 300 become 200 to 600.
                val scaleX = mWidth / coverItem.scaleX
                val scaleY = mHeight / coverItem.scaleY
                val left: Float = coverItem.cropRect.left.toFloat()
                val top: Float = coverItem.cropRect.top.toFloat()

                val matrix = Matrix()
                matrix.postScale(scaleX, scaleY)
                // Applied after the scale, so the crop offset is added in bitmap pixels without
                // being scaled.
                matrix.postTranslate(left, top)

                val dstRect = RectF()
                matrix.mapRect(dstRect, coverItem.bounds)

                // Rotating about the destination's centre spins the cover in place.
                canvas.rotate(coverItem.rotation, dstRect.centerX(), dstRect.centerY())
                if (!cover!!.isRecycled)
                    canvas.drawBitmap(
                        cover,
                        null,  //src
                        dstRect,  //dst
                        coverPaint
                    )

                // Undoes the rotation so the strokes are drawn unrotated.
                canvas.rotate(-coverItem.rotation, dstRect.centerX(), dstRect.centerY())

                //draw removed item bit map and brush
                val strokes: List<BrushStroke>? = coverItem.pathList
                // Strokes are drawn only when pathList is non-null and non-empty.
                if (strokes != null && strokes.size > 0) {
                    drawStrokes(srcBitmap, canvas, strokes)
                }
            }
        }
    }
}
