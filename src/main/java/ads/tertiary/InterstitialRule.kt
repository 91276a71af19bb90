/*
 * Keeps at most one loaded AdMob interstitial and shows it on request. load returns early when ads
 * are off, a load is running or an ad is held, and otherwise starts at the high level. The base
 * class then calls loadAd with a unit id, and a successful load stores the ad and clears the
 * loading flag. show hands the stored ad to the activity once and empties the slot, so isLoaded
 * turns false and the next load can fetch another.
 */
package ads.tertiary

import android.app.Activity
import android.app.Application
import android.content.Context
import callback.AdCloseCallback
import callback.Callback
import com.fenvaro.promotion.ads.rule.AbsInterstitialAdsRule
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

/**
 * The interstitial shown at screen transitions: one ad is kept loaded; showing uses it up, and
 * nothing shows until the next one has loaded.
 */
class InterstitialRule : AbsInterstitialAdsRule() {
    private var interstitialAd: InterstitialAd? = null

    fun getRuleId(): Int = 100

    /**
     * Gives an empty id when the context's application is not an Application.
     */
    private fun resolveAdId(context: Context, source: Int, key: Int): String {
        val application = context.applicationContext
        return if (application is Application) getAdsKey(application, source, key) else ""
    }

    /**
     * The keys are 9319 for common, 9320 for high and 9318 for low.
     */
    override fun getCommonAdUnitId(context: Context, source: Int): String = resolveAdId(context, source, 9319)

    override fun getHighAdUnitId(context: Context, source: Int): String = resolveAdId(context, source, 9320)

    override fun getLowAdUnitId(context: Context, source: Int): String = resolveAdId(context, source, 9318)

    override fun load(context: Context, source: Int, callback: Callback<Unit>?) {
        val application = context.applicationContext
        // Returns without calling the callback, so a caller hears nothing when ads are off.
        if (application is Application && !isAdsEnabled(application)) return
        if (isLoading() || isLoaded()) return
        loadHighInterstitial(context, source, callback)
    }

    override fun loadAd(context: Context, adUnitId: String, callback: Callback<Unit>?, onFailed: (String) -> Unit) {
        InterstitialAd.load(context, adUnitId, AdRequest.Builder().build(), object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(ad: InterstitialAd) {
                // Clears the flag that show checks, then stores the ad that isLoaded reports.
                setLoading(false)
                interstitialAd = ad
                callback?.onSuccess(Unit)
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                onFailed(error.toString())
            }
        })
    }

    override fun isLoaded(): Boolean = interstitialAd != null

    override fun show(activity: Activity, scenario: String, callback: AdCloseCallback?): Boolean {
        // False means nothing was shown: ads are off, a load is running, or no ad is held.
        if (!isAdsEnabled(activity.application) || isLoading()) return false
        val ad = interstitialAd ?: return false
        // Emptied before showing, so the same ad is never shown twice and a new load is allowed at
        // once.
        interstitialAd = null
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdShowedFullScreenContent() {
                callback?.onAdDisplayed()
            }

            override fun onAdDismissedFullScreenContent() {
                callback?.onAdClosed()
            }

            override fun onAdFailedToShowFullScreenContent(error: AdError) {
                callback?.onAdFailed()
            }
        }
        ad.show(activity)
        // True only means the show was requested; a failure to display still arrives later through
        // onAdFailed.
        return true
    }

    override fun clear() {
        // Drops the held ad without showing it, so isLoaded turns false.
        interstitialAd = null
    }
}
