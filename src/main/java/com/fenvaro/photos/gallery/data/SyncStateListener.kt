package com.fenvaro.photos.gallery.data

/**
 * Data synchronization status listener.
 */
interface SyncStateListener {
    /**
     * Called when the synchronization starts.
     */
    fun onStart()

    /**
     * Called when the synchronization finishes.
     */
    fun onFinish()
}
