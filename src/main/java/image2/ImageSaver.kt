/*
 * Writes one bitmap as an image file under the public DCIM directory and registers it in
 * MediaStore. save() sets the file title, name and path first, because both insert methods and
 * buildContentValues read those fields. It then takes the scoped path on Android 11 and later, per
 * DeviceUtils, or the legacy path otherwise. The legacy path writes the file directly and then
 * inserts a row carrying its path. The scoped path inserts a pending row, writes through its file
 * descriptor and then publishes it.
 */
package image2

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Bitmap.CompressFormat
import android.location.Location
import android.net.Uri
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.util.Log
import app.pair.ExifWriter
import com.fenvaro.media.cv.utils.DeviceUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.util.TimeZone

class ImageSaver(
    private val context: Context,
    private val subDirectory: String?,
    private val bitmap: Bitmap,
    private val format: CompressFormat,
    private val location: Location?,
) {

    companion object {
        private const val TAG = "SaveImageProcessor"
    }

    /**
     * Absolute path of the public DCIM directory; the base for filePath.
     */
    private val storageDir: String =
        Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DCIM
        ).toString()

    /**
     * Name without extension, stored in the TITLE column; set as a side effect of buildFileTitle.
     */
    private lateinit var fileTitle: String

    /**
     * Title plus extension, used as DISPLAY_NAME and as the last path segment.
     */
    private lateinit var fileName: String

    /**
     * Absolute target path; the legacy path writes here, the scoped path may replace it with the
     * DATA value MediaStore reports, and save returns whatever it holds at the end.
     */
    private lateinit var filePath: String

    /**
     * Builds the title from IMG_, the formatted date, an underscore and the formatted time, then
     * appends .jpg, .png or .webp by format. Any other CompressFormat, such as WEBP_LOSSY on newer
     * platforms, gets no extension.
     */
    private fun buildFileTitle(): String {
        val now = System.currentTimeMillis()
        fileTitle = "IMG_" + DeviceUtils.formatDate(now) + "_" + DeviceUtils.formatTime(now)
        return when (format) {
            CompressFormat.JPEG -> {
                "$fileTitle.jpg"
            }

            CompressFormat.PNG -> {
                "$fileTitle.png"
            }

            CompressFormat.WEBP -> {
                "$fileTitle.webp"
            }

            else -> {
                fileTitle
            }
        }
    }

    @Throws(IOException::class)
    private fun insertLegacyImage(resolver: ContentResolver): Uri? {
        var validFilePath = false

        val file = File(filePath)

        // An existing file is reused and overwritten. Otherwise the parent is made with mkdir,
        // which creates only one level, so a missing grandparent makes creation fail and the
        // method returns null.
        if (file.exists()) {
            validFilePath = true
        } else {
            val parentDir = file.parentFile
            if (parentDir == null || parentDir.exists() || parentDir.mkdir()) {
                validFilePath = file.createNewFile()
            }
        }

        if (!validFilePath) {
            return null
        }

        val outputStream: OutputStream = FileOutputStream(filePath)
        // Only JPEG gets EXIF; the timestamp is the current time in the device's default zone.
        if (this.format === CompressFormat.JPEG) {
            // this is for adding Exif that cannot be saved from Bitmap
            val exifWriter = ExifWriter()
            exifWriter.addDateTimeStampTag(
                ExifWriter.TAG_DATE_TIME,
                System.currentTimeMillis(),
                TimeZone.getDefault()
            )
            if (location != null) {
                exifWriter.addGpsTags(
                    location.latitude,
                    location.longitude
                )
            }
            exifWriter.writeExif(bitmap, outputStream)
        } else {
            bitmap.compress(format, 100, outputStream)
            outputStream.flush()
        }
        // Built after the write, so rows before Android 11 carry the DATA path of the finished
        // file.
        val contentValues = buildContentValues(bitmap)
        return resolver.insert(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            contentValues
        )
    }

    @Throws(IOException::class)
    private fun insertScopedImage(resolver: ContentResolver): Uri? {
        val contentValues = buildContentValues(bitmap)
        contentValues.put(MediaStore.Images.ImageColumns.IS_PENDING, 1)
        var externalContentUri: Uri? = null
        // With subDirectory Camera the relative path becomes DCIM/Camera; with none it stays DCIM.
        var rootRelativePath = Environment.DIRECTORY_DCIM
        if (subDirectory != null) {
            rootRelativePath += File.separator + subDirectory
        }
        contentValues.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, rootRelativePath)
        externalContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val uri: Uri? = resolver.insert(externalContentUri, contentValues)

        if (uri != null) {
            val descriptor: ParcelFileDescriptor? =
                resolver.openFileDescriptor(uri, "w", null)
            if (descriptor != null) {
                val outputStream: OutputStream =
                    FileOutputStream(descriptor.fileDescriptor)
                if (this.format === CompressFormat.JPEG) {
                    // this is for adding Exif that cannot be saved from Bitmap
                    val exifWriter = ExifWriter()
                    exifWriter.addDateTimeStampTag(
                        ExifWriter.TAG_DATE_TIME,
                        System.currentTimeMillis(),
                        TimeZone.getDefault()
                    )
                    if (location != null) {
                        exifWriter.addGpsTags(
                            location.latitude,
                            location.longitude
                        )
                    }
                    exifWriter.writeExif(bitmap, outputStream)
                } else {
                    bitmap.compress(format, 100, outputStream)
                }
                outputStream.close()
                descriptor.close()
                val publishValues = ContentValues()
                publishValues.put(MediaStore.Images.ImageColumns.IS_PENDING, 0)
                resolver.update(uri, publishValues, null, null)
                // Reads back the path MediaStore records for the row; a missing column or a null
                // value keeps the computed filePath.
                val cursor = resolver.query(
                    uri,
                    arrayOf(MediaStore.Images.ImageColumns.DATA),
                    null,
                    null,
                    null
                )
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        val column =
                            cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
                        if (column >= 0) {
                            cursor.getString(column)?.let { filePath = it }
                        }
                    }
                    cursor.close()
                }
            } else {
                throw IOException("OpenFileDescriptor failed")
            }
        }

        return uri
    }

    /**
     * Reads fileName, fileTitle and filePath, so it must run after save has set them. DATA is
     * added only before Android 11, and MIME_TYPE is left out when getMimeType returns null.
     */
    private fun buildContentValues(bitmap: Bitmap): ContentValues {
        val contentValues = ContentValues()
        contentValues.put(MediaStore.Images.ImageColumns.WIDTH, bitmap.width)
        contentValues.put(MediaStore.Images.ImageColumns.HEIGHT, bitmap.height)
        contentValues.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileName)
        contentValues.put(MediaStore.Images.ImageColumns.TITLE, fileTitle)
        if (location != null) {
            contentValues.put(MediaStore.Images.ImageColumns.LATITUDE, location.latitude)
            contentValues.put(MediaStore.Images.ImageColumns.LONGITUDE, location.longitude)
        }
        if (!DeviceUtils.isAndroid11OrLater()) {
            contentValues.put(MediaStore.Images.ImageColumns.DATA, filePath)
        }
        getMimeType()?.let {
            contentValues.put(MediaStore.Images.ImageColumns.MIME_TYPE, it)
        }
        return contentValues
    }

    /**
     * Removes the MediaStore row when a uri is known, then the file at filePath if one exists.
     */
    private fun deleteUnsavedFile(resolver: ContentResolver, uri: Uri?) {
        uri?.let {
            resolver.delete(uri, null, null)
        }
        val f = File(filePath)
        if (f.exists()) {
            f.delete()
        }
    }

    /**
     * Returns the success flag with the final path; the path is returned even on failure, after
     * cleanup.
     */
    fun save(): Pair<Boolean, String> {
        val resolver = context.contentResolver
        fileName = buildFileTitle()
        // With subDirectory set, this path is the subdirectory under the storage root joined to
        // the file name. On the scoped path it is replaced by the queried DATA path when one
        // exists.
        filePath = if (subDirectory != null) storageDir + File.separator + subDirectory + File.separator + fileName else storageDir + File.separator + fileName
        var successful = false
        var uri: Uri? = null
        // Only IOException and IllegalArgumentException are caught and logged; any other exception
        // leaves save without cleanup.
        try {
            uri = if (DeviceUtils.isAndroid11OrLater()) {
                insertScopedImage(resolver)
            } else {
                insertLegacyImage(resolver)
            }
            // Reached also when the insert returns a null uri, so a null result counts as
            // failure.
            successful = uri != null
        } catch (ioException: IOException) {
            Log.i(TAG, "ioException ${ioException.message}")
        } catch (illegalArgumentException: IllegalArgumentException) {
            Log.i(TAG, "illegalArgumentException ${illegalArgumentException.message}")
        }
        // When an insert method threw, uri was never assigned, so only the file at filePath is
        // removed here.
        if (!successful) {
            deleteUnsavedFile(resolver, uri)
        }
        return Pair(successful, filePath)
    }

    /**
     * MIME type matching the extension from buildFileTitle; null for any other format.
     */
    private fun getMimeType(): String? {
        return when (format) {
            CompressFormat.JPEG -> {
                "image/jpeg"
            }

            CompressFormat.PNG -> {
                "image/png"
            }

            CompressFormat.WEBP -> {
                "image/webp"
            }

            else -> {
                null
            }
        }
    }
}
