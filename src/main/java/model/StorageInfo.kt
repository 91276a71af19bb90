package model

/**
 * A storage category of the media index (1 to 5) with its sizes in bytes: the volume, what its
 * media use and what is in the recycle bin.
 */
class StorageInfo(val type: Int) {
    var total = 0L
    var used = 0L
    var trash = 0L
}
