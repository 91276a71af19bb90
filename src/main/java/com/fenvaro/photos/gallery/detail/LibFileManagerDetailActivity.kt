/*
 * Hosts FileManagerDetailFragment. It takes the media URI from the intent and loads the children
 * through MediaEditViewModel without an album path, then publishes every page's list and position
 * to GalleryLiveData. The fragment is shown once, on the first page. A MemoryUpdatedEvent,
 * received on the main thread while the activity is registered between onCreate and onDestroy,
 * switches the URI to the current item and reloads.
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

class LibFileManagerDetailActivity : BaseDetailActivity() {

    private var mediaUri: Uri? = null
    private var pageLoaded = false

    /**
     * The intent's extras, not args, become the fragment's arguments.
     */
    override fun createDetailFragment(args: Bundle?): FileManagerDetailFragment =
        FileManagerDetailFragment.newInstance(intent?.extras)

    override fun configureTransition(shouldEnable: Boolean) {
        setTheme(if (shouldEnable) StyleRes.fileManagerTransition else StyleRes.fileManagerNoTransition)
    }

    private val viewModel: MediaEditViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBusHelper.register(this)
        mediaUri = intent.data
        // Here the observer is attached before the load is requested.
        viewModel.getAlbumChildren().observe(this, ::onMediaPageLoaded)
        requestMediaLoad()
    }

    private fun onMediaPageLoaded(page: Pair<Int, List<MediaItem>>) {
        val first = page.first
        // A negative index is clamped, so -3 becomes position 0.
        val position = if (first < 0) 0 else first
        GalleryLiveData.mediaListLiveData.value = page.second
        // The position is written for every page, so a reload after a MemoryUpdatedEvent also
        // resets the shared position to that page's index.
        GalleryLiveData.countLiveData.value = position

        // The flag keeps showDetailFragment to a single call, however many pages arrive.
        if (!pageLoaded) {
            pageLoaded = true
            showDetailFragment()
        }
    }

    private fun requestMediaLoad() {
        // No album path is passed, and without a URI in the intent no load happens.
        mediaUri?.let { uri ->
            viewModel.getAlbumChildrenListByPath(uri, null)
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
        // A null current item keeps the earlier URI.
        item?.let { mediaUri = item.externalUri }
        requestMediaLoad()
    }
}
