/*
 * Provides the details native-ad rule. The common, high and low ad unit ids each come from
 * getAppText with a separate key number. The ratio plays no part in picking the layout, which is
 * always AdSize.details.
 */
package ads.nativerule

import android.content.Context
import adresources.AdSize

class DetailsNativeAdsRule : BaseNativeAdRule() {

    private val ruleName = DetailsNativeAdsRule::class.java.simpleName
    override fun getCommonAdUnitId(context: Context, placement: Int): String {
        return getAppText(context, placement,6322)
    }

    override fun getHighAdUnitId(context: Context, placement: Int): String {
        return getAppText(context, placement,6323)
    }

    override fun getLowAdUnitId(context: Context, placement: Int): String {
        return getAppText(context, placement, 6321)
    }

    override fun getLayoutId(ratio: Float): Int {
        return AdSize.details
    }

    /**
     * This is the registry key. NativeAdsRuleRegistry maps 303 to this rule, and another rule with
     * the same id would replace it.
     */
    fun getRuleId(): Int {
        return 303
    }

    override fun getTag(): String {
        return ruleName
    }
}
