/*
 * Detail fragment for media opened from the file manager. It turns off shared transitions, overlay
 * UI and orientation support, and sets its own navigation icon. Rotation starts a SlideShowHelper,
 * and applySlideShowSetting builds the SlideShowControl for the pager.
 */
package com.fenvaro.photos.gallery.detail

import android.os.Bundle
import com.fenvaro.photos.gallery.common.lib.ui.detail.BaseGalleryDetailFragment
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import resources.LayoutRes
import resources.StringIds
import slideshow.SlideShowControl
import slideshow.SlideShowHelper
import slideshow.SlideShowSetting

class FileManagerDetailFragment : BaseGalleryDetailFragment(), SlideShowHelper.Callback {

    override fun getGalleryMenuId(item: MediaItem): Int {
        return if (item is VideoItem) StringIds.videoDetail else StringIds.imageDetail
    }

    override fun getLayoutId(): Int = LayoutRes.detailFragment

    override fun useSharedTransition(): Boolean {
        return false
    }

    override val navigationIconRes: Int get() = StringIds.fileManagerDetail

    override fun hasOverlayUi(): Boolean = false

    override fun supportsOrientation(): Boolean = false

    /**
     * Reads a fresh SlideShowSetting from the pager's context rather than using the setting
     * parameter.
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
        // Goes to the base implementation, not this class's override, so no second SlideShowHelper
        // is started.
        super.onRotateRequested()
    }

    /**
     * Skipped while no context is attached.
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
         * The bundle is stored as given, so it may be null.
         */
        fun newInstance(args: Bundle?): FileManagerDetailFragment {
            val fragment = FileManagerDetailFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
