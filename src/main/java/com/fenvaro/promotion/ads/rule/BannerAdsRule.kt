/*
 * Declares banner ad rules, which load a banner for a source and scenario into a container and can
 * be attached to another ViewGroup.
 */
package com.fenvaro.promotion.ads.rule

import android.content.Context
import android.view.ViewGroup
import callback.BannerCallback

interface BannerAdsRule : AdsRule {
    fun loadAd(
        context: Context,
        source: Int, viewGroup: ViewGroup, scenario: String,
        type: Int, adChoicesPlacement: Int,
        closeIconRes: Int, callback: BannerCallback?
    )

    fun attachTo(viewGroup: ViewGroup)
}
