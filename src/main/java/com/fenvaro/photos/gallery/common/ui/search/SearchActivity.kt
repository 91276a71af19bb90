/*
 * Shows the search screen. A banner ad is loaded into its container, and a search fragment built
 * from the launching intent's extras fills the search container. The banner view returned by the
 * ad helper, which may be null, is kept so onDestroy can release it.
 */
package com.fenvaro.photos.gallery.common.ui.search

import android.os.Bundle
import android.widget.FrameLayout

import app.util.ThemeManager
import com.fenvaro.photos.gallery.common.lib.ui.search.SearchFragment
import com.fenvaro.photos.gallery.simple.base.BaseActivity
import com.fenvaro.photos.gallery.simple.ext.applyImmersiveWindow
import com.google.android.gms.ads.AdView

import media.gallery.core.app.common.R

import net.fenvaro.android.xmlparser.ads.AdHelper

class SearchActivity : BaseActivity() {

    private lateinit var mBannerAdLayout: FrameLayout
    private var bannerAdView: AdView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        applyImmersiveWindow(ThemeManager.getInstance(this).isDarkMode())

        // Assigned in onCreate because onDestroy clears this container without a null check.
        mBannerAdLayout = findViewById(R.id.search_bannerAd)
        bannerAdView = AdHelper.getInstance().loadBannerAd(applicationContext, mBannerAdLayout)


        // The intent extras are handed to the fragment unchanged.
        val searchFragment = SearchFragment.newInstance(intent.extras)
        supportFragmentManager.beginTransaction().replace(R.id.search_container, searchFragment).commit()

    }

    /**
     * Clears the banner container and then calls the ad view's destroy() to release the banner once the
     * screen ends; no banner view means nothing to release.
     */
    override fun onDestroy() {
        super.onDestroy()
        mBannerAdLayout.removeAllViews()
        bannerAdView?.destroy()
    }
}
