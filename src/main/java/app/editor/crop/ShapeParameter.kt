/*
 * Holds the placement, blending and stroke data of one shape layer as plain mutable properties.
 * The init block overwrites every field initializer with a constructor argument, so a bare
 * instance gets the argument defaults: alpha 230, left and top 720, scale 1 and offsets 1.
 */
package app.editor.crop

import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.Xfermode
import android.util.JsonWriter
import filter.params.FilterItem

class ShapeParameter(xfermode: Xfermode? = null, name: String? = null, alpha: Int = 230, visible: Boolean = false, left: Float = 720f, top: Float = 720f, scaleX: Float = 1f, scaleY: Float = 1f,
        rotation: Float = 0f, flags: Int = 0, rect:RectF = RectF(), offsetX: Float = 1f, offsetY: Float = 1f, cropRect:RectF = RectF(), bitmapMatrix:Matrix = Matrix(),
        pathList:List<BrushStroke> = ArrayList()) : FilterItem() {

   var xfermode:Xfermode? = null
   var alpha = 0
   var name:String? = null
   var visible:Boolean = false
   var left:Float = 0f
   var top:Float = 0f
   var scaleX:Float = 1f
   var scaleY:Float = 1f
   var rotation:Float = 0f
   var flags:Int = 0
   var bounds:RectF = RectF()
   var cropRect:RectF = RectF()
   var offsetX:Float = 1f
   var offsetY:Float = 1f
   /**
    * This field has no initializer; the init block sets it by keeping the caller's list itself.
    */
   var pathList:List<BrushStroke>
   var bitmapMatrix:Matrix = Matrix()

    init {
        this.xfermode = xfermode
        this.name = name
        this.alpha = alpha
        this.visible = visible
        this.left = left
        this.top = top
        this.scaleX = scaleX
        this.scaleY = scaleY
        this.rotation = rotation
        // The rect argument is stored under the name bounds.
        this.bounds = rect
        this.offsetX = offsetX
        this.offsetY = offsetY
        this.pathList = pathList
        this.bitmapMatrix = bitmapMatrix
        this.cropRect = cropRect
        this.flags = flags
    }

    /**
     * Writes nothing, so none of this layer's state appears in the serialized output.
     */
    override fun writeParams(writer: JsonWriter?) {
    }

    fun isVisible(): Boolean{
        return visible
    }
}
