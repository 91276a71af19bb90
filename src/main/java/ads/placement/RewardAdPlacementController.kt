/*
 * Declares rewarded placement operations keyed by placement id: a readiness check, a load for a
 * slot, and a show returning Boolean.
 */
package ads.placement

import android.app.Activity
import android.content.Context
import callback.ResultCallback
import callback.RewardCallback

interface RewardAdPlacementController : AdReleasable {

    fun isReady(placementId: Int): Boolean

    fun load(context: Context, placementId: Int, slotId: Int, callback: ResultCallback?)

    fun show(activity: Activity, placementId: Int, scenario: String, callback: RewardCallback?): Boolean
}
