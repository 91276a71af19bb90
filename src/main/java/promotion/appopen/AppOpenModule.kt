/*
 * Builds an ad placement controller holding one AppOpenAdsRule stored under that rule's priority.
 * RuleFactory.create returns a new controller with the rule already registered.
 */
package promotion.appopen

import ads.placement.AdReleasable
import ads.placement.BaseAdPlacementController

class AppOpenModule : BaseAdPlacementController() {
    fun registerRule() {
        val rule = AppOpenAdsRule()
        rules[rule.priority] = rule
    }

    class RuleFactory {
        fun create(): AdReleasable? {
            val factory = AppOpenModule()
            factory.registerRule()
            return factory
        }
    }

    companion object {
        fun newFactory(): RuleFactory? {
            return RuleFactory()
        }
    }

}
