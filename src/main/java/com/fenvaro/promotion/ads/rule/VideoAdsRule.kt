/*
 * Declares video ad rules, implemented by AbsVideoAdsRule: a load for a source, a loaded check,
 * and a Boolean-returning show that reports through RewardCallback.
 */
package com.fenvaro.promotion.ads.rule

import android.app.Activity
import android.content.Context
import callback.ResultCallback
import callback.RewardCallback

interface VideoAdsRule : AdsRule {

    fun isLoaded(): Boolean

    fun show(activity: Activity, scenario: String, callback: RewardCallback?): Boolean

    fun load(context: Context, source: Int, callback: ResultCallback?)

}
