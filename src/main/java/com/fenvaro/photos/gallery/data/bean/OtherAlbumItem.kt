/*
 * An AlbumItem variant that keeps its own mutable list of media items, plus a text buffer and an
 * item count; replaceItems clears and refills that same list instance in place.
 */
package com.fenvaro.photos.gallery.data.bean

import java.util.concurrent.atomic.AtomicInteger

class OtherAlbumItem : AlbumItem {
    constructor() : super() {}
    constructor(
        id: Int,
        albumName: String?,
        path: String?,
        imageCount: AtomicInteger,
        videoCount: AtomicInteger
    ) : super(
        id,
        albumName,
        path,
        imageCount,
        videoCount
    ) {
    }

    fun replaceItems(items: List<MediaItem>) {
        this.items.clear()
        this.items.addAll(items)
    }

    val items: MutableList<MediaItem> = ArrayList()
    var textBuffer = StringBuffer()
        private set
    var itemCount = 0
}
