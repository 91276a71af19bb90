/*
 * Hosts a two-tab home screen built around a HomeTabsFragment, whose pager is linked to this
 * activity's TabLayout once the fragment reports it is ready. Toolbar clicks open search or go
 * back, and a selection bar takes the toolbar's place while select mode is on. SelectModeEvent and
 * SelectSizeEvent drive that bar, and its callbacks call back into the fragment. Registration with
 * EventBusHelper runs from onStart to onStop. Activity results and re-entry data are posted again
 * as EventBus events, and a loaded app list can show a badge on the gift menu item.
 */
package com.fenvaro.photos.gallery.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import callback.SelectCallback
import com.fenvaro.photos.gallery.common.lib.ui.search.SearchFragment
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.detail.LibMediaDetailActivity
import com.fenvaro.photos.gallery.simple.base.BaseActivity
import com.fenvaro.photos.gallery.simple.ext.addFragment
import com.fenvaro.photos.gallery.simple.ext.applyImmersiveWindow
import com.fenvaro.photos.gallery.simple.widget.SelectTopView
import com.fenvaro.photos.gallery.viewmodel.LibViewModel
import com.fenvaro.photos.gallery.widget.TabItem
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import config.FeatureConfig
import event.ActivityResultEvent
import event.MediaResultEvent
import event.SelectModeEvent
import event.SelectSizeEvent
import app.date.util.DensityUtil
import listener.TabsReadyListener
import net.fenvaro.android.xmlparser.AdsPolicy
import net.fenvaro.android.xmlparser.AppItem
import net.fenvaro.android.xmlparser.OnAppListListener
import net.fenvaro.android.xmlparser.widget.view.GiftBadgeActionView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import gallery.listener.DetailActivityProvider
import app.util.AppUtils
import app.util.EventBusHelper
import app.util.ThemeManager

/**
 * Acts as the OnAppListListener for AdsPolicy.requestAppList and, as a DetailActivityProvider,
 * reports detail support as off while naming LibMediaDetailActivity.
 */
class LibFileManagerHomeActivity : BaseActivity(), OnAppListListener, DetailActivityProvider {

    private val viewModel by viewModels<LibViewModel>()
    private lateinit var toolbar: Toolbar
    private lateinit var tabLayout: TabLayout
    private lateinit var selectTopView: SelectTopView
    /**
     * Nullable because the toolbar menu may not contain the gift item, so badge calls go through a
     * safe call.
     */
    private var giftBadgeView: GiftBadgeActionView? = null
    private lateinit var fileManagerHomeFragment: HomeTabsFragment
    /**
     * Set to true just before the delayed reload is posted, so onCreate schedules that reload at
     * most once per instance.
     */
    private var tabHintShown = false
    /**
     * Mirrors the last SelectModeEvent so that count updates are ignored outside select mode.
     */
    private var inSelectMode = false

    /**
     * Indexed by pager position in configureTab, so the pager must report positions 0 and 1 only;
     * a third page would throw IndexOutOfBoundsException.
     */
    private val tabTitles: List<Int> = listOf(
        R.string.lib_file_manager_library,
        R.string.lib_file_manager_files
    )

    // The tabs can only be attached once the fragment's pager exists
    private val fragmentCallback = object : TabsReadyListener {
        // Called by the fragment through its listener, which onCreate assigns right after
        // committing the fragment.
        override fun onReady() {
            this@LibFileManagerHomeActivity.setupTabLayout()
        }
    }

    private val selectCallback = object : SelectCallback {
        override fun onSelectAll() {
            this@LibFileManagerHomeActivity.fileManagerHomeFragment.refreshContent()
        }

        override fun onCancelSelect() {
            this@LibFileManagerHomeActivity.fileManagerHomeFragment.exitSelectMode()
        }

        override fun onUnselectAll() {
            this@LibFileManagerHomeActivity.fileManagerHomeFragment.clearSelection()
        }
    }

    override fun supportsDetail(): Boolean = false

    override fun getDetailActivityClass() = LibMediaDetailActivity::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate and setContentView so the inflated views resolve
        // the chosen theme attributes.
        val darkTheme = ThemeManager.getInstance(this).isDarkMode()
        setTheme(if (darkTheme) R.style.GalleryTheme_Dark else R.style.GalleryTheme_Light)
        super.onCreate(savedInstanceState)
        applyImmersiveWindow(darkTheme)
        setContentView(R.layout.activity_home)
        // With the "key-full-screen" extra set to true, fitsSystemWindows is turned off; without
        // extras the layout keeps its XML value.
        intent.extras?.let { extras ->
            findViewById<ConstraintLayout>(R.id.root_layout)?.fitsSystemWindows =
                !extras.getBoolean("key-full-screen", false)
        }
        checkAndRequestPermissions()
        AdsPolicy.requestAppList(this, this)
        // commit() only schedules the transaction, so the listener assigned next is already in
        // place by the time the fragment runs.
        fileManagerHomeFragment = HomeTabsFragment.newInstance(intent?.extras)
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, fileManagerHomeFragment)
            .commit()
        fileManagerHomeFragment.listener = fragmentCallback
        initViews()
        if (!tabHintShown) {
            tabHintShown = true
            // Calls viewModel.onReloadAll three seconds after creation; posting through tabLayout
            // ties the callback to that view's handler.
            tabLayout.postDelayed({ refreshData() }, 3000L)
        }
    }

    override fun onStart() {
        super.onStart()
        EventBusHelper.register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBusHelper.unregister(this)
    }

    /**
     * Stores the list before handling it, and an IllegalStateException from handling is printed so
     * the gift badge can still be shown; always returns true.
     */
    override fun onAppListLoaded(list: ArrayList<AppItem>?): Boolean {
        AdsPolicy.setAppList(list)
        try {
            AdsPolicy.handleAppList(this)
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
        if (FeatureConfig.isGiftEnabled()) giftBadgeView?.showBadge()
        return true
    }

    private fun setupTabLayout() {
        val tabLayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        tabLayoutParams.gravity = Gravity.CENTER
        // The mediator invokes configureTab once per page, all with the same LayoutParams
        // instance.
        TabLayoutMediator(tabLayout, fileManagerHomeFragment.mViewPager) { tab, position ->
            configureTab(tabLayoutParams, this, tab, position)
        }.attach()
    }

    private fun configureTab(
        tabLayoutParams: LinearLayout.LayoutParams,
        activity: LibFileManagerHomeActivity,
        tab: TabLayout.Tab,
        position: Int
    ) {
        // Position 0 gets a 10dp right margin and position 1 a 10dp left margin, spacing the two
        // centred tabs apart.
        when (position) {
            0 -> tabLayoutParams.rightMargin = DensityUtil.dpToPx(activity, 10)
            1 -> tabLayoutParams.leftMargin = DensityUtil.dpToPx(activity, 10)
        }
        val tabItem = TabItem(activity)
        tabItem.layoutParams = tabLayoutParams
        tabItem.text = activity.getString(tabTitles[position])
        // Every tab starts in the unselected colour; onTabSelected switches the active tab to the
        // fixed selected colour.
        tabItem.setTextColor(
            AppUtils.getThemeColor(activity, R.attr.attr_tab_text_select)
        )
        tab.customView = tabItem
        // Clears the tab view's own padding so spacing comes only from the custom view's margins.
        ViewCompat.setPaddingRelative(tab.view, 0, 0, 0, 0)
    }

    private fun initViews() {
        toolbar = findViewById(R.id.home_toolbar)
        toolbar.setNavigationOnClickListener { handleNavigationClick(this, it) }
        // The cast assumes the gift item's action view is a GiftBadgeActionView; the item is
        // hidden unless FeatureConfig enables gifts.
        toolbar.menu.findItem(R.id.menu_gift)?.let { giftItem ->
            giftBadgeView = giftItem.actionView as GiftBadgeActionView
            giftBadgeView?.setGiftColor(
                AppUtils.getThemeColor(this, R.attr.attr_toolbar_gift)
            )
            giftItem.isVisible = FeatureConfig.isGiftEnabled()
        }
        toolbar.setOnMenuItemClickListener { handleMenuItemClick(this, it) }
        tabLayout = findViewById(R.id.home_tab)
        (tabLayout as TabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.let {
                    val color = AppUtils.getThemeColor(
                        this@LibFileManagerHomeActivity,
                        R.attr.attr_tab_text_select
                    )
                    (it.customView as TabItem).setTextColor(color)
                }
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let {
                    val color = ContextCompat.getColor(
                        this@LibFileManagerHomeActivity,
                        R.color.color_CCFFFFFF
                    )
                    (it.customView as TabItem).setTextColor(color)
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
        selectTopView = findViewById(R.id.select_top_bar)
        selectTopView.resetIcons()
        // Routes select-all, cancel and unselect-all from the bar to the fragment's
        // refreshContent, exitSelectMode and clearSelection.
        selectTopView.selectCallback = selectCallback
    }

    private fun refreshData() {
        viewModel.onReloadAll()
    }

    private fun handleNavigationClick(activity: LibFileManagerHomeActivity, v: View) {
        activity.onBackPressed()
    }

    private fun handleMenuItemClick(
        activity: LibFileManagerHomeActivity,
        item: MenuItem
    ): Boolean {
        // Search adds a SearchFragment into search_container, tagged by class name and given the
        // activity's extras; other ids return false so the click is not consumed.
        return when (item.itemId) {
            R.id.menu_search -> {
                activity.addFragment(
                    SearchFragment.newInstance(activity.intent?.extras),
                    R.id.search_container,
                    SearchFragment::class.simpleName
                )
                true
            }

            else -> false
        }
    }

    /**
     * Back first pops any fragment back-stack entry, then lets the home fragment consume the
     * press, and finishes only if the fragment returns false.
     */
    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            super.onBackPressed()
        } else if (!fileManagerHomeFragment.handleBackPress()) {
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Re-posts every result on the default bus so fragments can react to it.
        EventBus.getDefault().post(ActivityResultEvent(requestCode, resultCode, data))
    }

    @Suppress("DEPRECATION")
    override fun onActivityReenter(resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            // Setting the class loader lets the MediaItem parcelable be unmarshalled from the
            // returned extras.
            data.setExtrasClassLoader(MediaItem::class.java.classLoader)
            val sharedMediaItem = data.getParcelableExtra<MediaItem>("key-result-shared")
            val fragmentTag = data.getStringExtra("args-from-fragment")
            // Posts only when a shared item came back; the fragment tag may be null.
            if (sharedMediaItem != null) {
                EventBus.getDefault().post(MediaResultEvent(sharedMediaItem, fragmentTag))
            }
        }
        super.onActivityReenter(resultCode, data)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectModeChangeEvent(event: SelectModeEvent) {
        // The toolbar becomes INVISIBLE rather than GONE, so it keeps its space while the
        // selection bar is shown.
        inSelectMode = event.isSelectMode
        selectTopView.visibility = if (event.isSelectMode) View.VISIBLE else View.GONE
        toolbar.visibility = if (event.isSelectMode) View.INVISIBLE else View.VISIBLE
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectSizeChangeEvent(event: SelectSizeEvent) {
        // For example, a count of 3 with isAllSelected false updates the bar only while
        // inSelectMode is true; otherwise the event is dropped.
        if (inSelectMode) {
            selectTopView.setSelectCount(event.count)
            selectTopView.setSelectAllChecked(event.isAllSelected)
        }
    }
}
