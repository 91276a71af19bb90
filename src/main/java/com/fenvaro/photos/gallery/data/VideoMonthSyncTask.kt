package com.fenvaro.photos.gallery.data

/**
 * Runs the month-level video sync against the shared video cache.
 */
internal class VideoMonthSyncTask(private val dataSource: DataSourceSync) {

    /**
     * Executes the video data synchronous helper class method
     */
    fun run() {
        dataSource.videoMonthSyncHelper.sync(dataSource.videoCache)
    }
}
