package sort

/**
 * Sort choice of the album list: albumSortMode 1 by title, 2 by time, 3 by date taken, 4 by
 * title length; albumSortOrder 2 reverses the order.
 */
class SortManager(var albumSortMode: Int = 1, var albumSortOrder: Int = 1) {
    constructor(other: SortManager) : this(other.albumSortMode, other.albumSortOrder)
}
