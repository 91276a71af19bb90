/*
 * Detail fragment for media opened from the camera, built on BaseGalleryDetailFragment with shared
 * transitions, overlay UI and orientation support turned off. Its slide-show menu item applies the
 * full-screen flag from the arguments and finishes the activity. onRotateRequested starts a
 * SlideShowHelper with this fragment as the callback, and applySlideShowSetting builds a
 * SlideShowControl over the pager and its items.
 */
package com.fenvaro.photos.gallery.detail

import android.os.Bundle
import android.view.MenuItem
import com.fenvaro.photos.gallery.CGallery
import com.fenvaro.photos.gallery.common.lib.ui.detail.BaseGalleryDetailFragment
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import resources.LayoutRes
import resources.ResId
import resources.StringIds
import slideshow.SlideShowControl
import slideshow.SlideShowHelper
import slideshow.SlideShowSetting

class CameraDetailFragment : BaseGalleryDetailFragment(), SlideShowHelper.Callback {

    override fun getGalleryMenuId(item: MediaItem): Int {
        return if (item is VideoItem) StringIds.videoDetail else StringIds.imageDetail
    }

    override fun getLayoutId(): Int = LayoutRes.detailFragment

    override fun useSharedTransition(): Boolean {
        return false
    }

    override val navigationIconRes: Int get() = StringIds.cameraDetail

    override fun hasOverlayUi(): Boolean = false

    override fun supportsOrientation(): Boolean = false

    /**
     * Returns true only for the slide-show menu id, which marks the event as handled; any other id
     * returns false.
     */
    override fun onExtraMenuItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        if (itemId == ResId.menuSlideShow) {
            val bundle = arguments
            var isFullscreen = false
            if (bundle != null) {
                // Stays false when there are no arguments or the key is absent.
                isFullscreen = bundle.getBoolean("key-full-screen")
            }
            activity?.let {
                CGallery.setFullScreen(it, isFullscreen)
                it.finish()
            }
            return true
        }

        return false
    }


    /**
     * The control is built from a setting read from the pager's context, not from the setting
     * passed in.
     */
    override fun applySlideShowSetting(setting: SlideShowSetting) {
        mSlideControl = (
            SlideShowControl(
                SlideShowSetting.fromContext(mViewPager.context),
                mViewPager,
                items,
                slideCallback
            )
        )
        // Calls the base implementation, not the override below, which would start another
        // SlideShowHelper.
        super.onRotateRequested()
    }

    /**
     * Does nothing while the fragment has no context, for example after it is detached.
     */
    override fun onRotateRequested() {
        context?.let {
            SlideShowHelper(it).also { helper ->
                helper.setCallback(this)
                helper.start()
            }
        }
    }

    companion object {
        /**
         * A null args leaves the fragment without arguments, and the full-screen flag then
         * defaults to false.
         */
        fun newInstance(args: Bundle?): CameraDetailFragment {
            val fragment = CameraDetailFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
