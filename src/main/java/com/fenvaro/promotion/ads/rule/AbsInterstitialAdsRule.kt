/*
 * Loads full-screen ads in tiers: the high ad unit ID first, then common, then low. A tier is
 * dropped when its ID is empty or when the subclass's loadAd reports failure through onFailed. A
 * loading flag is set when the high tier starts and is cleared here only when the low tier fails
 * or has no ID; isLoading exposes that flag. Ad keys, the enabled state and the debug state come
 * from the Application when it implements AdsAppConfig.
 */
package com.fenvaro.promotion.ads.rule

import android.app.Application
import android.content.Context
import android.text.TextUtils
import android.util.Log
import callback.AdsAppConfig
import callback.Callback

/**
 * 全屏广告分级加载
 */
abstract class AbsInterstitialAdsRule : RewardedAdsRule {

    protected open val tag: String = AbsInterstitialAdsRule::class.java.simpleName
    /**
     * Success paths here never clear this flag, so after a load succeeds only setLoading(false)
     * resets it.
     */
    private var loading = false

    protected fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    protected abstract fun getCommonAdUnitId(context: Context, source: Int): String
    protected abstract fun getHighAdUnitId(context: Context, source: Int): String
    protected abstract fun getLowAdUnitId(context: Context, source: Int): String

    override fun isLoading(): Boolean {
        return loading
    }

    protected fun loadCommonInterstitial(context: Context, source: Int, callback: Callback<Unit>?) {
        val adUnitId = getCommonAdUnitId(context, source)
        if (TextUtils.isEmpty(adUnitId)) {
            if (isDebugBuild(context)) {
                Log.i(tag, "Common quality AdUnitId is empty")
            }
            loadLowInterstitial(context, source, callback)
            return
        }
        loadAd(context, adUnitId, callback) {
            if (isDebugBuild(context)) {
                Log.i(tag, "Load common quality failed")
                Log.i(tag, it)
            }
            loadLowInterstitial(context, source, callback)
        }
    }

    /**
     * Sets loading without checking it first, so a call made while a chain is running starts a
     * second chain alongside it.
     */
    protected fun loadHighInterstitial(context: Context, source: Int, callback: Callback<Unit>?) {
        loading = true
        val adUnitId = getHighAdUnitId(context, source)
        if (TextUtils.isEmpty(adUnitId)) {
            if (isDebugBuild(context)) {
                Log.i(tag, "High quality AdUnitId is empty")
            }
            loadCommonInterstitial(context, source, callback)
            return
        }
        loadAd(context, adUnitId, callback) {
            if (isDebugBuild(context)) {
                Log.i(tag, "Load high quality failed")
                Log.i(tag, it)
            }
            loadCommonInterstitial(context, source, callback)
        }
    }

    /**
     * Last tier. For example, if all three IDs are empty, the chain goes high to common to low,
     * sets loading to false and calls onFailure("AdUnitId is empty").
     */
    protected fun loadLowInterstitial(context: Context, source: Int, callback: Callback<Unit>?) {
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
}
