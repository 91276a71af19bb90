/*
 * Draws a square loupe over a top corner of the picture while editing, showing the picture and the
 * quadrangle shifted so the touch point sits at the square's center. setPicture must run first to
 * supply the bitmap and place both squares. updateLoupe then picks a square and computes the
 * shift, and draw paints it. The top-left square is used unless the touch lies inside it; then the
 * top-right one is used.
 */
package ui.loupe

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import com.fenvaro.media.resources.CvDimens
import com.fenvaro.media.cv.ui.ImageCorrectView

class ImageCorrectLoupe(context: Context) {
    private var bitmap: Bitmap? = null
    private var listener: ImageCorrectView.Quadrangle? = null
    private val pictureMatrix: Matrix = Matrix()
    private val drawMatrix: Matrix = Matrix()
    private val focusRect: Rect = Rect()
    private val sideRect: Rect = Rect()
    /**
     * Replaced in init by the loupeRadius dimension; each square is radius * 2 pixels wide.
     */
    private var radius: Int = 150
    private val borderPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var useFocusRect = true

    init {
        radius = context.resources.getDimensionPixelSize(CvDimens.loupeRadius)
        focusRect.set(0, 0, radius * 2, radius * 2)
        borderPaint.color = Color.WHITE
        borderPaint.strokeWidth = 5f
        borderPaint.style = Paint.Style.STROKE
    }

    fun draw(canvas: Canvas, editMode: Boolean?) {
        val bp = bitmap
        // Nothing is drawn unless editMode is exactly true and setPicture has supplied a bitmap.
        if (editMode != true || bp == null) return
        // save and restore keep the clip from affecting later drawing on the same canvas.
        canvas.save()

        val clipRect = if (useFocusRect) {
            focusRect
        } else {
            sideRect
        }
        canvas.clipRect(clipRect)
        canvas.drawColor(Color.BLACK)
        canvas.drawBitmap(bp, drawMatrix, null)
        listener?.draw(canvas, false)
        canvas.drawRect(clipRect, borderPaint)

        canvas.restore()
    }

    fun updateLoupe(
        x: Float, y: Float,
        quadrangle: ImageCorrectView.Quadrangle
    ) {
        drawMatrix.reset()
        drawMatrix.set(pictureMatrix)

        // The loupe moves to the other corner when the touch point lies inside the focus corner
        useFocusRect = !focusRect.contains(x.toInt(), y.toInt())

        // Moves the touch point onto the chosen square's center: with radius 150, picture at (0,0)
        // and touch at (400,500), the top-left square centers at (150,150), so dx = -250 and dy =
        // -350.
        val dx = (if (useFocusRect) focusRect else sideRect).centerX() - x
        val dy = (if (useFocusRect) focusRect else sideRect).centerY() - y
        drawMatrix.postTranslate(dx, dy)

        listener?.copyFrom(quadrangle)
        listener?.translate(dx, dy)
    }

    fun setPicture(
        bitmap: Bitmap,
        matrix: Matrix,
        pictureRectF: RectF
    ) {
        this.bitmap = bitmap
        this.pictureMatrix.reset()
        this.pictureMatrix.set(matrix)
        focusRect.set(
            pictureRectF.left.toInt(),
            pictureRectF.top.toInt(),
            pictureRectF.left.toInt() + radius * 2,
            pictureRectF.top.toInt() + radius * 2
        )
        sideRect.set(
            pictureRectF.right.toInt() - radius * 2,
            pictureRectF.top.toInt(),
            pictureRectF.right.toInt(),
            pictureRectF.top.toInt() + radius * 2
        )
    }

    fun setListener(listener: ImageCorrectView.Quadrangle?) {
        this.listener = listener
    }

    companion object
}
