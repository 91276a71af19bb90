/*
 * Copies image and video files into the MediaStore and turns file paths into MediaStore relative
 * paths. insertImage and insertVideo clean up the ContentValues, insert a new row and then stream
 * the source file into it through copyStreamToUri. getRelativePath and isPublicDirectory walk up
 * the parent directories and compare each one with the public folders held in AlbumConfig, so
 * their results depend on those stored paths.
 */
package app.date.util

import android.annotation.TargetApi
import android.content.ContentResolver
import android.content.ContentValues
import android.net.Uri
import android.os.Environment
import android.provider.BaseColumns
import android.provider.MediaStore
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.InputStream
import java.io.OutputStream

object MediaStoreMover {
    @TargetApi(30)
    fun insertVideo(contentResolver: ContentResolver, srcPath: String, dstPath: String, values: ContentValues): Uri? {
        // Dropping the row id and bucket id carried over from the source makes the insert create a
        // new row, and relative_path decides which folder the file goes into.
        values.remove(BaseColumns._ID)
        values.remove("bucket_id")
        values.put("relative_path", dstPath)
        val source = File(srcPath)
        // A missing source file returns null before any row is inserted.
        if (!source.exists()) {
            return null
        }

        // If insert returns a null Uri, copyStreamToUri returns false and this method returns
        // null.
        val dst = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
        try {
            // Once dst is non-null, copyStreamToUri closes this stream on its way out.
            if (copyStreamToUri(contentResolver, dst, FileInputStream(source))) {
                return dst
            }
        } catch (e: FileNotFoundException) {
            ErrorLogger.logError("insertVideo2MediaStore", "FileNotFoundException  " + e.message)
        }
        return null
    }

    /**
     * Follows the same steps as insertVideo, but the row goes into the Images collection.
     */
    @TargetApi(30)
    fun insertImage(contentResolver: ContentResolver, srcPath: String, dstPath: String, values: ContentValues): Uri? {
        values.remove(BaseColumns._ID)
        values.remove("bucket_id")
        values.put("relative_path", dstPath)
        val source = File(srcPath)
        if (!source.exists()) {
            return null
        }

        val dst = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        try {
            if (copyStreamToUri(contentResolver, dst, FileInputStream(source))) {
                return dst
            }
        } catch (e: FileNotFoundException) {
            ErrorLogger.logError("insertImage2MediaStore", "FileNotFoundException  " + e.message)
        }
        return null
    }

    /**
     * Climbs from the source's parent until a known public folder matches, putting each skipped
     * folder name in front of subDir. For example, if picturesPath is
     * /storage/emulated/0/Pictures, the file .../Pictures/Trips/a.jpg has parent .../Trips, which
     * matches nothing, so the method recurses on that folder with subDir "/Trips". Its parent
     * equals picturesPath, so the result is "Pictures/Trips".
     */
    fun getRelativePath(source: File, subDir: String = "", isVideo: Boolean = false): String? {
        val parent = source.parent

        return when {
            parent == AlbumConfig.dcimPath -> Environment.DIRECTORY_DCIM + subDir
            parent == AlbumConfig.cameraPath -> Environment.DIRECTORY_DCIM + "/Camera" + subDir
            parent == AlbumConfig.screenshotsPath -> Environment.DIRECTORY_DCIM + "/Screenshots" + subDir
            parent == AlbumConfig.picturesPath -> Environment.DIRECTORY_PICTURES + subDir
            // Only videos keep the Movies root; any other file from Movies is placed under
            // Pictures.
            parent == AlbumConfig.moviesPath -> if (isVideo) Environment.DIRECTORY_MOVIES + subDir else Environment.DIRECTORY_PICTURES + subDir
            // Reaching a root without a match gives null.
            parent == null -> null
            else -> getRelativePath(File(parent), parent.substring(parent.lastIndexOf(File.separator)) + subDir, isVideo)
        }
    }

    /**
     * Check if a directory is, or lies below, one of the public media directories
     *
     * @param source the target directory to test
     * @return true if the directory is public for the given media kind, false otherwise
     */
    fun isPublicDirectory(source: File, isVideo: Boolean, subDir: String = ""): Boolean {
        // Tests the directory itself rather than its parent and then recurses upward; subDir is
        // passed along unchanged and does not affect the result.
        val path = source.path
        return if (path == AlbumConfig.dcimPath || path == AlbumConfig.cameraPath || path == AlbumConfig.screenshotsPath || path == AlbumConfig.picturesPath) {
            true
        } else if (path == AlbumConfig.moviesPath) {
            // Movies and everything below it count as public only for videos.
            isVideo
        } else {
            source.parent != null && isPublicDirectory(File(source.parent), isVideo, subDir)
        }
    }

    /**
     * Errors from close are swallowed, so cleanup never replaces the outcome of the copy.
     */
    private fun closeQuietly(closeable: Closeable?) {
        try {
            if (closeable != null) {
                closeable.close()
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * Copies [source] into the content at [dst]; returns whether the copy completed.
     */
    fun copyStreamToUri(
        contentResolver: ContentResolver,
        dst: Uri?,
        source: InputStream?
    ): Boolean {
        // When either argument is null, the method returns false without closing source.
        if (dst == null || source == null) {
            return false
        }
        var destination: OutputStream? = null
        try {
            try {
                // openOutputStream can throw or return null; in both cases source is closed and
                // the copy ends with false.
                destination = contentResolver.openOutputStream(dst)
            } catch (t: Exception) {
                t.printStackTrace()
                closeQuietly(source)
                closeQuietly(destination)
                return false
            }
            if (destination == null) {
                closeQuietly(source)
                closeQuietly(destination)
                return false
            }
            // Copies in chunks of 1024 bytes until read returns -1; a 2500-byte file takes writes
            // of 1024, 1024 and 452 bytes.
            val array = ByteArray(1024)
            while (true) {
                val read = source.read(array)
                if (read == -1) {
                    break
                }
                destination.write(array, 0, read)
            }
            closeQuietly(source)
            closeQuietly(destination)
            return true
        } catch (ignored: Exception) {
            ignored.printStackTrace()
        } catch (t: Throwable) {
            closeQuietly(source)
            closeQuietly(destination)
            throw t
        }
        closeQuietly(source)
        closeQuietly(destination)
        return false
    }
}
