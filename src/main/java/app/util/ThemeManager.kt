/*
 * A process-wide singleton that decides whether the dark theme applies, using a stored theme mode
 * and the current night-mode configuration. The mode is read from AppPreferences only once, when
 * the first getInstance call creates the instance. Later calls only replace the weakly held
 * context used to read the configuration. isDarkMode therefore depends on the context from the
 * latest getInstance call still being alive.
 */
package app.util

import android.content.Context
import android.content.res.Configuration
import app.prefs.AppPreferences
import java.lang.ref.WeakReference

class ThemeManager {

    private var contextRef: WeakReference<Context>? = null
    private var settings: AppPreferences? = null
    private var themeMode: Int = 0

    fun isDarkMode(): Boolean {
        var uiMode = 0
        val context = contextRef?.get()

        if (context != null) {
            uiMode = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        }

        // Mode 1 is always dark, -1 follows the system night flag, and any other value is light;
        // without a live context uiMode stays 0, so -1 reads as light.
        return themeMode == 1 ||
                (themeMode == -1 && uiMode == Configuration.UI_MODE_NIGHT_YES)
    }

    fun forceDarkMode(force: Boolean) {
        // This only switches to forced dark; passing false leaves the current mode as it is.
        if (force) {
            themeMode = 1
        }
    }

    companion object {

        private var instance: ThemeManager? = null

        fun getInstance(context: Context): ThemeManager {
            if (instance == null) {
                instance = ThemeManager().apply {
                    settings = AppPreferences.getOrCreate2(context)
                    themeMode = settings!!.getTheme()
                }
            }

            // A weak reference keeps the singleton from holding an activity alive.
            instance?.contextRef = WeakReference(context)
            return instance!!
        }
    }
}
