/*
 * Room entity for featured_images: an ImageItem plus an optional featureTag.
 */
package com.fenvaro.photos.gallery.data.bean

import androidx.room.Entity

@Entity(tableName = "featured_images")
class FeaturedImageItem : ImageItem {

    var featureTag: String? = null

    constructor(mediaStoreId: Int) : super(mediaStoreId)

    constructor(other: ImageItem) : super(other)
}
