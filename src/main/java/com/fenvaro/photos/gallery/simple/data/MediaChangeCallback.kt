package com.fenvaro.photos.gallery.simple.data

import com.fenvaro.photos.gallery.data.SyncActionCallback
import event.MemoryUpdatedEvent

/**
 * Forwards every sync action as a MemoryUpdatedEvent so listeners refresh.
 */
internal class MediaChangeCallback : SyncActionCallback {
    override fun onAction() {
        fg.c_2.c().l(MemoryUpdatedEvent())
    }
}
