package com.fenvaro.photos.gallery.common.ui.search

import android.os.Bundle
import android.widget.FrameLayout

import com.google.android.gms.ads.AdView

import media.gallery.core.app.common.R
import media.gallery.core.app.common.base.BaseActivity
import media.gallery.core.app.common.utils.ActivityUtils

import net.fenvaro.android.xmlparser.ads.AdHelper

class SearchActivity : BaseActivity() {

    private lateinit var mBannerAdLayout: FrameLayout
    private var bannerAdView: AdView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        ActivityUtils.setupTheme(this, isDarkTheme())

        // The returned ad view is kept so onDestroy can release it.
        mBannerAdLayout = findViewById(R.id.search_bannerAd)
        bannerAdView = AdHelper.getInstance().loadBannerAd(applicationContext, mBannerAdLayout)


        val searchFragment = SearchFragment.newInstance(intent.extras)
        O0().l().r(R.id.search_container, searchFragment).j()

    }

    /**
     * Clears the banner container and then calls the ad view's a() to release the banner once the
     * screen ends; no banner view means nothing to release.
     */
    override fun onDestroy() {
        super.onDestroy()
        mBannerAdLayout.removeAllViews()
        bannerAdView?.a()
    }
}
