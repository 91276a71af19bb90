/*
 * Loads the cached image and video rows for one album directory, keeps the rows whose files still
 * exist and deletes the stale ones through MediaDao. Rows are looked up by the hashCode of the
 * album path in lowercase, so paths that differ only in letter case share one key. Images and
 * videos end up in one list sorted by MediaItem.pathComparator.
 */
package com.fenvaro.photos.gallery.data.processor.album

import com.fenvaro.photos.gallery.data.bean.CacheImageItem
import com.fenvaro.photos.gallery.data.bean.CacheVideoItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import app.gallery.dao.MediaDao
import java.io.File
import java.util.Locale

class AlbumMediaLoader(
    private val mDao: MediaDao
) {

    /**
     * Returns an empty list, and deletes nothing, when albumPath is not an existing directory or
     * mediaType is not 1, 2 or 4.
     */
    fun loadAlbumMedia(albumPath: String, mediaType: Int): MutableList<MediaItem> {
        val list = mutableListOf<MediaItem>()
        var images = emptyList<CacheImageItem>()
        var videos = emptyList<CacheVideoItem>()
        val file = File(albumPath)
        if (file.exists() && file.isDirectory) {
            // Locale.ROOT keeps the lowercased text, and so the hash key, the same whatever the
            // device language is; under a Turkish locale, for example, 'I' would otherwise
            // lowercase to a dotless i.
            val lowercasePath = albumPath.lowercase(Locale.ROOT)
            // 1: images and videos, 2: images only, 4: videos only
            when (mediaType) {
                1 -> {
                    images = mDao.findImageCaches(lowercasePath.hashCode())
                    videos = mDao.findVideoCaches(lowercasePath.hashCode())
                }
                2 -> {
                    images = mDao.findImageCaches(lowercasePath.hashCode())
                }
                4 -> {
                    videos = mDao.findVideoCaches(lowercasePath.hashCode())
                }
            }

        }
        // Cache entries whose files no longer exist are removed
        val deleteImages = mutableListOf<CacheImageItem>()
        val deleteVideos = mutableListOf<CacheVideoItem>()
        for (item in images) {
            // Rows with a null path are neither returned nor deleted.
            item.path?.let {
                if(File(it).exists()) {
                    list.add(item)
                } else {
                    deleteImages.add(item)
                }
            }
        }
        for (item in videos) {
            item.path?.let {
                if(File(it).exists()) {
                    list.add(item)
                } else {
                    deleteVideos.add(item)
                }
            }
        }
        // The DAO delete is called only when at least one row is stale.
        if(deleteImages.isNotEmpty()) mDao.deleteImageCaches(deleteImages)
        if(deleteVideos.isNotEmpty()) mDao.deleteVideoCaches(deleteVideos)
        // Images and videos are sorted together, so the result orders them by path rather than
        // grouping them by type.
        list.sortWith(MediaItem.pathComparator)
        return list
    }
}
