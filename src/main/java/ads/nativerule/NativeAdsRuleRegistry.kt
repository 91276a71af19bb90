/*
 * Builds the table of native-ad rules. registerRules creates one instance of each rule type and
 * stores it in the inherited rules map under its getRuleId value. The constructor is private, so
 * instances come from Builder.build, reached through createBuilder, which registers the rules
 * before returning the controller as an AdReleasable.
 */
package ads.nativerule

import ads.placement.AdReleasable
import ads.placement.BaseNativeAdPlacementController

class NativeAdsRuleRegistry private constructor() : BaseNativeAdPlacementController() {

    /**
     * 注册广告规则
     */
    fun registerRules() {
        // The rules in this package use ids 301 to 306 and 308. If two rules shared an id, the
        // later put would replace the earlier entry.
        Medium1NativeAdsRule().also {
            this.rules.put(it.getRuleId(), it)
        }

        Medium2NativeAdsRule().also {
            this.rules.put(it.getRuleId(), it)
        }

        DetailsNativeAdsRule().also {
            this.rules.put(it.getRuleId(), it)
        }

        SmallNativeAdRule().also {
            this.rules.put(it.getRuleId(), it)
        }

        BannerNativeAdsRule().also {
            this.rules.put(it.getRuleId(), it)
        }

        ExitNativeAdsRule().also {
            this.rules.put(it.getRuleId(), it)
        }

        LoadNativeAdsRule().also {
            this.rules.put(it.getRuleId(), it)
        }

        FullscreenNativeAdsRule().also {
            this.rules.put(it.getRuleId(), it)
        }
    }

    class Builder {
        /**
         * Each call returns a new registry holding fresh rule instances.
         */
        fun build(): AdReleasable {
            return NativeAdsRuleRegistry().apply { this.registerRules() }
        }
    }

    companion object Factory {
        fun createBuilder(): NativeAdsRuleRegistry.Builder {
            return NativeAdsRuleRegistry.Builder()
        }
    }
}
