package app.editor.listener

import app.brush.model.EditRequest
import app.editor.crop.BrushStroke

/**
 * Callbacks an editing panel exposes to its host for strokes, selection, transform values, eraser
 * and highlight state.
 */
interface EditorPanelListener {

    fun release()

    fun setHighlight(highlight: Boolean)

    fun enableEraser()

    fun disableEraser()

    fun commit()

    fun getItems(): List<BrushStroke>

    fun redo(): Int

    fun clearSelection()

    fun applyFilter(request: EditRequest?, isOnline: Boolean)

    fun undo(): Int

    fun getProgress(): Float

    fun getHeightRatio(): Float

    fun getWidthRatio(): Float

    fun setBlurRadius(radius: Float)

    fun setShowGrid(showGrid: Boolean)

    fun setStrokeWidth(width: Float, committed: Boolean)

    fun requestRefresh(locked: Boolean)
}
