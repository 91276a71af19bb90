/*
 * Base for sorters of MediaItem subtypes: each subclass implements sort, and shared comparators
 * give descending order, either by the items' own compareTo or by mediaStoreId. An optional next
 * sorter of the same type can be held.
 */
package com.fenvaro.photos.gallery.data

import com.fenvaro.photos.gallery.data.bean.MediaItem
import java.util.Collections

abstract class MediaSorter<T : MediaItem>  {

    /**
     * Compares second to first to reverse the natural order; a null on either side gives -1.
     */
    protected val comparator = Comparator<T> { first, second ->
        if (second == null || first == null) -1 else second.compareTo(first)
    }

    /**
     * Orders by mediaStoreId, largest first; binarySearchItem searches with it, so its list must
     * already be sorted this way or Collections.binarySearch gives an undefined result.
     */
    private val mediaComparator = Comparator { first: MediaItem?, second: MediaItem? ->
        if (second == null || first == null) -1 else second.mediaStoreId.compareTo(
            first.mediaStoreId
        )
    }

    private var items: List<T>? = null
    protected var next: MediaSorter<T>? = null

    abstract fun sort(items: MutableList<T>): List<T>?

    protected fun binarySearchItem(data: List<MediaItem>, item: MediaItem): Int =
        Collections.binarySearch(data, item, mediaComparator)

    fun setItems(items: List<T>) {
        this.items = items
    }

}
