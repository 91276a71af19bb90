/*
 * Base view model for gallery screens that exposes sync progress through progressLiveData and
 * starts reloads and syncs on GalleryRepository. Subclasses pass the protected listener into
 * repository work. Its callbacks change a single ProgressData and post it to the LiveData from a
 * main-thread scope, so they may be invoked from any thread.
 */
package com.fenvaro.photos.gallery.simple.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.media.data.ProgressData
import com.fenvaro.photos.gallery.data.SyncProgressListener
import com.fenvaro.photos.gallery.simple.data.GalleryRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

open class BaseViewModel(application: Application) : AndroidViewModel(application) {
    val progressLiveData: MutableLiveData<ProgressData> = MutableLiveData<ProgressData>()
    /**
     * Used only by ProgressListener.update, so callbacks arriving off the main thread can still
     * set LiveData values.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    protected val listener: SyncProgressListener = ProgressListener()
    fun resetProgress() {
        // Publishes a new ProgressData(0); it uses value, so it must be called on the main thread.
        progressLiveData.value = ProgressData(0)
    }

    fun onReloadAll() {
        viewModelScope.launch {
            val context = getApplication<Application>()
            val respository =
                GalleryRepository.initialize(context)
            respository.invalidate()
        }
    }

    fun syncData() {
        viewModelScope.launch {
            val context = getApplication<Application>()
            val respository =
                GalleryRepository.initialize(context)
            respository.refresh()
        }
    }

    /**
     * 只做同步发送数据进度，不包含数据变化
     */
    inner class ProgressListener : SyncProgressListener {
        /**
         * Created by onProgress, and onError and onComplete modify that same object, so onProgress
         * must run first in each sync.
         */
        private lateinit var progressData: ProgressData
        override fun onProgress(totalCount: Int) {
            progressData = ProgressData(totalCount)
            progressData.started = true
            update()
        }

        override fun onError(progress: Int) {
            // After an error, progress holds the reported count and both flags are false, so
            // observers see the sync as neither running nor finished.
            progressData.progress = progress
            progressData.started = false
            progressData.finished = false
            update()
        }

        override fun onComplete() {
            progressData.finished = true
            progressData.started = false
            update()
        }

        private fun update() {
            // The same object is posted every time, so observers hold a reference that later
            // callbacks keep changing.
            scope.launch {
                progressLiveData.value = progressData
            }
        }
    }
}
