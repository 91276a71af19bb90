package ads.nativerule

import android.content.Context
import adresources.AdSize

class Medium1NativeAdsRule : BaseNativeAdRule() {

    private val ruleName = Medium1NativeAdsRule::class.java.simpleName
    override fun getCommonAdUnitId(context: Context, placement: Int): String {
        // Medium1 and Medium2 use identical unit keys and differ only in layout and rule id.
        return getAppText(context, placement,6319)
    }

    override fun getHighAdUnitId(context: Context, placement: Int): String {
        return getAppText(context, placement,6320)
    }

    override fun getLowAdUnitId(context: Context, placement: Int): String {
        return getAppText(context, placement, 6318)
    }

    override fun getLayoutId(ratio: Float): Int {
        return AdSize.medium1
    }

    /**
     * The registry keys the rule by this id; it must stay distinct from 302.
     */
    fun getRuleId(): Int {
        return 301
    }

    override fun getTag(): String {
        return ruleName
    }
}
