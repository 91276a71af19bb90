package com.fenvaro.photos.gallery.data

/**
 * Runs the day-level video sync against the shared video cache.
 */
internal class VideoDaySyncTask(private val dataSource: DataSourceSync) {

    /**
     * Executes the video data synchronous helper class method
     */
    fun run() {
        dataSource.videoDaySyncHelper.sync(dataSource.videoCache)
    }
}
