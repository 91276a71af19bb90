/*
 * Loads banner ads by trying high, common and low ad unit tiers in turn. Each tier's subclass
 * getter returns an ad unit ID and the view to load into. The view one tier returns becomes the
 * adView given to the next tier's getter, so a tier may wrap or replace the view along the chain.
 * A failure reported through onFailed moves to the next tier; the low tier ends the chain by
 * dropping the group from pendingGroups and calling onFailure. addBannerToViewGroup places a
 * banner, optionally under a close icon, and clear tears down every tracked container.
 */
package com.fenvaro.promotion.ads.rule

import android.app.Application
import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import callback.AdsAppConfig
import callback.BannerCallback
import holder.AdsHolder
import java.lang.ref.WeakReference

abstract class AbsBannerAdsRule : BannerAdsRule {
    protected open val tag: String = AbsBannerAdsRule::class.java.simpleName
    /**
     * Maps each container to its holder; clear releases every holder here and empties its
     * container.
     */
    protected open val adViews = mutableMapOf<ViewGroup, AdsHolder>()
    /**
     * Containers with a load in progress; the low tier removes a container when the chain fails,
     * and clear empties the whole set.
     */
    protected open val pendingGroups = mutableSetOf<ViewGroup>()

    abstract fun loadAd(
        viewGroup: ViewGroup,
        adView: View,
        bgColor: Int,
        closeIconRes: Int,
        padding: Int,
        callback: BannerCallback?,
        onFailed: (String) -> Unit
    )
    abstract fun getCommonAdUnitAndView(
        context: Context,
        adView: View,
        source: Int
    ): Pair<String, View>
    abstract fun getHighAdUnitAndView(
        context: Context,
        adView: View,
        source: Int
    ): Pair<String, View>

    abstract fun getLowAdUnitAndView(
        context: Context,
        adView: View,
        source: Int
    ): Pair<String, View>

    protected open fun loadCommonBanner(
        context: Context,
        source: Int,
        viewGroup: ViewGroup,
        adView: View,
        bgColor: Int,
        closeIconRes: Int,
        padding: Int,
        callback: BannerCallback?,
    ) {
        // first is the ad unit ID and second is the view used from here on, even when the ID is
        // empty and this tier is skipped.
        val adUnitAndView = getCommonAdUnitAndView(context, adView, source)
        val adUnitId = adUnitAndView.first
        val finalView = adUnitAndView.second
        if (TextUtils.isEmpty(adUnitId)) {
            if (isDebugBuild(context)) {
                Log.i(tag, "Common quality AdUnitId is empty")
            }
            loadLowBanner(context, source, viewGroup, finalView, bgColor, closeIconRes, padding, callback)
            return
        }
        loadAd(viewGroup, finalView, bgColor, closeIconRes, padding, callback) {
            if (isDebugBuild(context)) {
                Log.i(tag, "Load common quality failed")
                Log.i(tag, it)
            }
            loadLowBanner(context, source, viewGroup, finalView, bgColor, closeIconRes, padding, callback)
        }
    }
    protected open fun loadHighBanner(
        context: Context,
        source: Int,
        viewGroup: ViewGroup,
        adView: View,
        bgColor: Int,
        closeIconRes: Int,
        padding: Int,
        callback: BannerCallback?
    ) {
        val adUnitAndView = getHighAdUnitAndView(context, adView, source)
        val adUnitId = adUnitAndView.first
        val finalView = adUnitAndView.second
        if (TextUtils.isEmpty(adUnitId)) {
            if (isDebugBuild(context)) {
                Log.i(tag, "High quality AdUnitId is empty")
            }
            loadCommonBanner(context, source, viewGroup, finalView, bgColor, closeIconRes, padding, callback)
            return
        }
        loadAd(viewGroup, finalView, bgColor, closeIconRes, padding, callback) {
            if (isDebugBuild(context)) {
                Log.i(tag, "Load high quality failed")
                Log.i(tag, it)
            }
            loadCommonBanner(context, source, viewGroup, finalView, bgColor, closeIconRes, padding, callback)
        }
    }

    protected open fun loadLowBanner(
        context: Context,
        source: Int,
        viewGroup: ViewGroup,
        adView: View,
        bgColor: Int,
        closeIconRes: Int,
        padding: Int,
        callback: BannerCallback?
    ) {
        val adUnitAndView = getLowAdUnitAndView(context, adView, source)
        val adUnitId = adUnitAndView.first
        val finalView = adUnitAndView.second
        if (TextUtils.isEmpty(adUnitId)) {
            if (isDebugBuild(context)) {
                Log.i(tag, "Low quality AdUnitId is empty")
            }
            if (pendingGroups.contains(viewGroup)) {
                pendingGroups.remove(viewGroup)
            }
            callback?.onFailure("AdUnitId is empty")
            return
        }
        // A failure here is final for this container, because no lower tier exists.
        loadAd(viewGroup, finalView, bgColor, closeIconRes, padding, callback) {
            if (isDebugBuild(context)) {
                Log.i(tag, "Load low quality failed")
                Log.i(tag, it)
            }
            if (pendingGroups.contains(viewGroup)) {
                pendingGroups.remove(viewGroup)
            }
            callback?.onFailure(it)
        }
    }

    /**
     * Releases each holder and strips its container's views before all the map entries are
     * dropped.
     */
    override fun clear() {
        pendingGroups.clear()
        adViews.forEach {
            it.value.release()
            it.key.removeAllViews()
        }
        adViews.clear()
    }

    protected open fun addBannerToViewGroup(
        viewGroup: ViewGroup?,
        adView: View,
        bgColor: Int,
        closeIconRes: Int,
        padding: Int,
        callback: BannerCallback? = null
    ) {
        // A null viewGroup makes the whole call do nothing; the background colour is applied
        // whether or not a close icon is used.
        viewGroup?.run {
            setBackgroundColor(bgColor)
            if (closeIconRes != 0) {
                // A closeIconRes of 0 means no close button. The container is read right after it
                // is built; if the weak reference yields null, the banner is added on its own.
                val container = createCloseContainer(adView.context, closeIconRes, padding, callback).get()
                if (container != null) {
                    val containerLayout = container as LinearLayout
                    // 防止父容器非空
                    val adViewParent = adView.parent
                    // A View may have only one parent, and addView throws if it already has one;
                    // this empties the whole old parent, not just adView.
                    if (adViewParent is ViewGroup) {
                        adViewParent.removeAllViews()
                    }
                    // The banner goes under the close icon, at full width and its own height.
                    containerLayout.addView(adView, LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                    ))
                    // Earlier children, such as a previous banner, are dropped so only this
                    // container shows.
                    removeAllViews()
                    addView(container)
                    return@run
                } else {
                    removeAllViews()
                    addView(adView)
                }
            } else {
                removeAllViews()
                addView(adView)
            }
        }
    }

    /**
     * Builds a vertical LinearLayout whose first child is the padded close icon, aligned to the
     * end edge. Clicking the icon calls callback.onClose, and the caller adds the banner beneath
     * it.
     */
    protected open fun createCloseContainer(context: Context, closeIconRes: Int, padding: Int, callback: BannerCallback?): WeakReference<ViewGroup> {
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        )
        val icon = ImageView(context)
        icon.setImageResource(closeIconRes)
        icon.setPadding(padding, padding, padding, padding)
        root.removeAllViews()
        root.addView(icon, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply { gravity = Gravity.END or Gravity.CENTER_VERTICAL })
        icon.setOnClickListener {
            callback?.onClose()
        }
        return WeakReference(root)
    }


    /**
     * Defaults to false when the Application does not implement AdsAppConfig.
     */
    open fun isDebugBuild(application: Application): Boolean {
        if (application is AdsAppConfig) {
            return application.isDebugBuild()
        }
        return false
    }

    protected fun isDebugBuild(context: Context): Boolean {
        val applicationContext = context.applicationContext
        if (applicationContext is Application) {
            return isDebugBuild(applicationContext)
        }
        return false
    }

    /**
     * Defaults to true when the Application does not implement AdsAppConfig.
     */
    open fun isAdsEnabled(application: Application): Boolean {
        if (application is AdsAppConfig) {
            return application.isAdsEnabled()
        }
        return true
    }
}
