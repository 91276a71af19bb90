/*
 * Converts AlbumItem lists to and from Bundle parcelable array lists, copying into a fresh
 * ArrayList each way; a missing key reads back as an empty list.
 */
package com.fenvaro.photos.gallery.simple.ext

import android.os.Bundle
import com.fenvaro.photos.gallery.data.bean.AlbumItem

internal fun Bundle.getAlbumItemList(key: String): ArrayList<AlbumItem> {
    val list = ArrayList<AlbumItem>()
    getParcelableArrayList<AlbumItem>(key)?.let {
        list.addAll(it)
    }
    return list
}

internal fun Bundle.putAlbumItemList(key: String, list: List<AlbumItem>) {
    val arrayList = ArrayList<AlbumItem>()
    arrayList.addAll(list)
    this.putParcelableArrayList(key, arrayList)
}
