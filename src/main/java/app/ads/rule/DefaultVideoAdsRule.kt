/*
 * Supplies the three ad unit ids for the video ad rule, each looked up through resolveAdId with
 * its own key, and gives this rule the id 400.
 */
package app.ads.rule

import android.content.Context

class DefaultVideoAdsRule : VideoAdsRule() {
    fun getRuleId(): Int = 400

    override fun getLowAdUnitId(context: Context, type: Int): String =
        resolveAdId(context, type, 7319)

    override fun getHighAdUnitId(context: Context, type: Int): String =
        resolveAdId(context, type, 7320)

    override fun getCommonAdUnitId(context: Context, type: Int): String =
        resolveAdId(context, type, 7318)
}
