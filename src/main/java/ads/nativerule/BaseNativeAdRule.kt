/*
 * Loads AdMob native ads into containers supplied by the caller and renders each one through an
 * inflated NativeAdView. show marks a container as pending and hands off to loadHighQuality.
 * loadAd builds the request, and its forNativeAd callback uses the pending set and the
 * getNativeAds map to decide whether a delivered ad is attached or destroyed. attachAdView builds
 * the view with createNativeAdView, fills it with populateNativeAdView, and either swaps it into
 * the container or leaves that to the callback. release clears both the pending mark and the
 * stored wrapper, so an ad that arrives after release is destroyed.
 */
package ads.nativerule

import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.VideoOptions
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import ads.adapter.NativeAdWrapper
import androidx.core.content.ContextCompat
import com.fenvaro.promotion.ads.rule.AbsNativeAdsRule
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import holder.AdsHolder
import res.AdsColorIds
import res.AdsViewIds

abstract class BaseNativeAdRule : AbsNativeAdsRule() {
    /**
     * Bridges AdMob load events to the caller. Failures go to loadFailedBlock with the error's
     * text and the stored priority. Successes go to adsCallback.onAdLoaded, which is skipped when
     * adsCallback is null. The ad itself arrives separately through forNativeAd in loadAd.
     */
    class NativeAdLoadListener(
        private val adsCallback: callback.AdLoadCallback?,
        private val loadFailedBlock: (String, Int) -> Unit,
        private val priority: Int
    ) : AdListener() {
        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            super.onAdFailedToLoad(loadAdError)
            loadFailedBlock.invoke(loadAdError.toString(), priority)
        }

        override fun onAdLoaded() {
            super.onAdLoaded()
            adsCallback?.onAdLoaded()
        }
    }

    /**
     * The requestAdsCount argument becomes the listener's priority, so failedBlock receives that
     * count as its Int. A first ad is shown only if adContainer was added to getLoadingContainers
     * beforehand, as show does. When adContainer is null, the delivered ad is neither stored nor
     * shown.
     */
    override fun loadAd(
        context: Context,
        adContainer: ViewGroup?,
        adUnitId: String,
        requestAdsCount: Int,
        scenario: String,
        mediaAspectRatio: Int,
        layoutRes: Int,
        adCallback: callback.AdLoadCallback?,
        failedBlock: (String, Int) -> Unit
    ) {
        val videoOptions = VideoOptions.Builder()
            .build()
        val adOptions = NativeAdOptions.Builder()
            .setMediaAspectRatio(mediaAspectRatio)
            .setAdChoicesPlacement(getAdChoicesPlacement())
            .setVideoOptions(videoOptions)
            .build()
        val adLoader =
            AdLoader.Builder(context, adUnitId)
                .withNativeAdOptions(adOptions)
                .withAdListener(NativeAdLoadListener(adCallback, failedBlock, requestAdsCount))
                .forNativeAd { nativeAd: NativeAd ->
                    adContainer?.let { container ->
                        if (getNativeAds().containsKey(container)) {
                            // The container already holds an ad, so the new one replaces it. The
                            // new wrapper is stored first, and the old wrapper is destroyed only
                            // if it wraps a different NativeAd, so a redelivered identical ad
                            // stays alive.
                            val oldWrapper = getNativeAds()[container]
                            getLoadingContainers().remove(container)
                            val newWrapper = NativeAdWrapper(nativeAd)
                            getNativeAds()[container] = newWrapper
                            if (oldWrapper != null && oldWrapper.getAd() != nativeAd) {
                                oldWrapper.destroy()
                            }
                            attachAdView(
                                container,
                                nativeAd,
                                newWrapper,
                                layoutRes,
                                adCallback
                            )
                        } else if (!getLoadingContainers().contains(container)) {
                            // Nobody is waiting for this ad any more
                            nativeAd.destroy()
                        } else {
                            // The container is pending and still empty. The pending mark is
                            // dropped and the wrapper is stored, so a later ad for the same
                            // container takes the replacement branch above.
                            getLoadingContainers().remove(container)
                            val wrapper = NativeAdWrapper(nativeAd)
                            getNativeAds()[container] = wrapper
                            attachAdView(
                                container, nativeAd, wrapper, layoutRes, adCallback
                            )
                        }
                    }
                }
                .build()
        val builder = AdRequest.Builder()
        val extra = Bundle()
        // AdMob's adapter reads "npa" set to "1" as a request for non-personalized ads. This
        // bundle is attached for AdMobAdapter on every request built here.
        extra.putString("npa", "1")
        adLoader.loadAd(
            builder.addNetworkExtrasBundle(AdMobAdapter::class.java, extra).build()
        )
    }

    /**
     * Dropping the pending mark first means that an ad delivered later for this container hits the
     * destroy branch in loadAd. Views are cleared only when a wrapper was stored, so a container
     * that was only pending keeps its children.
     */
    override fun release(viewGroup: ViewGroup) {
        if (getLoadingContainers().contains(viewGroup)) {
            getLoadingContainers().remove(viewGroup)
        }
        getNativeAds()[viewGroup]?.let {
            it.destroy()
            viewGroup.removeAllViews()
            getNativeAds().remove(viewGroup)
        }
    }

    override fun show(
        context: Context,
        priority: Int,
        viewGroup: ViewGroup,
        scenario: String,
        adChoicesPlacement: Int,
        mediaAspectRatio: Int,
        adCallback: callback.AdLoadCallback?
    ) {
        // When ads are disabled, the callback gets onAdReady(null), and neither a pending mark nor
        // a request is made. If the application context is not an Application, this check is
        // skipped and loading goes ahead.
        if (context.applicationContext is Application && !isAdsEnabled(context.applicationContext as Application)) {
            adCallback?.onAdReady(null)
            return
        }

        // The container is marked as pending before the request starts. The loader callback only
        // attaches an ad to containers that are still pending or already hold one. Any other
        // delivered ad is destroyed instead of being shown.
        getLoadingContainers().add(viewGroup)
        // The literal 1 is the request count that is passed on to loadHighQuality.
        loadHighQuality(
            context,
            priority,
            viewGroup,
            1,
            scenario,
            mediaAspectRatio,
            adChoicesPlacement,
            adCallback
        )
    }

    /**
     * Always reports false. Ad views in this class are filled by populateNativeAdView during
     * attachAdView, not through this hook.
     */
    override fun bindView(
        adsHolder: AdsHolder,
        nativeAdView: View
    ): Boolean {
        return false
    }

    override fun load(
        context: Context,
        priority: Int,
        requestAdsCount: Int,
        scenario: String,
        mediaAspectRatio: Int,
        adCallback: callback.AdLoadCallback?
    ) {
        // No-op for native ads
    }

    /**
     * Chooses the layout that createNativeAdView inflates. It receives the media aspect ratio,
     * which attachAdView sets to 1f when the ad has no media content.
     */
    protected abstract fun getLayoutId(mediaAspectRatio: Float): Int


    /**
     * layoutRes is used as an image resource for the close button, not as a layout. When it is
     * non-zero, the button shows that image and its clicks go to adCallback.onAdClicked; at 0 the
     * button is hidden. The lookup allows null, so layouts without a close button are accepted.
     * Inflating with attachToRoot false lets the NativeAdView generate the child's layout params
     * before addView.
     */
    protected fun createNativeAdView(
        context: Context,
        layoutRes: Int,
        mediaAspectRatio: Float,
        adCallback: callback.AdLoadCallback?
    ): NativeAdView {
        return NativeAdView(context).apply {
            this.setBackgroundColor(
                ContextCompat.getColor(context, AdsColorIds.background)
            )
            this.layoutParams = createLayoutParams()
            val nativeView =
                LayoutInflater.from(context).inflate(getLayoutId(mediaAspectRatio), this, false)
            addView(nativeView)
            val adCloseButton = findViewById<ImageView>(AdsViewIds.closeButton)
            if (layoutRes != 0) {
                adCloseButton?.visibility = View.VISIBLE
                adCloseButton?.setImageResource(layoutRes)
                adCloseButton?.setOnClickListener {
                    onAdClicked(adCallback, it)
                }
            } else {
                adCloseButton?.visibility = View.GONE
            }
        }
    }

    /**
     * This value is handed to NativeAdOptions.setAdChoicesPlacement in loadAd. Subclasses override
     * it to move the AdChoices icon.
     */
    protected open fun getAdChoicesPlacement(): Int {
        return 2
    }

    /**
     * Fills the parent's width and wraps the content's height. Subclasses override this for other
     * sizes.
     */
    protected open fun createLayoutParams(): ViewGroup.LayoutParams {
        return ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * Resolves a string through getAdsKey with the given key and index. It returns an empty string
     * when the application context is not an Application.
     */
    protected fun getAppText(context: Context, key: Int, index: Int): String {
        var text = ""
        if (context.applicationContext is Application) {
            text =
                getAdsKey(context.applicationContext as Application, key, index)
        }
        return text
    }

    /**
     * Each asset view is found by id and registered on the NativeAdView, and setNativeAd runs
     * last, so the SDK sees the full set of views when the ad is bound. A fresh MediaView replaces
     * whatever the media container held, so repopulating does not stack views.
     */
    protected open fun populateNativeAdView(nativeAd: NativeAd, nativeAdView: NativeAdView) {
        val frameLayout =
            nativeAdView.findViewById<FrameLayout>(AdsViewIds.mediaContainer)
        if (frameLayout != null) {
            val mediaView = MediaView(nativeAdView.context)
            frameLayout.removeAllViews()
            frameLayout.addView(mediaView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            nativeAdView.mediaView = mediaView
        }
        val headlineView = nativeAdView.findViewById<TextView>(AdsViewIds.headline)
        val bodyView = nativeAdView.findViewById<TextView>(AdsViewIds.body)
        val callToActionView = nativeAdView.findViewById<View>(AdsViewIds.callToAction)
        val advertiserView = nativeAdView.findViewById<TextView>(AdsViewIds.advertiser)
        val iconView = nativeAdView.findViewById<ImageView>(AdsViewIds.icon)
        nativeAdView.headlineView = headlineView
        nativeAdView.bodyView = bodyView
        nativeAdView.callToActionView = callToActionView
        nativeAdView.iconView = iconView
        nativeAdView.advertiserView = advertiserView
        // A missing headline, body, icon or rating collapses with GONE. A missing call to action
        // or advertiser uses INVISIBLE and keeps its space.
        if (nativeAdView.headlineView != null) {
            if (nativeAd.headline != null) {
                nativeAdView.headlineView!!.visibility = View.VISIBLE
                (nativeAdView.headlineView as TextView).text = nativeAd.headline
            } else {
                nativeAdView.headlineView!!.visibility = View.GONE
            }
        }

        if (nativeAdView.mediaView != null) {
            if (nativeAd.mediaContent != null) {
                if (frameLayout != null) {
                    frameLayout.visibility = View.VISIBLE
                }
                nativeAdView.mediaView!!.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                nativeAdView.mediaView!!.setMediaContent(nativeAd.mediaContent!!)
            } else {
                if (frameLayout != null) {
                    // INVISIBLE keeps the media area's space, so the layout keeps its height
                    // whether or not the ad has media.
                    frameLayout.visibility = View.INVISIBLE
                }
            }
        }

        if (nativeAdView.bodyView != null) {
            if (nativeAd.body != null) {
                nativeAdView.bodyView!!.visibility = View.VISIBLE
                (nativeAdView.bodyView as TextView).text = nativeAd.body
            } else {
                nativeAdView.bodyView!!.visibility = View.GONE
            }
        }

        if (nativeAdView.callToActionView != null) {
            if (nativeAd.callToAction != null) {
                nativeAdView.callToActionView!!.visibility = View.VISIBLE
                (nativeAdView.callToActionView as TextView).text = nativeAd.callToAction
            } else {
                nativeAdView.callToActionView!!.visibility = View.INVISIBLE
            }
        }

        if (nativeAdView.iconView != null) {
            // The icon view is shown only when both the icon and its drawable are non-null.
            val icon = nativeAd.icon
            val drawable = icon?.drawable
            if (icon != null && drawable != null) {
                nativeAdView.iconView!!.visibility = View.VISIBLE
                (nativeAdView.iconView as ImageView).setImageDrawable(drawable)
            } else {
                nativeAdView.iconView!!.visibility = View.GONE
            }
        }

        // This method never assigns starRatingView, so this branch acts only if the view was
        // registered elsewhere.
        if (nativeAdView.starRatingView != null) {
            if (nativeAd.starRating != null) {
                nativeAdView.starRatingView!!.visibility = View.VISIBLE
                (nativeAdView.starRatingView as RatingBar).rating = nativeAd.starRating!!.toFloat()
            } else {
                nativeAdView.starRatingView!!.visibility = View.GONE
            }
        }

        if (nativeAdView.advertiserView != null) {
            if (nativeAd.advertiser != null) {
                nativeAdView.advertiserView!!.visibility = View.VISIBLE
                (nativeAdView.advertiserView as TextView).text = nativeAd.advertiser
            } else {
                nativeAdView.advertiserView!!.visibility = View.INVISIBLE
            }
        }

        nativeAdView.setNativeAd(nativeAd)
    }

    private fun onAdClicked(adCallback: callback.AdLoadCallback?, clickedView: View?) {
        adCallback?.onAdClicked()
    }

    /**
     * With a replaceable callback, or with no callback, the container's children are replaced by
     * the new view. A non-replaceable callback gets the wrapper through onAdReady while the
     * container is left untouched. onAdReady runs after any view swap.
     */
    private fun attachAdView(
        container: ViewGroup,
        nativeAd: NativeAd,
        wrapper: AdsHolder,
        layoutRes: Int,
        adCallback: callback.AdLoadCallback?
    ) {
        // When mediaContent is null, the aspect ratio falls back to 1f before the layout is chosen.
        val aspectRatio = nativeAd.mediaContent?.aspectRatio ?: 1f
        val adView = createNativeAdView(container.context, layoutRes, aspectRatio, adCallback)
        populateNativeAdView(nativeAd, adView)

        if (adCallback != null) {
            if (adCallback.isReplaceable()) {
                container.removeAllViews()
                container.addView(adView)
            }
            adCallback.onAdReady(wrapper)
        } else {
            container.removeAllViews()
            container.addView(adView)
        }
    }
}
