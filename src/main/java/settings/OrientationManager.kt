package settings

import android.content.Context
import android.content.pm.ActivityInfo

/**
 * The screen orientation the gallery's screens ask for. No setting changes it in this app, so
 * the screens follow the device (unspecified).
 */
class OrientationManager private constructor() {

    val orientation: Int = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED

    companion object {
        private val instance by lazy { OrientationManager() }

        @JvmStatic
        fun getInstance(context: Context): OrientationManager = instance
    }
}
