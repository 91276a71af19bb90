/*
 * Runs the detail screen's media actions against GalleryRepository, each inside its own coroutine
 * on viewModelScope, so pending work is cancelled when the ViewModel is cleared. Every method
 * fetches the repository through GalleryRepository.initialize(getApplication()) when its coroutine
 * starts. Most methods return early when hasPendingChanges() is true, but markMediaTrashed,
 * addMediaClickTimes, restoreTrashedFeatureItems, addToMemory, removeFromMemoryCache and
 * removeAndAddItems skip that check. Results go back through mediaItemLiveData or through a
 * listener the caller supplies, and the only state kept here is that LiveData.
 */
package com.fenvaro.photos.gallery.common.lib.viewmodel

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import listener.ItemChangeListener
import com.fenvaro.photos.gallery.data.SyncProgressListener
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.simple.data.GalleryRepository
import kotlinx.coroutines.launch
import gallery.listener.MediaListListener

class DetailViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Only getMediaItemByUri writes this. If the repository has pending changes or the lookup
     * returns null, nothing is posted and observers keep the previous value.
     */
    val mediaItemLiveData = MutableLiveData<MediaItem>()

    /**
     * The nullable uri goes straight to getMediaByUri, so the repository decides what a null uri
     * yields.
     */
    fun getMediaItemByUri(uri: Uri?) {
        viewModelScope.launch {
            val repository = GalleryRepository.initialize(getApplication())
            // When changes are pending, the request is dropped without retry and the caller gets
            // no signal.
            if (repository.hasPendingChanges()) return@launch
            val mediaItem = repository.getMediaByUri(uri) ?: return@launch
            mediaItemLiveData.value = mediaItem
        }
    }

    fun deleteMediaForever(
        mUpdatedMediaItems: List<MediaItem>
    ) {
        viewModelScope.launch {
            val repository = GalleryRepository.initialize(getApplication())
            if (repository.hasPendingChanges()) return@launch
            // The null second argument means no progress callback is attached.
            repository.deleteMediaForever(mUpdatedMediaItems, null)
        }
    }

    fun restoreFromRecyclerBin(
        mUpdatedMediaItems: List<MediaItem>
    ) {
        viewModelScope.launch {
            val repository = GalleryRepository.initialize(getApplication())
            if (repository.hasPendingChanges()) return@launch
            repository.recoverMediaFromTrash(mUpdatedMediaItems, null)
        }
    }

    fun restoreFromPrivateAlbum(
        mediaItems: List<MediaItem>,
        itemChangeListener: MediaListListener
    ) {
        viewModelScope.launch {
            val repository = GalleryRepository.initialize(getApplication())
            if (repository.hasPendingChanges()) return@launch
            val mediaList =
                repository.restoreFromPrivateAlbum(mediaItems, null)
            // The listener fires only when the coroutine gets this far, so an early return leaves
            // the caller without any callback.
            itemChangeListener.onMediaListUpdated(mediaList)
        }
    }

    fun move2Album(
        target: AlbumItem,
        mediaItems: List<MediaItem>,
        itemChangeListener: MediaListListener
    ) {
        viewModelScope.launch {
            val repository = GalleryRepository.initialize(getApplication())
            if (repository.hasPendingChanges()) return@launch
            // The result holds two lists that are handed to the listener as a pair
            val updatedItemList =
                repository.moveToExistAlbum(target, mediaItems, null)
            // Both indexes are read without a size check, so the returned list needs at least two
            // elements.
            itemChangeListener.onMediaListDiffed(updatedItemList[0], updatedItemList[1])
        }
    }

    fun copy2Album(
        target: AlbumItem,
        mediaItems: List<MediaItem>
    ) {
        viewModelScope.launch {
            val repository = GalleryRepository.initialize(getApplication())
            if (repository.hasPendingChanges()) return@launch
            repository.copyToExistAlbum(target, mediaItems, null)
        }
    }

    fun move2Private(
        mediaItems: List<MediaItem>,
        itemChangeListener: MediaListListener
    ) {
        viewModelScope.launch {
            val repository = GalleryRepository.initialize(getApplication())
            if (repository.hasPendingChanges()) return@launch
            val mediaList =
                repository.moveToPrivateAlbum(mediaItems, null)
            // This reports through onMediaListLoaded, while restoreFromPrivateAlbum uses
            // onMediaListUpdated.
            itemChangeListener.onMediaListLoaded(mediaList)
        }
    }

    /**
     * The insert finishes inside this coroutine before removeFromMemoryCache launches a separate
     * coroutine to send the deletion notice.
     */
    fun confirmMoveMediaToPrivate(mediaItems: List<MediaItem>) {
        viewModelScope.launch {
            val repository = GalleryRepository.initialize(getApplication())
            if (repository.hasPendingChanges()) return@launch
            repository.insertItems(mediaItems)
            removeFromMemoryCache(mediaItems)
        }
    }

    /**
     * There is no pending-change guard here, so this runs even when the guarded actions would be
     * skipped.
     */
    fun markMediaTrashed(mediaItems: List<MediaItem>) {
        viewModelScope.launch {
            val repository = GalleryRepository.initialize(getApplication())
            repository.removeItems(mediaItems)
        }
    }

    /**
     * The listener defaults to null. isAddFavorite and the listener are passed unchanged to
     * addToFavorite.
     */
    fun add2Favorite(
        mUpdatedMediaItems: List<MediaItem>,
        isAddFavorite: Boolean,
        listener: SyncProgressListener? = null
    ) {
        viewModelScope.launch {
            val repository = GalleryRepository.initialize(getApplication())
            if (repository.hasPendingChanges()) return@launch
            repository.addToFavorite(mUpdatedMediaItems, isAddFavorite, listener)
        }
    }

    /**
     * There is no guard here, and the single item is written through insertItem.
     */
    fun addMediaClickTimes(mediaItem: MediaItem) {
        viewModelScope.launch {
            val repository = GalleryRepository.initialize(getApplication())
            repository.insertItem(mediaItem)
        }
    }

    /**
     * The items are written with saveItems, with no pending-change guard.
     */
    fun restoreTrashedFeatureItems(mediaItems: List<MediaItem>) {
        viewModelScope.launch {
            val repository = GalleryRepository.initialize(getApplication())
            repository.saveItems(mediaItems)
        }
    }

    /**
     * Only sends a change notification for the list through notifyItemsChanged.
     */
    fun addToMemory(mediaList: List<MediaItem>) {
        viewModelScope.launch {
            val repository = GalleryRepository.initialize(getApplication())
            repository.notifyItemsChanged(mediaList)
        }
    }

    /**
     * confirmMoveMediaToPrivate also calls this, and each call starts a new coroutine.
     */
    fun removeFromMemoryCache(mediaList: List<MediaItem>) {
        viewModelScope.launch {
            val repository = GalleryRepository.initialize(getApplication())
            repository.notifyItemsDeleted(mediaList)
        }
    }

    fun moveMediaToTrash(
        mUpdatedMediaItems: List<MediaItem>
    ) {
        viewModelScope.launch {
            val repository = GalleryRepository.initialize(getApplication())
            if (repository.hasPendingChanges()) return@launch
            repository.moveMediaToTrash(mUpdatedMediaItems, null)
        }
    }

    /**
     * If copyItemWithPath returns null, onItemChanged is never called.
     */
    fun renameItem(
        item: MediaItem,
        newName: String,
        newPath: String,
        itemChangeListener: ItemChangeListener
    ) {
        viewModelScope.launch {
            val repository = GalleryRepository.initialize(getApplication())
            if (repository.hasPendingChanges()) return@launch
            val copiedMediaItem =
                repository.copyItemWithPath(item, newName, newPath) ?: return@launch
            itemChangeListener.onItemChanged(copiedMediaItem)
        }
    }

    /**
     * Both lists go to replaceItems in one call, with no pending-change guard.
     */
    fun removeAndAddItems(removeItems: List<MediaItem>, addItems: List<MediaItem>) {
        viewModelScope.launch {
            val repository = GalleryRepository.initialize(getApplication())
            repository.replaceItems(removeItems, addItems)
        }
    }
}
