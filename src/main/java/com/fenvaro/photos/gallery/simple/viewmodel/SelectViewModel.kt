/*
 * Loads albums and album contents for a media picker and publishes them through four LiveData
 * streams, and also copies or moves items into a new album and refreshes the repository. Each
 * operation launches on viewModelScope, gets the repository from GalleryRepository.initialize and
 * returns early, leaving every stream unchanged, when hasPendingChanges is true. Results are
 * assigned with value, which needs the main thread; viewModelScope runs on the main dispatcher.
 * Observers read the streams through the getters, and updateItems sets the selection list
 * directly.
 */
package com.fenvaro.photos.gallery.simple.viewmodel

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import selection.SelectedItem
import app.util.TimeHeaderInserter
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.MediaObject
import com.fenvaro.photos.gallery.simple.data.GalleryRepository
import sort.SortManager
import app.date.util.AlbumConfig
import app.date.util.MediaStoreMover
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.media.data.MediaData
import v6.CameraButtonItem
import base.Collectible
import java.io.File

class SelectViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Holds the grid rows with time headers, together with the raw album page they were built
     * from.
     */
    private val childrenData: MutableLiveData<MediaData<MediaObject>> = MutableLiveData()
    private val albumData: MutableLiveData<List<AlbumItem>> = MutableLiveData()
    private val mediaData: MutableLiveData<List<MediaItem>> = MutableLiveData()
    /**
     * Written only by updateItems; no query in this class fills it.
     */
    private val itemData: MutableLiveData<List<SelectedItem>> = MutableLiveData()
    fun getAlbumLiveData(): MutableLiveData<List<AlbumItem>> {
        return albumData
    }

    fun getChildrenLiveData(): MutableLiveData<MediaData<MediaObject>> {
        return childrenData
    }

    fun getItemLiveData(): MutableLiveData<List<SelectedItem>> {
        return itemData
    }
    fun getMediaLiveData(): MutableLiveData<List<MediaItem>> {
        return mediaData
    }

    fun copy2NewAlbum(albumName: String, mediaItems: List<MediaItem>) {
        viewModelScope.launch {
            val galleryRepository = GalleryRepository.initialize(getApplication())
            // While changes are pending, the copy is dropped and listener is not called.
            if (galleryRepository.hasPendingChanges()) return@launch
            galleryRepository.copyToNewAlbum(albumName, mediaItems, listener)
        }
    }

    fun getAlbumData(albumMode: Int, mediaType: Int, supportMovies: Boolean, sortManager: SortManager?) {
        viewModelScope.launch {
            val galleryRepository = GalleryRepository.initialize(getApplication())
            if (galleryRepository.hasPendingChanges()) return@launch
            val albums = galleryRepository.queryAlbums(albumMode, mediaType, sortManager)
            val list = ArrayList<AlbumItem>()
            // On scoped storage, an album is dropped if its folder path is null or fails
            // isPublicDirectory; otherwise every queried album is kept.
            if (AlbumConfig.isScopedStorage()) {
                // Keep only albums whose folder passes the accessibility check
                for (item in albums) {
                    val folderPath = item.folderPath ?: continue
                    val file = File(folderPath)
                    if (MediaStoreMover.isPublicDirectory(file, supportMovies)) {
                        list.add(item)
                    }
                }
            } else {
                list.addAll(albums)
            }

            albumData.value = list
        }
    }

    fun getAlbumList(mediaType: Int) {
        viewModelScope.launch {
            val galleryRepository = GalleryRepository.initialize(getApplication())
            if (galleryRepository.hasPendingChanges()) return@launch
            val albumList = galleryRepository.getAlbums(mediaType)
            albumData.value = albumList
        }
    }

    fun getSelectAlbumChildrenList(
        albumItem: AlbumItem?,
        mediaType: Int, stepLength: Int = 0,
        spanCount: Int,
        containCameraBtn: Boolean = false,
        sampleItems: List<Collectible> = emptyList(),
        filterOutGif: Boolean = false
    ) {
        viewModelScope.launch {
            val galleryRepository = GalleryRepository.initialize(getApplication())
            if (galleryRepository.hasPendingChanges()) return@launch
            val result = galleryRepository.getAlbumMediaPage(albumItem, mediaType)
            val list = ArrayList<Collectible>()
            if (filterOutGif) {
                val filterList = result.filterNot { isGif(it) }
                list.addAll(filterList)
            } else {
                list.addAll(result)
            }
            // Samples go in at index 0 first and the camera button after that, so the final order
            // is camera button, samples, media.
            if (sampleItems.isNotEmpty()) {
                list.addAll(0, sampleItems)
            }
            if (containCameraBtn) {
                list.add(0, CameraButtonItem())
            }
            // filterIsInstance keeps only MediaObject elements, so the camera button and samples
            // reach result only if they are MediaObject. mediaList always gets the unfiltered
            // page, GIFs included, even when filterOutGif is true.
            var mediaData: MediaData<MediaObject> = MediaData(result = list.filterIsInstance<MediaObject>(), mediaList = result)
            // An empty list skips header insertion and publishes the empty result. Otherwise
            // stepLength and spanCount are passed to the header inserter.
            if (list.isNotEmpty()) {
                val insertedList = TimeHeaderInserter.insertTimeHeaders(list.filterIsInstance<MediaObject>(), stepLength, spanCount)
                mediaData =
                    MediaData(result = insertedList, mediaList = result)
            }
            childrenData.value = mediaData
        }
    }

    private fun isGif(mediaItem: MediaItem): Boolean {
        // A null mimeType gives false, so such an item is never filtered out as a GIF.
        return TextUtils.equals(mediaItem.mimeType, "image/gif")
    }

    fun move2NewAlbum(albumName: String, mediaItems: List<MediaItem>) {
        viewModelScope.launch {
            val galleryRepository = GalleryRepository.initialize(getApplication())
            if (galleryRepository.hasPendingChanges()) return@launch
            val result = galleryRepository.moveToNewAlbum(albumName, mediaItems, listener)
            // The first and second entries of the move result are handed to replaceItems.
            galleryRepository.replaceItems(result[0], result[1])
        }
    }

    fun reloadAll() {
        viewModelScope.launch {
            val galleryRepository = GalleryRepository.initialize(getApplication())
            if (galleryRepository.hasPendingChanges()) return@launch
            // invalidate runs on the IO dispatcher so that it stays off the main thread.
            withContext(Dispatchers.IO) {
                galleryRepository.invalidate()
            }
        }
    }

    fun updateItems(items: List<SelectedItem>) {
        // value must be set on the main thread, so callers have to be on it.
        itemData.value = items
    }

}
