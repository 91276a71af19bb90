/*
 * Loads and shows one rewarded video ad through Google Mobile Ads, keeping the loaded ad in a
 * single field that show, isLoaded and clear read or reset. load checks the ads switch and then
 * hands off to loadHighQuality from the base class, which reaches loadAd. A successful load stores
 * the ad and reports success, while a failure goes to the supplied failedBlock. show refuses
 * unless ads are enabled, no load is running and an ad is held. It then attaches a listener that
 * drops the ad on dismissal, so the next show needs a new load.
 */
package app.ads.rule

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import callback.ResultCallback
import callback.RewardCallback
import com.fenvaro.promotion.ads.rule.AbsVideoAdsRule
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

abstract class VideoAdsRule : AbsVideoAdsRule() {
    private var rewardedAd: RewardedAd? = null
    private val logTag: String = VideoAdsRule::class.java.simpleName

    /**
     * Returns an empty string when the application context is not an Application, otherwise
     * whatever getAdsKey gives for this type and key.
     */
    protected fun resolveAdId(context: Context, type: Int, key: Int): String {
        return if (context.applicationContext is Application) {
            getAdsKey(context.applicationContext as Application, type, key)
        } else {
            ""
        }
    }

    /**
     * When the application context is not an Application the enabled check is skipped and loading
     * goes ahead.
     */
    override fun load(context: Context, type: Int, callback: ResultCallback?) {
        if (context.applicationContext is Application &&
            !isAdsEnabled(context.applicationContext as Application)
        ) {
            return
        }
        loadHighQuality(context, type, callback)
    }

    override fun show(activity: Activity, scenario: String, rewardCallback: RewardCallback?): Boolean {
        if (!isAdsEnabled(activity.application)) return false
        if (isLoading()) return false
        if (!isLoaded()) return false
        val ad = rewardedAd ?: return false
        // The reward lambda passes the callback and the earned RewardItem to notifyCompleted.
        ad.show(activity) { notifyCompleted(rewardCallback, it) }
        ad.fullScreenContentCallback = RuleListener(rewardCallback, this)
        return true
    }

    protected override fun loadAd(
        context: Context,
        adUnitId: String,
        callback: ResultCallback?,
        failedBlock: (String) -> Unit,
    ) {
        val builder = AdRequest.Builder()
        val extrasBuilder = Bundle().apply {
            // Sets the npa extra to 1 in the AdMob network extras, which AdMob reads as a request
            // for non-personalized ads.
            putString("npa", "1")
        }
        builder.addNetworkExtrasBundle(AdMobAdapter::class.java, extrasBuilder)
        RewardedAd.load(
            context,
            adUnitId,
            builder.build(),
            object : RewardedAdLoadCallback() {
                override fun onAdLoaded(rewarded: RewardedAd) {
                    super.onAdLoaded(rewarded)
                    // The loading flag is cleared here only on success; the failure path leaves it
                    // to failedBlock.
                    setLoading(false)
                    setRewardedAd(rewarded)
                    callback?.onSuccess(Unit)
                }

                override fun onAdFailedToLoad(error: LoadAdError) {
                    super.onAdFailedToLoad(error)
                    failedBlock(error.toString())
                }
            }
        )
    }

    protected fun setRewardedAd(ad: RewardedAd?) {
        this.rewardedAd = ad
    }

    override fun isLoaded(): Boolean = rewardedAd != null

    override fun clear() {
        rewardedAd = null
    }

    override fun getTag(): String = logTag

    /**
     * Clears the stored ad on dismissal so isLoaded turns false, and toggles app mute: unmuted
     * while the ad is on screen, muted again after it closes.
     */
    private class RuleListener(
        private val callback: RewardCallback?,
        private val rule: VideoAdsRule
    ) : FullScreenContentCallback() {
        override fun onAdDismissedFullScreenContent() {
            super.onAdDismissedFullScreenContent()
            rule.setRewardedAd(null)
            MobileAds.setAppMuted(true)
            callback?.onClose()
        }

        override fun onAdShowedFullScreenContent() {
            super.onAdShowedFullScreenContent()
            MobileAds.setAppMuted(false)
            callback?.onShow()
        }
    }

    companion object {
        /**
         * Only forwards the reward event; the RewardItem is not read.
         */
        private fun notifyCompleted(callback: RewardCallback?, item: RewardItem) {
            callback?.onRewarded()
        }
    }
}
