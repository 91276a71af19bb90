/*
 * Activity that hosts BannerAlbumFragment under a toolbar and a selection bar. It picks a light or
 * dark theme before the window is created, then reuses a restored fragment or adds a new one with
 * banner ads on. Selection state comes in as EventBus events while the activity is started: mode
 * events swap the toolbar for the selection bar, and size events update the count. Back presses
 * pop fragments first, then leave select mode, and only after that finish. Results sent back by a
 * detail screen on re-entry are posted again as MediaResultEvent.
 */
package com.fenvaro.photos.gallery.album

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import callback.SelectCallback
import com.fenvaro.photos.gallery.common.lib.ui.search.SearchFragment
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.detail.LibMediaDetailActivity
import com.fenvaro.photos.gallery.simple.base.BaseActivity
import com.fenvaro.photos.gallery.simple.ext.addFragment
import com.fenvaro.photos.gallery.simple.ext.applyImmersiveWindow
import com.fenvaro.photos.gallery.simple.widget.SelectTopView
import config.FeatureConfig
import event.MediaResultEvent
import event.SelectModeEvent
import event.SelectSizeEvent
import gallery.listener.DetailActivityProvider
import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import res.StyleRes
import res.ids.LayoutRes
import res.ids.ResourceIds
import sdk.CameraSdk
import app.util.EventBusHelper
import app.util.ThemeManager

class LibCameraAlbumActivity : BaseActivity(), DetailActivityProvider {
    override fun supportsDetail() = false

    override fun getDetailActivityClass() = LibMediaDetailActivity::class.java

    private lateinit var mToolbar: Toolbar
    private lateinit var mSelectTopView: SelectTopView
    /**
     * Mirrors the last SelectModeEvent; both back handling and size updates depend on it.
     */
    private var selectMode = false

    /**
     * Assigned at the end of onCreate, so selectCallback and onBackPressed must not run before
     * then.
     */
    private lateinit var mAlbumFragment: BannerAlbumFragment

    /**
     * Forwards the selection bar's select-all, cancel and unselect-all actions to the album
     * fragment.
     */
    private val selectCallback: SelectCallback = object : SelectCallback {
        override fun onSelectAll() {
            mAlbumFragment.selectAllItems()
        }

        override fun onCancelSelect() {
            mAlbumFragment.resetSelectStateLater()
        }

        override fun onUnselectAll() {
            mAlbumFragment.clearSelection()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val isDarkTheme = ThemeManager.getInstance(this).isDarkMode()
        // setTheme has to come before super.onCreate and setContentView, or the inflated views
        // keep the default theme.
        setTheme(
            if (isDarkTheme) {
                StyleRes.dark
            } else {
                StyleRes.light
            }
        )
        super.onCreate(savedInstanceState)
        applyImmersiveWindow(isDarkTheme)
        setContentView(LayoutRes.activity_album)

        checkAndRequestPermissions()

        // In full-screen mode the root layout stops fitting system windows, so content draws under
        // the bars. With no extras the layout's own setting stays.
        intent.extras?.let {
            val isFullScreen = it.getBoolean("key-full-screen", false)
            findViewById<ConstraintLayout>(ResourceIds.root_layout)?.fitsSystemWindows = !isFullScreen
        }

        initViews()
        // After recreation the fragment manager has already restored the fragment, and looking it
        // up by tag avoids adding a second copy.
        val restoredFragment = supportFragmentManager
            .findFragmentByTag(BannerAlbumFragment::class.simpleName) as? BannerAlbumFragment
        if (restoredFragment != null) {
            mAlbumFragment = restoredFragment
        } else {
            // The intent extras become the fragment's arguments, and true turns the banner ad on.
            mAlbumFragment = BannerAlbumFragment.newInstance(intent?.extras, true)
            addFragment(mAlbumFragment, ResourceIds.album_container, BannerAlbumFragment::class.simpleName, false)
        }
    }

    private fun initViews() {
        mToolbar = findViewById(ResourceIds.album_toolbar)
        // The search item opens SearchFragment in its own container and returns true to consume
        // the click; every other item returns false.
        mToolbar.setOnMenuItemClickListener { item ->
            if (item.itemId == ResourceIds.menu_search) {
                val searchFragment = SearchFragment.newInstance(intent?.extras)
                addFragment(searchFragment, ResourceIds.search_container, SearchFragment::class.simpleName)
                return@setOnMenuItemClickListener true
            }
            return@setOnMenuItemClickListener false
        }
        mToolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        val menuItem = mToolbar.menu.findItem(ResourceIds.menu_gift)
        menuItem?.let {
            // The cast assumes the gift item's action view is a GiftSwitchView. The item stays
            // hidden unless the feature is enabled.
            val giftSwitchView = it.actionView as GiftSwitchView
            CameraSdk.setupGiftSwitch(this, giftSwitchView)
            giftSwitchView.attach(this)
            it.isVisible = FeatureConfig.isGiftEnabled()
        }

        mSelectTopView = findViewById(ResourceIds.select_top_bar)
        mSelectTopView.resetIcons()
        mSelectTopView.selectCallback = selectCallback
    }

    override fun onBackPressed() {
        // Fragments on the back stack, such as an open search, are popped before selection or exit
        // is handled.
        if (supportFragmentManager.backStackEntryCount > 0) {
            super.onBackPressed()
        } else {
            // While selecting, back only exits selection and the activity stays open.
            if (selectMode) {
                mAlbumFragment.resetSelectStateLater()
            } else {
                super.onBackPressed()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Registration covers only the started state, so events posted while the activity is
        // stopped are not received here.
        EventBusHelper.register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBusHelper.unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectModeChangeEvent(event: SelectModeEvent) {
        selectMode = event.isSelectMode
        mSelectTopView.visibility = if (event.isSelectMode) View.VISIBLE else View.GONE
        // INVISIBLE rather than GONE keeps the toolbar's space, so the layout does not shift when
        // the selection bar appears.
        mToolbar.visibility = if (event.isSelectMode) View.INVISIBLE else View.VISIBLE
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectSizeChangeEvent(event: SelectSizeEvent) {
        // Count updates that arrive outside select mode are ignored.
        if (selectMode) {
            mSelectTopView.setSelectCount(event.selectCount)
            mSelectTopView.setSelectAllChecked(event.isAllSelected)
        }
    }

    override fun onActivityReenter(resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            // The extras class loader must be set before getParcelableExtra, or MediaItem cannot
            // be unparcelled.
            data.setExtrasClassLoader(MediaItem::class.java.classLoader)
            val item: MediaItem? = data.getParcelableExtra("key-result-shared")
            val from: String? = data.getStringExtra("args-from-fragment")
            // An event is posted only when an item is present; the source fragment name may be
            // null.
            if (item != null) {
                EventBus.getDefault().post(MediaResultEvent(item, from))
            }
        }
        super.onActivityReenter(resultCode, data)
    }
}
