/*
 * Builds the banner placement controller through its factory and registers one BannerRule under
 * that rule's id, 200.
 */
package ads.secondary

import ads.placement.AdReleasable
import ads.placement.BaseViewAdPlacementController

/**
 * The banner placements (AdsModule slot 1).
 */
class SecondaryAdsRegistry private constructor() : BaseViewAdPlacementController() {
    companion object {
        fun factory(): RuleFactory = RuleFactory()
    }

    class RuleFactory internal constructor() {
        fun create(): AdReleasable {
            val controller = SecondaryAdsRegistry()
            // The rule is registered before create returns, so the caller's controller already
            // holds it.
            controller.registerRule()
            return controller
        }
    }

    fun registerRule() {
        val rule = BannerRule()
        // Keyed by id, so calling this again replaces the entry under 200.
        rules[rule.getRuleId()] = rule
    }
}
