/*
 * Dispatches native ad calls to the NativeAdsRule registered under uniqueId in rules. load,
 * renderInto and clearView do nothing for an unknown id, and bindView returns false for it.
 */
package ads.placement

import android.content.Context
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import callback.AdLoadCallback
import com.fenvaro.promotion.ads.rule.NativeAdsRule
import holder.AdsHolder

abstract class BaseNativeAdPlacementController : NativeAdPlacementController {

    protected val rules = SparseArray<NativeAdsRule>()

    /**
     * Clears every rule without removing it from rules.
     */
    override fun release() {
        for (index in 0 until rules.size()) {
            val rule = rules.valueAt(index)
            rule.clear()
        }
    }

    override fun bindView(
        uniqueId: Int,
        adsHolder: AdsHolder,
        nativeAdView: View
    ) = rules[uniqueId]?.bindView(adsHolder, nativeAdView) ?: false

    override fun load(
        context: Context,
        uniqueId: Int,
        slotId: Int,
        templateId: Int,
        scenario: String,
        size: Int,
        callback: AdLoadCallback?
    ) {
        rules[uniqueId]?.load(context, slotId, templateId, scenario, size, callback)
    }

    override fun renderInto(
        context: Context,
        uniqueId: Int,
        slotId: Int,
        viewGroup: ViewGroup,
        scenario: String,
        templateId: Int,
        size: Int,
        callback: AdLoadCallback?
    ) {
        // The rule's show takes size before templateId, the reverse of this method's parameter
        // order, so keep the argument order as written.
        rules[uniqueId]?.show(
            context,
            slotId,
            viewGroup,
            scenario,
            size,
            templateId,
            callback
        )
    }

    /**
     * Hands viewGroup to the rule's release; the rule itself stays in rules and can be used again.
     */
    override fun clearView(uniqueId: Int, viewGroup: ViewGroup) {
        rules[uniqueId]?.release(viewGroup)
    }
}
