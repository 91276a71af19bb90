/*
 * Loads the media behind one content Uri, with an optional MIME type, through GalleryRepository
 * and publishes the result as a pair of an Int and a media list. A call to provideActionViewList
 * starts the load. Observers of getActionViewList then receive the pair.
 */
package com.fenvaro.photos.gallery.common.lib.viewmodel

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.simple.data.GalleryRepository
import kotlinx.coroutines.launch

class ActionViewModel(application: Application) : AndroidViewModel(application) {
    // 查看外部相册/图片
    private val mActionViewList: MutableLiveData<Pair<Int, List<MediaItem>>> =
        MutableLiveData<Pair<Int, List<MediaItem>>>()

    /**
     * Hands out the mutable LiveData itself, so callers can also write to it.
     */
    fun getActionViewList(): MutableLiveData<Pair<Int, List<MediaItem>>> {
        return mActionViewList
    }

    fun provideActionViewList(uri: Uri, mimeType: String?) {
        viewModelScope.launch {
            // Each call replaces the previous pair; when loads overlap, whichever finishes last is
            // what observers keep.
            getActionViewList().value =
                GalleryRepository.initialize(getApplication()).loadMediaByUri(
                    uri,
                    mimeType
                )
        }
    }
}
