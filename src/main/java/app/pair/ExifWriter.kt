package app.pair

import android.graphics.Bitmap
import androidx.exifinterface.media.ExifInterface
import java.io.File
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Writes a bitmap as a JPEG carrying the EXIF tags added here (date and time, GPS position), which
 * Bitmap.compress alone leaves out.
 */
class ExifWriter {
    private val tags = LinkedHashMap<String, String>()
    private var latLong: DoubleArray? = null

    fun addDateTimeStampTag(tag: String, timeMillis: Long, timeZone: TimeZone) {
        val format = SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US)
        format.timeZone = timeZone
        tags[tag] = format.format(Date(timeMillis))
    }

    fun addGpsTags(latitude: Double, longitude: Double) {
        latLong = doubleArrayOf(latitude, longitude)
    }

    /**
     * Compresses bitmap at full quality, adds the tags and copies the result to out.
     */
    fun writeExif(bitmap: Bitmap, out: OutputStream) {
        val file = File.createTempFile("exif", ".jpg")
        try {
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
            val exif = ExifInterface(file)
            tags.forEach { (tag, value) -> exif.setAttribute(tag, value) }
            latLong?.let { exif.setLatLong(it[0], it[1]) }
            exif.saveAttributes()
            file.inputStream().use { it.copyTo(out) }
            out.flush()
        } finally {
            file.delete()
        }
    }

    companion object {
        const val TAG_DATE_TIME = ExifInterface.TAG_DATETIME
    }
}
