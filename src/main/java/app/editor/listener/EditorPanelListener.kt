package app.editor.listener

import app.brush.model.EditRequest
import app.editor.crop.BrushStroke

/**
 * Callbacks an editing panel exposes to its host for strokes, selection, transform values and lock
 * state.
 */
interface EditorPanelListener {

    fun release()

    fun setEnabled(enabled: Boolean)

    fun apply()

    fun reset()

    fun commit()

    fun getItems(): List<BrushStroke>

    fun getSelectedIndex(): Int

    fun clearSelection()

    fun applyFilter(request: EditRequest?, isOnline: Boolean)

    fun getMode(): Int

    fun getProgress(): Float

    fun getScale(): Float

    fun getRotation(): Float

    fun setRotation(rotation: Float)

    fun setShowGrid(showGrid: Boolean)

    fun setOpacity(value: Float, applyToSelection: Boolean)

    fun setLocked(locked: Boolean)
}
