/*
 * Builds the interstitial placement controller through its factory and registers one
 * InterstitialRule under that rule's id, 100.
 */
package ads.tertiary

import ads.placement.AdReleasable
import ads.placement.BaseInterstitialAdPlacementController

/**
 * The interstitial placements (AdsModule slot 2).
 */
class TertiaryAdsRegistry private constructor() : BaseInterstitialAdPlacementController() {
    companion object {
        fun factory(): RuleFactory = RuleFactory()
    }

    class RuleFactory internal constructor() {
        fun create(): AdReleasable {
            val controller = TertiaryAdsRegistry()
            // The rule is in place before the controller goes back to the caller.
            controller.registerRule()
            return controller
        }
    }

    fun registerRule() {
        val rule = InterstitialRule()
        // Keyed by id, so a second call swaps in a fresh rule that holds no ad.
        rules[rule.getRuleId()] = rule
    }
}
