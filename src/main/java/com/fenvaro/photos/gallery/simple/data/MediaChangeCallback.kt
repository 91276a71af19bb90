/*
 * Turns each repository sync notification into a new MemoryUpdatedEvent posted on EventBus's
 * default bus.
 */
package com.fenvaro.photos.gallery.simple.data

import com.fenvaro.photos.gallery.data.SyncActionCallback
import event.MemoryUpdatedEvent
import org.greenrobot.eventbus.EventBus

internal class MediaChangeCallback : SyncActionCallback {
    override fun onAction() {
        EventBus.getDefault().post(MemoryUpdatedEvent())
    }
}
