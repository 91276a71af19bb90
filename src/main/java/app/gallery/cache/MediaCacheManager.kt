package app.gallery.cache

import android.content.Context
import event.MemoryUpdatedEvent
import org.greenrobot.eventbus.EventBus

/**
 * The screens' copies of the media (addresses, places, search results): invalidate() tells them
 * to load again.
 */
class MediaCacheManager private constructor() {

    fun invalidate() {
        EventBus.getDefault().post(MemoryUpdatedEvent())
    }

    companion object {
        private val instance = MediaCacheManager()

        fun getInstance(context: Context): MediaCacheManager = instance
    }
}
