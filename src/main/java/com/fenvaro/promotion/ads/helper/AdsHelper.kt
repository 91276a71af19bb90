package com.fenvaro.promotion.ads.helper

import ads.placement.InterstitialAdPlacementController
import ads.placement.NativeAdPlacementController
import ads.placement.ViewAdPlacementController
import android.app.Activity
import android.app.Application
import android.content.Context
import android.view.View
import android.view.ViewGroup
import app.ads3.AdsModule
import app.ui.PageProvider
import callback.AdCloseCallback
import callback.AdLoadCallback
import callback.BannerCallback
import holder.AdsHolder
import net.fenvaro.android.xmlparser.AdsPolicy
import net.fenvaro.android.xmlparser.consent.AdsConsent

/**
 * The app's way to place ads: the screens ask it, it asks the placement of AdsModule's slot
 * (native 0, banner 1, interstitial 2). Nothing is placed while the app is purchased. An
 * interstitial is kept loaded for the next screen transition.
 */
class AdsHelper private constructor(private val application: Application) {
    private val module: PageProvider = AdsModule.factory().create()

    // Off while the app's own system dialogs (delete, trash, write access) are up.
    private var adsEnabled = true

    init {
        // the SDK starts as MobileAdsInitializer lets it: not for a purchased app still waiting for consent
        if (!AdsConsent.isConsentRequired(application) || !AdsPolicy.isPurchased(application)) {
            module.attach(application)
        }
        loadInterstitialAd(application)
    }

    private fun natives() = module.getPage(SLOT_NATIVE) as? NativeAdPlacementController

    private fun banners() = module.getPage(SLOT_BANNER) as? ViewAdPlacementController

    private fun interstitials() = module.getPage(SLOT_INTERSTITIAL) as? InterstitialAdPlacementController

    private fun placeable() = adsEnabled && !AdsPolicy.isPremium(application)

    fun setAdsEnabled(enabled: Boolean) {
        adsEnabled = enabled
    }

    /** Has an interstitial ready before the user leaves for another app (the camera). */
    fun loadAds() {
        loadInterstitialAd(application)
    }

    fun loadInterstitialAd(context: Context) {
        if (!placeable()) return
        interstitials()?.load(context, INTERSTITIAL_RULE, SOURCE, null)
    }

    /**
     * Shows the loaded interstitial; false when none is ready, and the screen goes on without it.
     * The next one starts loading either way.
     */
    @JvmOverloads
    fun showInterstitialAd(activity: Activity, scenario: String = "", callback: AdCloseCallback? = null): Boolean {
        if (!placeable()) return false
        val controller = interstitials() ?: return false
        val shown = controller.show(activity, INTERSTITIAL_RULE, scenario, callback)
        loadInterstitialAd(activity)
        return shown
    }

    /** Loads a native ad of the given kind (300 + type is its rule) into the container. */
    fun loadAd(activity: Activity, container: ViewGroup, scenario: String, type: Int, autoShow: Boolean, callback: AdLoadCallback?) {
        if (!placeable()) {
            callback?.onFailure("Premium")
            return
        }
        natives()?.renderInto(activity, NATIVE_RULE + type, SOURCE, container, scenario, 0, 0, callback)
    }

    /** Loads native ads to bind later (showNativeAd), e.g. into the gallery grid. */
    fun loadAd(context: Context, count: Int, scenario: String, adChoicesPlacement: Int, callback: AdLoadCallback?) {
        if (!placeable()) {
            callback?.onFailure("Premium")
            return
        }
        natives()?.load(context, LOAD_RULE, SOURCE, count, scenario, adChoicesPlacement, callback)
    }

    fun showNativeAd(ad: AdsHolder, nativeAdView: View): Boolean =
        natives()?.bindView(LOAD_RULE, ad, nativeAdView) ?: false

    fun releaseAd(container: ViewGroup) {
        for (rule in NATIVE_RULE..NATIVE_RULE + 8) {
            natives()?.clearView(rule, container)
        }
    }

    fun loadBanner(context: Context, container: ViewGroup, scenario: String, type: Int, callback: BannerCallback?) {
        if (!placeable()) {
            callback?.onFailure("Premium")
            return
        }
        banners()?.show(context, BANNER_RULE, SOURCE, container, scenario, type, 0, 0, callback)
    }

    fun loadBannerAd(context: Context, container: ViewGroup) {
        loadBanner(context, container, "", 0, null)
    }

    /** Places a new banner in the container in place of the one shown there. */
    fun refreshBannerAd(container: ViewGroup) {
        releaseBannerAd(container)
        loadBannerAd(container.context, container)
    }

    fun releaseBannerAd(container: ViewGroup) {
        banners()?.dismiss(BANNER_RULE, container)
    }

    companion object {
        private const val SOURCE = 0
        private const val SLOT_NATIVE = 0
        private const val SLOT_BANNER = 1
        private const val SLOT_INTERSTITIAL = 2
        private const val NATIVE_RULE = 300
        private const val LOAD_RULE = 305
        private const val BANNER_RULE = 200
        private const val INTERSTITIAL_RULE = 100

        @Volatile
        private var instance: AdsHelper? = null

        @JvmStatic
        fun getInstance(application: Application): AdsHelper =
            instance ?: synchronized(this) { instance ?: AdsHelper(application).also { instance = it } }
    }
}
