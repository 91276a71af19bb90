/*
 * Routes banner calls to the BannerAdsRule kept per placement id in rules. show hands the slot,
 * scenario, size bounds and callback to the rule's loadAd, and ids without a rule are ignored.
 */
package ads.placement

import android.content.Context
import android.util.SparseArray
import android.view.ViewGroup
import callback.BannerCallback
import com.fenvaro.promotion.ads.rule.BannerAdsRule

abstract class BaseViewAdPlacementController : ViewAdPlacementController {

    protected val rules = SparseArray<BannerAdsRule>()

    /**
     * Clears the rules but leaves them registered under their ids.
     */
    override fun release() {
        for (index in 0 until rules.size()) {
            val rule = rules.valueAt(index)
            rule.clear()
        }
    }

    override fun show(
        context: Context,
        placementId: Int,
        slotId: Int,
        viewGroup: ViewGroup,
        scenario: String,
        minW: Int,
        minH: Int,
        maxH: Int,
        callback: BannerCallback?
    ) {
        rules[placementId]?.loadAd(context, slotId, viewGroup, scenario, minW, minH, maxH, callback)
    }

    override fun dismiss(placementId: Int, viewGroup: ViewGroup) {
        rules[placementId]?.attachTo(viewGroup)
    }
}
