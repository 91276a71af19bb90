/*
 * Hosts a DetailFragment that shows media full screen. It opens either from an Intent whose data
 * Uri carries one of three accepted actions, or from an in-app screen that passes its args Bundle
 * directly. For a Uri, GalleryViewModel loads it, and the current-media observer fills the
 * fragment args. The first non-empty media list then publishes the start position and list to
 * DetailData and adds the fragment once. For an in-app launch the fragment is added at once, and
 * fromFragment then steers back handling and the returned shared item. It also answers
 * PinViewCallback with theme and stored-password values.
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
import com.fenvaro.pinview.PinViewCallback

import base.gallery.lib.core.common.config.GalleryConstants
import base.gallery.lib.core.common.privacy.Cprivacy
import base.gallery.lib.core.ui.R
import base.gallery.lib.core.ui.model.DetailData
import base.gallery.lib.core.ui.event.FinishEvent
import base.gallery.lib.core.ui.event.FromFragmentEvent
import base.gallery.lib.core.ui.event.MemoryUpdatedEvent
import base.gallery.lib.core.ui.theme.ThemeHelper
import base.gallery.lib.core.ui.util.StatusBarUtils
import base.gallery.lib.core.ui.viewmodel.GalleryViewModel
import base.gallery.lib.core.ui.base.BaseGalleryActivity

import java.util.Collections

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GalleryDetailActivity : BaseGalleryActivity(), PinViewCallback {

    /**
     * Set only in the Uri path; MemoryUpdatedEvent reloads from it, so in-app launches ignore that
     * event.
     */
    private var dataUri: Uri? = null
    /**
     * Set only in the in-app path; when non-null, back goes through finishAfterTransition and a
     * shared item can be returned, and onDestroy posts it in a FromFragmentEvent, null included.
     */
    private var fromFragment: String? = null
    /**
     * Restored from saved state in onCreate before initFromIntent runs, so the first
     * showDetailFragment hands it to the new fragment.
     */
    private var volumeSelect = false
    private lateinit var viewModel: GalleryViewModel
    private var detailFragment: DetailFragment? = null
    private var albumItem: AlbumItem? = null
    /**
     * Stays true until the first non-empty list arrives; after that, list updates only replace
     * DetailData's list, keeping the current position and adding no second fragment.
     */
    private var shouldScroll = true
    /**
     * Limits the not-found toast to the first current-media emission, so a null after a later
     * reload stays silent.
     */
    private var isInitialLoad = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gallery_detail)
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
        // Sent on every destroy, carrying fromFragment even when it is null.
        EventBus.getDefault().post(FromFragmentEvent(fromFragment = fromFragment))
    }

    override fun isDarkMode(): Boolean {
        return ThemeHelper.getInstance(this).isDarkTheme()
    }

    override fun getPassword(): String? {
        return Cprivacy.getInstance(this).getPassword()
    }

    override fun savePassword(string: String?) {
        // A null password is dropped rather than saved.
        string?.let {
            Cprivacy.getInstance(this).savePassword(it)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        detailFragment?.let {
            // Read from the live fragment; with no fragment shown yet nothing is written, and
            // onCreate then restores false.
            outState.putBoolean("key-volume-select", it.isVolumeSelect())
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results go on to the fragment whenever one exists; with none, only the base handling
        // runs.
        detailFragment?.handleActivityResult(requestCode, resultCode, data)
    }

    /**
     * Runs on the main thread; reloading re-triggers both observers, but shouldScroll keeps the
     * position and the fragment as they are.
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
            // A recreated activity turns off the shared-element entry animation in the args.
            bundle.putBoolean("args-contain-share-animator", false)
        }
        val intentAction = bundle.getString("args-intent-action")
        // 通过从协议可以打开
        val uri = intent.data
        // Both a data Uri and one of the three listed actions are required; a Uri with any other
        // action takes the in-app path.
        if (uri != null
            && intentAction != null
            && (intentAction == "cgallery.intent.action.Go2Detail"
                    || intentAction == "cgallery.intent.action.Go2DetailNoPri"
                    || intentAction == "cgallery.intent.action.SimpleDetail"
            )
        ) {
            this.dataUri = uri
            var mediaItem: MediaItem? = null
            // LiveData delivers nothing to an observer registered in onCreate until the activity
            // is started, so albumItem, assigned just below, is already set when this runs. Each
            // emission rewrites the item and favorite flag in the shared bundle and points the
            // view model's album at albumItem or clears it.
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
            // Also decides which list is observed below: album media when present, otherwise all
            // media.
            albumItem = bundle.getParcelable("args-album-item")
            viewModel.loadUri(uri)
            // The list must be sorted by DEFAULT_COMPARATOR for the binary search to be valid. A
            // hit gives the item's index, while a miss gives a negative result that falls back to
            // 0. With five items, the current one at index 3 opens at 3, and an absent one opens
            // at 0.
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
                    // An empty list closes the screen, even after the fragment has been shown.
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
            // The args reach the fragment as received, with no view-model loading.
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
     * Builds a new fragment on every call and replaces whatever the container holds; commit is
     * asynchronous, so setVolumeSelect reaches the instance before it is attached.
     */
    private fun showDetailFragment(bundle: Bundle?) {
        val transaction = supportFragmentManager.beginTransaction()
        detailFragment = DetailFragment.newInstance()
        detailFragment?.let {
            bundle?.let { bun ->
                it.updateArguments(bun)
            }
            transaction.replace(R.id.fragment_container, it)
            transaction.commit()
        }
        detailFragment?.setVolumeSelect(volumeSelect)
    }

    override fun onBackPressed() {
        // Intercepts only for in-app launches with no fragment back-stack entries left; otherwise
        // default handling pops the stack or finishes.
        if (fromFragment != null && supportFragmentManager.backStackEntryCount <= 0) {
            detailFragment?.onBackPressedFromActivity()
            finishAfterTransition()
            return
        }
        super.onBackPressed()
    }

    /**
     * The result is OK with the shared item and fromFragment only when both exist; otherwise it is
     * CANCELED with an empty Intent.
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
        // Uri launches finish directly and post FinishEvent(true); in-app launches let the
        // platform run the exit transition before finishing.
        if (fromFragment == null) {
            finish()
            EventBus.getDefault().post(FinishEvent(true))
        } else {
            super.finishAfterTransition()
        }
    }

    companion object
}
