/*
 * Keeps three optional lookup tables of 256 entries and four display colours, and converts the
 * tables to and from JSON. writeJson emits an object with keys r, g and b, each an array of
 * objects holding one value, and readJson builds fresh tables from that same shape. The colours
 * are fixed at construction and are not written to JSON. All properties can be replaced only from
 * inside the class.
 */
package filter.params

import android.graphics.Color
import android.util.JsonWriter
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import java.io.IOException

class CurvesItem {
    var rgbCurve: IntArray? = null
        private set
    var greenCurve: IntArray? = null
        private set
    var blueCurve: IntArray? = null
        private set
    var grayColor: Int = 0
        private set
    var redColor: Int = 0
        private set
    var greenColor: Int = 0
        private set
    var blueColor: Int = 0
        private set

    /**
     * Default tables are null, which means no curve. The colours are half-transparent (alpha 128)
     * gray, red, green and blue at level 200.
     */
    constructor() : this(
        null,
        null,
        null,
        Color.argb(128, 200, 200, 200),
        Color.argb(128, 200, 0, 0),
        Color.argb(128, 0, 200, 0),
        Color.argb(128, 0, 0, 200)
    )

    constructor(
        rgbCurve: IntArray?,
        greenCurve: IntArray?,
        blueCurve: IntArray?,
        grayColor: Int,
        redColor: Int,
        greenColor: Int,
        blueColor: Int
    ) {
        this.rgbCurve = rgbCurve
        this.greenCurve = greenCurve
        this.blueCurve = blueCurve
        this.grayColor = grayColor
        this.redColor = redColor
        this.greenColor = greenColor
        this.blueColor = blueColor
    }

    /**
     * Each array that is present becomes a new 256-slot table filled from index 0. With 3 entries,
     * slots 0 to 2 get those values and slots 3 to 255 stay 0, and more than 256 entries raise
     * ArrayIndexOutOfBoundsException. An absent key leaves the current table unchanged rather than
     * clearing it.
     */
    fun readJson(jObject: JSONObject) {
        // The r key fills rgbCurve, which matches the name writeJson uses for that table.
        var jArray: JSONArray? = jObject.getJSONArray("r")
        if (jArray != null) {
            val temp = IntArray(256)
            for (i in 0..<jArray.size) {
                val entry = jArray.getJSONObject(i)
                temp[i] = entry.getIntValue("value")
            }
            rgbCurve = temp
        }

        jArray = jObject.getJSONArray("g")
        if (jArray != null) {
            val temp = IntArray(256)
            for (i in 0..<jArray.size) {
                val entry = jArray.getJSONObject(i)
                temp[i] = entry.getIntValue("value")
            }
            greenCurve = temp
        }

        jArray = jObject.getJSONArray("b")
        if (jArray != null) {
            val temp = IntArray(256)
            for (i in 0..<jArray.size) {
                val entry = jArray.getJSONObject(i)
                temp[i] = entry.getIntValue("value")
            }
            blueCurve = temp
        }
    }

    /**
     * Writes only the non-null tables, as one {value: n} object per entry, so a full table of 256
     * ints becomes 256 objects. An item with no tables writes an empty object.
     */
    @Throws(IOException::class)
    fun writeJson(writer: JsonWriter) {
        writer.beginObject()
        if (rgbCurve != null) {
            writer.name("r")
            writer.beginArray()
            for (value in rgbCurve!!) {
                writer.beginObject()
                writer.name("value")
                writer.value(value)
                writer.endObject()
            }
            writer.endArray()
        }
        if (greenCurve != null) {
            writer.name("g")
            writer.beginArray()
            for (value in greenCurve!!) {
                writer.beginObject()
                writer.name("value")
                writer.value(value)
                writer.endObject()
            }
            writer.endArray()
        }
        if (blueCurve != null) {
            writer.name("b")
            writer.beginArray()
            for (value in blueCurve!!) {
                writer.beginObject()
                writer.name("value")
                writer.value(value)
                writer.endObject()
            }
            writer.endArray()
        }
        writer.endObject()
    }
}
