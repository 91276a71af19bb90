package com.fenvaro.photos.gallery.data

/**
 * Runs the year-level photo sync against the shared image cache.
 */
internal class ImageYearSyncTask(private val dataSource: DataSourceSync) {

    /**
     * Executes the photo data synchronous helper class method
     */
    fun run() {
        dataSource.imageYearSyncHelper.sync(dataSource.imageCache)
    }
}
