/*
 * Loads native ads through the Google Mobile Ads AdLoader and binds a loaded NativeAd into a
 * NativeAdView. load checks the ads switch and then starts the inherited loadHighQuality at level
 * 0. loadAd sends one AdLoader request for a given unit id. It reports each delivered ad to the
 * callback as a NativeAdWrapper and passes any shortfall to failedBlock, so the caller can ask
 * elsewhere for the missing count. show and release do nothing, so getting an ad on screen goes
 * through bindView.
 */
package ads.nativerule

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import ads.adapter.NativeAdWrapper
import callback.AdLoadCallback
import com.fenvaro.promotion.ads.rule.AbsNativeAdsRule
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.gms.ads.nativead.NativeAdOptions
import holder.AdsHolder
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.VideoOptions
import res.AdsViewIds

class LoadNativeAdsRule : AbsNativeAdsRule() {

    private val ruleName = LoadNativeAdsRule::class.java.simpleName
    /**
     * Holds the most recent loader. onAdLoaded reads its isLoading flag, and each loadAd call
     * replaces it.
     */
    private var adLoader: AdLoader? = null

    /**
     * Looks up the id through getAdsKey only when the application context is an Application.
     * Otherwise it returns an empty string without any lookup.
     */
    private fun loadAdUnitId(context: Context, placement: Int, key: Int): String {
        val adUnitId = if (context.applicationContext is Application) {
            getAdsKey(context.applicationContext as Application, placement, key)
        } else {
            ""
        }
        return adUnitId
    }

    override fun getCommonAdUnitId(context: Context, placement: Int): String {
        return loadAdUnitId(context, placement, 6319)
    }

    override fun getHighAdUnitId(context: Context, placement: Int): String {
        return loadAdUnitId(context, placement, 6320)
    }

    override fun getLowAdUnitId(context: Context, placement: Int): String {
        return loadAdUnitId(context, placement, 6318)
    }

    override fun load(
        context: Context,
        placement: Int,
        adCount: Int,
        scenario: String,
        adChoicesPlacement: Int,
        callback: AdLoadCallback?
    ) {
        val applicationContext = context.applicationContext
        // When ads are switched off, the request stops here and no callback is made. A
        // non-Application context skips this check and loads anyway.
        if (applicationContext is Application && !isAdsEnabled(applicationContext)) return
        // Starts at quality level 0 with no container. The requested count, scenario and AdChoices
        // position are passed on unchanged.
        loadHighQuality(context, placement, null, adCount, scenario, adChoicesPlacement, 0, callback)
    }

    override fun show(
        context: Context,
        placement: Int,
        container: ViewGroup,
        scenario: String,
        adCount: Int,
        adChoicesPlacement: Int,
        callback: AdLoadCallback?
    ) {
        //do nothing
    }

    override fun release(container: ViewGroup) {

    }

    override fun loadAd(
        context: Context,
        viewGroup: ViewGroup?,
        adUnitId: String,
        adCount: Int,
        scenario: String,
        adChoicesPlacement: Int,
        qualityLevel: Int,
        callback: AdLoadCallback?,
        failedBlock: (String, Int) -> Unit
    ) {
        // A count of zero or less returns at once, calling neither the callback nor failedBlock.
        if (adCount <= 0) return
        //[0] 已加载数量, [1] 失败时剩余数量
        val counts = arrayOf(0, 0)
        // Video assets start muted. The AdChoices position comes from the caller rather than being
        // fixed here.
        val videoOptions = VideoOptions.Builder().setStartMuted(true).build()
        val adOptions = NativeAdOptions.Builder()
            .setAdChoicesPlacement(adChoicesPlacement)
            .setMediaAspectRatio(2)
            .setVideoOptions(videoOptions)
            .build()
        adLoader = AdLoader.Builder(context, adUnitId).withNativeAdOptions(adOptions).withAdListener(object : AdListener() {
            override fun onAdFailedToLoad(error: LoadAdError) {
                super.onAdFailedToLoad(error)
                // The shortfall is whatever has not loaded yet. For example, asking for 3 with 1
                // already loaded passes 2 to failedBlock along with the error text.
                counts[1] = adCount - counts[0]
                failedBlock.invoke(error.toString(), counts[1])
            }

            // Counts each loaded ad. Once the loader is no longer loading, any shortfall is passed to
            // failedBlock with an empty message, so the next level can request the rest.
            override fun onAdLoaded() {
                super.onAdLoaded()
                // For example, asking for 3 ads where the second success arrives after the loader
                // has stopped loading gives remaining 1, which is sent on.
                counts[0] = counts[0] + 1
                val loader = adLoader
                if (loader == null || !loader.isLoading) {
                    val remaining = adCount - counts[0]
                    if (remaining > 0) failedBlock.invoke("", remaining)
                }
            }

        }).forNativeAd {
            // Each delivered NativeAd is wrapped and handed to the callback. With a null callback
            // the ad is simply dropped.
            callback?.onAdLoaded(NativeAdWrapper(it))
        }.build()

        // The extras bundle for the AdMob adapter sets npa to 1, which asks for non-personalized
        // ads.
        val ads = AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter::class.java, Bundle().apply {
            putString("npa", "1")
        }).build()
        // The loader cannot be null here because it was assigned just above. loadAds requests
        // adCount ads in a single call.
        adLoader!!.loadAds(ads, adCount)
    }

    /**
     * Returns false without touching the view when it is not a NativeAdView or the holder's ad is
     * not a NativeAd. Otherwise it fills each asset view found by id, registers the ad and returns
     * true.
     */
    override fun bindView(wrapper: AdsHolder, ad: View): Boolean {
        if (ad !is NativeAdView) {
            return false
        }
        val option = wrapper.getAd()
        if (option !is NativeAd) return false

        //创建MediaView
        val mediaContainer = ad.findViewById<FrameLayout>(AdsViewIds.mediaContainer)
        // A fresh MediaView replaces whatever the container held, so a rebound view never keeps an
        // old one. A layout without the container keeps any MediaView already set on the ad view.
        if (mediaContainer != null) {
            val mediaView = MediaView(ad.context)
            mediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
            mediaContainer.removeAllViews()
            mediaContainer.addView(mediaView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            ad.mediaView = mediaView
        }
        val title = ad.findViewById<TextView>(AdsViewIds.headline)
        val desc = ad.findViewById<TextView>(AdsViewIds.body)
        val install = ad.findViewById<View>(AdsViewIds.callToAction)
        val tag = ad.findViewById<TextView>(AdsViewIds.advertiser)
        val icon = ad.findViewById<ImageView>(AdsViewIds.icon)
        // An id missing from the layout leaves the matching asset view null, and the blocks below
        // skip null views.
        ad.headlineView = title
        ad.bodyView = desc
        ad.callToActionView = install
        ad.iconView = icon
        ad.advertiserView = tag
        // A missing headline, body, icon or rating collapses its view with GONE. Missing media,
        // call-to-action or advertiser uses INVISIBLE instead, so the view keeps its space.
        if (ad.headlineView != null) {
            if (option.headline == null) {
                ad.headlineView?.visibility = View.GONE
            } else {
                ad.headlineView?.visibility = View.VISIBLE
                (ad.headlineView as TextView).text = option.headline
            }
        }
        if (ad.mediaView != null) {
            if (option.mediaContent != null) {
                mediaContainer?.visibility = View.VISIBLE
                ad.mediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                ad.mediaView.setMediaContent(option.mediaContent!!)
            } else {
                mediaContainer?.visibility = View.INVISIBLE
            }
        }
        if (ad.bodyView != null) {
            if (option.body == null) {
                ad.bodyView?.visibility = View.GONE
            } else {
                ad.bodyView?.visibility = View.VISIBLE
                (ad.bodyView as TextView).text = option.body
            }
        }
        // The call-to-action is looked up as a plain View but cast to TextView when its text is
        // set, so a layout that uses another view type there throws.
        if (ad.callToActionView != null) {
            if (option.callToAction == null) {
                ad.callToActionView?.visibility = View.INVISIBLE
            } else {
                ad.callToActionView?.visibility = View.VISIBLE
                (ad.callToActionView as TextView).text = option.callToAction
            }
        }
        // The icon is hidden when either the image or its drawable is null.
        if (ad.iconView != null) {
            val iconImg = option.icon
            val icon = iconImg?.drawable
            if (iconImg == null || icon == null) {
                ad.iconView?.visibility = View.GONE
            } else {
                ad.iconView?.visibility = View.VISIBLE
                (ad.iconView as ImageView).setImageDrawable(icon)
            }
        }
        // starRatingView is not looked up in this method, so this block acts only on a view
        // assigned before bindView runs.
        if (ad.starRatingView != null) {
            if (option.starRating == null) {
                ad.starRatingView?.visibility = View.GONE
            } else {
                ad.starRatingView?.visibility = View.VISIBLE
                (ad.starRatingView as RatingBar).rating = option.starRating!!.toFloat()
            }
        }
        if (ad.advertiserView != null) {
            if (option.advertiser == null) {
                ad.advertiserView?.visibility = View.INVISIBLE
            } else {
                ad.advertiserView?.visibility = View.VISIBLE
                (ad.advertiserView as TextView).text = option.advertiser
            }
        }
        // Runs after every asset view is assigned and filled, so the ad is registered against the
        // final set of views.
        ad.setNativeAd(option)
        return true
    }

    /**
     * This is the registry key, and NativeAdsRuleRegistry stores this rule under 305.
     */
    fun getRuleId(): Int {
        return 305
    }

    override fun getTag(): String {
        return ruleName
    }

}
