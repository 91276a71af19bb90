/*
 * Copies an edited cached image to a public folder and records it in the media store. save picks
 * the folder and dispatches on item type. saveImage decodes the cache file, opens a second stream
 * on it, and hands both to the writer for the running Android version. Both writers write JPEGs
 * through ExifWriter with a current date-time tag and copy other types byte for byte, and
 * saveImage sets saved once a writer returns.
 */
package app.media.save

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import com.fenvaro.photos.gallery.data.SyncStateListener as OverlayListener
import com.fenvaro.photos.gallery.data.bean.CacheImageItem
import com.fenvaro.photos.gallery.data.bean.CacheVideoItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import app.date.util.AlbumConfig
import app.pair.ExifWriter
import files.FileNameUtils
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.TimeZone

/**
 * Saves edited cache items into a public folder, through MediaStore under scoped storage or as a
 * plain file otherwise. The saved flag is reset at the start of each save.
 */
class MediaSaver(
    private val mContext: Context,
    private val mContentResolver: ContentResolver,
    private val callback: OverlayListener?
) {
    /**
     * save reads it after dispatch to choose between onFinish and onStart.
     */
    private var saved = false

    /**
     * Size comes from the decoded bitmap, and name and title come from the target path. DATA holds
     * the absolute path only before Android R, and the MIME type is set only when known.
     */
    private fun buildContentValues(
        bitmap: Bitmap,
        path: String,
        mimeType: String?
    ): ContentValues {
        val contentValues = ContentValues()
        contentValues.put(MediaStore.Images.Media.WIDTH, bitmap.width)
        contentValues.put(MediaStore.Images.Media.HEIGHT, bitmap.height)
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, FileNameUtils.getDisplayName(path))
        contentValues.put(MediaStore.Images.Media.TITLE, FileNameUtils.getTitle(path))
        if (!AlbumConfig.isAndroidROrLater) {
            contentValues.put(MediaStore.MediaColumns.DATA, path)
        }
        if (mimeType != null) {
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
        }
        return contentValues
    }

    private fun saveImage(cacheImageItem: CacheImageItem, directoryPath: String) {
        // A null path or a missing file returns early, leaving saved false.
        val originalPath = cacheImageItem.path ?: return
        val file = File(originalPath)
        if (!file.exists()) return

        // The file is opened twice: once to decode a bitmap for the size columns and JPEG output,
        // and again as sourceStream for the raw copy used with other types.
        val inputStream: InputStream = FileInputStream(file)
        val bitmap = BitmapFactory.decodeStream(inputStream)
        inputStream.close()

        val sourceStream = FileInputStream(file)
        val displayName = FileNameUtils.getDisplayName(originalPath)
        val targetPath = directoryPath + File.separator + displayName

        try {
            val uri: Uri? = if (AlbumConfig.isAndroidROrLater) {
                insertImageViaMediaStore(targetPath, cacheImageItem.mimeType, bitmap, sourceStream)
            } else {
                writeImageFile(targetPath, cacheImageItem.mimeType, bitmap, sourceStream)
            }
            // The media scanner is asked to index the path only when the writer returns no URI.
            uri ?: MediaScannerConnection.scanFile(
                mContext, arrayOf(targetPath),
                arrayOf(cacheImageItem.mimeType), null
            )
            saved = true
        } catch (e: IOException) {
            // File save failed
        } catch (e: IllegalArgumentException) {
        }

        sourceStream.close()
    }

    private fun insertImageViaMediaStore(
        targetPath: String,
        mimeType: String?,
        bitmap: Bitmap,
        source: InputStream
    ): Uri? {
        val contentValues = buildContentValues(bitmap, targetPath, mimeType)
        // The row is inserted as pending, so it stays hidden from other apps until the bytes are
        // written and IS_PENDING returns to 0 below.
        contentValues.put(MediaStore.Audio.Media.IS_PENDING, 1)

        // Only the parent folder's name is kept, so .../DCIM/Gallery/x.jpg gives DCIM/Gallery and
        // /a/b/c/x.jpg gives DCIM/c.
        var relativePath = Environment.DIRECTORY_DCIM
        val parentDir = File(targetPath).parentFile
        if (parentDir != null) {
            relativePath = relativePath + File.separator + parentDir.name
        }
        contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, relativePath)

        val uri = mContentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
        if (uri != null) {
            val fileDescriptor = mContentResolver.openFileDescriptor(uri, "w", null)
                ?: throw IOException("OpenFileDescriptor failed")
            val outputStream = FileOutputStream(fileDescriptor.fileDescriptor)

            // JPEGs are written from the decoded bitmap by ExifWriter, with a date-time tag for
            // now in the default time zone; other types are copied unchanged.
            if (TextUtils.equals(mimeType, "image/jpeg")) {
                val exifWriter = ExifWriter()
                exifWriter.addDateTimeStampTag(ExifWriter.TAG_DATE_TIME, System.currentTimeMillis(), TimeZone.getDefault())
                exifWriter.writeExif(bitmap, outputStream)
            } else {
                source.copyTo(outputStream)
            }

            outputStream.close()
            fileDescriptor.close()

            val updateValues = ContentValues()
            updateValues.put(MediaStore.Audio.Media.IS_PENDING, 0)
            mContentResolver.update(uri, updateValues, null, null)
        }
        return uri
    }

    private fun writeImageFile(
        targetPath: String,
        mimeType: String?,
        bitmap: Bitmap,
        source: InputStream
    ): Uri? {
        val file = File(targetPath)
        // An existing file is reused and overwritten. Otherwise, a missing parent folder is made
        // with mkdir, one level only, and a new file is created. A false createNewFile returns
        // null, so saveImage falls back to a media scan.
        val created = if (file.exists()) true else {
            val parentDir = file.parentFile
            val dirOk = if (parentDir != null && !parentDir.exists()) parentDir.mkdir() else true
            if (dirOk) file.createNewFile() else true
        }

        if (!created) return null

        val outputStream = FileOutputStream(file)
        if (TextUtils.equals(mimeType, "image/jpeg")) {
            val exifWriter = ExifWriter()
            exifWriter.addDateTimeStampTag(ExifWriter.TAG_DATE_TIME, System.currentTimeMillis(), TimeZone.getDefault())
            exifWriter.writeExif(bitmap, outputStream)
        } else {
            source.copyTo(outputStream)
            outputStream.flush()
        }

        // The file is registered after writing, with DATA set because this path runs only before
        // Android R.
        val contentValues = buildContentValues(bitmap, targetPath, mimeType)
        return mContentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
    }

    fun save(mediaItem: MediaItem, targetFolder: String?) {
        // The default is a Gallery folder inside public DCIM.
        val folderPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() +
                File.separator + "Gallery"
        val saveFolder = targetFolder ?: folderPath
        saved = false

        // Other item types match no branch, so saved stays false.
        when (mediaItem) {
            is CacheImageItem -> saveImage(mediaItem, saveFolder)
            is CacheVideoItem -> saveVideo(mediaItem, saveFolder)
        }

        if (saved) {
            callback?.onFinish()
        } else {
            callback?.onStart()
        }
    }

    private fun saveVideo(cacheVideoItem: CacheVideoItem, directoryPath: String) {}

    companion object
}
