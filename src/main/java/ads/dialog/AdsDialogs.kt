/*
 * Adds AdsHelper extensions that open an ad dialog through DialogHelper; showAdsDialog is a
 * shortcut into showScenarioDialog, which passes its arguments straight on.
 */
package ads.dialog

import androidx.fragment.app.FragmentActivity
import callback.AdCallback
import com.fenvaro.promotion.ads.helper.AdsHelper
import config.DialogConfig
import net.fenvaro.android.xmlparser.widget.dialog.DialogHelper

fun AdsHelper.showAdsDialog(
    activity: FragmentActivity,
    callback: AdCallback,
) {
    // Relies on showScenarioDialog's defaults for config, isFirstAutoShow and scenario.
    showScenarioDialog(activity, callback = callback)
}

fun AdsHelper.showScenarioDialog(
    activity: FragmentActivity,
    callback: AdCallback,
    config: DialogConfig? = null,
    isFirstAutoShow: Boolean = true,
    scenario: String = "",
) {
    // DialogHelper takes scenario before isFirstAutoShow, the reverse of this function's parameter
    // order.
    DialogHelper.show(activity, config, scenario, isFirstAutoShow, callback)
}
