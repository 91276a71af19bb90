/*
 * Loads app-open ads by trying three ad unit tiers in order: high, then common, then low. It moves
 * to the next tier when a tier's ID is empty or when the subclass's loadAd reports failure through
 * the onFailed lambda. Subclasses supply the three IDs and the real loading. A private loading
 * flag is set when the high tier starts, which keeps a second loadHighQuality call out while a
 * chain runs. This class clears the flag only when the low tier ends the chain in failure. Config
 * values come from the Application when it implements AdsAppConfig.
 */
package com.fenvaro.promotion.ads.rule

import android.app.Application
import android.content.Context
import android.text.TextUtils
import android.util.Log
import callback.AdsAppConfig
import callback.Callback

abstract class AbsAppOpenAdsRule: InterstitialAdsRule {
    protected open val tag: String = AbsAppOpenAdsRule::class.java.simpleName
    /**
     * Success paths in this class never clear this flag, so after a successful load only
     * setLoading(false) lets loadHighQuality start again.
     */
    private var loading = false
    /**
     * Despite its name, this backs isShowing and is written only through setShowing.
     */
    private var loaded = false

    protected fun setShowing(loaded: Boolean) {
        this.loaded = loaded
    }

    protected fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    protected abstract fun getCommonAdUnitId(context: Context, source: Int): String
    protected abstract fun getHighAdUnitId(context: Context, source: Int): String
    protected abstract fun getLowAdUnitId(context: Context, source: Int): String

    /**
     * Reports the showing flag, which subclasses keep through setShowing.
     */
    override fun isShowing(): Boolean {
        return loaded
    }

    override fun clear() {

    }

    /**
     * Middle tier: an empty ID and a failed load both fall through to the low tier.
     */
    protected fun loadCommonQuality(context: Context, source: Int, callback: Callback<Unit>?) {
        val adUnitId = getCommonAdUnitId(context, source)
        if (TextUtils.isEmpty(adUnitId)) {
            if (isDebugBuild(context)) {
                Log.i(tag, "Common quality AdUnitId is empty")
            }
            loadLowQuality(context, source, callback)
            return
        }
        loadAd(context, adUnitId, callback) {
            if (isDebugBuild(context)) {
                Log.i(tag, "Load common quality failed")
                Log.i(tag, it)
            }
            loadLowQuality(context, source, callback)
        }
    }

    protected fun loadHighQuality(context: Context, source: Int, callback: Callback<Unit>?) {
        if (loading) { // 正在加载中则不重复加载
            return
        }
        // The flag is set before any tier runs; the common and low tiers do not check it, so
        // fallbacks within one chain never block themselves.
        loading = true
        val adUnitId = getHighAdUnitId(context, source)
        if (TextUtils.isEmpty(adUnitId)) {
            if (isDebugBuild(context)) {
                Log.i(tag, "High quality AdUnitId is empty")
            }
            loadCommonQuality(context, source, callback)
            return
        }
        loadAd(context, adUnitId, callback) {
            if (isDebugBuild(context)) {
                Log.i(tag, "Load high quality failed")
                Log.i(tag, it)
            }
            loadCommonQuality(context, source, callback)
        }
    }

    /**
     * Last tier, where the chain ends in failure. For example, if high and common are both empty
     * and low is empty too, loading becomes false and the callback gets onFailure("AdUnitId is
     * empty").
     */
    protected fun loadLowQuality(context: Context, source: Int, callback: Callback<Unit>?) {
        val adUnitId = getLowAdUnitId(context, source)
        if (TextUtils.isEmpty(adUnitId)) {
            if (isDebugBuild(context)) {
                Log.i(tag, "Low quality AdUnitId is empty")
            }
            loading = false
            callback?.onFailure("AdUnitId is empty")
            return
        }

        loadAd(context, adUnitId, callback) {
            if (isDebugBuild(context)) {
                Log.i(tag, "Load low quality failed")
                Log.i(tag, it)
            }
            loading = false
            callback?.onFailure(it)
        }
    }

    protected abstract fun loadAd(context: Context, adUnitId: String, callback: Callback<Unit>?,
                                  onFailed: (String) -> Unit)

    /**
     * Returns an empty string when the Application does not implement AdsAppConfig.
     */
    open fun getAdsKey(application: Application, source: Int, type: Int): String {
        return if (application is AdsAppConfig) {
            application.getAdsKey(source, type)
        } else {
            ""
        }
    }

    /**
     * Ads count as enabled unless an AdsAppConfig application says otherwise.
     */
    open fun isAdsEnabled(application: Application): Boolean {
        if (application is AdsAppConfig) {
            return application.isAdsEnabled()
        }
        return true
    }

    open fun isDebugBuild(application: Application): Boolean {
        if (application is AdsAppConfig) {
            return application.isDebugBuild()
        }
        return false
    }

    /**
     * Goes through the application context, so any Context works; returns false when that context
     * is not an Application.
     */
    protected fun isDebugBuild(context: Context): Boolean {
        val applicationContext = context.applicationContext
        if (applicationContext is Application) {
            return isDebugBuild(applicationContext)
        }
        return false
    }

    protected val isLoading: Boolean
        get() = loading
}
