package sdk

import android.app.Activity
import android.content.Context
import android.view.MenuItem
import android.view.View
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.date.util.BackgroundCoroutineContext
import com.fenvaro.promotion.statistics.db.StatisticsDatabase
import com.fenvaro.promotion.statistics.db.StatisticsEvent
import com.fenvaro.promotion.statistics.db.StatisticsUser
import com.fenvaro.promotion.statistics.worker.StatisticsEventWorker2
import kotlinx.coroutines.launch
import java.util.UUID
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
            val dao = StatisticsDatabase.getInstance(appContext).eventDao()
            // The install's statistics identity is made with its first event.
            if (dao.queryUsers().isEmpty()) dao.insertUser(StatisticsUser(UUID.randomUUID().toString()))
            dao.insertEvent(StatisticsEvent(event, "", System.currentTimeMillis()))
            // The statistics worker uploads the queued events once the network is there.
            WorkManager.getInstance(appContext).enqueueUniqueWork("statistics_event", ExistingWorkPolicy.KEEP,
                OneTimeWorkRequest.Builder(StatisticsEventWorker2::class.java)
                    .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                    .setInputData(Data.Builder().putString("app_name", appContext.packageName).build()).build())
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
