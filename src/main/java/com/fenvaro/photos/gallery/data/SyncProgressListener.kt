package com.fenvaro.photos.gallery.data

/**
 * Data synchronization progress listener.
 */
interface SyncProgressListener {
    /**
     * Default no-op bodies leave only onComplete for implementers to write.
     */
    fun onProgress(progress: Int) {}

    fun onError(error: Int) {}

    fun onComplete()
}
