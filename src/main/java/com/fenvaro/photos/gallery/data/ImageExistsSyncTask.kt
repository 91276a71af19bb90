package com.fenvaro.photos.gallery.data

import com.fenvaro.photos.gallery.data.bean.MediaItem

internal class ImageExistsSyncTask(
    private val dataSource: DataSourceSync,
    private val removeItems: MutableList<MediaItem>
) {
    /**
     * Adds the image items found by the image dao to the items to remove
     */
    fun run(): Boolean {
        // Returns false when nothing was found, since addAll reports whether the list changed.
        return removeItems.addAll(
            dataSource.imageDao.findRemovedItems(
                ArrayList()
            )
        )
    }
}
