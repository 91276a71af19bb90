/*
 * Declares native ad rules, implemented by AbsNativeAdsRule. Load takes no container, while show
 * takes one plus a close icon resource. bindView pairs an AdsHolder with a View and returns a
 * Boolean, and release takes a container.
 */
package com.fenvaro.promotion.ads.rule

import android.content.Context
import android.view.View
import android.view.ViewGroup
import callback.AdLoadCallback
import holder.AdsHolder

interface NativeAdsRule : AdsRule {
    fun bindView(holder: AdsHolder, nativeView: View): Boolean

    fun release(viewGroup: ViewGroup)

    fun load(
        context: Context, source: Int, type: Int,
        scenario: String, adChoicesPlacement: Int, callback: AdLoadCallback?
    )

    fun show(
        context: Context, source: Int,
        viewGroup: ViewGroup, scenario: String, adChoicesPlacement: Int,
        closeIconRes: Int, callback: AdLoadCallback?
    )
}
