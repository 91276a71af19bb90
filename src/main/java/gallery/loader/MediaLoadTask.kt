/*
 * Base for tasks that fill fields on a batch of media items. load blocks until another thread
 * calls setReady(false) and then runs process. Afterwards it re-arms the wait and clears isBusy,
 * so the next load blocks again.
 */
package gallery.loader

import com.fenvaro.photos.gallery.data.bean.MediaItem

abstract class MediaLoadTask<T: MediaItem> {

    var isBusy: Boolean = false

    @Volatile
    private var isReady: Boolean = true

    fun load(items: MutableList<T>) {
        // Spins until another thread calls setReady(false)
        while (isReady) {

        }
        process(items)
        isReady = true
        isBusy = false
    }

    fun setReady(ready: Boolean) {
        this.isReady = ready
    }

    abstract fun process(items: MutableList<T>)
}
