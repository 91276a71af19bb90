/*
 * Provides the exit native-ad rule. It reads its ad unit ids through getAppText with the same
 * three key numbers as the Medium1 and Medium2 rules, and differs from them only in layout and
 * rule id.
 */
package ads.nativerule

import android.content.Context
import adresources.AdSize

class ExitNativeAdsRule : BaseNativeAdRule() {

    private val ruleName = ExitNativeAdsRule::class.java.simpleName
    override fun getCommonAdUnitId(context: Context, placement: Int): String {
        return getAppText(context, placement, 6319)
    }

    override fun getHighAdUnitId(context: Context, placement: Int): String {
        return getAppText(context, placement, 6320)
    }

    override fun getLowAdUnitId(context: Context, placement: Int): String {
        return getAppText(context, placement, 6318)
    }

    /**
     * The ratio is ignored, so every request gets the AdSize.exit layout.
     */
    override fun getLayoutId(ratio: Float): Int {
        return AdSize.exit
    }

    fun getRuleId(): Int {
        return 308
    }

    override fun getTag(): String {
        return ruleName
    }
}
