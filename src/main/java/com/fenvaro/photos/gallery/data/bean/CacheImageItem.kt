/*
 * Image entity for the cache_images table whose media is a plain file at path, so its URIs and
 * deletion work on the file system rather than through the ContentResolver.
 */
package com.fenvaro.photos.gallery.data.bean

import androidx.room.Entity
import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File
import app.date.util.ErrorLogger

@Entity(tableName = "cache_images")
class CacheImageItem(mediaStoreId: Int) : ImageItem(mediaStoreId) {

    override val externalUri: Uri? get() {
        return path?.let { Uri.fromFile(File(it)) }
    }

    override fun getThumbnailUri(context: Context?): Uri? {
        return path?.let {
            val file = File(it)
            // Thumbnails go through FileProvider with the package name plus .fileprovider as
            // authority; context must be non-null whenever path is set.
            FileProvider.getUriForFile(context!!, context.packageName + ".fileprovider", file)
        }
    }

    /**
     * A null path returns false, a file that is already missing counts as deleted, and a failed
     * delete is logged and returns false.
     */
    override fun delete(resolver: ContentResolver): Boolean {
        return path?.let {
            val file = File(it)
            if (file.exists()) {
                val result = file.delete()
                if (!result) {
                    ErrorLogger.log("ImageItem","File.delete failed : $path")
                }
                result
            } else {
                return true
            }
        } ?: false
    }
}
