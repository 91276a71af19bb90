/*
 * Forwards each AdPlacementController call to the InterstitialAdsRule stored under the given
 * placement id in rules. An id with no rule makes load and showInto do nothing and makes the
 * Boolean queries return false, so an id only takes effect once a subclass puts a rule in rules.
 */
package ads.placement

import android.app.Activity
import android.content.Context
import android.util.SparseArray
import android.view.ViewGroup
import callback.ActionCallback
import callback.InterstitialShowCallback
import com.fenvaro.promotion.ads.rule.InterstitialAdsRule

abstract class BaseAdPlacementController : AdPlacementController {

    /**
     * Keyed by placement id; nothing in this class adds or removes entries.
     */
    protected val rules = SparseArray<InterstitialAdsRule>()

    /**
     * Clears every rule but leaves it registered, so later calls still reach the cleared rules.
     */
    override fun release() {
        for (index in 0 until rules.size()) {
            val rule = rules.valueAt(index)
            rule.clear()
        }
    }

    /**
     * Reports the rule's isLoaded state.
     */
    override fun isReady(placementId: Int) = rules[placementId]?.isLoaded() ?: false

    override fun show(context: Context, placementId: Int) =
        rules[placementId]?.isAvailable(context) ?: false

    override fun load(context: Context, placementId: Int, slotId: Int, callback: ActionCallback?) {
        rules[placementId]?.load(context, slotId, callback)
    }

    override fun showInto(
        activity: Activity,
        placementId: Int,
        container: ViewGroup?,
        callback: InterstitialShowCallback?
    ) {
        rules[placementId]?.show(activity, container, callback)
    }

    /**
     * Reports the rule's isShowing state.
     */
    override fun isShowing(placementId: Int) = rules[placementId]?.isShowing() ?: false

}
