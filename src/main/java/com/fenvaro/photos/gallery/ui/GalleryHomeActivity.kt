/*
 * Runs the gallery home screen. It hosts a GalleryHomeFragment under a collapsing app bar that
 * holds the tab row, the search, settings and gift controls, a banner ad and a header for
 * selection mode. onCreate builds the views, adds the fragment and registers the app bar offset
 * listeners. The fragment then calls back through onViewPagerReady to bind the tabs, and through
 * onPageSelected, which works with the app bar state to decide whether the search button shows.
 * Between onStart and onStop, EventBus delivers the select-mode and selection-size events that
 * swap the tab row for the select header, and activity results are sent back out as events.
 */
package com.fenvaro.photos.gallery.ui

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.fenvaro.photos.gallery.common.ui.search.SearchFragment
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.ui.settings.SettingsFragment
import com.fenvaro.photos.gallery.ui.widget.TabItem
import com.fenvaro.pinview.PinCallback
import com.google.android.gms.ads.AdView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import media.gallery.photos.app.common.appbar.AppBarOffsetListener
import media.gallery.photos.app.common.appbar.AppBarStateChangeListener
import media.gallery.photos.app.common.appbar.AppBarValueListener
import media.gallery.photos.app.common.base.BaseActivity
import media.gallery.photos.app.common.event.ActivityResultEvent
import media.gallery.photos.app.common.event.AppbarExpandEvent
import media.gallery.photos.app.common.event.SelectModeChangeEvent
import media.gallery.photos.app.common.event.SelectSizeChangeEvent
import media.gallery.photos.app.common.event.SharedElementEvent
import media.gallery.photos.app.common.ext.addFragment
import media.gallery.photos.app.common.ext.setupStatusBar
import media.gallery.photos.app.common.util.DisplayUtils
import media.gallery.photos.app.common.util.ThemeHelper
import media.gallery.photos.app.common.viewmodel.GalleryViewModel
import media.gallery.photos.app.data.prefs.AppPreferences
import media.gallery.photos.app.res.R
import net.fenvaro.android.xmlparser.AdsPolicy
import net.fenvaro.android.xmlparser.AppItem
import net.fenvaro.android.xmlparser.OnAppListListener
import net.fenvaro.android.xmlparser.ads.AdHelper
import net.fenvaro.android.xmlparser.consent.AdsConsent
import net.fenvaro.android.xmlparser.widget.view.GiftBadgeActionView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GalleryHomeActivity : BaseActivity(), GalleryHomeFragment.Callback, View.OnClickListener,
    OnAppListListener, PinCallback {

    /**
     * View model scoped to the activity; here only onTabsReady is called on it, three seconds
     * after the tabs are first bound.
     */
    private val viewModel by viewModels<GalleryViewModel>()
    /**
     * Assigned in onCreate; the restore, click, back and listener paths all read it, so they
     * depend on onCreate having run first.
     */
    private lateinit var galleryHomeFragment: GalleryHomeFragment
    private lateinit var mToolbar: Toolbar
    private lateinit var mCollapsingToolbar: CollapsingToolbarLayout
    private lateinit var mAppBarLayout: AppBarLayout
    private lateinit var mBtnSearch: AppCompatImageView
    private lateinit var mBtnSetting: AppCompatImageView
    private lateinit var mGiftBadgeActionView: GiftBadgeActionView
    private lateinit var mBannerAdLayout: FrameLayout
    /**
     * Created by AdHelper in onCreate and destroyed in onDestroy; nullable so that destroy is
     * skipped when no ad was created.
     */
    private var adView: AdView? = null

    /**
     * Mirrors the latest SelectModeChangeEvent. It decides which view ids onClick handles, whether
     * app bar offsets reach the fragment and whether selection-size events are applied.
     */
    private var selectMode = false
    private lateinit var mSelectLayout: RelativeLayout
    private lateinit var mBigSelectTitle: AppCompatTextView
    private lateinit var mSelectAllBtn: AppCompatImageView

    private lateinit var mTabLayout: TabLayout
    /**
     * Filled by the TabLayoutMediator callback so that TextSizeListener can resize every tab's
     * custom view.
     */
    private val tabs = mutableListOf<TabLayout.Tab>()
    /**
     * Last state reported by AppBarStateListener; onPageSelected reads it to decide whether page 0
     * shows the search button.
     */
    private var appBarState = AppBarStateChangeListener.State.EXPANDED
    /**
     * Written by onPageSelected and saved in onSaveInstanceState under "key_viewpager_position".
     */
    private var viewPagerPosition = 0
    /**
     * Makes the delayed onTabsReady post happen only once per activity instance, even if
     * onViewPagerReady runs again.
     */
    private var tabPaddingAdjusted = false

    /**
     * Set when an interstitial ad is shown instead of the search page; onResume then opens search
     * and clears the flag.
     */
    private var needsSearchOnResume = false
    /**
     * Indexed by pager position in the mediator callback, so its order must match the pages; with
     * three entries, a fourth page would throw IndexOutOfBoundsException.
     */
    private val tabTitleResIds = listOf(
        R.string.tab_photos,
        R.string.tab_albums,
        R.string.tab_videos
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gallery_home)
        setupStatusBar(isDarkMode())
        mToolbar = findViewById(R.id.anim_toolbar)
        mCollapsingToolbar = findViewById(R.id.collapsing_toolbar)
        mTabLayout = findViewById(R.id.tab_layout)
        mBtnSearch = findViewById(R.id.btn_search)
        mBtnSetting = findViewById(R.id.btn_setting)
        mBtnSearch.setImageResource(if (isDarkMode()) R.drawable.ic_search_dark else R.drawable.ic_search)
        mBtnSetting.setImageResource(if (isDarkMode()) R.mipmap.ic_setting_dark else R.mipmap.ic_setting)
        mBtnSetting.setOnClickListener(this)
        mAppBarLayout = findViewById(R.id.app_bar)
        // One color serves as both the collapsed scrim and the app bar background, so the bar
        // keeps the same color at every offset.
        val titleColor = if (isDarkMode()) {
            ContextCompat.getColor(this, R.color.toolbar_background_dark)
        } else {
            ContextCompat.getColor(this, R.color.toolbar_background)
        }
        mCollapsingToolbar.setContentScrimColor(titleColor)
        mAppBarLayout.setBackgroundColor(titleColor)
        // Cleared before setSupportActionBar so that the action bar shows no title text.
        mToolbar.title = ""
        setSupportActionBar(mToolbar)
        // Added with replace and without addToBackStack, so onBackPressed's back-stack count never
        // includes the home fragment.
        val fragment = GalleryHomeFragment.newInstance()
        supportFragmentManager.beginTransaction().replace(R.id.home_container, fragment)
            .commit()
        galleryHomeFragment = fragment
        // A selected tab's text gets the selected color, and an unselected tab returns to the
        // theme's color; reselecting changes nothing. The casts assume the custom TabItem views
        // set in onViewPagerReady.
        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                if (tab != null) {
                    val view = tab.customView as TabItem
                    view.setTextColor(
                        ContextCompat.getColor(
                            this@GalleryHomeActivity,
                            if (isDarkMode()) R.color.tab_text_dark else R.color.tab_text
                        )
                    )
                }
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab != null) {
                    val view = tab.customView as TabItem
                    view.setTextColor(
                        ContextCompat.getColor(
                            this@GalleryHomeActivity,
                            R.color.tab_text_selected
                        )
                    )
                }
            }

        })
        // Each listener maps the app bar offset onto one effect. The value listeners move between
        // their two arguments: tab end margin between 22dp and 96dp, text size between 26 and 19,
        // and select title left padding between 40dp and 56dp.
        mAppBarLayout.addOnOffsetChangedListener(AppBarStateListener())
        mAppBarLayout.addOnOffsetChangedListener(FragmentOffsetListener())
        mAppBarLayout.addOnOffsetChangedListener(
            ButtonMarginListener(DisplayUtils.dpToPx(this, 22), DisplayUtils.dpToPx(this, 96))
        )
        // These are raw numbers, not pixels; mBigSelectTitle receives them through the textSize
        // property, which reads them as sp.
        mAppBarLayout.addOnOffsetChangedListener(TextSizeListener(26, 19))
        mAppBarLayout.addOnOffsetChangedListener(
            TitlePaddingListener(DisplayUtils.dpToPx(this, 40), DisplayUtils.dpToPx(this, 56))
        )

        // Initializes AdsPolicy with the app list path, then requests the list with this activity
        // as listener, so the result arrives in onAppListLoaded.
        AdsPolicy.init(this, "/PhotoAppList.xml")
        AdsPolicy.requestAppList(this, this)
        mGiftBadgeActionView = findViewById(R.id.ml_menu_gift)
        mGiftBadgeActionView.setGiftColor(
            ContextCompat.getColor(
                this,
                if (isDarkMode()) R.color.gift_dark else R.color.gift
            )
        )
        // The search button sits next to the gift view when it is shown.
        val params = mBtnSearch.layoutParams as ViewGroup.MarginLayoutParams
        // With the gift view visible, a -4dp margin draws the search button toward it; otherwise a
        // 29dp margin is used.
        if (AdsConsent.isGiftEnabled()) {
            mGiftBadgeActionView.setVisibility(View.VISIBLE)
            params.rightMargin = -DisplayUtils.dpToPx(this, 4)
        } else {
            params.rightMargin = DisplayUtils.dpToPx(this, 29)
        }

        mBannerAdLayout = findViewById(R.id.main_bannerAd)
        // The banner is placed into mBannerAdLayout; onDestroy clears that layout and destroys the
        // ad.
        adView = AdHelper.getInstance().createBannerAd(applicationContext, mBannerAdLayout)
        mSelectLayout = findViewById(R.id.select_layout)
        mBigSelectTitle = findViewById(R.id.select_big_title)
        mBigSelectTitle.setTextColor(
            ContextCompat.getColor(
                this,
                if (isDarkMode()) R.color.select_title_dark else R.color.select_title
            )
        )
        mSelectAllBtn = findViewById(R.id.select_all)
        mBtnSearch.setOnClickListener(this)
        // Search starts hidden; onPageSelected and AppBarStateListener show it later, depending on
        // page and app bar state.
        hideSearchButton()
        findViewById<AppCompatImageView>(R.id.select_cancel).setImageResource(
            if (isDarkMode()) {
                R.drawable.ic_select_cancel_dark
            } else {
                R.drawable.ic_select_cancel
            }
        )
        mSelectAllBtn.setImageResource(
            if (isDarkMode()) {
                R.drawable.ic_select_all_dark
            } else {
                R.drawable.ic_select_all
            }
        )
    }

    override fun onStart() {
        super.onStart()
        // Registered here and unregistered in onStop, so select-mode and size events posted while
        // the activity is stopped never reach it.
        EventBus.getDefault().register(this)
        AdsPolicy.attach(this)
    }

    /**
     * Teardown releases AdsPolicy, detaches the banner's views and then destroys the ad view.
     */
    override fun onDestroy() {
        super.onDestroy()
        AdsPolicy.release()
        mBannerAdLayout.removeAllViews()
        adView?.destroy()
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }


    /**
     * Only the pager position is saved; the fragments and other views rely on the framework's own
     * state handling.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("key_viewpager_position", viewPagerPosition)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        if (savedInstanceState.containsKey("key_viewpager_position")) {
            val viewPagerPosition = savedInstanceState.getInt("key_viewpager_position", 0)
            // Restores the page through the fragment's pager rather than the field; the local
            // value shadows the field of the same name.
            galleryHomeFragment.getViewPager().setCurrentItem(viewPagerPosition)
        }
    }

    override fun isDarkTheme(): Boolean {
        return ThemeHelper.getInstance(this).isDarkTheme()
    }

    /**
     * Handles different ids depending on mode: search and settings outside selection mode, cancel
     * and select-all inside it. Clicks on other ids are ignored.
     */
    override fun onClick(v: View?) {
        if (!selectMode) {
            when (v?.id) {
                R.id.btn_search -> {
                    // If an interstitial ad is shown, the search page opens on resume.
                    needsSearchOnResume = AdHelper.getInstance().showInterstitialAd()
                    if (!needsSearchOnResume) {
                        showSearchPage()
                    }
                }
                R.id.btn_setting -> {
                    addFragment(
                        SettingsFragment.newInstance(),
                        R.id.child_container,
                        SettingsFragment::class.simpleName
                    )
                }
            }
        } else {
            when (v?.id) {
                R.id.select_cancel -> {
                    galleryHomeFragment.cancelSelect()
                }
                R.id.select_all -> {
                    // The button's selected state works as a toggle. Deselecting resets the title
                    // to 0 here; after selecting, the count is left to onSelectSizeChangeEvent.
                    if (!mSelectAllBtn.isSelected) {
                        galleryHomeFragment.selectAll()
                        mSelectAllBtn.isSelected = true
                    } else {
                        galleryHomeFragment.unselectAll()
                        mSelectAllBtn.isSelected = false
                        updateSelectTitle(0)
                    }
                }
            }
        }
    }

    private fun showSearchPage() {
        // Search opens in child_container, tagged with the fragment's simple class name, so it
        // sits above the home content.
        addFragment(
            SearchFragment.newInstance(),
            R.id.child_container,
            SearchFragment::class.simpleName
        )
    }

    override fun onBackPressed() {
        // Back handling runs in order: pop any back-stack entry first, then let the home fragment
        // consume the press, and only then show the exit dialog.
        val backStackCount = supportFragmentManager.backStackEntryCount
        when {
            backStackCount > 0 -> {
                super.onBackPressed()
            }
            galleryHomeFragment.onBackPressed() -> {
                // Handled by the home fragment.
            }
            else -> {
                AdsPolicy.showExitDialog(this, true)
            }
        }
    }

    override fun savePassword(packageName: String?) {
        // A null package name is ignored; otherwise the value is stored through AppPreferences,
        // and getPassword reads it back.
        packageName?.let {
            AppPreferences.getInstance(this).setPassword(packageName)
        }
    }

    override fun onResume() {
        super.onResume()
        // Completes a search request that was deferred while an interstitial ad was showing; the
        // flag is cleared so it opens only once.
        if (needsSearchOnResume) {
            showSearchPage()
            needsSearchOnResume = false
        }
        // Shows any dialog that AdsPolicy queued while the activity was not in the foreground.
        if (AdsPolicy.hasPendingDialog()) {
            AdsPolicy.showPendingDialog(this)
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun getPassword(): String? {
        return AppPreferences.getInstance(this).getPassword()
    }

    // Removes the default minimum width, padding and margins of every tab view.
    private fun adjustTabPadding() {
        // The TabLayout's first child is the strip holding the tab views; if it is not a
        // ViewGroup, nothing changes. This runs once per created tab, so earlier tabs are reset
        // again, which has no further effect.
        val tabStrip = mTabLayout.getChildAt(0)
        if (tabStrip is ViewGroup) {
            val childCount = tabStrip.childCount
            for (i in 0 until childCount) {
                val tabView = tabStrip.getChildAt(i)
                tabView.minimumWidth = 0
                tabView.setPadding(0, 0, 0, 0)
                if (tabView.layoutParams is ViewGroup.MarginLayoutParams) {
                    val layoutParams = tabView.layoutParams as ViewGroup.MarginLayoutParams
                    clearMargins(layoutParams)
                }
            }
        }
    }

    override fun onViewPagerReady() {
        // One LayoutParams instance is shared by every tab view: wrap content, aligned to start,
        // 23dp right margin.
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.START or Gravity.CENTER_VERTICAL
            rightMargin = DisplayUtils.dpToPx(this@GalleryHomeActivity, 23)
        }
        // With three pages, the mediator builds three TabItems titled from tabTitleResIds (photos,
        // albums, videos), each in the unselected color, and records each tab in tabs.
        TabLayoutMediator(
            mTabLayout, galleryHomeFragment.getViewPager()
        ) { tab: TabLayout.Tab, position: Int ->
            val view = TabItem(this@GalleryHomeActivity)
            view.layoutParams = params
            view.text = getString(tabTitleResIds[position])
            view.setTextColor(
                ContextCompat.getColor(
                    this@GalleryHomeActivity,
                    if (isDarkMode()) R.color.tab_text_dark else R.color.tab_text
                )
            )
            tab.setCustomView(view)
            // Clears the TabLayout's own padding on the tab's container view so that only the
            // custom view's spacing applies.
            ViewCompat.setPaddingRelative(tab.view, 0, 0, 0, 0)
            adjustTabPadding()
            tabs.add(tab)
        }.attach()

        if (!tabPaddingAdjusted) {
            tabPaddingAdjusted = true
            tabLayoutPostDelayed()
        }
    }

    private fun tabLayoutPostDelayed() {
        // Posted on the tab layout, so the callback runs on the main thread about 3000 ms later.
        mTabLayout.postDelayed(object : Runnable {
            override fun run() {
                viewModel.onTabsReady()
            }
        }, 3000L
        )
    }

    private fun updateSelectTitle(count: Int) {
        // Formats the selected_count string with the count, for example "selected_count" with 4.
        val title = getString(R.string.selected_count, count)
        mBigSelectTitle.text = title
    }

    /**
     * Both relative and absolute margins are cleared, so the result does not depend on the layout
     * direction.
     */
    private fun clearMargins(layoutParams: ViewGroup.MarginLayoutParams) {
        layoutParams.marginStart = 0
        layoutParams.marginEnd = 0
        layoutParams.leftMargin = 0
        layoutParams.rightMargin = 0
    }

    private fun hideSearchButton() {
        mBtnSearch.visibility = View.GONE
    }

    private fun showSearchButton() {
        mBtnSearch.visibility = View.VISIBLE
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectModeChangeEvent(event: SelectModeChangeEvent) {
        selectMode = event.isSelectMode
        if (selectMode) {
            mTabLayout.visibility = View.GONE
            mSelectLayout.visibility = View.VISIBLE
            mBigSelectTitle.visibility = View.VISIBLE
            updateSelectTitle(0)
            mToolbar.alpha = 0F
        } else {
            mTabLayout.visibility = View.VISIBLE
            mSelectLayout.visibility = View.GONE
            mBigSelectTitle.visibility = View.GONE
            mToolbar.alpha = 1F
            updateSelectTitle(0)
            mSelectAllBtn.isSelected = false
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectSizeChangeEvent(event: SelectSizeChangeEvent) {
        if (selectMode) {
            updateSelectTitle(event.selectedCount)
            mSelectAllBtn.isSelected = event.selectedCount == event.totalCount
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAppbarExpand(event: AppbarExpandEvent) {
        mAppBarLayout.setExpanded(false)
    }

    /**
     * Stores the list and lets AdsPolicy act on it. An IllegalStateException there is only
     * printed, so the gift badge still updates, and the method always returns true.
     */
    override fun onAppListLoaded(policies: ArrayList<AppItem>?): Boolean {
        AdsPolicy.setAppList(policies)
        try {
            AdsPolicy.handleAppList(this)
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
        if (AdsConsent.isGiftEnabled()) {
            mGiftBadgeActionView.showBadge()
        }
        return true
    }

    override fun onActivityReenter(resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK) {
            // The extras class loader is set so that the MediaItem parcelable can be unparceled
            // from the returned intent.
            val nData = data?.apply {
                setExtrasClassLoader(MediaItem::class.java.classLoader)
            }
            val media = nData?.getParcelableExtra<MediaItem>("key-result-shared")
            val viewTag = nData?.getStringExtra("args-from-fragment")
            // A SharedElementEvent is posted only for RESULT_OK with a media item present; the
            // view tag may still be null.
            media?.let {
                EventBus.getDefault().post(SharedElementEvent(it, viewTag))
            }
        }
        super.onActivityReenter(resultCode, data)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is sent to EventBus subscribers whatever its request or result code; this
        // activity does not filter it.
        EventBus.getDefault().post(ActivityResultEvent(requestCode, resultCode, data))
    }

    /**
     * Page 0 shows search only while the bar is collapsed, pages 1 and 2 always show it, and other
     * positions leave it as it is. For example, page 0 with an expanded bar hides it.
     */
    override fun onPageSelected(position: Int) {
        viewPagerPosition = position
        when (position) {
            0 -> {
                if (appBarState == AppBarStateChangeListener.State.COLLAPSED) {
                    showSearchButton()
                } else {
                    hideSearchButton()
                }
            }
            1, 2 -> {
                showSearchButton()
            }
        }
    }

    inner class AppBarStateListener : AppBarStateChangeListener() {
        /**
         * Records each state and toggles search only on page 0. Any state other than EXPANDED or
         * COLLAPSED, null included, is stored as IDLE.
         */
        override fun onStateChanged(layout: AppBarLayout?, state: AppBarStateChangeListener.State?) {
            when (state) {
                AppBarStateChangeListener.State.EXPANDED -> {
                    appBarState = AppBarStateChangeListener.State.EXPANDED
                    if (viewPagerPosition == 0) {
                        hideSearchButton()
                    }
                }
                AppBarStateChangeListener.State.COLLAPSED -> {
                    appBarState = AppBarStateChangeListener.State.COLLAPSED
                    if (viewPagerPosition == 0) {
                        showSearchButton()
                    }
                }
                else -> {
                    appBarState = AppBarStateChangeListener.State.IDLE
                }
            }
        }
    }

    inner class FragmentOffsetListener : AppBarOffsetListener() {
        /**
         * Offsets reach the fragment only in select mode; otherwise scrolling the bar does not
         * notify it.
         */
        override fun onScrollChanged(percentage: Int) {
            if (selectMode) {
                galleryHomeFragment.onAppBarOffsetChanged(percentage)
            }
        }
    }

    inner class TextSizeListener(
        startChangedValue: Int, endChangedValue: Int
    ) : AppBarValueListener(startChangedValue, endChangedValue) {
        /**
         * The same size goes to the select title and to every recorded tab, so both change
         * together as the bar moves.
         */
        override fun onValueChanged(textSizeChangedValue: Float) {
            mBigSelectTitle.textSize = textSizeChangedValue
            tabs.forEach {
                val view = it.customView as TabItem
                view.setTextSize(textSizeChangedValue)
            }
        }
    }

    inner class TitlePaddingListener(
        startChangedValue: Int, endChangedValue: Int
    ) : AppBarValueListener(startChangedValue, endChangedValue) {

        override fun onValueChanged(paddingChangedValue: Float) {
            // Only the left padding changes; the value is truncated to whole pixels, so 47.8
            // becomes 47.
            mBigSelectTitle.setPadding(paddingChangedValue.toInt(), 0, 0, 0)
        }

    }

    inner class ButtonMarginListener(
        startChangedValue: Int, endChangedValue: Int
    ) : AppBarValueListener(startChangedValue, endChangedValue) {

        /**
         * The parameter shadows the constructor argument of the same name. The cast requires the
         * tab layout's parent to be a FrameLayout, and assigning the params back triggers a new
         * layout.
         */
        override fun onValueChanged(endChangedValue: Float) {
            val layoutParams = mTabLayout.layoutParams as FrameLayout.LayoutParams
            layoutParams.marginEnd = endChangedValue.toInt()
            mTabLayout.layoutParams = layoutParams
        }

    }

    companion object
}
