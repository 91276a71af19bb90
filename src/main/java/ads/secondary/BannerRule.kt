/*
 * Loads AdMob banners into a given container and keeps the loaded one per container in the base
 * class's maps. The loadAd that takes a scenario checks that ads are on, marks the container as
 * pending so a second request for it is ignored, and starts at the high level. The base class then
 * calls the overload that attaches a listener and requests the ad. On load, the container's
 * previous banner is released and replaced, and attachTo clears all of it.
 */
package ads.secondary

import ads.adapter.AdViewWrapper
import android.app.Application
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import callback.BannerCallback
import com.fenvaro.promotion.ads.rule.AbsBannerAdsRule
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

/**
 * The banner placed in a container: an AdView per quality level, kept per container once loaded.
 */
class BannerRule : AbsBannerAdsRule() {
    fun getRuleId(): Int = 200

    /**
     * Builds a fresh standard-size AdView for the given key; without an Application context the
     * unit id is empty.
     */
    private fun adUnitAndView(context: Context, source: Int, key: Int): Pair<String, View> {
        val application = context.applicationContext
        val adUnitId = if (application is Application) getAdsKey(application, source, key) else ""
        val adView = AdView(context)
        adView.setAdSize(AdSize.BANNER)
        adView.adUnitId = adUnitId
        return Pair(adUnitId, adView)
    }

    /**
     * An app that doesn't implement AdsAppConfig gets an empty unit id.
     */
    private fun getAdsKey(application: Application, source: Int, type: Int): String =
        if (application is callback.AdsAppConfig) application.getAdsKey(source, type) else ""

    /**
     * The passed adView is not used, since each level makes its own view; the keys are 5319 for
     * common, 5320 for high and 5318 for low.
     */
    override fun getCommonAdUnitAndView(context: Context, adView: View, source: Int) = adUnitAndView(context, source, 5319)

    override fun getHighAdUnitAndView(context: Context, adView: View, source: Int) = adUnitAndView(context, source, 5320)

    override fun getLowAdUnitAndView(context: Context, adView: View, source: Int) = adUnitAndView(context, source, 5318)

    override fun loadAd(
        context: Context, source: Int, viewGroup: ViewGroup, scenario: String,
        type: Int, adChoicesPlacement: Int, closeIconRes: Int, callback: BannerCallback?
    ) {
        val application = context.applicationContext
        // When ads are off, the callback gets a failure at once and nothing is loaded.
        if (application is Application && !isAdsEnabled(application)) {
            callback?.onFailure("Ads disabled")
            return
        }
        // A container already waiting on a load is skipped, so this method starts at most one
        // request per container.
        if (pendingGroups.contains(viewGroup)) return
        pendingGroups.add(viewGroup)
        // Starts at the high level with a white background and no padding.
        loadHighBanner(context, source, viewGroup, View(context), Color.WHITE, closeIconRes, 0, callback)
    }

    override fun loadAd(
        viewGroup: ViewGroup, adView: View, bgColor: Int, closeIconRes: Int, padding: Int,
        callback: BannerCallback?, onFailed: (String) -> Unit
    ) {
        val banner = adView as AdView
        banner.adListener = object : AdListener() {
            override fun onAdLoaded() {
                // Leaving the pending set first lets a new request for this container start;
                // releasing the old wrapper before storing the new one keeps one wrapper per
                // container.
                pendingGroups.remove(viewGroup)
                val holder = AdViewWrapper(banner)
                adViews.remove(viewGroup)?.release()
                adViews[viewGroup] = holder
                addBannerToViewGroup(viewGroup, banner, bgColor, closeIconRes, padding, callback)
                callback?.onAdLoaded(holder)
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                // The error's text goes to the handler the base class passed in.
                onFailed(error.toString())
            }
        }
        banner.loadAd(AdRequest.Builder().build())
    }

    /** Takes the container's banner away (the placement's dismiss). */
    override fun attachTo(viewGroup: ViewGroup) {
        pendingGroups.remove(viewGroup)
        adViews.remove(viewGroup)?.release()
        viewGroup.removeAllViews()
    }
}
