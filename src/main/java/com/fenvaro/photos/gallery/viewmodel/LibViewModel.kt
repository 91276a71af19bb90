/*
 * Loads one kind of album list from GalleryRepository in viewModelScope and publishes it through
 * albums. Both refresh methods follow the same path: initialize the repository, skip if it reports
 * pending changes, query, let the inherited fillAlbumData complete the AlbumData, then set the
 * LiveData.
 */
package com.fenvaro.photos.gallery.viewmodel

import android.app.Application
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.MutableLiveData
import album.AlbumData
import com.fenvaro.photos.gallery.common.lib.viewmodel.GalleryViewModel
import com.fenvaro.photos.gallery.simple.data.GalleryRepository
import sort.SortManager
import kotlinx.coroutines.launch

/**
 * @ClassName LibViewModel
 */
class LibViewModel(application: Application) : GalleryViewModel(application) {

    val albums = MutableLiveData<AlbumData>()

    fun refreshCameraAlbum(sortManager: SortManager?) {
        viewModelScope.launch {
            val galleryRepository = GalleryRepository.initialize(getApplication())
            // When changes are pending nothing is published, so observers keep the previous album
            // data.
            if (galleryRepository.hasPendingChanges()) return@launch
            // Query type 8 selects the camera album
            val list = galleryRepository.queryAlbums(8, 1, sortManager)
            val albumData = AlbumData(albumList = list)
            fillAlbumData(list, albumData)
            // Setting value directly relies on viewModelScope running on the main thread.
            albums.value = albumData
        }
    }

    fun refreshFileManagerAlbum(sortManager: SortManager?) {
        viewModelScope.launch {
            val galleryRepository = GalleryRepository.initialize(getApplication())
            if (galleryRepository.hasPendingChanges()) return@launch
            // Query type 16 selects the file manager album
            val list = galleryRepository.queryAlbums(16, 1, sortManager)
            val albumData = AlbumData(albumList = list)
            fillAlbumData(list, albumData)
            albums.value = albumData
        }
    }
}
