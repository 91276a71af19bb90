/*
 * Declares banner placement operations keyed by placement id: show fills a ViewGroup for a slot
 * and scenario within size bounds, and dismiss takes a container.
 */
package ads.placement

import android.content.Context
import android.view.ViewGroup
import callback.BannerCallback

interface ViewAdPlacementController : AdReleasable {

    fun show(
        context: Context,
        placementId: Int,
        slotId: Int,
        viewGroup: ViewGroup,
        scenario: String,
        minW: Int,
        minH: Int,
        maxH: Int,
        callback: BannerCallback?,
    )

    fun dismiss(placementId: Int, viewGroup: ViewGroup)
}
