package app.pair

import android.graphics.Bitmap
import androidx.exifinterface.media.ExifInterface
import java.io.File
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * Writes a bitmap as JPEG with the EXIF tags set on it.
 */
class ExifWriter {
    private val tags = HashMap<String, String>()

    fun setDateTime(tag: String, millis: Long, timeZone: TimeZone) {
        val format = SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US)
        format.timeZone = timeZone
        tags[tag] = format.format(millis)
    }

    fun writeJpeg(bitmap: Bitmap, outputStream: OutputStream) {
        // ExifInterface saves into a file, so the JPEG goes through a temporary one
        val temp = File.createTempFile("exif", ".jpg")
        try {
            temp.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
            val exif = ExifInterface(temp)
            tags.forEach { (tag, value) -> exif.setAttribute(tag, value) }
            exif.saveAttributes()
            temp.inputStream().use { it.copyTo(outputStream) }
            outputStream.flush()
        } finally {
            temp.delete()
        }
    }

    companion object {
        const val DATE_TIME_TAG = ExifInterface.TAG_DATETIME
    }
}
