package sdk

import android.content.Context
import app.date.util.BackgroundCoroutineContext
import com.fenvaro.promotion.statistics.db.StatisticsDatabase
import com.fenvaro.promotion.statistics.db.StatisticsEvent
import kotlinx.coroutines.launch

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

    /** The gift (cross-promotion) entry is off while no promotion app list is loaded. */
    @JvmStatic
    fun isGiftDisabled(): Boolean = true

    /** Shows the promoted apps in the gallery toolbar's gift icon; there are none to show. */
    @JvmStatic
    fun setupGiftSwitch(activity: android.app.Activity?, view: android.view.View) {
    }
}
