package com.fenvaro.photos.gallery.data.bean

/**
 * The media of one place and date (title), with its counts; type 0 is looked up in the memory
 * cache, other types in the database.
 */
class TimeLocationItem(
    var title: String?,
    var count: Int,
    var imageCount: Int,
    var videoCount: Int,
    var type: Int,
    var cover: MediaItem?
) {
    val mediaList: MutableList<MediaItem> = ArrayList()
    var fileSize: Long = 0

    constructor(other: TimeLocationItem) : this(other.title, other.count, other.imageCount, other.videoCount, other.type, other.cover) {
        mediaList.addAll(other.mediaList)
        fileSize = other.fileSize
    }
}
