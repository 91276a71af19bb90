/*
 * Declares interstitial ad rules: checks for availability, loaded and showing state, a load for a
 * source that reports to ActionCallback, and a show from an Activity with an optional container.
 */
package com.fenvaro.promotion.ads.rule

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import callback.ActionCallback
import callback.InterstitialShowCallback

interface InterstitialAdsRule : AdsRule {

    fun isAvailable(context: Context): Boolean

    fun isLoaded(): Boolean

    fun isShowing(): Boolean

    fun load(context: Context, source: Int, callback: ActionCallback?)

    fun show(activity: Activity, viewGroup: ViewGroup?, callback: InterstitialShowCallback?)

}
