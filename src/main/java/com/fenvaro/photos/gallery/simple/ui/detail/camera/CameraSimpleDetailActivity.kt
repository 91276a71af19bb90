/*
 * Opens a media Uri taken from the intent and asks MediaEditViewModel to load it, with an optional
 * album path. Each result replaces the shared media list in GalleryLiveData. The detail fragment
 * is shown only when the first result arrives. EventBus registration lasts from onCreate to
 * onDestroy, and a MemoryUpdatedEvent points the load at the current item's externalUri and runs
 * it again.
 */
package com.fenvaro.photos.gallery.simple.ui.detail.camera

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.MutableLiveData
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.simple.R
import com.fenvaro.photos.gallery.simple.data.GalleryLiveData
import com.fenvaro.photos.gallery.simple.viewmodel.MediaEditViewModel
import app.gallery.detail.BaseDetailActivity
import app.gallery.detail.BaseDetailFragment
import event.MemoryUpdatedEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.util.EventBusHelper

class CameraSimpleDetailActivity : BaseDetailActivity() {
    private val viewModel by viewModels<MediaEditViewModel>()
    private var mediaUri: Uri? = null
    private var albumPath: String? = null
    /**
     * This flag ensures the fragment is shown and the count is published once, on the first result
     * only.
     */
    private var initialPositionSet = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBusHelper.register(this)
        mediaUri = intent.data
        // The album path is optional; the load is requested with or without extras.
        intent.extras?.let {
            albumPath = it.getString("key-album-path")
        }
        // The load is requested before the observer is attached, but LiveData still delivers its
        // latest value once the observer becomes active.
        loadMedia()
        viewModel.mediaResult.observe(this) { result ->
            onLoadResult(result)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusHelper.unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMemoryUpdated(event: MemoryUpdatedEvent) {
        // If there is no current item, the previous Uri is kept and loaded again.
        detailFragment.getCurrentItem()?.run {
            mediaUri = externalUri
        }
        loadMedia()
    }

    override fun configureTransition(isNight: Boolean) {
        setTheme(if(isNight) R.style.GalleryTheme_Camera_Dark else R.style.GalleryTheme_Camera)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Activity results are forwarded so the fragment can handle requests it started.
        detailFragment.onActivityResult(requestCode, resultCode, data)
    }

    override fun createDetailFragment(savedInstanceState: Bundle?): BaseDetailFragment {
        return CameraVideoDetailFragment.newInstance()
    }

    private fun onLoadResult(result: Pair<Int, List<MediaItem>>) {
        (GalleryLiveData.getMediaListLiveData() as MutableLiveData<List<MediaItem>>).value = result.second

        if (!initialPositionSet) {
            initialPositionSet = true
            showDetailFragment()
            // A negative first value is clamped, so -1 is published as 0.
            GalleryLiveData.getCountLiveData().value = if(result.first < 0) 0 else result.first
        }
    }

    private fun loadMedia() {
        // When the intent has no data Uri, nothing is loaded, so no result arrives and the
        // fragment is never shown.
        mediaUri?.let {
            viewModel.load(it, albumPath)
        }
    }
}
