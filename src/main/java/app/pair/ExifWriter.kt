package app.pair

import android.graphics.Bitmap
import androidx.exifinterface.media.ExifInterface
import java.io.File
import java.io.InputStream
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * One EXIF attribute to write: its ExifInterface name and value.
 */
class ExifTag(val tag: String, val value: String)

/**
 * Writes a bitmap as a JPEG carrying the EXIF tags added here (date and time, GPS position), which
 * Bitmap.compress alone leaves out; readExif first takes over the tags of a source image (an edited
 * photo keeps its date, camera and place).
 */
class ExifWriter {
    private val tags = LinkedHashMap<String, String>()
    private var latLong: DoubleArray? = null

    fun readExif(input: InputStream?) {
        input?.use {
            val source = ExifInterface(it)
            for (tag in COPIED_TAGS) {
                source.getAttribute(tag)?.let { value -> tags[tag] = value }
            }
        }
    }

    fun buildTag(tag: String, value: Any): ExifTag = ExifTag(tag, value.toString())

    fun setTag(tag: ExifTag) {
        tags[tag.tag] = tag.value
    }

    fun addDateTimeStampTag(tag: String, timeMillis: Long, timeZone: TimeZone) {
        val format = SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US)
        format.timeZone = timeZone
        tags[tag] = format.format(Date(timeMillis))
    }

    fun addGpsTags(latitude: Double, longitude: Double) {
        latLong = doubleArrayOf(latitude, longitude)
    }

    fun writeExifWithQuality(bitmap: Bitmap, out: OutputStream, quality: Int) = writeExif(bitmap, out, quality)

    /**
     * Compresses bitmap (at full quality unless given), adds the tags and copies the result to out.
     */
    @JvmOverloads
    fun writeExif(bitmap: Bitmap, out: OutputStream, quality: Int = 100) {
        // ExifInterface saves into a file, so the JPEG goes through a temporary one
        val file = File.createTempFile("exif", ".jpg")
        try {
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it) }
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
        const val TAG_ORIENTATION = ExifInterface.TAG_ORIENTATION
        const val TAG_IMAGE_WIDTH = ExifInterface.TAG_IMAGE_WIDTH
        const val TAG_IMAGE_HEIGHT = ExifInterface.TAG_IMAGE_LENGTH

        private val COPIED_TAGS = arrayOf(
            ExifInterface.TAG_DATETIME, ExifInterface.TAG_DATETIME_ORIGINAL, ExifInterface.TAG_DATETIME_DIGITIZED,
            ExifInterface.TAG_MAKE, ExifInterface.TAG_MODEL, ExifInterface.TAG_EXPOSURE_TIME, ExifInterface.TAG_F_NUMBER,
            ExifInterface.TAG_ISO_SPEED_RATINGS, ExifInterface.TAG_FOCAL_LENGTH, ExifInterface.TAG_FLASH,
            ExifInterface.TAG_WHITE_BALANCE, ExifInterface.TAG_GPS_LATITUDE, ExifInterface.TAG_GPS_LATITUDE_REF,
            ExifInterface.TAG_GPS_LONGITUDE, ExifInterface.TAG_GPS_LONGITUDE_REF, ExifInterface.TAG_GPS_ALTITUDE,
            ExifInterface.TAG_GPS_ALTITUDE_REF, ExifInterface.TAG_GPS_TIMESTAMP, ExifInterface.TAG_GPS_DATESTAMP
        )
    }
}
