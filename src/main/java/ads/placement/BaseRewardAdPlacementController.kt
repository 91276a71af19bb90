/*
 * Delegates reward video calls to the VideoAdsRule stored for each placement id. isReady reports
 * the rule's isLoaded state, and an id without a rule gives false or a no-op.
 */
package ads.placement

import android.app.Activity
import android.content.Context
import android.util.SparseArray
import callback.ResultCallback
import callback.RewardCallback
import com.fenvaro.promotion.ads.rule.VideoAdsRule

abstract class BaseRewardAdPlacementController : RewardAdPlacementController {

    protected val rules = SparseArray<VideoAdsRule>()

    override fun release() {
        for (index in 0 until rules.size()) {
            rules.valueAt(index).clear()
        }
    }

    override fun isReady(placementId: Int): Boolean = rules[placementId]?.isLoaded() ?: false

    override fun load(context: Context, placementId: Int, slotId: Int, callback: ResultCallback?) {
        rules[placementId]?.load(context, slotId, callback)
    }

    /**
     * False when placementId has no rule; the callback is then never passed on.
     */
    override fun show(
        activity: Activity,
        placementId: Int,
        scenario: String,
        callback: RewardCallback?
    ): Boolean = rules[placementId]?.show(activity, scenario, callback) ?: false
}
