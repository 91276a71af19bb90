/*
 * Shows the albums screen, which has a back-navigating toolbar, a select-mode top bar and a banner
 * ad that loads only in portrait. newInstance writes the album mode into the arguments, and
 * onCreate reads it back with a full-screen flag. applySortManager then passes that mode to the
 * view model's refreshOtherAlbum. The lateinit selectTopBar and bannerAdLayout are assigned in
 * onViewReady, so updateSelectionUi, setSelectMode and onDestroyView throw if they run before it.
 */
package com.fenvaro.photos.gallery.common.lib.ui.album

import album.AlbumData
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.LiveData
import com.fenvaro.photos.gallery.simple.ext.isLandscape
import com.fenvaro.photos.gallery.simple.widget.SelectTopView
import com.fenvaro.promotion.ads.helper.AdsHelper
import app.ext.getApplication
import res.ids.LayoutRes
import res.ids.ResourceIds
import res.ids.StringRes
import callback.SelectCallback
import sort.SortManager

open class AlbumFragment : BaseAlbumFragment() {
    companion object {
        /**
         * A null bundle is replaced by a new one, while a given bundle becomes the arguments and
         * gets the mode written into it.
         */
        fun newInstance(bundle: Bundle?, albumMode: Int): AlbumFragment {
            return AlbumFragment().apply {
                arguments = bundle ?: Bundle()
                requireArguments().putInt(getAlbumModeKey(), albumMode)
            }
        }
    }

    private lateinit var selectTopBar: SelectTopView
    private lateinit var bannerAdLayout: FrameLayout
    private var fullScreen = false

    private val albumModeKey = "key-album-mode"
    /**
     * This stays 5 only when the fragment has no arguments, because arguments without the mode key
     * make getInt yield 0.
     */
    private var albumMode = 5

    override fun updateSelectionUi() {
        super.updateSelectionUi()
        selectTopBar.setSelectCount(getSelectedCount())
        selectTopBar.setSelectAllChecked(isAllSelected())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            albumMode = getInt(getAlbumModeKey())
            fullScreen = getBoolean("key-full-screen")
        }
    }

    override fun setSelectMode(select: Boolean) {
        super.setSelectMode(select)
        selectTopBar.visibility = if (select) View.VISIBLE else View.GONE
    }

    /**
     * Views are cleared first and the banner is released after. The release is skipped when the
     * fragment has no context or getApplication gives null.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        bannerAdLayout.removeAllViews()
        context?.run {
            getApplication()?.let {
                AdsHelper.getInstance(it).releaseBannerAd(bannerAdLayout)
            }
        }
    }

    override fun onViewReady(view: View) {
        super.onViewReady(view)

        selectTopBar = view.findViewById(ResourceIds.select_top_bar)

        selectTopBar.run {
            resetIcons()
            this.selectCallback = this@AlbumFragment.selectCallback
        }

        view.findViewById<Toolbar>(ResourceIds.toolbar)?.apply {
            setNavigationOnClickListener {
                activity?.onBackPressed()
            }
            setTitle(StringRes.albums)
        }

        bannerAdLayout = view.findViewById(ResourceIds.gallery_bannerAd)
        // In landscape no ad is loaded, but onDestroyView still clears and releases the container.
        if (!view.context.isLandscape()) {
            view.context.getApplication()?.let {
                AdsHelper.getInstance(it).loadBannerAd(view.context, bannerAdLayout)
            }
        }

        // In full screen, content draws under the system bars, and otherwise the view takes the
        // system window insets as padding.
        if (fullScreen) {
            view.fitsSystemWindows = false
        } else {
            view.fitsSystemWindows = true
        }
    }

    /**
     * The base version is not called, and the albums reload using the mode read in onCreate.
     */
    override fun applySortManager(sortManager: SortManager) {
        viewModel.refreshOtherAlbum(albumMode, sortManager)
    }

    protected fun getAlbumModeKey(): String {
        return this.albumModeKey
    }

    override fun getAlbumData(): LiveData<AlbumData> {
        return viewModel.album
    }

    override fun getLayoutId(): Int {
        return LayoutRes.fragment_album
    }

    /**
     * Turns the top bar's select-all, cancel and unselect-all actions into the base fragment's
     * selection calls, and onViewReady attaches it.
     */
    private val selectCallback: SelectCallback = object : SelectCallback {

        override fun onSelectAll() {
            selectAllItems()
        }

        override fun onCancelSelect() {
            resetSelectStateLater()
        }

        override fun onUnselectAll() {
            clearSelection()
        }

    }

}
