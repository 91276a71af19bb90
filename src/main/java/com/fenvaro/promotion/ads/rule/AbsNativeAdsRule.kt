/*
 * Loads a native ad by trying three tiers of ad unit ids in turn: high, then common, then low. The
 * chain moves to the next tier when a tier's id is empty or when the subclass's loadAd calls its
 * onFailure lambda. Subclasses supply the three ids per source and do the actual load, and they
 * report success through the AdLoadCallback they are handed. This class only chains the attempts
 * and logs each step when the app reports a debug build. When the last tier fails, it drops the
 * container from the shared loading set and calls onFailure.
 */
package com.fenvaro.promotion.ads.rule

import android.app.Application
import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.ViewGroup
import callback.AdLoadCallback
import callback.AdsAppConfig
import holder.AdsHolder

abstract class AbsNativeAdsRule : NativeAdsRule {

    private val tag: String = AbsNativeAdsRule::class.java.simpleName

    /**
     * Keeps insertion order and maps a container to its AdsHolder. Subclasses reach it, and the
     * loading set below, only through the overridable getters.
     */
    private val nativeAds: MutableMap<ViewGroup, AdsHolder> = LinkedHashMap()

    // 正在加载广告的容器
    private val loadingContainers: MutableSet<ViewGroup> = LinkedHashSet()

    /**
     * Subclasses can override this to log under their own name.
     */
    protected open fun getTag(): String {
        return tag
    }

    /**
     * Reads the key from the application when it implements AdsAppConfig, and otherwise returns an
     * empty key.
     */
    open fun getAdsKey(application: Application, source: Int, type: Int): String {
        return if (application is AdsAppConfig) {
            return application.getAdsKey(source, type)
        } else {
            ""
        }
    }

    protected open fun getNativeAds(): MutableMap<ViewGroup, AdsHolder> {
        return nativeAds
    }

    protected open fun getLoadingContainers(): MutableSet<ViewGroup> {
        return loadingContainers
    }

    override fun clear() {

    }

    /**
     * An application that does not implement AdsAppConfig counts as having ads enabled.
     */
    open fun isAdsEnabled(application: Application): Boolean {
        return if (application is AdsAppConfig) {
            return application.isAdsEnabled()
        } else {
            true
        }
    }

    /**
     * Defaults to false, so apps without AdsAppConfig get no debug logs from this class.
     */
    open fun isDebugBuild(application: Application): Boolean {
        return if (application is AdsAppConfig) {
            return application.isDebugBuild()
        } else {
            false
        }
    }

    /**
     * Goes through applicationContext, so an Activity or any other Context resolves to the
     * Application. If that is not an Application, logging stays off.
     */
    protected fun isDebugLogging(context: Context): Boolean {
        val application = context.applicationContext
        return if (application is Application) {
            isDebugBuild(application)
        } else {
            false
        }
    }

    /**
     * This is the start of the fallback chain. Example: the high id is empty, the common id's load
     * fails, and the low id is empty. The calls then run loadCommonQuality, loadAd, onFailure and
     * loadLowQuality, which removes the container and reports "AdUnitId is empty".
     */
    protected fun loadHighQuality(
        context: Context,
        source: Int,
        viewGroup: ViewGroup?,
        type: Int,
        scenario: String,
        adChoicesPlacement: Int,
        closeIconRes: Int,
        callback: AdLoadCallback?
    ) {
        val adUnitId = getHighAdUnitId(context, source)
        if (TextUtils.isEmpty(adUnitId)) {
            if (isDebugLogging(context)) {
                Log.i(getTag(), "High quality AdUnitId is empty")
            }
            //The adUnitId is empty,loading common quality native ad
            loadCommonQuality(
                context,
                source,
                viewGroup,
                type,
                scenario,
                adChoicesPlacement,
                closeIconRes,
                callback
            )
            return
        }
        // On failure, the lambda's second value replaces the original type for the common tier.
        loadAd(
            context,
            viewGroup,
            adUnitId,
            type, scenario, adChoicesPlacement, closeIconRes,
            callback
        ) { errorMsg, adType ->
            if (isDebugLogging(context)) {
                Log.i(getTag(), "Load high quality failed")
                Log.i(getTag(), errorMsg)
            }
            //loading common quality native ad
            loadCommonQuality(
                context,
                source,
                viewGroup,
                adType,
                scenario,
                adChoicesPlacement,
                closeIconRes,
                callback
            )
        }
    }

    /**
     * Subclass contract: start a load for one ad unit id. Call onFailure with a message and a type
     * value to let the chain try the next tier.
     */
    protected abstract fun loadAd(
        context: Context, viewGroup: ViewGroup?, adUnitId: String,
        type: Int,
        scenario: String,
        adChoicesPlacement: Int,
        closeIconRes: Int,
        callback: AdLoadCallback?,
        onFailure: (message: String, channel: Int) -> Unit
    )

    protected abstract fun getLowAdUnitId(
        context: Context,
        source: Int
    ): String

    protected abstract fun getHighAdUnitId(
        context: Context,
        source: Int
    ): String

    protected abstract fun getCommonAdUnitId(
        context: Context,
        source: Int
    ): String

    /**
     * Private, so it is reached only from loadHighQuality, either after an empty high id or a
     * failed high load.
     */
    private fun loadCommonQuality(
        context: Context,
        source: Int,
        viewGroup: ViewGroup?,
        type: Int,
        scenario: String,
        adChoicesPlacement: Int,
        closeIconRes: Int,
        callback: AdLoadCallback?
    ) {
        val adUnitId = getCommonAdUnitId(context, source)
        if (TextUtils.isEmpty(adUnitId)) {
            if (isDebugLogging(context)) {
                Log.i(getTag(), "Common quality AdUnitId is empty")
            }
            //The adUnitId is empty,loading low quality ad
            loadLowQuality(context, source, viewGroup, type, scenario, adChoicesPlacement, closeIconRes, callback)
            return
        }
        loadAd(
            context,
            viewGroup,
            adUnitId,
            type, scenario, adChoicesPlacement, closeIconRes,
            callback
        ) { errorMsg, adType ->
            if (isDebugLogging(context)) {
                Log.i(getTag(), "Load Common quality failed")
                Log.i(getTag(), errorMsg)
            }
            //loading low quality native ad
            loadLowQuality(context, source, viewGroup, adType, scenario, adChoicesPlacement, closeIconRes, callback)
        }
    }

    /**
     * Last tier, with nothing further to fall back to. Both its empty-id path and its failure
     * lambda end the load by removing the container and notifying callback. The failure's type
     * value is ignored here.
     */
    private fun loadLowQuality(
        context: Context,
        source: Int,
        viewGroup: ViewGroup?,
        type: Int,
        scenario: String,
        placement: Int,
        closeIconRes: Int,
        callback: AdLoadCallback?
    ) {
        val adUnitId = getLowAdUnitId(context, source)
        if (TextUtils.isEmpty(adUnitId)) {
            if (isDebugLogging(context)) {
                Log.i(getTag(), "Low quality AdUnitId is empty")
            }
            // The container leaves the loading set before the callback runs, so code inside
            // onFailure already sees it removed.
            if (getLoadingContainers().contains(viewGroup)) {
                getLoadingContainers().remove(viewGroup)
            }
            callback?.onFailure("AdUnitId is empty")
            return
        }
        loadAd(
            context,
            viewGroup,
            adUnitId,
            type, scenario, placement, closeIconRes, callback
        ) { errorMsg, _ ->
            if (isDebugLogging(context)) {
                Log.i(getTag(), "Load low quality failed")
                Log.i(getTag(), errorMsg)
            }
            if (getLoadingContainers().contains(viewGroup)) {
                getLoadingContainers().remove(viewGroup)
            }
            callback?.onFailure(errorMsg)
        }
    }
}
