/*
 * Album screen that hosts AlbumFragment, a toolbar whose search item opens a SearchFragment, and a
 * select-mode bar that takes the toolbar's place. Selection state arrives as EventBus events,
 * which are received only between onStart and onStop, while the bar's buttons call back into
 * albumFragment. Search is gated by an interstitial: when one is shown, pendingLaunch defers
 * opening the search page until onResume. A banner ad, an optional gift view and ad configuration
 * from AdsPolicy are also wired up here, and the banner is torn down in onDestroy.
 */
package com.fenvaro.photos.gallery.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.fenvaro.photos.gallery.common.ui.search.SearchFragment
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.ui.album.AlbumFragment
import com.google.android.gms.ads.AdView
import gallery.library.photos.core.app.R
import gallery.library.photos.core.common.base.BaseActivity
import gallery.library.photos.core.common.event.SelectModeChangeEvent
import gallery.library.photos.core.common.event.SelectSizeChangeEvent
import gallery.library.photos.core.common.event.SharedResultEvent
import gallery.library.photos.core.common.ext.addFragment
import gallery.library.photos.core.common.ext.initStatusBar
import gallery.library.photos.core.common.ext.showFragment
import net.fenvaro.android.xmlparser.AdsPolicy
import net.fenvaro.android.xmlparser.ConfigItem
import net.fenvaro.android.xmlparser.ConfigLoadListener
import net.fenvaro.android.xmlparser.ads.AdHelper
import net.fenvaro.android.xmlparser.consent.AdsConsent
import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CGalleryAlbumActivity : BaseActivity(), View.OnClickListener, ConfigLoadListener {
    /**
     * True while a search launch is waiting for an interstitial to close. It is set from the
     * result of showInterstitialAd and cleared in onResume right after the launch.
     */
    private var pendingLaunch: Boolean = false

    private lateinit var toolbar: Toolbar
    private lateinit var selectLayout: RelativeLayout
    private lateinit var selectTitle: AppCompatTextView
    private lateinit var selectAllBtn: AppCompatImageView
    private lateinit var albumFragment: AlbumFragment
    /**
     * Mirrors the last SelectModeChangeEvent. It decides whether size events update the bar and
     * what the back button does.
     */
    private var selectMode = false
    private var adView: AdView? = null
    private lateinit var bannerAdLayout: FrameLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cgallery_album)
        bannerAdLayout = findViewById(R.id.main_bannerAd)
        // This activity registers as the config listener, so onConfigLoaded receives the loaded
        // items and applies them.
        AdsPolicy.registerConfigListener(this, this)
        val adHelper = AdHelper.getInstance()
        // The banner is created inside bannerAdLayout and kept so onDestroy can destroy it. The
        // field is nullable and is checked there.
        adView = adHelper.createBannerAdView(applicationContext, bannerAdLayout)
        initStatusBar(isDarkMode())

        toolbar = findViewById(R.id.cagllery_album_toolbar)
        toolbar.apply {
            setTitleTextColor(
                ContextCompat.getColor(
                    this@CGalleryAlbumActivity,
                    if (isDarkMode()) R.color.toolbar_title_dark else R.color.toolbar_title_light
                )
            )
            setNavigationIcon(if (isDarkMode()) R.mipmap.ic_back_dark else R.mipmap.ic_back_light)
            menu.findItem(R.id.cgallery_action_search)
                .setIcon(if (isDarkMode()) R.drawable.ic_action_search_dark else R.drawable.ic_action_search_light)
            setNavigationOnClickListener { finish() }
            setOnMenuItemClickListener {
                when (it?.itemId) {
                    R.id.cgallery_action_search -> {
                        // when an interstitial is shown, the search page opens in onResume instead
                        pendingLaunch = AdHelper.getInstance().showInterstitialAd()
                        if (!pendingLaunch) {
                            showAlbumFragment()
                        }
                        // Returning true consumes the click. Any other item returns false and gets
                        // default handling.
                        true
                    }
                    else -> false
                }
            }

            val giftItem = menu.findItem(R.id.cgallery_action_gift_view)
            val giftView = giftItem.actionView as GiftSwitchView
            // The gift view is set up and bound to the activity lifecycle only when consent allows
            // it; otherwise it is hidden entirely.
            if (AdsConsent.shouldShowGift()) {
                AdsPolicy.setupGiftView(this@CGalleryAlbumActivity, giftView)
                giftView.attachLifecycle(lifecycle)
            } else {
                giftView.visibility = View.GONE
            }
        }

        selectLayout = findViewById(R.id.select_layout)
        selectTitle = findViewById(R.id.select_title)
        selectAllBtn = findViewById(R.id.select_all)
        selectAllBtn.setOnClickListener(this)
        // The toolbar and the select bar share one background, so swapping between them keeps the
        // same color.
        val bgColor = if (isDarkMode()) R.color.toolbar_bg_dark else R.color.toolbar_bg_light
        toolbar.setBackgroundResource(bgColor)
        selectLayout.setBackgroundResource(bgColor)
        findViewById<AppCompatImageView>(R.id.select_cancel).setOnClickListener(this)

        // The intent extras pass straight through to the fragment. The same reference is kept for
        // the select-all, unselect and exit calls made from the bar.
        albumFragment = AlbumFragment.newInstance(intent.extras)
        addFragment(
            albumFragment,
            R.id.album_fragment_container,
            AlbumFragment::class.simpleName,
            false
        )
        findViewById<AppCompatImageView>(R.id.select_cancel).setImageResource(
            if (isDarkMode()) R.drawable.ic_select_cancel_dark else R.drawable.ic_select_cancel_light
        )
        selectTitle.setTextColor(
            ContextCompat.getColor(
                this, if (isDarkMode()) R.color.select_title_dark else R.color.select_title_light
            )
        )
        selectAllBtn.setImageResource(
            if (isDarkMode()) R.drawable.ic_select_all_dark else R.drawable.ic_select_all_light
        )
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onResume() {
        super.onResume()
        // Reaching onResume after the interstitial closes is what launches the deferred search
        // page. It happens only once, because the flag is cleared right after.
        if (pendingLaunch) {
            showAlbumFragment()
            pendingLaunch = false
        }
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectModeChangeEvent(event: SelectModeChangeEvent) {
        selectMode = event.isSelectMode
        // Entering or leaving select mode swaps the toolbar and the select bar and resets the
        // title count to zero. Leaving also clears the select-all state.
        if (selectMode) {
            toolbar.visibility = View.GONE
            selectLayout.visibility = View.VISIBLE
            updateSelectTitle(0)
        } else {
            toolbar.visibility = View.VISIBLE
            selectLayout.visibility = View.GONE
            updateSelectTitle(0)
            selectAllBtn.isSelected = false
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectSizeChangeEvent(event: SelectSizeChangeEvent) {
        // Size events are ignored outside select mode. For example, 5 of 5 selected shows a count
        // of 5 and marks select-all, while 3 of 5 shows 3 and unmarks it.
        if (selectMode) {
            updateSelectTitle(event.selectedCount)
            selectAllBtn.isSelected = event.selectedCount == event.totalCount
        }
    }

    /**
     * Shows a new SearchFragment in its own container, built from the same intent extras as the
     * album fragment.
     */
    private fun showAlbumFragment() {
        showFragment(
            SearchFragment.newInstance(intent.extras),
            R.id.search_fragment_container,
            AlbumFragment::class.simpleName
        )
    }

    private fun updateSelectTitle(count: Int) {
        val title = getString(R.string.selected_count_format, count)
        selectTitle.text = title
    }

    override fun onDestroy() {
        super.onDestroy()
        // The banner container is emptied before the ad view is destroyed.
        bannerAdLayout.removeAllViews()
        if (adView != null) {
            adView!!.destroy()
        }
    }

    /**
     * The config items are stored before they are applied. An IllegalStateException thrown while
     * applying is printed and swallowed, and the method always returns true.
     */
    override fun onConfigLoaded(permissions: ArrayList<ConfigItem>?): Boolean {
        AdsPolicy.setConfigItems(permissions)
        try {
            AdsPolicy.applyConfig(this)
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
        return true
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.select_cancel -> {
                albumFragment.exitSelectMode()
            }
            R.id.select_all -> {
                // Select-all toggles on its own selected flag. The first tap selects every item,
                // and the next tap unselects them all and resets the title to zero directly.
                if (!selectAllBtn.isSelected) {
                    albumFragment.selectAll()
                    selectAllBtn.isSelected = true
                } else {
                    albumFragment.unselectAll()
                    selectAllBtn.isSelected = false
                    updateSelectTitle(0)
                }
            }
            else -> {}
        }
    }

    override fun onBackPressed() {
        // In select mode, back is consumed and passed to albumFragment.exitSelectMode instead of
        // closing the activity.
        if (selectMode) {
            toolbar.visibility = View.GONE
            selectLayout.visibility = View.VISIBLE
            updateSelectTitle(0)
            albumFragment.exitSelectMode()
        } else {
            super.onBackPressed()
        }
    }

    override fun onActivityReenter(resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK && data != null) {
            // The class loader must be set before the parcelable is read, or MediaItem could not
            // be unmarshalled from the extras.
            data.setExtrasClassLoader(MediaItem::class.java.classLoader)
            val mediaItem = data.getParcelableExtra<MediaItem>("key-result-shared")
            val fromFragment = data.getStringExtra("args-from-fragment")
            // A SharedResultEvent is posted only when a media item came back. The name of the
            // source fragment may be null.
            if (mediaItem != null) {
                EventBus.getDefault().post(SharedResultEvent(mediaItem, fromFragment))
            }
        }
        super.onActivityReenter(resultCode, data)
    }
}
