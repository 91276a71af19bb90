/*
 * Loads and shows a single app open ad through the Google Mobile Ads AppOpenAd API, filling in the
 * load, show and availability hooks of AbsAppOpenAdsRule. loadAd stores the loaded ad and its load
 * time. isAvailable then needs ads to be enabled and the ad to be less than four hours old. show
 * presents the ad and clears it when it is dismissed or fails to show, so the next load call
 * fetches a new one. Unit ids for three tiers come from the inherited key lookup, each with its
 * own number.
 */
package promotion.appopen

import android.app.Activity
import android.app.Application
import android.content.Context
import android.util.Log
import android.view.ViewGroup
import callback.ActionCallback
import callback.Callback
import callback.InterstitialShowCallback
import com.fenvaro.promotion.ads.rule.AbsAppOpenAdsRule
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import java.util.Date

class AppOpenAdsRule : AbsAppOpenAdsRule() {
    /**
     * Holds at most one ad. It is null until a load succeeds and is reset to null once a show
     * ends.
     */
    private var appOpenAd: AppOpenAd? = null

    /**
     * Wall-clock milliseconds at the last successful load. It is 0 before any load, so no ad is
     * fresh then.
     */
    private var loadTime: Long = 0

    private val tagName = AppOpenAdsRule::class.java.simpleName

    // True while the loaded ad is younger than the given number of hours
    private fun isAdFresh(nationalFlag: Int): Boolean {
        // Example: 4 gives 4 × 3,600,000 = 14,400,000 ms. An ad loaded three hours ago is fresh,
        // and one loaded five hours ago is not.
        val datePeriod = nationalFlag.toLong() * 1 * 3600000
        return Date().time - loadTime < datePeriod
    }

    /**
     * Hands off to the Application-based lookup, and returns an empty key when the application
     * context is not an Application.
     */
    private fun getAdsKey(context: Context, hashCode: Int, resId: Int): String {
        return if (context.applicationContext is Application) {
            getAdsKey(
                context.applicationContext as Application,
                hashCode,
                resId
            )
        } else ""
    }

    override fun loadAd(
        context: Context,
        adUnitId: String,
        callback: Callback<Unit>?,
        failedBlock: (String) -> Unit
    ) {
        val request = AdRequest.Builder().build()
        AppOpenAd.load(
            context, adUnitId, request, 1, object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(appOpenAd: AppOpenAd) {
                    super.onAdLoaded(appOpenAd)
                    if (isDebugBuild(context)) {
                        Log.d(tag, "App open ad loaded.")
                    }
                    // Clears the loading flag before storing the ad, so show can present it right
                    // after.
                    setLoading(false)
                    loadTime = Date().time
                    this@AppOpenAdsRule.appOpenAd = appOpenAd
                    callback?.onSuccess(Unit)
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    super.onAdFailedToLoad(adError)
                    val error = adError.toString()
                    // Only failedBlock hears about a failure; callback is invoked on success
                    // alone.
                    failedBlock(error)
                }
            }
        )
    }

    override fun getCommonAdUnitId(context: Context, nationalFlag: Int): String =
        getAdsKey(context, nationalFlag, 8319)

    override fun getHighAdUnitId(context: Context, nationalFlag: Int): String =
        getAdsKey(context, nationalFlag, 8320)

    override fun getLowAdUnitId(context: Context, nationalFlag: Int): String =
        getAdsKey(context, nationalFlag, 8318)

    /**
     * Fixed at 500; AppOpenModule uses it as the key for this rule.
     */
    val priority: Int
        get() {
            return 500
        }

    override fun isLoaded(): Boolean = true


    override val tag: String
        get() = tagName

    /**
     * Returns early while a fresh ad is already held, so an unused ad is not replaced.
     */
    override fun load(context: Context, nationalFlag: Int, callback: ActionCallback?) {
        if (isAvailable(context)) return
        loadHighQuality(context, nationalFlag, callback)
    }

    override fun show(activity: Activity, group: ViewGroup?, callback: InterstitialShowCallback?) {
        // Nothing happens while a load is in flight or when no fresh, enabled ad exists.
        if (isLoading || !isAvailable(activity)) return
        val appOpenAd = this.appOpenAd
        if (appOpenAd != null) {
            setShowing(true)
            appOpenAd.show(activity)
            // Both dismissal and show failure clear the ad and the showing flag, so isAvailable
            // turns false until the next load.
            appOpenAd.setFullScreenContentCallback(object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent()
                    this@AppOpenAdsRule.appOpenAd = null
                    setShowing(false)
                    callback?.onAdClosed()
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    super.onAdFailedToShowFullScreenContent(adError)
                    this@AppOpenAdsRule.appOpenAd = null
                    setShowing(false)
                    callback?.onAdShowFailed(adError.toString())
                }

                override fun onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent()
                    callback?.onAdShown()
                }
            })
        }
    }

    override fun isAvailable(context: Context): Boolean {
        // Disabled ads make this false even with a fresh ad. For a context whose application
        // context is not an Application, the enabled check is skipped.
        if (context.applicationContext is Application && !isAdsEnabled(context.applicationContext as Application)) {
            return false
        }
        return !(appOpenAd == null || !isAdFresh(4))
    }
}
