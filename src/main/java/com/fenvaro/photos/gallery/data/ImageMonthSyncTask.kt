package com.fenvaro.photos.gallery.data

/**
 * Runs the month-level photo sync against the shared image cache.
 */
internal class ImageMonthSyncTask(private val dataSource: DataSourceSync) {

    /**
     * Executes the photo data synchronous helper class method
     */
    fun run() {
        dataSource.imageMonthSyncHelper.sync(dataSource.imageCache)
    }
}
