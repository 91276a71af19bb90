package com.fenvaro.photos.gallery.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import app.util.EventBusHelper
import com.fenvaro.photos.gallery.album.BannerAlbumFragment
import com.fenvaro.photos.gallery.common.lib.ui.album.BaseAlbumFragment
import org.greenrobot.eventbus.Subscribe
import listener.TabsReadyListener
import app.gallery.fragment.PhotoGridFragment
import org.greenrobot.eventbus.ThreadMode
import app.gallery.timeline.TimeLineFragment
import event.SelectModeEvent
import event.ViewPagerEnabledEvent
import res.ids.LayoutRes
import res.ids.ResourceIds

/**
 * Fragment for hosting a ViewPager2 with two tabs - one for photos, one for albums.
 */
class HomePagerFragment : Fragment() {

    /**
     * Assigned in setupPager during onCreateView, so reading it before the view exists throws.
     */
    lateinit var mViewPager: ViewPager2
    var listener: TabsReadyListener? = null

    // TimeLineFragment in the photos list.
    private lateinit var photosFragment: TimeLineFragment

    // BaseAlbumFragment for the albums.
    private lateinit var albumFragment: BaseAlbumFragment

    /**
     * Last value seen from SelectModeEvent; it lets select mode override ViewPagerEnabledEvent.
     */
    private var selectMode = false

    /**
     * Create a new Fragment to show two tabs - one for photos, one for albums.
     * @param bundle what to pass to the fragment as arguments.
     */
    companion object {
        fun newInstance(bundle: Bundle?): HomePagerFragment =
            HomePagerFragment().apply {
                arguments = bundle
            }
    }

    /**
     * Set up the two fragments in the ViewPager2.
     */
    private fun setupPager(view: View) {
        mViewPager = view.findViewById(ResourceIds.pager)

        // Runs before the adapter is attached, so any pager setup it applies is in place when
        // pages are created.
        ViewPagerUtils.setup(mViewPager)

        // TimelineFragment to show the photo grid.
        photosFragment = PhotoGridFragment.newInstance(arguments)

        albumFragment = BannerAlbumFragment.newInstance(arguments)

        // List order fixes page positions: photos is page 0 and albums is page 1.
        val fragments = listOf(photosFragment, albumFragment)
        val adapter = HomePagerAdapter(childFragmentManager, lifecycle, fragments)

        // Keeps the neighbouring page alive, so with two pages both child fragments stay created.
        mViewPager.offscreenPageLimit = 1
        mViewPager.adapter = adapter
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(LayoutRes.home, container, false)
        setupPager(view)
        return view
    }

    override fun onStart() {
        super.onStart()
        // Registered in onStart and unregistered in onStop, so events are received while started.
        EventBusHelper.register(this)
    }

    override fun onStop() {
        super.onStop()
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
    }

    /**
     * Clear any current selection within the albums list or photos list.
     */
    fun clearSelection() {
        // Clear any current selection.
        if (photosFragment.isInSelectMode) {
            // Photos take priority; the albums list is only checked when photos is not selecting.
            photosFragment.clearSelection()
        } else if (albumFragment.isSelectMode()) {
            albumFragment.clearSelection()
        }
    }

    fun exitSelectMode() {
        if (photosFragment.isInSelectMode) {
            photosFragment.exitSelectMode()
        } else if (albumFragment.isSelectMode()) {
            // Albums leave select mode through resetSelectStateLater rather than a direct exit,
            // unlike photos.
            albumFragment.resetSelectStateLater()
        }
    }

    // Disable the ViewPager swiping if it's in select mode.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectModeChangeEvent(event: SelectModeEvent) {
        // Swiping is blocked while selecting so the user cannot leave the page holding the
        // selection.
        mViewPager.isUserInputEnabled = !event.isSelectMode
        selectMode = event.isSelectMode
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onViewPagerEnabled(event: ViewPagerEnabledEvent) {
        // If in select mode, don't allow swiping.
        if (!selectMode) {
            // Events that arrive during select mode are dropped, not stored; swiping is restored
            // by the next SelectModeEvent.
            mViewPager.isUserInputEnabled = event.enabled
        }
    }


    /**
     * Returns true when back was used to leave a select mode, so the caller should not handle it
     * further.
     */
    fun handleBackPress(): Boolean {

        if (photosFragment.isInSelectMode) {
            photosFragment.exitSelectMode()
            return true
        }
        if (albumFragment.isSelectMode()) {
            albumFragment.resetSelectStateLater()
            return true
        }

        return false
    }

    fun refreshContent() {
        if (photosFragment.isInSelectMode) {
            // Despite the name, this selects every item in whichever list is in select mode and
            // does nothing otherwise.
            photosFragment.selectAllItems()
        } else if (albumFragment.isSelectMode()) {
            albumFragment.selectAllItems()
        }
    }

}
