/*
 * Builds a reward ad placement controller holding a single DefaultVideoAdsRule under that rule's
 * id; callers go through create().build(), since neither constructor is public.
 */
package app.ads.rule

import ads.placement.AdReleasable
import ads.placement.BaseRewardAdPlacementController

class VideoAdsRuleRegistry private constructor() : BaseRewardAdPlacementController() {

    companion object {
        fun create(): RuleFactory = RuleFactory()
    }

    class RuleFactory internal constructor() {
        fun build(): AdReleasable {
            val controller = VideoAdsRuleRegistry()
            controller.registerRule()
            return controller
        }
    }

    fun registerRule() {
        val rule = DefaultVideoAdsRule()
        rules[rule.getRuleId()] = rule
    }
}
