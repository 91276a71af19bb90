package status

import android.content.Context
import java.util.Locale

/**
 * What the last sync left behind: the language its date labels and addresses were made in, and
 * whether the addresses were decoded. A changed language means the labels must be made again.
 */
class SyncStatus private constructor(private val context: Context) {
    private val prefs = context.getSharedPreferences("gallery_sync_status", Context.MODE_PRIVATE)

    val isLanguageChanged: Boolean
        get() = prefs.getString(KEY_LANGUAGE, null).let { it != null && it != Locale.getDefault().toLanguageTag() }

    var isAddressDecoded: Boolean
        get() = prefs.getBoolean(KEY_ADDRESS, false)
        set(value) = prefs.edit().putBoolean(KEY_ADDRESS, value).apply()

    fun save() {
        prefs.edit().putString(KEY_LANGUAGE, Locale.getDefault().toLanguageTag()).apply()
    }

    companion object {
        private const val KEY_LANGUAGE = "language"
        private const val KEY_ADDRESS = "address_decoded"

        fun create(context: Context): SyncStatus = SyncStatus(context.applicationContext).apply {
            if (prefs.getString(KEY_LANGUAGE, null) == null) save()
        }
    }
}
