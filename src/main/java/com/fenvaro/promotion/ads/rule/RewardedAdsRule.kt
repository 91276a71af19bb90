/*
 * Declares rewarded ad rules: loading and loaded checks, a load that reports through
 * Callback<Unit>, and a Boolean-returning show that reports closing through AdCloseCallback.
 */
package com.fenvaro.promotion.ads.rule

import android.app.Activity
import android.content.Context
import callback.AdCloseCallback
import callback.Callback

interface RewardedAdsRule : AdsRule {

    fun isLoading(): Boolean

    fun isLoaded(): Boolean

    fun load(context: Context, source: Int, callback: Callback<Unit>?)

    fun show(activity: Activity, scenario: String, callback: AdCloseCallback?): Boolean
}
