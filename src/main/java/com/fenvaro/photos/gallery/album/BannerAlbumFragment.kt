/*
 * Album list variant that refreshes camera albums and can show a banner ad above the list. The ad
 * flag is set through newInstance, and onViewReady loads the banner into its container when the
 * flag is on. onDestroyView clears that container and releases the ad whether or not one was
 * loaded.
 */
package com.fenvaro.photos.gallery.album

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.LiveData
import com.fenvaro.photos.gallery.common.lib.ui.album.BaseAlbumFragment
import com.fenvaro.photos.gallery.viewmodel.LibViewModel
import com.fenvaro.promotion.ads.helper.AdsHelper
import album.AlbumData
import app.ext.getApplication
import res.ids.LayoutRes
import res.ids.ResourceIds
import sort.SortManager

class BannerAlbumFragment: BaseAlbumFragment() {

    override fun getDefaultAlbumType(): Int = 9

    private val libViewModel: LibViewModel by activityViewModels<LibViewModel>()

    /**
     * Held only in a field, not in arguments, so a fragment recreated from saved state starts with
     * false.
     */
    private var showBannerAd: Boolean = false

    /**
     * Bound in onViewReady and read in onDestroyView, so it must be bound before the view can be
     * destroyed.
     */
    private lateinit var mBannerAdLayout: FrameLayout

    companion object {
        fun newInstance(bundle: Bundle?=null,showBannerAd: Boolean = false): BannerAlbumFragment {
            val f = BannerAlbumFragment()
            f.arguments = bundle
            f.setShowBannerAd(showBannerAd)
            return f
        }
    }

    private fun setShowBannerAd(showBannerAd: Boolean) {
        this.showBannerAd = showBannerAd
    }

    override fun applySortManager(sortManager: SortManager) {
        libViewModel.refreshCameraAlbum(sortManager)
    }

    override fun getAlbumData(): LiveData<AlbumData> = libViewModel.albums

    override fun getLayoutId(): Int = LayoutRes.fragment_album

    override fun onViewReady(view: View) {
        super.onViewReady(view)

        // Bound even when ads are off, because onDestroyView always uses it.
        mBannerAdLayout = view.findViewById(ResourceIds.gallery_bannerAd)
        if (showBannerAd) {
            // If no Application can be obtained from the context, the banner is silently skipped.
            view.context.getApplication()?.let {
                AdsHelper.getInstance(it).loadBannerAd(view.context, mBannerAdLayout)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Child views are removed first, and the release call then receives the now-empty
        // container.
        mBannerAdLayout.removeAllViews()
        context?.getApplication()?.let {
            AdsHelper.getInstance(it).releaseBannerAd(mBannerAdLayout)
        }
    }
}
