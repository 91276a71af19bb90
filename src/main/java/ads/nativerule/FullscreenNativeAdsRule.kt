/*
 * Provides the fullscreen native-ad rule. One key number serves the common, high and low ad unit
 * ids, so every quality level requests the same unit. The rule also overrides the AdChoices
 * position and makes the ad view fill its parent.
 */
package ads.nativerule

import android.content.Context
import android.view.ViewGroup
import adresources.AdSize

class FullscreenNativeAdsRule: BaseNativeAdRule() {

    private val ruleName = FullscreenNativeAdsRule::class.java.simpleName
    override fun getCommonAdUnitId(context: Context, placement: Int): String {
        return getAppText(context, placement,6327)
    }

    override fun getHighAdUnitId(context: Context, placement: Int): String {
        return getAppText(context, placement,6327)
    }

    override fun getLowAdUnitId(context: Context, placement: Int): String {
        return getAppText(context, placement,6327)
    }

    /**
     * A ratio of 1.5 or 1.0 picks the tall layout and 0.8 picks the square one. A ratio of exactly
     * 0 also lands on the tall layout.
     */
    override fun getLayoutId(ratio: Float): Int {
        return if (ratio>=1f || ratio==0f){
            //全屏全景高
            AdSize.fullscreenTall
        }else{
            //全面屏方形
            AdSize.fullscreenSquare
        }
    }

    override fun getAdChoicesPlacement(): Int {
        return 1
    }

    /**
     * Both dimensions are MATCH_PARENT, so the ad view takes the container's full size.
     */
    override fun createLayoutParams(): ViewGroup.LayoutParams {
        return ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    fun getRuleId(): Int {
        return 306
    }

    override fun getTag(): String {
        return ruleName
    }

}
