/*
 * Video entity for the cache_videos table that resolves its path directly as a file.
 */
package com.fenvaro.photos.gallery.data.bean

import androidx.room.Entity
import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import java.io.File
import app.date.util.ErrorLogger

@Entity(tableName = "cache_videos")
class CacheVideoItem(mediaStoreId: Int) : VideoItem(mediaStoreId) {
    override val externalUri: Uri? get() {
        return path?.let { Uri.fromFile(File(it)) }
    }

    override fun getThumbnailUri(context: Context?): Uri? {
        // Unlike the cached image, the thumbnail is a raw file URI rather than a FileProvider one.
        return path?.let { Uri.fromFile(File(it)) }
    }

    /**
     * A null path gives false, a missing file gives true, and a failed delete is logged and gives
     * false.
     */
    override fun delete(resolver: ContentResolver): Boolean {
        return path?.let {
            val file = File(it)
            if (file.exists()) {
                val result = file.delete()
                if (!result) {
                    ErrorLogger.log("ImageItem", "File.delete failed : $path")
                }
                result
            } else {
                return true
            }
        } ?: false
    }
}
