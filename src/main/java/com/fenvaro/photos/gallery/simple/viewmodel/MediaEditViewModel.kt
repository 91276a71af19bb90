/*
 * Runs media edits (trashing, permanent deletion, renaming, saving an edited file, loading an
 * album page), each in a viewModelScope coroutine that first gets the repository from
 * GalleryRepository.initialize with the application. Deletion, rename and album loading do nothing
 * when the repository reports pending changes, while trashing and saving skip that check. Album
 * pages reach observers only through albumChildren.
 */
package com.fenvaro.photos.gallery.simple.viewmodel

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenvaro.photos.gallery.data.SyncStateListener
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.simple.data.GalleryRepository
import kotlinx.coroutines.launch
import listener.ItemChangeListener

class MediaEditViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Set by getAlbumChildrenListByPath through value, which needs the main thread that
     * viewModelScope runs on by default.
     */
    private val albumChildren = MutableLiveData<Pair<Int, List<MediaItem>>>()

    fun markMediaTrashed(
        mediaItems: List<MediaItem>
    ) {
        viewModelScope.launch {
            val repository = GalleryRepository.initialize(getApplication())
            repository.removeItems(mediaItems)
        }
    }

    fun deleteMediaForever(
        mUpdatedMediaItems: List<MediaItem>
    ) {
        viewModelScope.launch {
            val repository = GalleryRepository.initialize(getApplication())
            // Returns without telling the caller, so nothing shows that the deletion was skipped.
            if (repository.hasPendingChanges()) {
                return@launch
            }
            repository.deleteMediaForever(mUpdatedMediaItems, null)
        }
    }

    /**
     * Hands out the mutable LiveData itself, so callers can write to it as well.
     */
    fun getAlbumChildren(): MutableLiveData<Pair<Int, List<MediaItem>>> {
        return albumChildren
    }

    fun renameItem(
        item: MediaItem,
        newName: String,
        newPath: String,
        itemChangeListener: ItemChangeListener
    ) {
        viewModelScope.launch {
            val repository = GalleryRepository.initialize(getApplication())
            if (repository.hasPendingChanges()) {
                return@launch
            }
            // Only notify when the rename produced an updated item
            repository.copyItemWithPath(item, newName, newPath)?.let {
                itemChangeListener.onItemChanged(it)
            }
        }
    }

    fun saveCacheFileToMediaStore(
        mediaItem: MediaItem,
        savePath: String,
        saveCallback: SyncStateListener
    ) {
        viewModelScope.launch {
            val repository = GalleryRepository.initialize(getApplication())
            // This method returns before the coroutine runs, so saveCallback is the only way to
            // learn the outcome.
            repository.updateItemInfo(mediaItem, savePath, saveCallback)
        }
    }

    fun getAlbumChildrenListByPath(uri: Uri, albumPath: String?) {
        viewModelScope.launch {
            val repository = GalleryRepository.initialize(getApplication())
            if (repository.hasPendingChanges()) {
                return@launch
            }
            // When changes are pending no page is loaded, and observers keep the previous value.
            getAlbumChildren().value = repository.loadMediaPage(uri, albumPath)
        }
    }
}
