package com.fenvaro.photos.gallery.data

import app.camera.R

/**
 * Titles of the albums the app makes itself (by album type) and of the special folders.
 */
object LabelResources {
    val titleForType1 = R.string.gallery_album_all
    val titleForType2 = R.string.gallery_album_videos
    val titleForType3 = R.string.gallery_album_favorites
    val titleForType4 = R.string.recycle_bin_title
    val titleForType5 = R.string.gallery_album_recent
    val titleForType6 = R.string.gallery_album_camera
    val titleForType8 = R.string.private_album
    val recycleBinTitle = R.string.recycle_bin_title
    val lockedAlbumTitle = R.string.private_album
    val storageRootTitle = R.string.gallery_album_storage
    val untitledAlbumTitle = R.string.gallery_album_untitled
}
