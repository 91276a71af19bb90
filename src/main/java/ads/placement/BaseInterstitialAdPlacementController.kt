/*
 * Routes InterstitialAdPlacementController calls to the RewardedAdsRule stored under each
 * placement id in rules. isLoaded and isReady both read the rule's isLoaded, and a lookup that
 * finds no rule yields false or does nothing.
 */
package ads.placement

import android.app.Activity
import android.content.Context
import android.util.SparseArray
import callback.AdCloseCallback
import callback.Callback
import com.fenvaro.promotion.ads.rule.RewardedAdsRule

abstract class BaseInterstitialAdPlacementController : InterstitialAdPlacementController {

    protected val rules = SparseArray<RewardedAdsRule>()

    /**
     * Clears each rule in place; the entries stay in rules.
     */
    override fun release() {
        for (index in 0 until rules.size()) {
            rules.valueAt(index).clear()
        }
    }

    override fun isLoaded(placementId: Int) = rules[placementId]?.isLoaded() ?: false

    /**
     * Readiness here reports the rule's isLoaded state.
     */
    override fun isReady(placementId: Int) = rules[placementId]?.isLoaded() ?: false

    override fun load(context: Context, placementId: Int, slotId: Int, callback: Callback<Unit>?) {
        rules[placementId]?.load(context, slotId, callback)
    }

    /**
     * Returns the rule's show result, or false when the id has no rule, and then the callback is
     * never passed on.
     */
    override fun show(
        activity: Activity,
        placementId: Int,
        scenario: String,
        callback: AdCloseCallback?
    ) = rules[placementId]?.show(activity, scenario, callback) ?: false
}
