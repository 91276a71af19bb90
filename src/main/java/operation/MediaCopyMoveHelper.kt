/*
 * Moves media to the recycle bin, restores it, or deletes it for good. All three run one private
 * loop that reports progress and keeps only the items whose action returned true.
 */
package operation

import android.content.ContentResolver
import app.gallery.dao.MediaDao
import com.fenvaro.photos.gallery.data.SyncProgressListener
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem

/**
 * Recycle-bin moves: to the bin, back out of it, and deletion for good. Each returns the items it
 * managed to handle.
 */
class MediaCopyMoveHelper(private val mediaDao: MediaDao, private val contentResolver: ContentResolver) {

    fun moveToTrash(items: List<MediaItem>, listener: SyncProgressListener?): List<MediaItem> =
        forEach(items, listener) { it.moveToTrash(contentResolver, mediaDao) }

    fun restore(items: List<MediaItem>, listener: SyncProgressListener?): List<MediaItem> =
        forEach(items, listener) { it.restoreFromPrivateSpace(contentResolver, mediaDao) }

    /**
     * This uses the resolver argument, not the field; the database row is removed only when
     * deleting the file returned true, and only for image and video items.
     */
    fun deleteForever(items: List<MediaItem>, listener: SyncProgressListener?, resolver: ContentResolver): List<MediaItem> =
        forEach(items, listener) { item ->
            item.delete(resolver).also { deleted ->
                if (deleted) when (item) {
                    is ImageItem -> mediaDao.deleteImage(item)
                    is VideoItem -> mediaDao.deleteVideo(item)
                }
            }
        }

    private fun forEach(items: List<MediaItem>, listener: SyncProgressListener?, action: (MediaItem) -> Boolean): List<MediaItem> {
        val done = ArrayList<MediaItem>()
        listener?.onProgress(items.size)
        items.forEachIndexed { index, item ->
            if (action(item)) done.add(item)
            // onError gets every item's index, whatever its result: three items give
            // onProgress(3), onError(0), onError(1), onError(2), onComplete().
            listener?.onError(index)
        }
        listener?.onComplete()
        // Successes keep their input order.
        return done
    }
}
