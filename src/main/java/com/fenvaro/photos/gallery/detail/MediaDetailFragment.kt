/*
 * General detail fragment that keeps the base class's shared transitions, overlay UI and
 * navigation icon, and turns off only orientation support. The title id depends on whether the
 * item is a video. Rotation starts a SlideShowHelper with this fragment as the callback, and
 * applySlideShowSetting sets up the SlideShowControl over the pager.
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

class MediaDetailFragment : BaseGalleryDetailFragment(), SlideShowHelper.Callback {

    override fun getGalleryMenuId(item: MediaItem): Int {
        return if (item is VideoItem) StringIds.videoDetail else StringIds.imageDetail
    }

    override fun getLayoutId(): Int = LayoutRes.detailFragment

    override fun supportsOrientation(): Boolean = false

    /**
     * Builds the control from a setting read from the pager's context, with the fragment's items
     * and slide callback.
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
        // The base version is called so that this override's helper start is not repeated.
        super.onRotateRequested()
    }

    /**
     * Skipped when the fragment has no context.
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
         * Arguments are stored unchanged, null included.
         */
        fun newInstance(args: Bundle?): MediaDetailFragment {
            val fragment = MediaDetailFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
