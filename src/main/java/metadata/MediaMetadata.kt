package metadata

/**
 * What a media item tells about itself: its folder, last change and orientation in degrees.
 */
class MediaMetadata(val folderName: String?, val dateModified: Long, val orientation: Int)
