package com.fenvaro.photos.gallery.data

/**
 * Runs the year-level video sync against the shared video cache.
 */
internal class VideoYearSyncTask(private val dataSource: DataSourceSync) {

    /**
     * Executes the video data synchronous helper class method
     */
    fun run() {
        dataSource.videoYearSyncHelper.sync(dataSource.videoCache)
    }
}
