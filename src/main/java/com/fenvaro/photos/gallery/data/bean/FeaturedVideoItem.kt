/*
 * Room entity for featured_videos: a VideoItem plus an optional featureTag.
 */
package com.fenvaro.photos.gallery.data.bean

import androidx.room.Entity

@Entity(tableName = "featured_videos")
class FeaturedVideoItem : VideoItem {

    var featureTag: String? = null

    constructor(mediaStoreId: Int) : super(mediaStoreId)

    constructor(other: VideoItem) : super(other)
}
