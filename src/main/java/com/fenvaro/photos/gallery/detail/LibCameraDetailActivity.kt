/*
 * Hosts CameraDetailFragment. On creation it reads the media URI and an optional album path from
 * the intent, asks MediaEditViewModel to load the album's children and observes the result. The
 * first page shows the detail fragment and sets the start position, and later pages only refresh
 * the shared list in GalleryLiveData. A MemoryUpdatedEvent points the URI at the item now shown
 * and reloads, so the activity stays registered on the event bus from onCreate until onDestroy.
 */
package com.fenvaro.photos.gallery.detail

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.viewModels
import app.gallery.detail.BaseDetailActivity
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.simple.data.GalleryLiveData
import com.fenvaro.photos.gallery.simple.viewmodel.MediaEditViewModel
import event.MemoryUpdatedEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import resources.StyleRes
import app.util.EventBusHelper

class LibCameraDetailActivity : BaseDetailActivity() {

    private var mediaUri: Uri? = null
    private var albumPath: String? = null
    private var pageLoaded = false

    /**
     * Builds the fragment from the intent's extras rather than from args, so keys such as
     * key-full-screen reach it.
     */
    override fun createDetailFragment(args: Bundle?): CameraDetailFragment =
        CameraDetailFragment.newInstance(intent?.extras)

    private val viewModel: MediaEditViewModel by viewModels()

    override fun configureTransition(shouldEnable: Boolean) {
        setTheme(if (shouldEnable) StyleRes.cameraTransition else StyleRes.cameraNoTransition)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBusHelper.register(this)
        mediaUri = intent.data
        // The album path is optional; the load is requested with or without extras.
        intent.extras?.let {
            albumPath = it.getString("key-album-path")
        }
        requestMediaLoad()
        checkAndRequestPermissions()
        // The observer is attached after the load is requested. LiveData hands its latest value to
        // a new active observer, so a result that arrives early is still delivered.
        viewModel.getAlbumChildren().observe(this, ::onMediaPageLoaded)
    }

    private fun onMediaPageLoaded(page: Pair<Int, List<MediaItem>>) {
        val first = page.first
        // A negative index is clamped, so -1 becomes position 0.
        val position = if (first < 0) 0 else first
        GalleryLiveData.mediaListLiveData.value = page.second
        // Only the first page shows the fragment and sets the position. Reloads triggered by
        // onMemoryUpdated replace the list but leave the position as it is.
        if (!pageLoaded) {
            pageLoaded = true
            showDetailFragment()
            GalleryLiveData.countLiveData.value = position
        }
    }

    private fun requestMediaLoad() {
        // With no URI in the intent nothing is loaded, and the fragment is never shown.
        mediaUri?.let { uri ->
            viewModel.getAlbumChildrenListByPath(uri, albumPath)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mDetailFragment.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusHelper.unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMemoryUpdated(event: MemoryUpdatedEvent) {
        val item = mDetailFragment.currentItem
        // When no item is shown, the reload reuses the previous URI.
        item?.let { mediaUri = item.externalUri }
        requestMediaLoad()
    }
}
