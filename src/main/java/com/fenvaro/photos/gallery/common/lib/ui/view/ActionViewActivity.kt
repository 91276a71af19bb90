/*
 * Shows media from an incoming view intent in the detail screen. onCreate reads the intent Uri and
 * type, asks ActionViewModel for a list, and observes (index, items) pairs. Each pair is pushed
 * into GalleryLiveData, and the first one also shows the detail fragment. A MemoryUpdatedEvent
 * reloads the list using the current item, and onDestroy resets the shared values.
 */
package com.fenvaro.photos.gallery.common.lib.ui.view

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.MutableLiveData
import com.fenvaro.photos.gallery.common.lib.R
import com.fenvaro.photos.gallery.common.lib.viewmodel.ActionViewModel
import com.fenvaro.photos.gallery.data.GalleryMode
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.simple.data.GalleryLiveData
import app.gallery.detail.BaseDetailActivity
import app.gallery.detail.BaseDetailFragment
import event.MemoryUpdatedEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.util.EventBusHelper

class ActionViewActivity : BaseDetailActivity() {
    private val viewModel by viewModels<ActionViewModel>()
    private var mediaUri: Uri? = null
    private var mediaType: String? = null
    /**
     * Makes sure showDetailFragment runs once. Later pairs only refresh GalleryLiveData.
     */
    private var detailShown = false

    private fun onStateChanged(pair: Pair<Int, List<MediaItem>>) {
        val targetIndex = when {
            // A negative index, such as -1, is clamped to 0.
            pair.first < 0 -> 0
            else -> pair.first
        }
        (GalleryLiveData.mediaListLiveData as MutableLiveData<List<MediaItem>>).value = pair.second
        GalleryLiveData.countLiveData.value = targetIndex
        if (!detailShown) {
            detailShown = true
            showDetailFragment()
        }

    }

    private fun loadMedia() {
        // With no Uri nothing is requested, so the detail fragment never appears.
        mediaUri?.let {
            viewModel.provideActionViewList(it, mediaType)
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards results to the detail fragment held by the base class.
        mDetailFragment.onActivityResult(requestCode, resultCode, data)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        checkAndRequestPermissions()
        EventBusHelper.register(this)
        mediaUri = intent.data
        mediaType = intent.type
        loadMedia()
        viewModel.getActionViewList().observe(this) { onStateChanged(it) }
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBusHelper.unregister(this)
        // Clears the shared state: an empty list at index 0, and a count of -1.
        viewModel.getActionViewList().value = 0 to listOf()
        GalleryLiveData.countLiveData.value = -1
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMemoryUpdated(event: MemoryUpdatedEvent) {
        val mediaItem = mDetailFragment.currentItem
        if (mediaItem != null) {
            // Reloads from the item currently shown rather than the original intent, using its
            // folderName as the type.
            mediaUri = mediaItem.externalUri
            mediaType = mediaItem.folderName
        }
        loadMedia()
    }


    override fun createDetailFragment(bundle: Bundle?): BaseDetailFragment {
        return DetailFragment.Factory.create()
    }

    override fun configureTransition(enabled: Boolean) {
        setTheme(
            if (enabled) R.style.ThemeTransition else R.style.ThemeNoTransition
        )
    }

    override fun isTransitionEnabled(): Boolean {
        val mode = GalleryMode.mode
        // Transitions are on for modes 2, 4 and 5; any other mode defers to the base class.
        return mode == 2 ||
                mode == 4 ||
                mode == 5 ||
                super.isTransitionEnabled()
    }
}
