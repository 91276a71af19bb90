package com.fenvaro.photos.gallery.data.bean

/**
 * Header of one timeline group (day, month or year, by type), made from its first item.
 */
class TimeLineGroupItem(media: MediaItem) : GroupItem(media) {
    var type = 0
    var count = 0
    var title: String? = media.defaultText
    var isSelected = false
    var isExpand = false

    init {
        dateTaken = media.dateTaken
        dateAdded = media.dateAdded
        dateModified = media.dateModified
        bucketName = media.bucketName
        displayName = media.displayName
        mimeType = media.mimeType
        defaultText = media.defaultText
    }
}
