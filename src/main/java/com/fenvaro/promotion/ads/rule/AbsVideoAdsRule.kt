/*
 * Loads a video ad by trying high, common and low ad unit ids in turn, moving on when an id is
 * empty or the subclass's loadAd calls onFailure. A single loading flag makes loadHighQuality
 * ignore calls while a chain is running. This class clears that flag only when the low tier ends
 * in failure, so after a success it stays set until setLoading(false) is called. Subclasses
 * provide the three ids and the load itself, and report success through the ResultCallback they
 * receive.
 */
package com.fenvaro.promotion.ads.rule

import android.app.Application
import android.content.Context
import android.text.TextUtils
import android.util.Log
import callback.AdsAppConfig
import callback.ResultCallback

abstract class AbsVideoAdsRule : VideoAdsRule {

    private val tag: String = AbsVideoAdsRule::class.java.simpleName

    // 表示正在加载广告
    private var loading: Boolean = false

    protected open fun getTag(): String {
        return tag
    }

    open fun getAdsKey(application: Application, source: Int, type: Int): String {
        return if (application is AdsAppConfig) {
            return application.getAdsKey(source, type)
        } else {
            ""
        }
    }

    open fun isAdsEnabled(application: Application): Boolean {
        return if (application is AdsAppConfig) {
            return application.isAdsEnabled()
        } else {
            true
        }
    }

    open fun isDebugBuild(application: Application): Boolean {
        return if (application is AdsAppConfig) {
            return application.isDebugBuild()
        } else {
            false
        }
    }

    protected fun isDebugLogging(context: Context): Boolean {
        val application = context.applicationContext
        return if (application is Application) {
            isDebugBuild(application)
        } else {
            false
        }
    }

    /**
     * A call made while loading is true returns at once and never touches its callback. Example:
     * the high id is empty, the common load fails and the low id is empty; the chain then ends in
     * loadLowQuality, which clears loading and reports "AdUnitId is empty".
     */
    protected fun loadHighQuality(
        context: Context,
        source: Int,
        callback: ResultCallback?
    ) {
        if (loading) return
        loading = true
        val adUnitId = getHighAdUnitId(context, source)
        if (TextUtils.isEmpty(adUnitId)) {
            if (isDebugLogging(context)) {
                Log.i(getTag(), "High quality AdUnitId is empty")
            }
            //The adUnitId is empty,loading common quality video ad
            loadCommonQuality(context, source, callback)
            return
        }
        loadAd(
            context,
            adUnitId,
            callback
        ) { message ->
            if (isDebugLogging(context)) {
                Log.i(getTag(), "Load high quality failed")
                Log.i(getTag(), message)
            }
            //loading common quality video ad
            loadCommonQuality(context, source, callback)
        }
    }

    /**
     * Protected, so a subclass can enter the chain here and skip the high tier. This method
     * neither checks nor sets loading.
     */
    protected fun loadCommonQuality(
        context: Context,
        source: Int,
        callback: ResultCallback?
    ) {
        val adUnitId = getCommonAdUnitId(context, source)
        if (TextUtils.isEmpty(adUnitId)) {
            if (isDebugLogging(context)) {
                Log.i(getTag(), "Common quality AdUnitId is empty")
            }
            //The adUnitId is empty,loading low quality ad
            loadLowQuality(context, source, callback)
            return
        }
        loadAd(
            context,
            adUnitId,
            callback
        ) { message ->
            if (isDebugLogging(context)) {
                Log.i(getTag(), "Load common quality failed")
                Log.i(getTag(), message)
            }
            //loading low quality video ad
            loadLowQuality(context, source, callback)
        }
    }

    /**
     * Both end paths clear loading before calling onFailure, so a new loadHighQuality started from
     * inside that callback is not rejected.
     */
    protected fun loadLowQuality(
        context: Context,
        source: Int,
        callback: ResultCallback?
    ) {
        val adUnitId = getLowAdUnitId(context, source)
        if (TextUtils.isEmpty(adUnitId)) {
            loading = false
            if (isDebugLogging(context)) {
                Log.i(getTag(), "Low quality AdUnitId is empty")
            }
            callback?.onFailure("AdUnitId is empty")
            return
        }
        loadAd(
            context,
            adUnitId,
            callback
        ) { message ->
            setLoading(false)
            if (isDebugLogging(context)) {
                Log.i(getTag(), "Load low quality failed")
                Log.i(getTag(), message)
            }
            callback?.onFailure(message)
        }
    }

    /**
     * Lets subclasses clear the flag after a successful load, since the chain itself clears it
     * only on failure.
     */
    protected fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    /**
     * Returns the flag as last set by the chain or by setLoading.
     */
    open fun isLoading(): Boolean {
        return loading
    }

    /**
     * Subclass contract: load one ad unit id, and call onFailure with a message to move on to the
     * next tier.
     */
    protected abstract fun loadAd(
        context: Context,
        adUnitId: String,
        callback: ResultCallback?,
        onFailure: (message: String) -> Unit
    )

    protected abstract fun getLowAdUnitId(context: Context, source: Int): String

    protected abstract fun getHighAdUnitId(context: Context, source: Int): String

    protected abstract fun getCommonAdUnitId(context: Context, source: Int): String
}
