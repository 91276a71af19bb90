/*
 * Declares the data layer contract for media: reading lists, pages, albums, tags and time-location
 * groups, and changing media by moving, copying, trashing, restoring, favoriting, renaming or
 * deleting. The notify, cache, invalidate, replace and pending-change members are plain functions,
 * and all others are suspend functions that must be called from a coroutine or another suspend
 * function. Most batch operations take a nullable SyncProgressListener, so callers may pass null
 * when they need no progress. Two members have empty default bodies, so implementations may leave
 * them out.
 */
package com.fenvaro.photos.gallery.data

import android.net.Uri
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.MediaObject
import com.fenvaro.photos.gallery.data.bean.TimeLocationItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import app.search.model.SearchResult
import sort.SortManager

interface MediaRepository {

    suspend fun refresh()

    fun notifyItemsChanged(mediaItems: List<MediaItem>)

    suspend fun getMediaList(type: Int): List<MediaItem>

    suspend fun deleteAlbum(album: AlbumItem)

    suspend fun getMediaPage(sort: Int): List<MediaItem>

    suspend fun loadTimeLocations(): List<TimeLocationItem>

    /**
     * The album is nullable, so implementations must accept a null album.
     */
    suspend fun getAlbumMediaPage(album: AlbumItem?, sort: Int): List<MediaItem>

    suspend fun restoreFromPrivateAlbum(items: List<MediaItem>, progressListener: SyncProgressListener?): List<MediaItem>

    suspend fun preloadData(progressListener: SyncProgressListener?): Boolean

    suspend fun findTag(query: String): SearchResult

    suspend fun searchTags(query: String): List<SearchResult>

    suspend fun moveToNewAlbum(folderPath: String, items: List<MediaItem>, progressListener: SyncProgressListener?): List<List<MediaItem>>

    /**
     * Returns a MutableList, so callers may change the result in place.
     */
    suspend fun getAlbums(mimeType: Int): MutableList<AlbumItem>

    suspend fun copyToExistAlbum(targetAlbum: AlbumItem, items: List<MediaItem>, progressListener: SyncProgressListener?)

    suspend fun renameAlbum(album: AlbumItem, newName: String, progressListener: SyncProgressListener?)

    suspend fun searchMedia(query: String, sort: Int, queryType: Int): List<MediaItem>

    suspend fun loadMediaPage(mediaUri: Uri, folderLabel: String?): Pair<Int, List<MediaItem>>

    suspend fun resolveTag(result: SearchResult): SearchResult

    suspend fun moveToExistAlbum(album: AlbumItem, items: List<MediaItem>, progressListener: SyncProgressListener?): List<List<MediaItem>>

    suspend fun addToFavorite(items: List<MediaItem>, action: Boolean, progressListener: SyncProgressListener?)

    suspend fun insertItems(items: List<MediaItem>)

    suspend fun deleteMediaForever(items: List<MediaItem>, progressListener: SyncProgressListener?)

    suspend fun getMediaByType(sortOrder: Int): MutableList<MediaItem>

    suspend fun copyToNewAlbum(folderPath: String, items: List<MediaItem>, progressListener: SyncProgressListener?)

    /**
     * The result is nullable, so callers must handle a null instead of a copied item.
     */
    suspend fun copyItemWithPath(sourceItem: MediaItem, targetDir: String, newName: String): MediaItem?

    suspend fun updateTitle(media: MediaItem, newName: String)

    suspend fun insertItem(item: MediaItem)

    suspend fun moveMediaToTrash(items: List<MediaItem>, progressListener: SyncProgressListener?)

    /**
     * Unlike the batch operations, this requires a non-null SyncStateListener.
     */
    suspend fun updateItemInfo(item: MediaItem, targetPath: String, refreshListener: SyncStateListener)

    fun notifyItemsDeleted(mediaItems: List<MediaItem>)

    fun cacheItems(mediaList: List<MediaItem>)

    suspend fun getAlbumMedia(albumItem: AlbumItem): MutableList<MediaItem>

    suspend fun getMediaSummaries(columns: Int, mimeType: Int): List<MediaObject>

    /**
     * Takes the same parameters and returns the same type as loadMediaPage; the folder label may
     * be null.
     */
    suspend fun loadMediaByUri(mediaUri: Uri, folderLabel: String?): Pair<Int, List<MediaItem>>

    suspend fun recoverMediaFromTrash(items: List<MediaItem>, progressListener: SyncProgressListener?)

    /**
     * Returns a MutableList, unlike restoreFromPrivateAlbum, which returns a read-only List.
     */
    suspend fun moveToPrivateAlbum(items: List<MediaItem>, progressListener: SyncProgressListener?): MutableList<MediaItem>

    suspend fun getMediaByCategory(mimeType: Int): List<MediaItem>

    /**
     * The default body is empty, so calling this on an implementation that does not override it
     * does nothing.
     */
    fun invalidate() {}

    /**
     * The SortManager may be null, so implementations must handle the case with no sorter.
     */
    suspend fun queryAlbums(type: Int, minCount: Int, sortManager: SortManager?): List<AlbumItem>

    suspend fun saveItems(items: List<MediaItem>)

    suspend fun removeItems(items: List<MediaItem>)

    suspend fun getTimeLocations(): List<TimeLocationItem>

    fun hasPendingChanges(): Boolean

    fun replaceItems(removeItems: List<MediaItem>, addItems: List<MediaItem>)

    /**
     * The result is nullable, so callers must handle null.
     */
    suspend fun findTimeLocation(timeLocationItem: TimeLocationItem): TimeLocationItem?

    suspend fun getMediaByUri(mediaUri: Uri?): MediaItem?

    fun notifyVideosChanged(videoList: List<VideoItem>) {}
}
