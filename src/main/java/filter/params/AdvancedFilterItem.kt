/*
 * Holds the full parameter set of one image filter on top of the base filter fields, and moves it
 * to and from JSON. writeParams emits a PARAMETER object with the base fields, the advanced fields
 * and a nested curve object produced by CurvesItem.writeJson. readJson takes that same inner
 * object and fills this instance, passing the curve part to CurvesItem.readJson. Both sides use
 * the same key names, including the capitalised Lut, so the keys they share read back into the
 * values that were written.
 */
package filter.params

import android.util.JsonWriter
import app.imageprocess.ImageProcess
import app.imageprocess.ImageProcess.FilterType
import com.alibaba.fastjson.JSONObject
import java.io.IOException

class AdvancedFilterItem : FilterItem {
    var lut: Int =0
    var useSketch: Boolean = false
    var colorSketch: Boolean = false
    var radius: Float = 0f
    var gradientRadius: Float = 0f
    var touchX: Float = 0f
    var touchY: Float = 0f
    var grainSize: Float = 0f
    var amountSize: Float = 0f
    var curve: CurvesItem
    var alpha: Float = 0f

    /**
     * Defaults set intensity to 0 within a 0 to 100 range and both touch coordinates to -1, and
     * create a fresh CurvesItem whose tables are all null.
     */
    constructor() : this(
        FilterType.ORIGINAL,
        0f,
        100f,
        0f,
        0,
        false,
        false,
        0f,
        0f,
        -1f,
        -1f,
        0f,
        0f,
        CurvesItem(),
        0f
    )

    /**
     * Stores the curve as given, so the caller and this item refer to the same CurvesItem.
     */
    constructor(
        filterId: FilterType,
        intensity: Float,
        maxValue: Float,
        minValue: Float,
        lut: Int,
        useSketch: Boolean,
        colorSketch: Boolean,
        radius: Float,
        gradientRadius: Float,
        touchX: Float,
        touchY: Float,
        grainSize: Float,
        amountSize: Float,
        curve: CurvesItem,
        alpha: Float,
    ) : super(filterId, intensity, maxValue, minValue) {
        this.lut = lut
        this.useSketch = useSketch
        this.colorSketch = colorSketch
        this.radius = radius
        this.gradientRadius = gradientRadius
        this.touchX = touchX
        this.touchY = touchY
        this.grainSize = grainSize
        this.amountSize = amountSize
        this.curve = curve
        this.alpha = alpha
    }


    /** A new item with the same values (the curve tables are shared). */
    fun copy() = AdvancedFilterItem(filterId, intensity, maxValue, minValue, lut, useSketch, colorSketch, radius,
        gradientRadius, touchX, touchY, grainSize, amountSize, curve, alpha)

    /**
     * Writes the PARAMETER name and its object into whatever object the writer has open, as
     * FilterItem.writeFilter arranges, and the writer must not be null. The filter type is written
     * as its numeric id, not its name.
     */
    @Throws(IOException::class)
    override fun writeParams(writer: JsonWriter?) {
        writer!!.name("PARAMETER")
        writer.beginObject()
        writer.name("filterId")
        writer.value(filterId.id)
        writer.name("intensity")
        writer.value(intensity)
        writer.name("maxValue")
        writer.value(maxValue)
        writer.name("minValue")
        writer.value(minValue)
        writer.name("Lut")
        writer.value(lut)
        writer.name("useSketch")
        writer.value(useSketch)
        writer.name("colorSketch")
        writer.value(colorSketch)
        writer.name("radius")
        writer.value(radius)
        writer.name("gradientRadius")
        writer.value(gradientRadius)
        writer.name("touchX")
        writer.value(touchX)
        writer.name("touchY")
        writer.value(touchY)
        writer.name("grainSize")
        writer.value(grainSize)
        writer.name("amountSize")
        writer.value(amountSize)
        // The curve object is nested in place, and tables that are null are left out of it.
        writer.name("curve")
        curve.writeJson(writer)
        writer.endObject()
    }

    /**
     * Overwrites this item's fields from the object written under PARAMETER, and jObject must not
     * be null. The fastjson getXxxValue methods return 0 or false for absent keys, so a missing
     * field resets that value instead of keeping the old one.
     */
    fun readJson(jObject: JSONObject?) {
        val filterId = jObject!!.getLongValue("filterId")
        // The numeric id is mapped back to a FilterType through ImageProcess.fromId, the reverse
        // of the filterId.id written by writeParams.
        this.filterId = ImageProcess.fromId(filterId)
        this.intensity = jObject.getFloatValue("intensity")
        this.maxValue = jObject.getFloatValue("maxValue")
        this.minValue = jObject.getFloatValue("minValue")
        this.lut = jObject.getIntValue("Lut")
        this.useSketch = jObject.getBooleanValue("useSketch")
        this.colorSketch = jObject.getBooleanValue("colorSketch")
        this.radius = jObject.getFloatValue("radius")
        this.gradientRadius = jObject.getFloatValue("gradientRadius")
        this.touchX = jObject.getFloatValue("touchX")
        this.touchY = jObject.getFloatValue("touchY")
        this.grainSize = jObject.getFloatValue("grainSize")
        this.amountSize = jObject.getFloatValue("amountSize")


        // Curve tables are replaced on the existing CurvesItem, so any copy() that shares it sees
        // the new tables too.
        val jCurve = jObject.getJSONObject("curve")
        curve.readJson(jCurve)
    }

    companion object
}
