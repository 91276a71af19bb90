/*
 * Detail screen variant that moves the shown item to private storage, first asking for a PIN
 * through a SetPinFragment when none is stored. The PIN fragment sits in privateContainer;
 * pinCallback runs the move when it detaches, and backStackListener restores the window if it
 * detaches otherwise. On scoped storage, deletions wait in selectedItemsList until
 * onActivityResult confirms request code 5.
 */
package com.fenvaro.photos.gallery.common.lib.ui.detail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.date.util.AlbumConfig
import com.fenvaro.photos.gallery.data.GalleryMode
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import com.fenvaro.photos.gallery.simple.ext.applyImmersiveWindow
import com.fenvaro.photos.gallery.simple.ext.deleteMedia
import com.fenvaro.photos.gallery.simple.ext.forEachFragment
import app.prefs.AppPreferences
import com.fenvaro.pinview.fragment.SetPinFragment
import gallery.ui.FragmentProvider
import resources.LayoutRes
import res.MenuRes
import res.ids.ResourceIds

class PrivateDetailFragment : BaseGalleryDetailFragment() {

    private lateinit var privateContainer: FrameLayout

    /**
     * Registered only while the PIN screen is up; when a SetPinFragment detaches, for example on
     * back, the window is restored and this listener unregisters itself.
     */
    private val backStackListener = object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentDetached(fm: FragmentManager, f: Fragment) {
            super.onFragmentDetached(fm, f)
            if (f is SetPinFragment) {
                registerBackStackListener()
            }
        }
    }

    /**
     * The move runs only if currentItem is still set when the PIN fragment detaches.
     */
    private val pinCallback = object : FragmentProvider {
        override fun onDetach() {
            super.onDetach()
            registerBackStackListener()
            privateContainer.visibility = View.GONE
            currentItem?.let {
                viewModel.move2Private(listOf(it),getItemCallback())
            }
        }
    }

    override fun getLayoutId(): Int {
        return LayoutRes.detailFragment
    }

    companion object {

        fun newInstance(
            bundle: Bundle?,
        ): PrivateDetailFragment {
            return PrivateDetailFragment().apply {
                arguments = bundle
            }
        }
    }

    /**
     * Reapplies the immersive window, passing 0 in gallery modes 4 and 5 and Int.MAX_VALUE
     * otherwise, then unregisters backStackListener so later detaches are ignored.
     */
    private fun registerBackStackListener() {
        activity?.let { ac ->
            if (ac is GalleryDetailActivity) {
                ac.applyImmersiveWindow(
                    ac.isTransitionEnabled(),
                    if (GalleryMode.mode == 5 || GalleryMode.mode == 4) 0 else Int.MAX_VALUE
                )
            }
            ac.supportFragmentManager.unregisterFragmentLifecycleCallbacks(backStackListener)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for request code 5, the code onItemsAction gave deleteMedia,
        // confirms the stored selection.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // request code passed to deleteMedia
                5 -> {
                    viewModel.confirmMoveMediaToPrivate(selectedItemsList)
                }
            }
        }
    }

    override fun onMediaItemAction(mediaItem: MediaItem) {
        super.onMediaItemAction(mediaItem)
        activity?.let { ac ->
            val applicationContext = ac.applicationContext
            val pins = AppPreferences.getOrCreate2(applicationContext)
            // With a stored private password the move runs at once; without one the PIN flow is
            // shown first and pinCallback runs the move.
            if (pins.getPrivatePassword() != null) {
                currentItem?.let { item ->
                    viewModel.move2Private(listOf(item), getItemCallback())
                }
            } else {
                privateContainer.visibility = View.VISIBLE
                val setPinFragment = SetPinFragment.create(true)
                setPinFragment.callback = pinCallback
                // The PIN fragment goes into the container and onto the back stack, so back
                // removes it and triggers backStackListener.
                if (ac is AppCompatActivity) {
                    ac.supportFragmentManager.beginTransaction().add(
                        ResourceIds.resIdLowV0,
                        setPinFragment,
                        SetPinFragment::class.simpleName
                    ).addToBackStack(null).commit()
                }
                if (ac is GalleryDetailActivity) {
                    ac.applyImmersiveWindow(
                        ac.isTransitionEnabled()
                    )
                    ac.supportFragmentManager.registerFragmentLifecycleCallbacks(backStackListener, false)
                }
            }
        }
    }

    override fun onItemsAction(items: List<MediaItem>) {
        // The items replace any earlier selection in selectedItemsList so onActivityResult can
        // confirm them after the system dialog.
        if (AlbumConfig.isScopedStorage()) {
            selectedItemsList.clear()
            selectedItemsList.addAll(items)
            deleteMedia(selectedItemsList, 5)
        } else {
            // without the system's delete request the items are deleted at once
            viewModel.deleteMediaForever(items)
        }
    }

    override fun setupViews(view: View) {
        super.setupViews(view)

        privateContainer = view.findViewById(ResourceIds.resIdLowV0)

        // After recreation, an existing SetPinFragment is found again, the container is reshown
        // and pinCallback from this new instance is reattached.
        activity?.let { ac ->
            ac.supportFragmentManager.forEachFragment {
                if (it is SetPinFragment) {
                    privateContainer.visibility = View.VISIBLE
                    it.callback = pinCallback
                }
            }
        }
    }

    /**
     * A private copy takes precedence over type, so a video with hasPrivateCopy still gets the
     * privateCopy menu.
     */
    override fun getGalleryMenuId(mediaItem: MediaItem): Int {
        return if (mediaItem.hasPrivateCopy) {
            MenuRes.privateCopy
        } else if (mediaItem is VideoItem) {
            MenuRes.video
        } else {
            MenuRes.normal
        }
    }
}
