/*
 * Declares interstitial placement operations keyed by placement id: readiness checks, loading into
 * a slot with a Callback<Unit>, and showing for a scenario with a Boolean result.
 */
package ads.placement

import android.app.Activity
import android.content.Context
import callback.AdCloseCallback
import callback.Callback

interface InterstitialAdPlacementController : AdReleasable {

    fun isLoaded(placementId: Int): Boolean

    fun isReady(placementId: Int): Boolean

    fun load(
        context: Context,
        placementId: Int,
        slotId: Int,
        callback: Callback<Unit>?
    )

    fun show(
        activity: Activity,
        placementId: Int,
        scenario: String,
        callback: AdCloseCallback?
    ): Boolean
}
