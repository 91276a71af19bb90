/*
 * Hosts the home screen: a toolbar, a two-tab strip bound to the pager of a HomePagerFragment, and
 * a selection bar that replaces the toolbar in select mode. Results coming back from other
 * activities are turned into EventBus posts. Select-mode events arrive over EventBus while the
 * activity is started, and the selection bar's callbacks go back to the fragment. Tabs are built
 * only after the fragment reports through TabsReadyListener that its pager exists. The app list
 * requested in onCreate returns through onAppListLoaded, which may show the gift badge.
 */
package com.fenvaro.photos.gallery.home

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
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
import gallery.listener.DetailActivityProvider
import app.date.util.DensityUtil
import event.ActivityResultEvent
import event.MediaResultEvent
import event.SelectModeEvent
import event.SelectSizeEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import listener.TabsReadyListener
import net.fenvaro.android.xmlparser.AdsPolicy
import net.fenvaro.android.xmlparser.AppItem
import net.fenvaro.android.xmlparser.OnAppListListener
import net.fenvaro.android.xmlparser.widget.view.GiftBadgeActionView
import org.greenrobot.eventbus.ThreadMode
import resources.AttrIds
import resources.DrawableIds
import res.ids.LayoutRes
import res.ids.ResourceIds
import resources.StyleIds
import res.StyleRes
import app.util.AppUtils
import app.util.EventBusHelper
import app.util.ThemeManager

class LibCameraHomeActivity : BaseActivity(),
    OnAppListListener,
    DetailActivityProvider {

    private lateinit var mToolbar: Toolbar
    /**
     * Null until initViews finds the gift menu item; it stays null if the menu has no such item,
     * and onAppListLoaded then skips the badge.
     */
    private var giftBadgeView: GiftBadgeActionView? = null
    private lateinit var mTabLayout: TabLayout
    private lateinit var mSelectTopView: SelectTopView

    /**
     * Assigned in onCreate before initViews, and used by the back handling, tab setup and
     * selection callbacks.
     */
    private lateinit var mLibCameraHomeFragment: HomePagerFragment
    private var tabHintShown = false
    private val viewModel by viewModels<LibViewModel>()

    /**
     * Indexed by pager position in setupTabs, so entry 0 titles the first tab; the pager must not
     * have more pages than this list has entries.
     */
    private val tabTitles: List<Int> =
        listOf(
            StyleIds.STYLE_ID_TWO,
            StyleIds.STYLE_ID_ONE
        )

    override fun onActivityReenter(resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK && data != null) {
            // The class loader must be set before reading the parcelable extra, so that MediaItem
            // can be unmarshalled from the returned extras.
            data.setExtrasClassLoader(MediaItem::class.java.classLoader)
            val result =
                data.getParcelableExtra<MediaItem>("key-result-shared")
            val args = data.getStringExtra("args-from-fragment")
            // An event is posted only when a result item is present, and it carries the optional
            // fragment argument string with it.
            result?.let {
                EventBus.getDefault().post(MediaResultEvent(it, args))
            }
        }
        super.onActivityReenter(resultCode, data)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded for every request and result code, so subscribers must filter by requestCode
        // themselves.
        EventBus.getDefault().post(ActivityResultEvent(requestCode, resultCode, data))
    }

    override fun onBackPressed() {
        // Fragments on the back stack are popped first; after that, the home fragment may consume
        // the press, and only when it declines does the activity finish.
        if (supportFragmentManager.backStackEntryCount > 0) {
            super.onBackPressed()
        } else {
            if (!mLibCameraHomeFragment.handleBackPress()) {
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val isDarkMode = ThemeManager.getInstance(this).isDarkMode()
        // The theme is applied before super.onCreate and setContentView so that the inflated
        // layout resolves attributes against it.
        setTheme(if (isDarkMode) StyleRes.dark else StyleRes.light)
        super.onCreate(savedInstanceState)
        applyImmersiveWindow(isDarkMode)
        setContentView(LayoutRes.activity_home)

        // 沉浸式
        intent.extras?.let { extra ->
            val fullscreen = extra.getBoolean("key-full-screen", false)
            findViewById<ConstraintLayout>(ResourceIds.root_layout)?.apply {
                // For example, a "key-full-screen" value of true gives fitsSystemWindows false, so
                // content draws under the system bars; without extras the layout default is kept.
                fitsSystemWindows = !fullscreen
            }
        }

        checkAndRequestPermissions()
        AdsPolicy.requestAppList(this, this)

        val fragment = HomePagerFragment.newInstance(intent?.extras)
        // commit() runs the transaction later, so the listener assigned below is in place before
        // the fragment can signal that its tabs are ready.
        supportFragmentManager.beginTransaction().replace(ResourceIds.fragmentContainer, fragment).commit()
        mLibCameraHomeFragment = fragment
        mLibCameraHomeFragment.listener = tabsReadyListener

        initViews()

        // tabHintShown starts false on each new instance, so this block runs once per onCreate,
        // including after recreation.
        if (!tabHintShown) {
            tabHintShown = true
            // 启动3秒后刷新数据
            mTabLayout.postDelayed({
                viewModel.onReloadAll()
            }, 3000)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectModeChangeEvent(event: SelectModeEvent) {
        inSelectMode = event.isSelectMode
        mSelectTopView.visibility = if (event.isSelectMode) View.VISIBLE else View.GONE
        // INVISIBLE rather than GONE keeps the toolbar's space reserved while the selection bar is
        // shown.
        mToolbar.visibility = if (event.isSelectMode) View.INVISIBLE else View.VISIBLE
        mLibCameraHomeFragment.onSelectModeChangeEvent(event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectSizeChangeEvent(event: SelectSizeEvent) {
        // Size updates that arrive outside select mode are ignored, so the count shown is only
        // ever set while the bar is visible.
        if (inSelectMode) {
            mSelectTopView.setSelectCount(event.selectCount)
            mSelectTopView.setSelectAllChecked(event.isAllSelected)
        }
    }

    override fun onStart() {
        super.onStart()
        // The subscriber methods above receive events only between onStart and onStop.
        EventBusHelper.register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBusHelper.unregister(this)
    }

    override fun onAppListLoaded(items: ArrayList<AppItem>?): Boolean {
        AdsPolicy.setAppList(items)
        // An IllegalStateException from handling the list is logged and swallowed, so the badge
        // step below still runs.
        try {
            AdsPolicy.handleAppList(this)
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
        if (FeatureConfig.isGiftEnabled())
            giftBadgeView?.showBadge()
        // Returns true in every case, including when items is null.
        return true
    }

    /**
     * 配置TabLayout
     */
    private fun setupTabs() {
        // One params instance is shared by every tab's custom view and changed per position;
        // positions other than 0 and 1 leave it unchanged.
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER
        }

        TabLayoutMediator(
            mTabLayout, mLibCameraHomeFragment.mViewPager
        ) { tab, position ->
            when (position) {
                0 -> params.rightMargin = DensityUtil.dpToPx(this, 10)
                1 -> params.leftMargin = DensityUtil.dpToPx(this, 10)
                else -> Unit
            }
            val textView = TabItem(this).apply {
                layoutParams = params
                text = getString(tabTitles[position])
                setTextColor(AppUtils.getThemeColor(this@LibCameraHomeActivity, AttrIds.ATTR_ID_TWO))
            }
            // The tab's own padding is cleared so that spacing comes only from the custom view's
            // margins.
            tab.setCustomView(textView)
            ViewCompat.setPaddingRelative(tab.view, 0, 0, 0, 0)
        }.attach()
    }

    /**
     * 初始化视图
     */
    private fun initViews() {
        mToolbar = findViewById(ResourceIds.home_toolbar)
        mToolbar.apply {

            setNavigationOnClickListener {
                onBackPressed()
            }

            menu.findItem(ResourceIds.menu_gift)?.apply {
                // The cast assumes the menu item's action view is a GiftBadgeActionView; the item
                // is shown only when the gift feature flag is on.
                val badgeView = actionView as GiftBadgeActionView
                giftBadgeView = badgeView
                badgeView.setGiftColor(
                    AppUtils.getThemeColor(
                        this@LibCameraHomeActivity,
                        AttrIds.ATTR_ID_ONE
                    )
                )
                isVisible = FeatureConfig.isGiftEnabled()
            }

            setOnMenuItemClickListener { menuItem ->
                when (menuItem.itemId) {
                    ResourceIds.menu_search -> {
                        // Opens the search screen in its own container, tagged with the fragment's
                        // simple class name, and passes the activity's extras through.
                        addFragment(
                            SearchFragment.newInstance(intent?.extras),
                            ResourceIds.search_container,
                            SearchFragment::class.simpleName
                        )
                        // Returning true marks the search item as handled; any other item falls
                        // through to false.
                        true
                    }

                    else -> false
                }
            }
        }

        mTabLayout = findViewById(ResourceIds.home_tab)
        mTabLayout.apply {
            addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    tab?.let {
                        val unselectedColor =
                            ContextCompat.getColor(this@LibCameraHomeActivity, DrawableIds.DRAWABLE_ID)
                        (it.customView as TabItem).setTextColor(unselectedColor)
                    }
                }

                override fun onTabSelected(tab: TabLayout.Tab?) {
                    tab?.let {
                        val selectedColor =
                            AppUtils.getThemeColor(this@LibCameraHomeActivity, AttrIds.ATTR_ID_TWO)
                        (it.customView as TabItem).setTextColor(selectedColor)
                    }
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {

                }
            })
        }

        mSelectTopView = findViewById(ResourceIds.select_top_bar)
        mSelectTopView.apply {
            // The selection bar is reset and wired here, and stays hidden until a SelectModeEvent
            // turns select mode on.
            resetIcons()
            selectCallback = selectTopCallback
        }
    }

    /**
     * Set only by onSelectModeChangeEvent, and read to gate size updates to the selection bar.
     */
    private var inSelectMode = false

    /**
     * Tab准备完成监听器
     */
    private val tabsReadyListener = object : TabsReadyListener {
        override fun onReady() {
            // Called by the fragment once its mViewPager exists; it requires mTabLayout, which
            // initViews sets during onCreate.
            setupTabs()
        }
    }

    /**
     * Each selection-bar action is passed straight to the home fragment, which owns the selection
     * state.
     */
    private val selectTopCallback = object : SelectCallback {
        override fun onUnselectAll() {
            mLibCameraHomeFragment.clearSelection()
        }

        override fun onSelectAll() {
            mLibCameraHomeFragment.refreshContent()
        }

        override fun onCancelSelect() {
            mLibCameraHomeFragment.exitSelectMode()
        }
    }

    override fun supportsDetail(): Boolean {
        // Always returns false.
        return false
    }

    override fun getDetailActivityClass(): Class<LibMediaDetailActivity> {
        // Always returns LibMediaDetailActivity as the detail screen class.
        return LibMediaDetailActivity::class.java
    }


}
