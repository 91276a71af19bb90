package com.fenvaro.photos.gallery.data

import android.net.Uri
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.MediaObject
import com.fenvaro.photos.gallery.data.bean.TimeLocationItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import search.SearchResult
import sort.SortManager

/**
 * Data access for media and albums. Suspend members are meant to run from a coroutine; plain
 * members return at once.
 */
interface MediaRepository {

    suspend fun refresh()

    /**
     * Optional hook; the default does nothing.
     */
    fun invalidate() {}

    fun hasPendingChanges(): Boolean

    suspend fun loadTimeLocations(): List<TimeLocationItem>

    suspend fun queryAlbums(page: Int, pageSize: Int, options: SortManager): List<AlbumItem>

    fun notifyItemsChanged(items: List<MediaItem>)

    fun notifyItemsDeleted(items: List<MediaItem>)

    /**
     * Optional; the default ignores video updates.
     */
    fun notifyVideosChanged(videoList: List<VideoItem>) {}

    /**
     * Swaps oldItems for newItems in whatever the implementation keeps.
     */
    fun replaceItems(oldItems: List<MediaItem>, newItems: List<MediaItem>)

    suspend fun getAlbums(type: Int): List<AlbumItem>

    suspend fun getMediaByCategory(category: Int): List<MediaItem>

    suspend fun getMediaByType(type: Int): List<MediaItem>

    suspend fun getMediaByUri(uri: Uri): MediaItem

    suspend fun getMediaList(page: Int): List<MediaItem>

    suspend fun getMediaPage(page: Int): List<MediaItem>

    suspend fun getAlbumMedia(album: AlbumItem): List<MediaItem>

    suspend fun getAlbumMediaPage(album: AlbumItem, page: Int): List<MediaItem>

    suspend fun saveItems(items: List<MediaItem>)

    suspend fun insertItem(item: MediaItem)

    suspend fun insertItems(items: List<MediaItem>)

    suspend fun updateTitle(item: MediaItem, title: String)

    suspend fun updateItemInfo(item: MediaItem, title: String, listener: SyncStateListener)

    fun cacheItems(items: List<MediaItem>)

    suspend fun removeItems(items: List<MediaItem>)

    suspend fun updateFavorite(
        items: List<MediaItem>,
        favorite: Boolean,
        listener: SyncProgressListener,
    )

    /**
     * A null ref leaves the destination album to the implementation.
     */
    suspend fun moveItemsToAlbumOf(
        ref: AlbumItem?,
        items: MutableList<MediaItem>,
        listener: SyncProgressListener,
    )

    suspend fun moveItemsToPath(
        path: String,
        items: MutableList<MediaItem>,
        listener: SyncProgressListener,
    )

    /**
     * Returns the reordered list and reports progress through listener.
     */
    suspend fun sortItems(
        items: MutableList<MediaItem>,
        listener: SyncProgressListener,
    ): MutableList<MediaItem>

    suspend fun updateItems(
        items: List<MediaItem>,
        listener: SyncProgressListener,
    )

    suspend fun deleteItems(
        items: List<MediaItem>,
        listener: SyncProgressListener,
    )

    /**
     * Returns groups of items, a list of lists.
     */
    suspend fun groupItems(
        title: String,
        items: MutableList<MediaItem>,
        listener: SyncProgressListener,
    ): MutableList<MutableList<MediaItem>>

    /**
     * Returns null when no copy was made.
     */
    suspend fun copyItemWithPath(item: MediaItem, dir: String, path: String): MediaItem?

    suspend fun groupAlbumItems(
        album: AlbumItem,
        items: MutableList<MediaItem>,
        listener: SyncProgressListener,
    ): MutableList<MutableList<MediaItem>>

    suspend fun renameAlbum(album: AlbumItem, name: String, listener: SyncProgressListener)

    suspend fun deleteAlbum(album: AlbumItem)

    suspend fun filterItems(items: List<MediaItem>, listener: SyncProgressListener): MutableList<MediaItem>

    suspend fun checkPermission(listener: SyncProgressListener): Boolean

    suspend fun restoreItems(items: List<MediaItem>, listener: SyncProgressListener)

    /**
     * The Int in the pair is paired with the loaded items; its meaning is set by the
     * implementation.
     */
    suspend fun loadMediaByUri(uri: Uri, id: String): Pair<Int, List<MediaItem>>

    suspend fun loadMediaPage(uri: Uri, uriId: String): Pair<Int, List<MediaItem>>

    /**
     * page and pageSize split the search results into pages.
     */
    suspend fun searchMedia(query: String, page: Int, pageSize: Int): List<MediaItem>

    suspend fun searchTags(query: String): List<SearchResult>

    /**
     * Returns null when no tag has that name.
     */
    suspend fun findTag(name: String): SearchResult?

    suspend fun resolveTag(tag: SearchResult): SearchResult?

    suspend fun getTimeLocations(): List<TimeLocationItem>

    suspend fun findTimeLocation(item: TimeLocationItem): TimeLocationItem?

    suspend fun getMediaSummaries(page: Int, pageSize: Int): List<MediaObject>
}
