/*
 * Renames a single media file and updates its media store row, the app database and any featured
 * entry tied to it. A featured input is first resolved to its stored image or video by id, while a
 * plain item looks up its featured entry. The rename then works on a copy of the stored item that
 * carries the new name and path. The media store is updated first, the file renamed second and the
 * database written last, with the self-change flag raised around these steps. The renamed copy is
 * returned, or null when a step is skipped or fails.
 */
package app.media.move

import android.content.ContentResolver
import android.content.ContentValues
import android.util.Log
import com.fenvaro.photos.gallery.data.MediaStoreObserver
import com.fenvaro.photos.gallery.data.bean.FeaturedImageItem
import com.fenvaro.photos.gallery.data.bean.FeaturedVideoItem
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import app.gallery.dao.MediaDao
import app.date.util.AlbumConfig
import java.io.File

class RenameProcessor(
    private val appMediaDao: MediaDao,
    private val contentResolver: ContentResolver
) {
    fun renameItem(
        mediaItem: MediaItem,
        newName: String,
        newPath: String
    ): MediaItem? {
        var mediaGroupItem: MediaItem? = null
        // key is the item whose row and file are renamed; it is null when a featured entry has no
        // stored item, and the method then returns null.
        val key = when (mediaItem) {
            is FeaturedImageItem -> {
                mediaGroupItem = mediaItem
                appMediaDao.findImageById(mediaItem.mediaStoreId)
            }

            is FeaturedVideoItem -> {
                mediaGroupItem = mediaItem
                appMediaDao.findVideoById(mediaItem.mediaStoreId)
            }

            is ImageItem -> {
                mediaGroupItem = appMediaDao.findFeaturedImage(mediaItem.mediaStoreId)
                mediaItem
            }

            is VideoItem -> {
                mediaGroupItem = appMediaDao.findFeaturedVideo(mediaItem.mediaStoreId)
                mediaItem
            }

            else -> mediaItem
        }
        var renamedItem: MediaItem? = null
        if (key != null) {
            val path = key.path
            if (path != null) {
                val file = File(path)
                val newFile = File(newPath)
                // Only the copy takes the new name and path; key keeps the old ones, which are
                // written back if the change must be reverted.
                val newMediaItem = key.copyItem()

                newMediaItem.path = newPath
                newMediaItem.fileName = newName

                val values = ContentValues()
                when(newMediaItem){
                    is ImageItem -> {
                        values.put("_display_name", newName)
                    }
                    else ->{
                        values.put("_display_name", newName)
                    }
                }
                // The file path column is written only before Android R; from R on, only the
                // display name is sent.
                if(!AlbumConfig.isAndroidROrLater){
                    when(newMediaItem){
                        is ImageItem -> {
                            values.put("_data", newPath)
                        }
                        else ->{
                            values.put("_data", newPath)
                        }
                    }
                }
                // Raised before the store update and lowered after the try block, including when
                // an exception has been caught.
                MediaStoreObserver.setSelfChange(true)
                try {
                    // The file is renamed and the database updated only when the media store
                    // accepted the change; without scoped storage a failed file rename restores
                    // the media store row and leaves the database untouched.
                    if (contentResolver.update(newMediaItem.externalUri!!, values, null, null) > 0) {
                        // Before Android R, a failed file rename leads to a second update that
                        // writes back the old name and path; from R on, the result of renameTo
                        // does not stop the database update.
                        if (!file.renameTo(newFile) && !AlbumConfig.isAndroidROrLater) {
                            values.put("_display_name", key.fileName)
                            values.put("_data", path)
                            contentResolver.update(newMediaItem.externalUri!!, values, null, null)
                        } else {
                        when(newMediaItem) {
                            is ImageItem -> appMediaDao.updateImage(newMediaItem as ImageItem)
                            is VideoItem -> appMediaDao.updateVideo(newMediaItem as VideoItem)
                        }
                        // The featured entry takes the new path and name so it keeps pointing at
                        // the renamed file.
                        if (mediaGroupItem != null) {
                            mediaGroupItem.path = newMediaItem.path
                            mediaGroupItem.fileName = newMediaItem.fileName
                            when(mediaGroupItem) {
                                is FeaturedImageItem -> appMediaDao.updateFeaturedImage(mediaGroupItem)
                                is FeaturedVideoItem -> appMediaDao.updateFeaturedVideo(mediaGroupItem)
                            }
                        }
                        renamedItem = newMediaItem
                        }
                    }
                } catch (e: Exception) {
                    Log.i("RenameItemProcessor", "renameItem ${e.message}")
                }
                MediaStoreObserver.setSelfChange(false)
            }
        }

        // Null unless the database was updated after a successful store update.
        return renamedItem
    }

    companion object
}
