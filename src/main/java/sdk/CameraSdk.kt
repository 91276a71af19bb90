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
}
