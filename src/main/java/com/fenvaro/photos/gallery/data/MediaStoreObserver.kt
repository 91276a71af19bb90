package com.fenvaro.photos.gallery.data

import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import app.date.util.ErrorLogger

/**
 * Media library observation class, for re-loading all data when the media library changes.
 */
class MediaStoreObserver internal constructor(
    private val dataSourceContract: MediaRepository,
    handler: Handler
) :
    ContentObserver(handler) {

    companion object {
        /**
         * Shared by every observer instance, so one flag silences reloads for all of them.
         */
        private var selfChange = false

        /**
         * Used to mark this app as the source of a change in the media library.
         * While set to true, media library changes do not trigger a reload.
         */
        fun setSelfChange(selfChange: Boolean) {
            this.selfChange = selfChange
        }
    }

    private val handler: Handler = Handler(Looper.getMainLooper()) { msg ->
        when (msg.what) {
            134 -> {
                // The flag is read when the delayed message runs, not when the change arrived.
                if (!selfChange) {
                    dataSourceContract.invalidate()
                    ErrorLogger.log("MediaStoreObserver", "onReloadAll")
                }
            }
        }
        true
    }

    private fun scheduleReload() {
        // Dropping the pending message debounces bursts of changes into one reload, one second
        // after the last.
        handler.removeMessages(134)
        handler.sendEmptyMessageDelayed(134, 1000)
    }

    override fun onChange(selfChange: Boolean, uri: Uri?) {
        super.onChange(selfChange, uri)
        // Logs the app-wide flag, not the selfChange argument passed in.
        ErrorLogger.log("MediaStoreObserver", "onChange: selfChange = ${MediaStoreObserver.selfChange}, uri = $uri")
        scheduleReload()
    }
}
