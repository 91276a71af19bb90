/*
 * Keeps one flag in the "privacy" preferences file; it reads false until set, and setting it
 * writes with apply.
 */
package privacy

import android.content.Context

/** Remembers whether the user has accepted the private album's privacy notice. */
class PrivacyManager private constructor(context: Context) {
    private val prefs = context.getSharedPreferences("privacy", Context.MODE_PRIVATE)

    var isAccepted: Boolean
        get() = prefs.getBoolean(KEY_ACCEPTED, false)
        set(value) = prefs.edit().putBoolean(KEY_ACCEPTED, value).apply()

    companion object {
        private const val KEY_ACCEPTED = "private_album_privacy_accepted"

        // Each call makes a new manager, but all of them read the same file.
        fun getInstance(context: Context) = PrivacyManager(context.applicationContext)
    }
}
