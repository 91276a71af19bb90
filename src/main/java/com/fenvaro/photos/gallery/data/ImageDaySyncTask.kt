package com.fenvaro.photos.gallery.data

/**
 * Runs the day-level photo sync against the shared image cache.
 */
internal class ImageDaySyncTask(private val dataSource: DataSourceSync) {

    /**
     * Executes the photo data synchronous helper class method
     */
    fun run() {
        dataSource.imageDaySyncHelper.sync(dataSource.imageCache)
    }
}
