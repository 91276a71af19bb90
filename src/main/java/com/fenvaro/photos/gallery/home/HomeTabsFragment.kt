package com.fenvaro.photos.gallery.home

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import app.util.EventBusHelper
import com.fenvaro.photos.gallery.album.AlbumFragment
import com.fenvaro.photos.gallery.common.lib.ui.album.BaseAlbumFragment
import org.greenrobot.eventbus.Subscribe
import listener.TabsReadyListener
import app.gallery.fragment.AlbumGridFragment
import org.greenrobot.eventbus.ThreadMode
import app.gallery.timeline.TimeLineFragment
import event.SelectModeEvent
import event.ViewPagerEnabledEvent
import res.ids.LayoutRes
import res.ids.ResourceIds

/**
 * Fragment for hosting a ViewPager2 with two tabs - one for photos, one for albums.
 */
class HomeTabsFragment : Fragment() {


    lateinit var mViewPager: ViewPager2

    var listener: TabsReadyListener? = null

    // TimeLineFragment in the photos list.
    private lateinit var photosFragment: TimeLineFragment

    // BaseAlbumFragment for the albums.
    private lateinit var albumFragment: BaseAlbumFragment

    // Whether currently in selection mode (based on events from the photos/albums list).
    private var selectMode = false

    /**
     * Create a new Fragment to show two tabs - one for photos, one for albums.
     * @param bundle what to pass to the fragment as arguments.
     */
    companion object {
        fun newInstance(bundle: Bundle?): HomeTabsFragment =
            HomeTabsFragment().apply {
                arguments = bundle
            }
    }

    /**
     * Set up the two fragments in the ViewPager2.
     * @param view the parent view for the viewpager.
     */
    private fun setupPager(view: View) {
        mViewPager = view.findViewById(ResourceIds.pager)

        ViewPagerUtils.setup(mViewPager)

         // Declared as TimeLineFragment, so the factory result must be one.
         photosFragment = AlbumGridFragment.newInstance(arguments) // fragment to use for the photos

       albumFragment = AlbumFragment.newInstance(arguments) // fragment to use for the albums

        val fragments = listOf(photosFragment, albumFragment)

        val adapter = HomePagerAdapter(childFragmentManager, lifecycle, fragments)

        // With two pages, a limit of 1 keeps both child fragments alive while switching tabs.
        mViewPager.offscreenPageLimit = 1
        mViewPager.adapter = adapter

        // Save the active tab, to restore when the app is resumed.
        val tabStateHelper = TabStateHelper.getInstance(view.context)
        // Set after the adapter is attached, since ViewPager2 needs an adapter to move to a page.
        // The saved index must be 0 or 1 for this two-page list.
        mViewPager.currentItem = tabStateHelper.lastTab
        // Registered after restoring the tab so the restore itself is not written back as a new
        // selection; page changes after this point are saved.
        mViewPager.registerOnPageChangeCallback(PageChangeListener(tabStateHelper))
    }


    // Called after onCreate and before onViewCreated is called.
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(LayoutRes.home, container, false)
        setupPager(view)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Paired with the register in onViewCreated, so the subscription lasts exactly as long as
        // the view and mViewPager are valid.
        EventBusHelper.unregister(this)
    }

    /**
     * Called when the view is created.
     * @param view the view that was created.
     * @param savedInstanceState any previously saved state.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Let the listener know the view is ready.
        listener?.onReady()

        // Registered after the pager exists because the handlers write to mViewPager.
        EventBusHelper.register(this)
    }


    /**
     * Clear any current selection within the albums list or photos list.
     */
    fun clearSelection() {
        // Clear any current selection.
        if (photosFragment.isInSelectMode) {
            photosFragment.clearSelection()
        } else if (albumFragment.isSelectMode()) {
            albumFragment.clearSelection()
        }
    }

    /**
     * Exit from select mode.
     */
    fun exitSelectMode() {
        if (photosFragment.isInSelectMode) {
            photosFragment.exitSelectMode()
        } else if (albumFragment.isSelectMode()) {
            albumFragment.resetSelectStateLater()
        }
    }

    // Disable the ViewPager swiping if it's in select mode.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectModeChangeEvent(event: SelectModeEvent) {
        // Logs every select-mode change at error level.
        Log.e("HomeALbum","   "+event.isSelectMode)

        // Disables swiping while selecting so the selection stays on its page.
        mViewPager.isUserInputEnabled = !event.isSelectMode
        selectMode = event.isSelectMode
    }

    /**
     * Handle when the back key is pressed.
     * Check if any fragment is in select mode, in which case that fragment leaves select mode.
     * @result true if the back key was handled by a fragment.
     */
    fun handleBackPress(): Boolean {

        // Photos are checked first, so when both lists are selecting, only photos exits on this
        // press.
        if (photosFragment.isInSelectMode) {
            photosFragment.exitSelectMode()
            return true
        }
        if (albumFragment.isSelectMode()) {
            albumFragment.resetSelectStateLater()
            return true
        }
        // False means no list was selecting and the back press was not consumed.
        return false
    }

    /**
     * Action to select all items in the fragment that is currently being viewed.
     */
    fun refreshContent() {
        if (photosFragment.isInSelectMode) {
            photosFragment.selectAllItems()
        } else if (albumFragment.isSelectMode()) {
            albumFragment.selectAllItems()
        }
    }

    /**
     * Get notified of the selection of a page in the ViewPager2.
     * Saves the current selected page position in the TabStateHelper, so it can be restored when
     * the app is resumed.
     * @param helper the TabStateHelper to save the current tab in.
     */
    class PageChangeListener(private val helper: TabStateHelper) : ViewPager2.OnPageChangeCallback() {

        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            // Called for every page change, including the restore in setupPager if the callback
            // were registered earlier.
            helper.saveTab(position)
        }
    }

    /**
     * Make the viewpager swipeable or not.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onViewPagerEnabled(event: ViewPagerEnabledEvent) {
        // Unlike HomePagerFragment, this ignores selectMode, so the event can re-enable swiping
        // during select mode.
        mViewPager.isUserInputEnabled = event.enabled
    }
}
