/*
 * Hosts a gallery library home screen: a toolbar with search and gift actions, a tab strip bound
 * to the view pager owned by LibHomeFragment, a selection bar and a banner ad. onCreate builds the
 * views, adds the fragment and starts the gift and banner ad requests. The fragment calls back
 * through setupTabs to link tabs to its pager, and through handleBackPressed to take the back key
 * first. Selection state reaches the activity as EventBus events, which arrive only between
 * onStart and onStop. Select-all and cancel clicks go straight back to the fragment.
 */
package com.fenvaro.photos.gallery.ui.libhome

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat

import com.fenvaro.photos.gallery.common.base.BaseActivity
import com.fenvaro.photos.gallery.common.event.FinishActivityEvent
import com.fenvaro.photos.gallery.common.event.SelectModeChangeEvent
import com.fenvaro.photos.gallery.common.event.SelectSizeChangeEvent
import com.fenvaro.photos.gallery.common.event.SharedElementResultEvent
import com.fenvaro.photos.gallery.common.ext.addFragment
import com.fenvaro.photos.gallery.common.ext.setupStatusBar
import com.fenvaro.photos.gallery.common.ui.search.SearchFragment
import com.fenvaro.photos.gallery.common.utils.DisplayUtils
import com.fenvaro.photos.gallery.common.viewmodel.GalleryViewModel
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.lib.R
import com.fenvaro.photos.gallery.ui.widget.TabItem
import com.google.android.gms.ads.AdView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

import net.fenvaro.android.xmlparser.AdsPolicy
import net.fenvaro.android.xmlparser.GiftItem
import net.fenvaro.android.xmlparser.OnAdsLoadedListener
import net.fenvaro.android.xmlparser.ads.AdHelper
import net.fenvaro.android.xmlparser.consent.AdsConsent
import net.fenvaro.android.xmlparser.widget.view.GiftBadgeActionView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LibHomeActivity : BaseActivity(), OnAdsLoadedListener, LibHomeFragment.Callback, View.OnClickListener {

    private lateinit var bannerAdLayout: FrameLayout
    /**
     * Null until loadBannerAd returns; onDestroy uses a safe call, so a missing ad is tolerated.
     */
    private var bannerAd: AdView? = null
    private lateinit var giftBadgeView: GiftBadgeActionView

    private lateinit var toolbar: Toolbar
    private lateinit var tabLayout: TabLayout
    private lateinit var homeFragment: LibHomeFragment

    private lateinit var selectLayout: RelativeLayout
    private lateinit var selectTitle: AppCompatTextView
    private lateinit var selectAllButton: AppCompatImageView

    private val viewModel: GalleryViewModel by viewModels()

    /**
     * Mirrors the last SelectModeChangeEvent; while it is false, size events are ignored.
     */
    private var selectMode = false
    /**
     * Set before the delayed preload is posted, so one activity instance schedules it at most
     * once.
     */
    private var adLoadScheduled = false

    /**
     * One title per pager position, so setupTabs covers positions 0 to 2 only.
     */
    private val tabTitleIds = listOf(R.string.lib_home_tab_first, R.string.lib_home_tab_second, R.string.lib_home_tab_third)


    companion object

    /**
     * Returns true for every item, including ones no branch handles, so the click is always
     * reported as consumed.
     */
    private val toolbarMenuListener = Toolbar.OnMenuItemClickListener { item: MenuItem? ->
        when (item?.itemId) {
            R.id.gallery_action_search -> {
                val fragment = SearchFragment.newInstance()
                // The search fragment receives the same "args" bundle that is passed to
                // LibHomeFragment, so both see the same launch arguments.
                fragment.setArguments(intent.getBundleExtra("args"))
                // Tagged with the class simple name and placed in the search container, which is
                // separate from the pager's fragment container.
                addFragment(
                    fragment,
                    R.id.lib_home_search_layout,
                    SearchFragment::class.simpleName
                )
            }
        }
        true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lib_home)

        setupStatusBar(isDarkMode())
        findViewById<ConstraintLayout>(R.id.lib_home_root).setBackgroundResource(
            if (isDarkMode()) R.color.dark_background else R.color.light_background
        )
        bannerAdLayout = findViewById(R.id.main_bannerAd)

        // Passes this activity as both context and OnAdsLoadedListener, so the result comes back
        // through onAdsLoaded.
        AdsPolicy.requestGiftItems(this, this)
        bannerAd = AdHelper.getInstance().loadBannerAd(applicationContext, bannerAdLayout)

        toolbar = findViewById(R.id.lib_home_toolbar)
        toolbar.menu.findItem(R.id.gallery_action_search)
            .setIcon(if (isDarkMode()) R.drawable.ic_search_dark else R.drawable.ic_search_light)
        toolbar.setNavigationIcon(if (isDarkMode()) R.mipmap.ic_back_dark else R.mipmap.ic_back_light)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        toolbar.setOnMenuItemClickListener(toolbarMenuListener)

        val giftMenu: MenuItem = toolbar.menu.findItem(R.id.gallery_action_gift_view)
        giftBadgeView = giftMenu.actionView as GiftBadgeActionView
        // When gifts are disabled, the badge is hidden here, and onAdsLoaded skips its update too.
        if (AdsConsent.isGiftEnabled()) {
            giftBadgeView.setGiftColor(
                ContextCompat.getColor(
                    this, if (isDarkMode()) {
                        R.color.dark_gift_color
                    } else {
                        R.color.light_gift_color
                    }
                )
            )
        } else {
            giftBadgeView.visibility = View.GONE
        }

        val bundle = intent.getBundleExtra("args")
        // The fragment reference is kept in a field because clicks, back handling, state saving
        // and setupTabs all call into it.
        homeFragment = LibHomeFragment.newInstance(bundle).also {
            supportFragmentManager.beginTransaction().r(R.id.lib_home_fragment_container, it).j()
        }

        tabLayout = findViewById(R.id.lib_home_table)
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.let {
                    // The cast assumes every tab has a TabItem custom view, which setupTabs
                    // installs.
                    val tabItem = it.customView as TabItem
                    tabItem.setTextColor(
                        ContextCompat.getColor(
                            this@LibHomeActivity, if (isDarkMode()) {
                                R.color.dark_tab_text
                            } else {
                                R.color.light_tab_text
                            }
                        )
                    )
                }
            }

            // The selected tab uses one accent color in both themes, while unselected tabs return
            // to the theme's normal tab color.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let {
                    val tabItem = it.customView as TabItem
                    tabItem.setTextColor(ContextCompat.getColor(this@LibHomeActivity, R.color.tab_accent_text))
                }
            }

        })

        selectLayout = findViewById(R.id.select_layout)
        selectTitle = findViewById(R.id.select_title)
        selectAllButton = findViewById(R.id.select_all)

        selectAllButton.setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.select_cancel).setOnClickListener(this)

        if (!adLoadScheduled) {
            adLoadScheduled = true
            // Runs preloadData about 3000 ms after onCreate, posted through the tab layout's
            // handler.
            tabLayout.postDelayed({
                viewModel.preloadData()
            }, 3000)
        }

        findViewById<AppCompatImageView>(R.id.select_cancel).setImageResource(
            if (isDarkMode()) R.drawable.ic_select_cancel_dark else R.drawable.ic_select_cancel_light
        )
        selectTitle.setTextColor(
            ContextCompat.getColor(this, if (isDarkMode()) R.color.dark_select_title else R.color.light_select_title)
        )
        selectAllButton.setImageResource(
            if (isDarkMode()) R.drawable.ic_select_all_dark else R.drawable.ic_select_all_light
        )
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.select_cancel -> {
                homeFragment.cancelSelect()
            }
            R.id.select_all -> {
                // The button's selected flag acts as the toggle state: the first press selects
                // everything, the next clears it and resets the title count to 0.
                if (!selectAllButton.isSelected) {
                    homeFragment.selectAll()
                    selectAllButton.setSelected(true)
                } else {
                    homeFragment.clearSelection()
                    selectAllButton.setSelected(false)
                    updateSelectTitle(0)
                }
            }
        }
    }

    override fun onActivityReenter(resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            // The class loader must be set before reading the extra, so the MediaItem parcelable
            // can be unmarshalled.
            data.setExtrasClassLoader(MediaItem::class.java.classLoader)
            val shared: MediaItem? = data.getParcelableExtra("key-result-shared")
            val extra = data.getStringExtra("args-from-fragment")
            // An event is posted only when a shared item came back; the fragment tag string may
            // still be null.
            shared?.let {
                EventBus.getDefault().post(SharedElementResultEvent(it, extra))
            }
        }
        super.onActivityReenter(resultCode, data)
    }

    override fun onStart() {
        super.onStart()
        // Registration is tied to the visible period, so events posted while stopped are not
        // received here.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The banner view is detached from its container before the AdView is destroyed.
        bannerAdLayout.removeAllViews()
        bannerAd?.destroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the pager's current page so onRestoreInstanceState can return to it after
        // recreation.
        outState.putInt(
            "key_viewpager_position",
            homeFragment.getViewPager().currentItem
        )
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Checked first, so the pager is moved only when a position was actually saved.
        if (savedInstanceState.containsKey("key_viewpager_position")) {
            val position = savedInstanceState.getInt(
                "key_viewpager_position",
                0
            )
            homeFragment.getViewPager().currentItem = position
        }
    }

    override fun onBackPressed() {
        // The fragment gets the first chance; the default back action runs only when it returns
        // false.
        if (!homeFragment.handleBackPressed()) {
            super.onBackPressed()
        }
    }

    override fun onAdsLoaded(ads: ArrayList<GiftItem>?): Boolean {
        // The items are saved before the icon preload, which then uses them; a thrown
        // IllegalStateException is printed and the badge update still runs.
        AdsPolicy.saveGiftItems(ads)
        try {
            AdsPolicy.preloadGiftIcons(this)
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
        if (AdsConsent.isGiftEnabled()) {
            giftBadgeView.updateBadge()
        }
        return true
    }

    /**
     * Called through LibHomeFragment.Callback, and it reads the fragment's view pager, so the
     * pager must already exist.
     */
    override fun setupTabs() {
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.START or Gravity.CENTER_VERTICAL
        }
        // The one params instance built above is reused by every tab, so a margin set for an
        // earlier position stays on it for later ones. For example, position 0 adds 20 dp on the
        // right and position 1 adds 20 dp on the left.
        TabLayoutMediator(
            tabLayout,
            homeFragment.getViewPager()
        ) { tab, position ->
            when (position) {
                0 -> {
                    params.rightMargin = DisplayUtils.dpToPx(this, 20)
                }
                1 -> {
                    params.leftMargin = DisplayUtils.dpToPx(this, 20)
                }
            }
            tab.setCustomView(TabItem(this).apply {
                layoutParams = params
                text = getString(tabTitleIds[position])
                textSize = 19.0f
                setTextColor(
                    ContextCompat.getColor(
                        this@LibHomeActivity, if (isDarkMode()) {
                            R.color.dark_tab_text
                        } else {
                            R.color.light_tab_text
                        }
                    )
                )
            })
            // The custom tab view handles its own spacing
            ViewCompat.setPaddingRelative(tab.view, 0, 0, 0, 0)
        }.attach()
    }

    private fun updateSelectTitle(size: Int) {
        // Formats the count into the selection title, for example size 3 fills the string's
        // argument with 3.
        selectTitle.text = getString(R.string.other_music_eq_selected_s, size)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectModeChangeEvent(event: SelectModeChangeEvent) {
        // Entering or leaving select mode swaps the toolbar for the selection bar and resets the
        // count to 0. Leaving also clears the select-all toggle.
        selectMode = event.isSelectMode
        if (selectMode) {
            toolbar.visibility = View.GONE
            selectLayout.visibility = View.VISIBLE
            updateSelectTitle(0)
        } else {
            toolbar.visibility = View.VISIBLE
            selectLayout.visibility = View.GONE
            updateSelectTitle(0)
            selectAllButton.isSelected = false
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectSizeChangeEvent(event: SelectSizeChangeEvent) {
        if (selectMode) {
            updateSelectTitle(event.selectedSize)
            // The select-all button shows as selected only when every item is picked. For example,
            // 5 of 5 marks it, 4 of 5 clears it, and 0 of 0 also marks it.
            selectAllButton.isSelected = event.selectedSize == event.totalSize
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFinishActivityEvent(event: FinishActivityEvent) {
        if (event.isFinish) {
            // Zero animations are set right before finish, so the activity closes without a
            // transition.
            overridePendingTransition(0, 0)
            finish()
        }
    }

}
