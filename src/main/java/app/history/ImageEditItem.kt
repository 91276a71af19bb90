/*
 * Holds the mutable parameters of one image edit as a FilterItem: a tool, numeric settings, brush
 * strokes, a path and a crop rectangle. writeParams writes nothing to JSON. replaceItems changes
 * the stroke list in place, so the list object stays the same one.
 */
package app.history

import android.graphics.RectF
import android.util.JsonWriter
import app.editor.crop.BrushStroke
import app.history.HistoryManager2.ToolType
import filter.params.FilterItem

class ImageEditItem(
    var tool: ToolType = ToolType.ORIGIN,
    var amount: Float = 0f,
    var enabled: Boolean = true,
    var mode: Int = 0,
    var items : MutableList<BrushStroke>? = ArrayList(),
    var scale: Float = 10f,
    var angle: Float = 720f,
    var offsetX: Float = 1080f,
    var offsetY : Float = 1.0f,
    var sharpness : Float = 1.0f,
    var brightness : Float = 1.0f,
    var softness : Float = 1.0f,
    var opacity : Float = 1.0f,
    var sortOrder : Int = 0,
    var path : String = "",
    var cropRect : RectF = RectF()
) : FilterItem() {

    override fun writeParams(out: JsonWriter?) {

    }

    fun replaceItems(list:List<BrushStroke>){
        // Requires items to be non-null; the !! throws otherwise.
        this.items!!.clear()
        this.items!!.addAll(list)
    }
}
