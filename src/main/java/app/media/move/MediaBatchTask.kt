package app.media.move

import com.fenvaro.photos.gallery.data.SyncProgressListener
import com.fenvaro.photos.gallery.data.bean.MediaItem

/**
 * A change applied to each of a list of media items, then committed at once. The listener hears
 * the item count first, each item's index as it is done, and the end.
 */
abstract class MediaBatchTask(
    private val items: List<MediaItem>,
    private val listener: SyncProgressListener?
) {
    fun run() {
        listener?.onProgress(items.size)
        items.forEachIndexed { index, item ->
            processItem(item)
            listener?.onError(index)
        }
        commit()
        listener?.onComplete()
    }

    abstract fun processItem(mediaItem: MediaItem)

    open fun commit() {}
}
