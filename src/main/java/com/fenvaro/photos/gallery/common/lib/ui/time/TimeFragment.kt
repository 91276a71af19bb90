/*
 * Shows a grid of time/location groups from the activity-scoped GalleryViewModel and opens a
 * detail fragment when one is tapped. onViewCreated restores locationType, sets up the toolbar and
 * grid, observes timeLocationMore and then requests data for locationType; each emission refills
 * timeLocationItems and redraws the adapter. A MemoryUpdatedEvent triggers the same request, so
 * results again arrive through that observer. In portrait a banner ad is loaded into its layout,
 * and onDestroy releases it under the same check.
 */
package com.fenvaro.photos.gallery.common.lib.ui.time

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import config.FeatureConfig
import com.fenvaro.photos.gallery.common.lib.R
import com.fenvaro.photos.gallery.common.lib.viewmodel.GalleryViewModel
import com.fenvaro.photos.gallery.data.bean.TimeLocationItem
import com.fenvaro.photos.gallery.simple.ext.addFragment
import com.fenvaro.photos.gallery.simple.ext.isLandscape
import com.fenvaro.promotion.ads.helper.AdsHelper
import decoration.GridSpacingItemDecoration
import event.MemoryUpdatedEvent
import helper.ContextHelper
import listener.OnItemClickListener
import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import sdk.CameraSdk
import app.util.EventBusHelper

class TimeFragment : Fragment() {

    private lateinit var mBannerAdLayout: FrameLayout
    /**
     * Scoped to the host activity, so the selection written to clickTimeLocation is shared with
     * other fragments that obtain the same activity's model.
     */
    private val viewModel by activityViewModels<GalleryViewModel>()
    /**
     * updateAdapter clears and refills this same list rather than replacing it, and the click
     * listener reads tapped positions from it.
     */
    private val timeLocationItems = mutableListOf<TimeLocationItem>()


    /**
     * Defaults to 0. A fragment recreated by the system loses values set through the setter, so
     * this is also saved in onSaveInstanceState and read back in onViewCreated.
     */
    private var locationType: Int = 0

    fun setLocationType(type: Int) {
        this.locationType = type
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_time, container, false)
        view.setOnClickListener { onViewClick(it) }
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusHelper.unregister(this)
        // Without a context the fragment is detached, and ad release is skipped.
        val ctx = context ?: return
        // Mirrors the portrait check used when the banner was loaded.
        if (!isLandscape(ctx)) {
            ContextHelper.getApplication(ctx)?.let { application ->
                val adsHelper = AdsHelper.getInstance(application)
                adsHelper.releaseBannerAd(mBannerAdLayout)
            }
        }

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_TIME_LOCATION_TYPE, locationType)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // A saved value takes precedence over one passed to newInstance; a missing key yields 0.
        savedInstanceState?.let {
            locationType = it.getInt(KEY_TIME_LOCATION_TYPE, 0)
        }

        EventBusHelper.register(this)

        view.findViewById<Toolbar>(R.id.toolbar).apply {
            setNavigationOnClickListener { onNavigationClick(it) }
            val menuItem = layoutInflater.inflate(
                R.layout.toolbar_gift_item, null
            )
            val giftSwitchView = menuItem.findViewById<GiftSwitchView>(
                R.id.iv_gift_cover
            )
            giftSwitchView.bindLifecycle(lifecycle)
            val moreItem = menu.findItem(R.id.menu_gift_switch)
            // The gift switch is shown only when the config flag is on and the SDK has not
            // disabled it; otherwise it is hidden.
            if (FeatureConfig.isGiftEnabled() && !CameraSdk.isGiftDisabled()) {
                giftSwitchView.visibility = View.VISIBLE
                CameraSdk.bindGiftSwitch(activity, moreItem, giftSwitchView)
            } else {
                giftSwitchView.visibility = View.GONE
            }
        }

        view.findViewById<RecyclerView>(R.id.recycler_view).apply {
            // Three columns in portrait, six in landscape.
            val spanCount = if (view.context.resources.configuration.orientation
                == Configuration.ORIENTATION_LANDSCAPE) TIME_SPAN_COUNT_LAND else TIME_SPAN_COUNT
            layoutManager = GridLayoutManager(view.context, spanCount)
            val adapter = TimeAdapter(layoutInflater, timeLocationItems,
                object : OnItemClickListener {
                    override fun onItemClick(view: View, position: Int) {
                        // Ignores stale positions, such as -1 or index 5 after the list shrank to
                        // 3 items.
                        if (position !in timeLocationItems.indices) return
                        val item = timeLocationItems[position]
                        // The selection is set on the shared model before the detail fragment is
                        // added.
                        viewModel.clickTimeLocation.value = item
                        showGiftDialog()
                    }
                })
            setHasFixedSize(true)
            addItemDecoration(
                GridSpacingItemDecoration(
                    context, R.dimen.dimen_big,
                    R.dimen.dimen_normal,
                    R.dimen.dimen_blank_normal
                )
            )
            this.adapter = adapter
            // Observation starts only after the adapter is attached, so the first emission fills a
            // live adapter.
            observeTimeLocations(adapter)
        }
        // Requested after the observer is registered, so the result is delivered to it.
        viewModel.getTimeLocationMoreData(locationType)

        mBannerAdLayout = view.findViewById(R.id.gallery_bannerAd)
        if (!isLandscape(view.context)) {
            ContextHelper.getApplication(mBannerAdLayout.context)?.let { application ->
                val adsHelper = AdsHelper.getInstance(application)
                adsHelper.loadBannerAd(mBannerAdLayout.context, mBannerAdLayout)
            }
        }


    }

    private fun observeTimeLocations(adapter: TimeAdapter) {
        // Tied to the view lifecycle, so the observer is removed when the view is destroyed.
        viewModel.timeLocationMore.observe(viewLifecycleOwner) { list ->
            updateAdapter(adapter, list)
        }
    }

    private fun updateAdapter(adapter: TimeAdapter, list: List<TimeLocationItem>) {
        timeLocationItems.clear()
        timeLocationItems.addAll(list)
        // A full rebind, since the whole list may have changed.
        adapter.notifyDataSetChanged()
    }

    private fun showGiftDialog() {
        val activity = activity
        // Only an AppCompatActivity host receives the detail fragment; otherwise the tap just
        // updates the view model.
        if (activity != null && activity is AppCompatActivity) {
            // Passes this fragment's own arguments on to the detail fragment.
            activity.addFragment(
                TimeLocationDetailFragment.create(arguments), R.id.fragment_container,
                TimeLocationDetailFragment::class.simpleName
            )
        }
    }

    // Empty on purpose: the root view swallows clicks.
    private fun onViewClick(view: View) {
    }

    private fun onNavigationClick(view: View) {
        activity?.onBackPressed()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMemoryUpdatedEvent(event: MemoryUpdatedEvent) {
        viewModel.getTimeLocationMoreData(locationType)
    }

    companion object {
        const val TIME_SPAN_COUNT = 3
        const val TIME_SPAN_COUNT_LAND = 6
        const val KEY_TIME_LOCATION_TYPE = "key-time-location-type"

        /**
         * The bundle becomes the arguments unchanged, while locationType goes through the setter
         * and not into the arguments.
         */
        fun newInstance(
            bundle: Bundle?, locationType: Int
        ): TimeFragment {
            val timeFragment = TimeFragment()
            timeFragment.arguments = bundle
            timeFragment.setLocationType(locationType)
            return timeFragment
        }
    }
}
