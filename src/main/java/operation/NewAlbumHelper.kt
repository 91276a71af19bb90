/*
 * Copies media files into an album folder. For each file that is copied, it inserts a MediaStore
 * entry and a database row, then sends all new copies to the repository in one call.
 */
package operation

import android.content.ContentResolver
import android.content.ContentUris
import android.provider.MediaStore
import app.date.util.AlbumConfig
import app.gallery.dao.MediaDao
import com.fenvaro.photos.gallery.data.MediaRepository
import com.fenvaro.photos.gallery.data.SyncProgressListener
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import files.FileUtils
import java.io.File

/**
 * Copies media into an album, an existing one or a new folder under the storage root; each copy
 * is registered in MediaStore and the database and added to the repository's cache.
 */
class NewAlbumHelper(
    private val mediaDao: MediaDao,
    private val contentResolver: ContentResolver,
    private val repository: MediaRepository
) {
    /**
     * When the album has no folder path, the method returns before the listener hears anything.
     */
    fun copyToExistingAlbum(items: List<MediaItem>, album: AlbumItem, listener: SyncProgressListener?) {
        val folder = album.folderPath ?: return
        copyTo(items, folder, listener)
    }

    fun copyToNewAlbum(items: List<MediaItem>, folderName: String, listener: SyncProgressListener?) {
        // The folder is the storage root plus the name, e.g. root/Trips.
        copyTo(items, AlbumConfig.getRootPath() + File.separator + folderName, listener)
    }

    private fun copyTo(items: List<MediaItem>, folder: String, listener: SyncProgressListener?) {
        val copies = ArrayList<MediaItem>()
        listener?.onProgress(items.size)
        items.forEachIndexed { index, item ->
            val source = item.path?.let { File(it) }
            val target = source?.let { File(folder, it.name) }
            // An item is skipped when it has no path, its file is missing, or the copy fails; the
            // target keeps the source's name, so /x/IMG_1.jpg copied into F becomes F/IMG_1.jpg.
            if (source != null && target != null && source.exists() && FileUtils.copyFile(source, target)) {
                val copy = item.copyItem()
                // The path is changed before the values are built, so MediaStore records the new
                // file.
                copy.path = target.path
                val values = copy.toContentValues()
                // The source's id is dropped so that MediaStore gives the copy a new one.
                values.remove(MediaStore.MediaColumns._ID)
                val uri = contentResolver.insert(copy.insertUri, values)
                // When the insert returns no uri, the file stays copied but is neither recorded
                // nor counted.
                if (uri != null) {
                    copy.mediaStoreId = ContentUris.parseId(uri).toInt()
                    when (copy) {
                        is ImageItem -> mediaDao.insertImage(copy)
                        is VideoItem -> mediaDao.insertVideo(copy)
                    }
                    copies.add(copy)
                }
            }
            // The listener gets each index after its item, success or not.
            listener?.onError(index)
        }
        listener?.onComplete()
        if (copies.isNotEmpty()) repository.notifyItemsChanged(copies)
    }
}
