/*
 * Provides the banner native-ad rule. Each of the three ad unit id getters passes the caller's
 * context and placement to the inherited getAppText with its own key number. The layout is
 * AdSize.banner for any ratio.
 */
package ads.nativerule

import android.content.Context
import adresources.AdSize

class BannerNativeAdsRule : BaseNativeAdRule() {

    private val ruleName = BannerNativeAdsRule::class.java.simpleName
    override fun getCommonAdUnitId(context: Context, placement: Int): String {
        return getAppText(context, placement, 6325)
    }

    override fun getHighAdUnitId(context: Context, placement: Int): String {
        return getAppText(context, placement, 6326)
    }

    override fun getLowAdUnitId(context: Context, placement: Int): String {
        return getAppText(context, placement,6324)
    }

    override fun getLayoutId(ratio: Float): Int {
        return AdSize.banner
    }

    /**
     * This is the key under which NativeAdsRuleRegistry stores this rule, so it must differ from
     * every other rule's id.
     */
    fun getRuleId(): Int {
        return 304
    }

    override fun getTag(): String {
        return ruleName
    }
}
