package sdk

import android.app.Activity
import android.content.Context
import android.view.MenuItem
import android.view.View
import app.date.util.BackgroundCoroutineContext
import com.fenvaro.promotion.statistics.db.StatisticsDatabase
import com.fenvaro.promotion.statistics.db.StatisticsEvent
import kotlinx.coroutines.launch
import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView

/**
 * The promotion SDK's entry the gallery reports usage through: each event is queued in the
 * statistics database, which the statistics worker uploads.
 */
object CameraSdk {
    /**
     * The event carries no uuid of its own, so the upload falls back to the stored user's.
     */
    @JvmStatic
    fun onEvent(context: Context, event: String) {
        val appContext = context.applicationContext
        BackgroundCoroutineContext().launch {
            StatisticsDatabase.getInstance(appContext).eventDao()
                .insertEvent(StatisticsEvent(event, "", System.currentTimeMillis()))
        }
    }

    /** The gift (cross-promotion) list comes from the promotion server, which this build has not. */
    @JvmStatic
    fun isGiftDisabled(): Boolean = true

    /** The toolbar's gift item shows its gift view while the item itself is visible. */
    @JvmStatic
    fun bindGiftSwitch(activity: Activity, item: MenuItem, view: GiftSwitchView) {
        view.visibility = if (item.isVisible) View.VISIBLE else View.GONE
    }

    /** Shows the promoted apps in the gallery toolbar's gift icon; there are none to show. */
    @JvmStatic
    fun setupGiftSwitch(activity: Activity?, view: View) {
    }
}
