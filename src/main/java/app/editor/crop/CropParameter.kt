/*
 * Holds the crop, rotation, straighten, mirror and stretch settings for an image edit, writes them
 * as JSON, and renders a bitmap with them applied. cropBitmap drives rendering:
 * computeRotatedBounds sizes the output stage, computeTransform builds the image-to-stage matrix
 * from rotation, stretch, scale and mirror, and fitCropBounds can shrink the stage to the crop
 * rectangle. These steps share one Matrix field, mMatrix, which is reset and rebuilt on each call,
 * so a matrix returned by getMatrix or computeBitmapMatrix changes on the next call.
 */
package app.editor.crop

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.util.JsonWriter
import android.util.Log
import androidx.core.util.Pair
import filter.params.FilterItem

/**
 * The init block runs after the field initializers and copies every argument into its field. The
 * default view and crop are the shared UNIT_RECT instance itself, not copies.
 */
class CropParameter(enabled: Boolean = false, rotation: Rotation = Rotation.ZERO, straighten: Float = 0f, zoom: Float = 0f, offset: Float = 0f,
                    scale: Float = 1f, stretchX: Int = 0, stretchY: Int = 0, mirror: Mirror = Mirror.NONE, view:RectF = UNIT_RECT,
                    crop:RectF = UNIT_RECT, matrix:Matrix = Matrix(), bitmapMatrix:Matrix = Matrix(),
                    matrixAndBounds: Pair<Matrix, RectF>? = Pair(matrix, crop),
                    originBounds: RectF = RectF()) : FilterItem() {

    private var type: String? = "CropParameter"

    var mRotation = Rotation.ZERO //회전  (INT)...
    var mStraighten = 0f
    var mZoom = 0f
    var mOffset = 0f
    /**
     * computeTransform overwrites this with the fitting factor it computes.
     */
    var mScale = 1f
    /**
     * Stretch values are percentages of the image size; see applyStretch.
     */
    var mStretchX = 0
    var mStretchY = 0
    var mMirror = Mirror.NONE
    /**
     * View and crop bounds are compared by value in isModified and isCropChanged. reset mutates
     * them in place, while setViewAndCrop and initialize replace them with copies.
     */
    var mViewBounds = RectF()
    var mCropBounds: RectF = RectF()
    private var mMatrix = Matrix()
    /**
     * Snapshot of mMatrix taken at the end of computeTransform; later changes to mMatrix, such as
     * the translate added by fitCropBounds, do not reach it.
     */
    private var mBitmapMatrix = Matrix()
    private var enabled = false
    var originBounds = RectF()
    private var mMatrixAndBounds: Pair<Matrix, RectF>? = Pair<Matrix, RectF>(mMatrix, mCropBounds)

    constructor() : this(false)

    companion object {
        // Default view and crop bounds, and the value that reset copies into both.
        private val UNIT_RECT: RectF = RectF(0.0f, 0.0f, 1.0f, 1.0f)
    }

    init {
        this.enabled = enabled
        mRotation = rotation
        mStraighten = straighten
        mZoom = zoom
        mOffset = offset
        mScale = scale
        mStretchX = stretchX
        mStretchY = stretchY
        mMirror = mirror
        mViewBounds = view
        mCropBounds = crop
        mMatrix = matrix
        mBitmapMatrix = bitmapMatrix
        mMatrixAndBounds = matrixAndBounds
        this.originBounds = originBounds
    }

    fun getRotation(): Rotation {
        return mRotation
    }

    fun setRotation(rotation: Rotation) {
        mRotation = rotation
    }

    /**
     * Posts a flip about (cx, cy) onto m after the rotation. At 90 or 270 degrees the picture's
     * horizontal axis lies vertical on the output, so HORIZONTAL and VERTICAL are swapped:
     * HORIZONTAL at NINETY posts scale (1, -1). Only the quarter turn decides this swap, not
     * straighten.
     */
    private fun applyMirror(m: Matrix, cx: Float, cy: Float) {
        var mirror = mMirror
        if (mirror === Mirror.HORIZONTAL) {
            if (mRotation.value() == 90 || mRotation.value() == 270) {
                mirror = Mirror.VERTICAL
            }
        } else if (mirror === Mirror.VERTICAL) {
            if (mRotation.value() == 90|| mRotation.value() == 270) {
                mirror = Mirror.HORIZONTAL
            }
        }
        when (mirror) {
            Mirror.HORIZONTAL -> m.postScale(-1.0f, 1.0f, cx, cy)
            Mirror.VERTICAL -> m.postScale(1.0f, -1.0f, cx, cy)
            Mirror.BOTH -> {
                m.postScale(1.0f, -1.0f, cx, cy)
                m.postScale(-1.0f, 1.0f, cx, cy)
            }
            else -> {}
        }
    }

    /**
     * Scales the crop bounds by the larger stage-to-view ratio and shifts bitmapMatrix in place so
     * the crop's top-left lands at the origin. With a 1x1 view and an 800x600 stage the factor is
     * 800, so crop (0.1, 0.1, 0.6, 0.6) becomes (80, 80, 480, 480) and the matrix gains a
     * translate of (-80, -80).
     */
    private fun fitCropBounds(bitmapMatrix: Matrix, transformedCrop: RectF): RectF {
        val `out` = RectF(mCropBounds)
        val fx = transformedCrop.width() / mViewBounds.width()
        val fy = transformedCrop.height() / mViewBounds.height()
        val ftmp = if (fx > fy) fx else fy
        val mtmp = Matrix()
        mtmp.setScale(ftmp, ftmp)
        mtmp.mapRect(`out`, mCropBounds)
        val dx = -`out`.left
        val dy = -`out`.top
        bitmapMatrix.postTranslate(dx, dy)
        return `out`
    }

    /**
     * Zoom, offset and scale are not checked; only bounds, rotation, straighten, mirror and
     * stretch count.
     */
    val isModified: Boolean
        get() = (mViewBounds != mCropBounds || (mRotation != Rotation.ZERO) || mStraighten != 0f
                || mMirror !== Mirror.NONE || mStretchX != 0 || mStretchY != 0)

    /**
     * Bounds are set in place, so rectangles already obtained through getViewBounds or
     * getCropBounds change too; zoom, offset, scale and stretch keep their values.
     */
    fun reset() {
        mRotation = Rotation.ZERO
        mStraighten = 0f
        mMirror = Mirror.NONE
        mViewBounds.set(UNIT_RECT)
        mCropBounds.set(UNIT_RECT)
    }

    /**
     * Copies both rectangles so later edits by the caller do not leak in; both arguments must be
     * non-null or the !! throws.
     */
    fun setViewAndCrop(viewBounds: RectF?, cropBounds: RectF?) {
        mViewBounds = RectF(viewBounds!!.left, viewBounds.top, viewBounds.right, viewBounds.bottom)
        mCropBounds = RectF(cropBounds!!.left, cropBounds.top, cropBounds.right, cropBounds.bottom)
    }

    /**
     * Unlike reset, this also clears stretch and scale and replaces the bounds objects instead of
     * mutating them; zoom and offset are kept.
     */
    fun initialize(crop: RectF, viewBounds: RectF) {
        mStraighten = 0f
        mStretchX = 0
        mStretchY = 0
        mRotation = Rotation.ZERO
        mMirror = Mirror.NONE
        mScale = 1f
        mViewBounds = RectF(viewBounds.left, viewBounds.top, viewBounds.right, viewBounds.bottom)
        mCropBounds = RectF(crop.left, crop.top, crop.right, crop.bottom)
    }

    /**
     * Replaces the contents of matrix with a map from the image corners to a skewed quadrilateral,
     * then returns that same matrix. Stretch is a percentage applied with integer division. For a
     * 1000x800 image with stretchX 10 and stretchY 0, v_sx is 100 and the corners map to (0,0),
     * (1100,-100), (1100,900) and (0,800). Because setPolyToPoly sets the whole matrix, any prior
     * contents are discarded.
     */
    fun applyStretch(width: Int, height: Int, matrix: Matrix, stretchX: Int, stretchY: Int): Matrix {
        var src: FloatArray? = null
        var dst: FloatArray? = null
        val ww = width.toFloat()
        val wh = height.toFloat()
        src = floatArrayOf(0.0f, 0.0f, ww, 0.0f, ww, wh, 0.0f, wh)
        var v_sx = 0
        var v_sy = 0
        v_sy = stretchY * height / 100
        v_sx = stretchX * width / 100
        // The four branches cover every sign combination, so dst is always set and the poly-to-poly
        // step always runs.
        if (v_sy >= 0 && v_sx >= 0) {
            dst = FloatArray(8)
            dst[0] = 0f
            dst[1] = 0f
            dst[2] = (width + v_sx).toFloat()
            dst[3] = (0 - v_sx).toFloat()
            dst[4] = (width + v_sy + v_sx).toFloat()
            dst[5] = (height + v_sy + v_sx).toFloat()
            dst[6] = (0 - v_sy).toFloat()
            dst[7] = (height + v_sy).toFloat()
        } else if (v_sy >= 0 && v_sx < 0) {
            dst = FloatArray(8)
            dst[0] = 0f
            dst[1] = (0 + v_sx).toFloat()
            dst[2] = (width).toFloat()
            dst[3] = 0f
            dst[4] = (width + v_sy).toFloat()
            dst[5] = (height + v_sy).toFloat()
            dst[6] = (0 - v_sy).toFloat()
            dst[7] = (height + v_sy - v_sx).toFloat()
        } else if (v_sy < 0 && v_sx >= 0) {
            dst = floatArrayOf(
                v_sy.toFloat(),
                0.0f,
                (width - v_sy + v_sx).toFloat(),
                (0 - v_sx).toFloat(),
                (width + v_sx).toFloat(),
                (height + v_sx).toFloat(),
                0.0f, (height).toFloat()
            )
        } else if (v_sy < 0 && v_sx < 0) {
            dst = floatArrayOf(
                v_sy.toFloat(),
                (0 + v_sx).toFloat(),
                (width - v_sy).toFloat(),
                0.0f,
                (width).toFloat(),
                (height).toFloat(),
                0.0f, (height - v_sx).toFloat()
            )
        }
        if (src != null && dst != null) matrix.setPolyToPoly(src, 0, dst, 0, 4)
        return matrix
    }

    /**
     * Writes a PARAMETER object, so the writer must be non-null and already inside an open object.
     * It records rotation in degrees, straighten, the mirror letter as its numeric character code,
     * both stretches, and view and crop as [left, top, right, bottom]. Zoom, offset and scale are
     * not written.
     */
    override fun writeParams(writer: JsonWriter?) {
        writer!!.name("PARAMETER")
        writer.beginObject()
        writer.name("rotation")
        writer.value(mRotation.value().toLong())
        writer.name("straighten")
        writer.value(mStraighten.toDouble())
        writer.name("mirror")
        writer.value(mMirror.value().code.toLong())
        writer.name("stretchX")
        writer.value(mStretchX.toLong())
        writer.name("stretchY")
        writer.value(mStretchY.toLong())

        writer.name("view")
        writer.beginArray()
        writer.value(mViewBounds.left.toDouble())
        writer.value(mViewBounds.top.toDouble())
        writer.value(mViewBounds.right.toDouble())
        writer.value(mViewBounds.bottom.toDouble())
        writer.endArray()

        writer.name("crop")
        writer.beginArray()
        writer.value(mCropBounds.left.toDouble())
        writer.value(mCropBounds.top.toDouble())
        writer.value(mCropBounds.right.toDouble())
        writer.value(mCropBounds.bottom.toDouble())
        writer.endArray()

        writer.endObject()
        // <--- jsonObject 끝 부분
        Log.e("nsc", "doSerialize 11=" + mViewBounds + " crop=" + mCropBounds)
    }

    /**
     * Renders bmp through the current settings into a new bitmap; a null input gives null. With
     * clip, the output is sized to the crop scaled to the stage. Without it, the output is the
     * whole straightened stage. Stage sizes are truncated to whole pixels.
     */
    fun cropBitmap(bmp: Bitmap?, clip: Boolean): Bitmap? {
        var result: Bitmap? = null
        try {
            if (bmp != null) {
                val width = bmp.width
                val height = bmp.height
                // For 90 and 270 degrees the stage is sized from swapped dimensions so it matches
                // the turned image.
                val trim = if (mRotation.value() % 180 == 0) computeRotatedBounds(width, height) else computeRotatedBounds(height, width)
                val bitmapMatrix = computeBitmapMatrix(
                    width.toFloat(), height.toFloat(),
                    trim.width().toInt(), trim.height().toInt()
                )
                if (clip) {
                    val fittedTrim = fitCropBounds(bitmapMatrix, trim)
                    result = Bitmap.createBitmap(
                        fittedTrim.width().toInt(), fittedTrim.height().toInt(),
                        bmp.config
                    )
                } else {
                    result = Bitmap.createBitmap(
                        trim.width().toInt(), trim.height().toInt(),
                        bmp.config
                    )
                }
                val canvas = Canvas(result)
                val p = Paint()
                p.isAntiAlias = true
                p.isFilterBitmap = true
                p.isDither = true
                // bitmapMatrix is mMatrix itself, including any translate that fitCropBounds
                // added.
                canvas.drawBitmap(bmp, bitmapMatrix, p)
            }
        } catch (e: OutOfMemoryError) {
            System.gc()
        }
        return result
    }

    /**
     * Wraps both sizes in rectangles at the origin and returns mMatrix itself, not a copy.
     */
    fun computeBitmapMatrix(
        width: Float,
        height: Float,
        stageWidth: Int,
        stageHeight: Int
    ): Matrix {
        val bitmapBounds = RectF(0f, 0f, width, height)
        val displayRect = RectF(0f, 0f, stageWidth.toFloat(), stageHeight.toFloat())
        computeTransform(bitmapBounds, displayRect)
        return mMatrix
    }

    /**
     * Builds the image-to-stage matrix in mMatrix. The canvas is turned by straighten plus
     * rotation to get its bounding box. The image is then stretched, turned, scaled up by the
     * larger box-to-image ratio, mirrored, and moved so its centre lands on the box centre.
     */
    fun computeTransform(imageBounds: RectF, canvasBounds: RectF): Matrix {
        mMatrix.reset()
        mMatrix.postRotate(
            mStraighten + mRotation.value(), canvasBounds.centerX(),
            canvasBounds.centerY()
        )
        val stretchBounds = RectF()
        mMatrix.mapRect(stretchBounds, canvasBounds)

        // applyStretch overwrites the rotation just posted, so that rotation only affects
        // stretchBounds.
        mMatrix = applyStretch(
            imageBounds.width().toInt(),
            imageBounds.height().toInt(), mMatrix, mStretchX, mStretchY
        )

        mMatrix.postRotate(
            mStraighten + mRotation.value(),
            imageBounds.centerX(),
            imageBounds.centerY()
        )

        // Example: an 800x600 canvas at NINETY gives a box (100, -100, 700, 700). For a 1000x750
        // image, fx is 0.6 and fy is about 1.07, so the image is scaled by about 1.07 and shifted
        // by (-100, -75).
        val fx = stretchBounds.width() / imageBounds.width()
        val fy = stretchBounds.height() / imageBounds.height()
        val ftmp = if (fx > fy) fx else fy
        mScale = ftmp
        mMatrix.postScale(
            ftmp, ftmp, imageBounds.centerX(),
            imageBounds.centerY()
        )
        applyMirror(mMatrix, imageBounds.centerX(), imageBounds.centerY())

        val cxa = stretchBounds.centerX()
        val cya = stretchBounds.centerY()
        val cx = imageBounds.centerX()
        val cy = imageBounds.centerY()
        val dx = cxa - cx
        val dy = cya - cy
        mMatrix.postTranslate(dx, dy)
        // Only this copy survives later rebuilds of mMatrix.
        mBitmapMatrix.set(mMatrix)
        return mMatrix
    }

    override fun toString(): String {
        if (mMirror != null) {
            // The description is built but not returned.
            ";rot=" + mRotation.value() + ";str=" + mStraighten + ";mirror=" + mMirror.value()
                .toInt() + ";crop=" + mCropBounds.toString()
        }
        return ""
    }

    /**
     * Shrinks a width x height rectangle about its centre so that, turned by straighten, its
     * bounding box fits the original size. Straighten 0 returns the input unchanged. Straighten 90
     * on 200x100 gives a 100x200 box, scale 2, and result (50, 25, 150, 75). mMatrix is reset and
     * left holding the shrink scale.
     */
    fun computeRotatedBounds(width: Int, height: Int): RectF {
        mMatrix.reset()
        val bounds = RectF(0f, 0f, width.toFloat(), height.toFloat())
        mMatrix.setRotate(mStraighten, bounds.centerX(), bounds.centerY())
        val out = RectF()
        mMatrix.mapRect(out, bounds)
        mMatrix.reset()
        val scaleX: Float = out.width() / bounds.width()
        val scaleY: Float = out.height() / bounds.height()
        val scale: Float = if (scaleX > scaleY) scaleX else scaleY
        mMatrix.postScale(
            1 / scale, 1 / scale, bounds.centerX(),
            bounds.centerY()
        )

        mMatrix.mapRect(out, bounds)
        return out
    }

    /**
     * Only the two rectangles are compared; rotation, straighten and the other settings do not
     * count.
     */
    val isCropChanged: Boolean
        get() = mViewBounds != mCropBounds

    fun getStraighten(): Float {
        return mStraighten
    }

    fun setStraighten(mStraighten: Float) {
        this.mStraighten = mStraighten
    }

    fun getZoom(): Float {
        return mZoom
    }

    fun setZoom(mZoom: Float) {
        this.mZoom = mZoom
    }

    fun getOffset(): Float {
        return mOffset
    }

    fun setOffset(mOffset: Float) {
        this.mOffset = mOffset
    }

    fun getScale(): Float {
        return mScale
    }

    /**
     * The next computeTransform replaces this value.
     */
    fun setScale(mScale: Float) {
        this.mScale = mScale
    }

    fun getStretchX(): Int {
        return mStretchX
    }

    fun setStretchX(mStretchX: Int) {
        this.mStretchX = mStretchX
    }

    fun getStretchY(): Int {
        return mStretchY
    }

    fun setStretchY(mStretchY: Int) {
        this.mStretchY = mStretchY
    }

    fun getMirror(): Mirror {
        return mMirror
    }

    fun setMirror(mMirror: Mirror) {
        this.mMirror = mMirror
    }

    /**
     * Returns the live rectangle, so edits by the caller change this parameter and what isModified
     * reports.
     */
    fun getViewBounds(): RectF {
        return mViewBounds
    }

    fun setViewBounds(mViewBounds: RectF) {
        this.mViewBounds = mViewBounds
    }

    fun getCropBounds(): RectF {
        return mCropBounds
    }

    /**
     * Stores the caller's rectangle without copying, unlike setViewAndCrop.
     */
    fun setCropBounds(mCropBounds: RectF) {
        this.mCropBounds = mCropBounds
    }

    fun getMatrix(): Matrix {
        return mMatrix
    }

    /**
     * The stored matrix is the one that computeRotatedBounds and computeTransform reset and
     * rebuild, and that computeBitmapMatrix returns.
     */
    fun setMatrix(mMatrix: Matrix) {
        this.mMatrix = mMatrix
    }

    fun getBitmapMatrix(): Matrix {
        return mBitmapMatrix
    }

    fun setBitmapMatrix(mBitmapMatrix: Matrix) {
        this.mBitmapMatrix = mBitmapMatrix
    }
}
