/*
 * Contract for a source of brush strokes and filter items, with insertion, undo, redo, stroke
 * width, enabled and loading state.
 */
package app.editor.listener

import app.editor.crop.BrushStroke
import filter.params.AdvancedFilterItem

interface ItemSource {

    fun getItems(): List<BrushStroke>

    fun insertAt(item: AdvancedFilterItem, position: Int)

    fun redo(): Int

    fun undo(): Int

    fun refresh()

    fun clear()

    fun setStrokeWidth(width: Float)

    fun setEnabledState(enabled: Boolean)

    fun applyEffect(item: AdvancedFilterItem)

    fun setLoading(loading: Boolean)
}
