/*
 * Shows the media of the album passed in the fragment arguments, with a toolbar title, an image
 * and video count subtitle, a selection top bar, an optional gift switch and a banner ad slot.
 * onCreate reads the album, onCreateView inflates with a dark or light style, and onViewCreated
 * binds the views. refreshData asks the view model for favorites or album children. Results arrive
 * on the favorite live data, observed between observeData and stopObserving, and pass through
 * updatePagedList into the adapter and mediaItems. Click and scroll callbacks publish mediaItems
 * and an index to the shared GalleryLiveData.
 */
package com.fenvaro.photos.gallery.common.lib.ui.child

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import app.media.data.MediaData
import app.util.ThemeManager
import config.FeatureConfig
import com.fenvaro.photos.gallery.common.lib.ui.base.BaseAlbumFragment
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.MediaObject
import com.fenvaro.photos.gallery.simple.data.GalleryLiveData
import app.util.ScreenUtils.isLandscape
import com.fenvaro.photos.gallery.simple.widget.SelectTopView
import com.fenvaro.promotion.ads.helper.AdsHelper
import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView
import callback.SelectCallback
import res.ids.LayoutRes
import res.ids.ResourceIds
import res.ids.StringRes
import res.StyleRes
import ui.adapter.MediaItemAdapter
import album.AlbumMediaAdapter
import app.ext.getApplication
import sdk.CameraSdk

open class AlbumChildFragment : BaseAlbumFragment() {

    protected lateinit var toolbar: Toolbar

    private lateinit var selectTopView: SelectTopView

    protected lateinit var title: TextView
    private lateinit var subTitle: TextView
    private lateinit var giftSwitchView: GiftSwitchView
    /**
     * Becomes true once onSaveInstanceState runs; onDestroyView then keeps the favorite live data
     * value instead of clearing it.
     */
    private var savedState = false
    private lateinit var bannerAdLayout: FrameLayout

    /**
     * Holds only the MediaItem entries of the latest result's mediaList; select-all checks, click
     * publishing and position lookup all read it.
     */
    protected var mediaItems: List<MediaItem> = emptyList()

    private var albumItem: AlbumItem? = null

    /**
     * Select-all and unselect-all both go to the same toggleSelectAll call, and cancel leaves
     * selection mode.
     */
    private val selectCallback = object : SelectCallback {
        override fun onSelectAll() {
            toggleSelectAll()
        }

        override fun onUnselectAll() {
            toggleSelectAll()
        }

        override fun onCancelSelect() {
            setSelectionMode(false)
        }
    }

    override val sourceType: Int
        get() = 0

    override val layoutResId: Int
        get() = LayoutRes.fragment_album_children

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate, so albumItem is already set for anything the base class does
        // during creation.
        albumItem = arguments?.getParcelable("key-album-item")
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Dark mode is checked on the inflater's context, and the cloned inflater makes the base
        // class inflate the layout with the chosen style.
        val wrapper = ContextThemeWrapper(
            context,
            if (ThemeManager.getInstance(inflater.context).isDarkMode()) {
                StyleRes.dark
            } else {
                StyleRes.light
            }
        )

        val localInflater = inflater.cloneInContext(wrapper)
        return super.onCreateView(localInflater, container, savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()

        // The ad release below uses the same adsPosition and orientation test that guarded loading
        // the banner in onViewCreated, and it also needs an application.
        bannerAdLayout.removeAllViews()

        context?.apply {
            if (adsPosition == 0 && !isLandscape(this)) {
                val application = getApplication()
                if (application != null) {
                    AdsHelper.getInstance(application).releaseBannerAd(bannerAdLayout)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unless state was saved, the favorite value is reset to null, so a later observer
        // receives no earlier result; after a save the value is kept.
        if (!savedState) {
            viewModel.favorite.value = null
        }
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)

        title = view.findViewById(ResourceIds.tv_title)
        subTitle = view.findViewById(ResourceIds.tv_subtitle)

        albumItem?.run {
            title.text = getDisplayTitle(view.context)
        }

        toolbar = view.findViewById(ResourceIds.children_toolbar)
        toolbar.setNavigationOnClickListener {
            onNavigationClick(it)
        }

        selectTopView = view.findViewById(ResourceIds.select_top_bar)
        selectTopView.resetIcons()
        selectTopView.selectCallback = selectCallback
        giftSwitchView = view.findViewById(ResourceIds.iv_gift_cover)
        // The gift switch shows only when the feature flag is on and the SDK does not disable it;
        // attach ties it to the view lifecycle.
        if (FeatureConfig.isGiftEnabled() && !CameraSdk.isGiftDisabled()) {
            giftSwitchView.visibility = View.VISIBLE
            CameraSdk.setupGiftSwitch(activity, giftSwitchView)
            giftSwitchView.attach(viewLifecycleOwner)
        } else {
            giftSwitchView.visibility = View.GONE
        }

        // Restores the top bar's count and select-all state when the view is recreated during
        // selection mode.
        if (isSelectionMode) {
            selectTopView.visibility = View.VISIBLE
            selectTopView.setSelectCount(selectedCount)
            selectTopView.setSelectAllChecked(isAllSelected())
        }

        bannerAdLayout = view.findViewById(ResourceIds.gallery_bannerAd)
        // A banner loads only for adsPosition 0 in portrait, and only when an application can be
        // obtained.
        if (adsPosition == 0 && !isLandscape(view.context)) {
            val application = view.context.getApplication()
            if (application != null) {
                AdsHelper.getInstance(application)
                    .loadBanner(requireActivity(), bannerAdLayout, "", -1, null)
            }
        }
    }

    override fun refreshData() {
        albumItem?.apply {
            // True only when sourceType is 1; this class returns 0, so it is false unless a
            // subclass overrides sourceType.
            val filterTypes = sourceType == 1
            // Album type 3 is loaded through the favorites query
            if (type == 3) {
                viewModel.getFavoriteData(stepLength = sortType, spanCount = sortOrder, containAd = filterTypes)
            } else {
                viewModel.getAlbumChildrenList(this, sortType, sortOrder, filterTypes)
            }
        }
    }

    private val pagedListObserver = Observer<MediaData<MediaObject>?> { p ->
        updatePagedList(p)
    }

    /**
     * A null result is ignored. onItemsUpdated runs before mediaItems is replaced, so
     * isAllSelected called there compares against the previous list's size.
     */
    private fun updatePagedList(result: MediaData<MediaObject>?) {
        result?.run {
            val itemsList = this.result
            onItemsUpdated(itemsList)
            updateEmptyState(itemsList.isEmpty())

            // The adapter gets the full result list, while mediaItems keeps only MediaItem entries
            // from mediaList.
            mediaItems = this.mediaList.filterIsInstance<MediaItem>()
            adapter.submitList(itemsList)
            updateSubTitle(imageCount, videoCount)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        savedState = true
    }

    override fun onSelectionModeChanged(isSelecting: Boolean) {
        super.onSelectionModeChanged(isSelecting)
        selectTopView.visibility = if (isSelecting) View.VISIBLE else View.GONE
        giftSwitchView.isEnabled = !isSelecting
    }

    /**
     * The clicked item is not used; the whole list goes to one of two live data depending on
     * selection mode, then the bottom bar refreshes.
     */
    override fun onMediaClick(item: MediaItem) {
        if (isSelectionMode) {
            GalleryLiveData.selectedMediaLiveData.value = mediaItems
        } else {
            GalleryLiveData.mediaListLiveData.value = mediaItems
        }

        refreshBottomBar(true)
    }

    override fun onMediaPositionChanged(position: Int) {
        // Translate the adapter position into an index of the media list
        var itemPosition = position
        val item = adapter.getItemAt(position)
        if (item is MediaItem) {
            // The item is looked up by path with a linear scan, whatever order mediaItems is in; a
            // miss gives a negative index, which the range check below turns into 0.
            itemPosition = mediaItems.indexOfFirst { MediaItem.pathComparator.compare(it, item) == 0 }
        }

        // If the adapter row is not a MediaItem, the raw position is kept and only clamped, so
        // position 12 with 10 media items becomes 0.
        if (itemPosition < 0 || itemPosition >= mediaItems.size) {
            itemPosition = 0
        }
        if (isSelectionMode) {
            GalleryLiveData.positionLiveData.value = itemPosition
        } else {
            GalleryLiveData.countLiveData.value = itemPosition
        }
    }

    open fun onItemsUpdated(list: List<MediaObject>) {
        if (isSelectionMode) {
            selectTopView.setSelectAllChecked(isAllSelected())
        }
    }

    /**
     * For example, 3 images and 0 videos give image_count, 0 and 2 give video_count, and 0 and 0
     * fall to the combined string with both counts.
     */
    fun updateSubTitle(imageCount: Int, videoCount: Int) {
        subTitle.text = buildString {
            if (imageCount != 0 && videoCount == 0) {
                append(getString(StringRes.image_count, imageCount))
            } else if (imageCount == 0 && videoCount != 0) {
                append(getString(StringRes.video_count, videoCount))
            } else {
                append(getString(StringRes.image_video_count, imageCount, videoCount))
            }
        }
    }

    private fun onNavigationClick(view: View) {
        activity?.onBackPressed()
    }

    override fun createAdapter(): MediaItemAdapter =
        AlbumMediaAdapter(layoutInflater, differCallback(), holderListener())

    /**
     * observeForever is not lifecycle-bound, so the observer stays until stopObserving removes it.
     */
    override fun observeData() {
        viewModel.favorite.observeForever(pagedListObserver)
    }

    override fun stopObserving() {
        viewModel.favorite.removeObserver(pagedListObserver)
    }

    /**
     * Compares sizes only: 4 selected of 4 media items gives true, and so do an empty list and an
     * empty selection.
     */
    override fun isAllSelected(): Boolean = selectedItems.size == mediaItems.size

    override fun isMultiSelectable(): Boolean = false

    override fun updateSelectionUi() {
        super.updateSelectionUi()
        selectTopView.setSelectCount(selectedCount)
        selectTopView.setSelectAllChecked(isAllSelected())
    }

    companion object {
        /**
         * The bundle becomes the arguments that onCreate reads under "key-album-item".
         */
        fun newInstance(bundle: Bundle): AlbumChildFragment {
            return AlbumChildFragment().apply {
                arguments = bundle
            }
        }
    }
}
