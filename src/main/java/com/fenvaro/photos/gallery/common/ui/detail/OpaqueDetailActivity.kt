/*
 * Shows a DetailFragment in the activity_opaque_detail layout. It starts either from an Intent
 * whose data Uri carries one of three accepted actions, or from an in-app screen passing its args
 * Bundle. For a Uri, GalleryViewModel loads it, and the current-media observer writes the item and
 * favorite flag into the args. The first non-empty list then sets DetailData's position and list
 * before the fragment is added once. For an in-app launch the fragment is added at once, and
 * fromFragment drives back handling and the returned shared item. Every fragment added here has
 * dragging disabled.
 */
package com.fenvaro.photos.gallery.common.ui.detail

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.MediaItem

import base.gallery.lib.core.common.config.GalleryConstants
import base.gallery.lib.core.ui.R
import base.gallery.lib.core.ui.model.DetailData
import base.gallery.lib.core.ui.event.FinishEvent
import base.gallery.lib.core.ui.event.FromFragmentEvent
import base.gallery.lib.core.ui.event.MemoryUpdatedEvent
import base.gallery.lib.core.ui.util.StatusBarUtils
import base.gallery.lib.core.ui.viewmodel.GalleryViewModel
import base.gallery.lib.core.ui.base.BaseGalleryActivity

import java.util.Collections

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OpaqueDetailActivity : BaseGalleryActivity() {

    /**
     * Only the Uri path sets this, so only that path reloads on a MemoryUpdatedEvent.
     */
    private var dataUri: Uri? = null
    /**
     * Non-null only for in-app launches; it decides the back route and the result, and is posted
     * from onDestroy even when null.
     */
    private var fromFragment: String? = null
    /**
     * Comes from saved state before initFromIntent, so the fragment added on the first
     * showDetailFragment call receives it.
     */
    private var volumeSelect = false
    private lateinit var viewModel: GalleryViewModel
    private var detailFragment: DetailFragment? = null
    private var albumItem: AlbumItem? = null
    /**
     * Cleared by the first non-empty list, so later lists neither move the position nor add
     * another fragment.
     */
    private var shouldScroll = true
    /**
     * Makes the not-found toast appear at most once, on the first current-media emission.
     */
    private var isInitialLoad = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_opaque_detail)
        viewModel = ViewModelProvider(this)[GalleryViewModel::class.java]
        if (savedInstanceState != null) {
            volumeSelect = savedInstanceState.getBoolean("key-volume-select")
        }
        initFromIntent(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Posted on each destroy with whatever fromFragment holds.
        EventBus.getDefault().post(FromFragmentEvent(fromFragment = fromFragment))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        detailFragment?.let {
            // Nothing is saved before a fragment exists, and onCreate then falls back to false.
            outState.putBoolean("key-volume-select", it.isVolumeSelect())
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded only when a fragment exists.
        detailFragment?.handleActivityResult(requestCode, resultCode, data)
    }

    /**
     * Delivered on the main thread; a reload refreshes the list, but the position and fragment
     * stay because shouldScroll is already false.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMemoryUpdatedEvent(event: MemoryUpdatedEvent) {
        dataUri?.let {
            viewModel.loadUri(it)
        }
    }

    private fun initFromIntent(savedInstanceState: Bundle?) {
        // 构造args
        val bundle = intent.getBundleExtra("args") ?: Bundle()
        var isDetailForPicker = false
        if (savedInstanceState != null) {
            // After recreation, the args no longer request the shared-element entry animation.
            bundle.putBoolean("args-contain-share-animator", false)
        }
        val intentAction = bundle.getString("args-intent-action")
        // 通过从协议可以打开
        val uri = intent.data
        // Needs both the data Uri and an accepted action; otherwise the bundle is treated as
        // coming from an in-app screen.
        if (uri != null
            && intentAction != null
            && (intentAction == "cgallery.intent.action.Go2Detail"
                    || intentAction == "cgallery.intent.action.Go2DetailNoPri"
                    || intentAction == "cgallery.intent.action.SimpleDetail"
            )
        ) {
            this.dataUri = uri
            var mediaItem: MediaItem? = null
            // Not called before onStart, so albumItem below is already read when it fires. It
            // stores the item and favorite flag in the shared args, and either selects albumItem
            // in the view model or clears the album.
            viewModel.currentMedia().observe(this) {
                bundle.putParcelable("args-items", it)
                if (it == null && isInitialLoad) {
                    Toast.makeText(this, R.string.media_not_found, Toast.LENGTH_SHORT).show()
                }
                isInitialLoad = false
                mediaItem = it
                if (albumItem != null) {
                    viewModel.selectAlbum(albumItem!!)
                    bundle.putBoolean("key-is-from-favorite", false)
                } else {
                    viewModel.clearAlbum()
                    bundle.putBoolean("key-is-from-favorite", true)
                }
            }
            // A present album item makes the album list the one observed; otherwise all media are
            // observed.
            albumItem = bundle.getParcelable("args-album-item")
            viewModel.loadUri(uri)
            // The binary search assumes the list is ordered by DEFAULT_COMPARATOR. A match such as
            // index 2 opens there, and a miss returns a negative value that maps to position 0.
            val observer = Observer<List<MediaItem>> { mediaItems ->
                // 二分法查找index
                val i = Collections.binarySearch(mediaItems, mediaItem, MediaItem.DEFAULT_COMPARATOR)
                if (mediaItems.isNotEmpty()) {
                    if (shouldScroll) {
                        DetailData.positions().value = if (i >= 0) i else 0
                    }
                    DetailData.mediaList().value = mediaItems
                    if (shouldScroll) {
                        shouldScroll = false
                        showDetailFragment(bundle)
                    }
                } else {
                    // The screen closes whenever the observed list is empty, including after the
                    // fragment is up.
                    finish()
                }
            }
            if (albumItem != null) {
                viewModel.albumMediaList().observe(this, observer)
            } else {
                viewModel.allMediaList().observe(this, observer)
            }

        } else {
            // 从相册界面传递过来
            isDetailForPicker =
                bundle.getBoolean("args-detail-for-picker", false)
            fromFragment = bundle.getString("args-from-fragment")
            // Args pass straight to the fragment without loading anything through the view model.
            showDetailFragment(bundle)
        }
        // 设置透明状态栏
        StatusBarUtils.applyStatusBar(
            this, isOwner
                    || isDetailForPicker
                    || GalleryConstants.installMode == 2
        )
    }

    /**
     * Each call creates and commits a fresh fragment into the container; the asynchronous commit
     * lets setVolumeSelect reach it before it attaches.
     */
    private fun showDetailFragment(bundle: Bundle?) {
        val transaction = supportFragmentManager.beginTransaction()
        detailFragment = DetailFragment.newInstance()
        detailFragment?.let {
            // The drag flag goes into the same bundle the Uri observers keep editing, before
            // updateArguments receives it.
            bundle?.let { bun ->
                bun.putBoolean(
                    "args-enabled-drag",
                    false
                )
                it.updateArguments(bun)
            }
            transaction.replace(R.id.fragment_container, it)
            transaction.commit()
        }
        detailFragment?.setVolumeSelect(volumeSelect)
    }

    override fun onBackPressed() {
        // The fragment back stack is not checked: any in-app launch lets the fragment react first,
        // then finishes through finishAfterTransition.
        if (fromFragment == null) {
            super.onBackPressed()
        } else {
            detailFragment?.onBackPressedFromActivity()
            finishAfterTransition()
        }
    }

    /**
     * RESULT_OK carries the shared item and fromFragment only when both are present; any other
     * case returns RESULT_CANCELED.
     */
    override fun finishAfterTransition() {
        val sharedItem = detailFragment?.sharedItem()
        val intent = Intent()
        if (sharedItem != null && fromFragment != null) {
            intent.putExtra("key-result-shared", sharedItem)
            fromFragment?.let {
                intent.putExtra("args-from-fragment", it)
            }
            setResult(Activity.RESULT_OK, intent)
        } else {
            // 无动画传递动画
            setResult(Activity.RESULT_CANCELED, intent)
        }
        // With no fromFragment, the activity finishes at once and posts FinishEvent(true);
        // otherwise the platform's transition-aware finish runs.
        if (fromFragment == null) {
            finish()
            EventBus.getDefault().post(FinishEvent(true))
        } else {
            super.finishAfterTransition()
        }
    }

    companion object
}
