package ads.nativerule

import android.content.Context
import adresources.AdSize

class Medium2NativeAdsRule : BaseNativeAdRule() {

    private val ruleName = Medium2NativeAdsRule::class.java.simpleName
    override fun getCommonAdUnitId(context: Context, placement: Int): String {
        // The same keys as Medium1; only the layout differs.
        return getAppText(context, placement, 6319)
    }

    override fun getHighAdUnitId(context: Context, placement: Int): String {
        return getAppText(context, placement, 6320)
    }

    override fun getLowAdUnitId(context: Context, placement: Int): String {
        return getAppText(context, placement, 6318)
    }

    override fun getLayoutId(ratio: Float): Int {
        return AdSize.medium2
    }

    /**
     * The registry map key, distinct from Medium1's 301.
     */
    fun getRuleId(): Int {
        return 302
    }

    override fun getTag(): String {
        return ruleName
    }
}
