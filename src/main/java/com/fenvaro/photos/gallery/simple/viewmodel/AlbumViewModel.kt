/*
 * Gives album screens two jobs on the shared GalleryRepository: permanent deletion of media, and
 * loading one album's media into childrenData. Both run in viewModelScope and do nothing while the
 * repository reports pending changes.
 */
package com.fenvaro.photos.gallery.simple.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenvaro.photos.gallery.data.SyncProgressListener
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.simple.data.GalleryRepository
import kotlinx.coroutines.launch

class AlbumViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Receives the result of getAlbumChildrenListByPath; nothing is emitted when the search is
     * skipped.
     */
    val childrenData: MutableLiveData<List<MediaItem>> = MutableLiveData<List<MediaItem>>()
    fun deleteMediaForever(mUpdatedMediaItems: List<MediaItem>, listener: SyncProgressListener?) {
        viewModelScope.launch {
            val context = getApplication<Application>()
            val repository =
                GalleryRepository.initialize(context)
            // If changes are pending, the deletion is dropped without any callback; otherwise the
            // listener is handed to the repository unchanged.
            if (!repository.hasPendingChanges()) {
                repository.deleteMediaForever(mUpdatedMediaItems, listener)
            }
        }
    }

    fun getAlbumChildrenListByPath(albumPath: String, mediaType: Int, fileSourceType: Int) {
        viewModelScope.launch {
            val context = getApplication<Application>()
            val repository =
                GalleryRepository.initialize(context)
            if (!repository.hasPendingChanges()) {
                // Assigning value directly works because viewModelScope runs on the main thread.
                childrenData.value =
                    repository.searchMedia(albumPath, mediaType, fileSourceType)
            }
        }
    }
}
