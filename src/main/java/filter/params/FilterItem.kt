/*
 * Base for a filter's serialisable settings: writeFilter wraps the type name and whatever the
 * subclass's writeParams emits in one JSON object, and each subclass decides the layout of its
 * parameters.
 */
package filter.params

import android.util.JsonWriter
import app.imageprocess.ImageProcess.FilterType
import java.io.IOException

abstract class FilterItem {
    var filterId: FilterType
    var intensity: Float = 0f
    var maxValue: Float = 0f
    var minValue: Float = 0f

    /**
     * Defaults give a range of -1 to 1 with intensity 0.
     */
    constructor() : this(FilterType.ORIGINAL, 0f, 1.0f, -1.0f)

    constructor(filterId: FilterType, intensity: Float, maxValue: Float, minValue: Float) {
        this.filterId = filterId
        this.intensity = intensity
        this.maxValue = maxValue
        this.minValue = minValue
    }

    /**
     * Produces {key: type name, ...subclass params}. Any IllegalStateException from the writer is
     * caught and ignored, so the output stays as far as it had got.
     */
    @Throws(IOException::class)
    fun writeFilter(writer: JsonWriter, key: String?) {
        try {
            writer.beginObject()
            writer.name(key)
            writer.value(filterId.name)
            writeParams(writer)
            writer.endObject()
        } catch (_: IllegalStateException) {
        }
    }

    @Throws(IOException::class)
    abstract fun writeParams(writer: JsonWriter?)
}
