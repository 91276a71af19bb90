/*
 * A small variant of the native ad rule. It looks up its three ad unit ids through getAppText with
 * fixed indices and always inflates the same small layout, whatever the aspect ratio. It fills the
 * same assets with the same visibility rules as the base population. It also rewires the
 * ConstraintLayout anchors of the ad label and headline depending on whether the ad carries media.
 * It hides the media container with GONE rather than INVISIBLE.
 */
package ads.nativerule

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import res.AdsDimenIds
import res.AdsLayoutIds
import res.AdsViewIds

class SmallNativeAdRule : BaseNativeAdRule() {
    private val logTag = SmallNativeAdRule::class.java.simpleName
    /**
     * The three getters differ only in the index they pass to getAppText, so each yields an empty
     * string when the application context is not an Application.
     */
    override fun getCommonAdUnitId(context: Context, defValue: Int) =
        getAppText(context, defValue, 6319)

    override fun getLowAdUnitId(context: Context, defValue: Int) =
        getAppText(context, defValue, 6318)

    override fun getHighAdUnitId(context: Context, defValue: Int) =
        getAppText(context, defValue, 6320)

    override fun getTag() = logTag
    /**
     * The aspect ratio is ignored, so ads with and without media share one layout. They differ
     * only through the constraint changes in populateNativeAdView.
     */
    override fun getLayoutId(mediaAspectRatio: Float) = AdsLayoutIds.smallNativeAd

    /**
     * This replaces the base population entirely rather than calling it, so changes made to the
     * base method do not reach this rule.
     */
    override fun populateNativeAdView(nativeAd: NativeAd, nativeAdView: NativeAdView) {
        val mediaContainerId = AdsViewIds.mediaContainer
        val frameLayout =
            nativeAdView.findViewById<FrameLayout>(mediaContainerId)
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
        // The layout must contain adsTextView. The non-null declared type makes a missing view
        // throw here, before any asset is filled.
        val adsTextView: TextView = nativeAdView.findViewById(AdsViewIds.adsTextView)
        nativeAdView.headlineView = headlineView
        nativeAdView.bodyView = bodyView
        nativeAdView.callToActionView = callToActionView
        nativeAdView.iconView = iconView
        nativeAdView.advertiserView = advertiserView
        if (nativeAdView.headlineView != null) {
            if (nativeAd.headline != null) {
                nativeAdView.headlineView!!.visibility = View.VISIBLE
                (nativeAdView.headlineView as TextView).text = nativeAd.headline
            } else {
                nativeAdView.headlineView!!.visibility = View.GONE
            }
        }

        // The ad label and headline are re-anchored depending on whether media is shown
        if (nativeAdView.mediaView != null) {
            // With media, the label is pinned to the media container's top and end with margins
            // from adsTextMargin. Its startToEnd is cleared with -1, which ConstraintLayout treats
            // as no constraint.
            if (nativeAd.mediaContent != null) {
                if (frameLayout != null) {
                    frameLayout.visibility = View.VISIBLE
                }
                nativeAdView.mediaView!!.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                nativeAdView.mediaView!!.setMediaContent(nativeAd.mediaContent!!)
                if (adsTextView.layoutParams is ConstraintLayout.LayoutParams) {
                    val layoutParams = adsTextView.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.topToTop = mediaContainerId
                    layoutParams.endToEnd = mediaContainerId

                    layoutParams.startToEnd = -1
                    val padding =
                        adsTextView.resources.getDimensionPixelOffset(AdsDimenIds.adsTextMargin)
                    layoutParams.setMargins(padding, padding, padding, padding)
                    // Assigning the params back makes the view request a new layout, so the
                    // changed anchors take effect.
                    adsTextView.layoutParams = layoutParams
                }
                // The headline starts after the media container's end, so its text sits beside the
                // media.
                if (nativeAdView.headlineView != null && nativeAdView.headlineView!!.layoutParams is ConstraintLayout.LayoutParams) {
                    val headlineLayoutParams =
                        nativeAdView.headlineView!!.layoutParams as ConstraintLayout.LayoutParams
                    headlineLayoutParams.startToEnd = mediaContainerId
                    nativeAdView.headlineView!!.layoutParams = headlineLayoutParams
                }
            } else {
                if (frameLayout != null) {
                    // GONE removes the media area's space, unlike the base rule's INVISIBLE, so
                    // the small layout does not reserve room for absent media.
                    frameLayout.visibility = View.GONE
                }
                if (adsTextView.layoutParams is ConstraintLayout.LayoutParams) {
                    val layoutParams = adsTextView.layoutParams as ConstraintLayout.LayoutParams
                    // Without media, the label's top goes to the headline, its start to the media
                    // container, its end is cleared, and margins are zeroed. This undoes the
                    // media-present settings, which matters if the view is populated again.
                    layoutParams.topToTop = AdsViewIds.headline
                    layoutParams.startToEnd = mediaContainerId

                    layoutParams.endToEnd = -1
                    layoutParams.setMargins(0, 0, 0, 0)
                    adsTextView.layoutParams = layoutParams
                }
                if (nativeAdView.headlineView != null && nativeAdView.headlineView!!.layoutParams is ConstraintLayout.LayoutParams) {
                    val headlineLayoutParams =
                        nativeAdView.headlineView!!.layoutParams as ConstraintLayout.LayoutParams
                    // The headline's start constraint points at the ad label instead of the now-hidden
                    // media container.
                    headlineLayoutParams.startToEnd = AdsViewIds.adsTextView
                    nativeAdView.headlineView!!.layoutParams = headlineLayoutParams
                }
            }
        }
        // The remaining assets follow the base rule. A missing body, icon or rating is GONE, and a
        // missing call to action or advertiser is INVISIBLE.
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
            val icon = nativeAd.icon
            val drawable = icon?.drawable
            if (icon != null && drawable != null) {
                nativeAdView.iconView!!.visibility = View.VISIBLE
                (nativeAdView.iconView as ImageView).setImageDrawable(drawable)
            } else {
                nativeAdView.iconView!!.visibility = View.GONE
            }
        }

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

        // setNativeAd runs only after every asset view is registered and filled, matching the base
        // order.
        nativeAdView.setNativeAd(nativeAd)
    }

    /**
     * The rule's id in NativeAdsRuleRegistry: 300.
     */
    fun getRuleId(): Int {
        return 300
    }
}
