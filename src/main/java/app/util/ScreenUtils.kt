/*
 * Reports screen and window sizes and orientation. The side properties read the system Resources,
 * so they describe the whole display rather than a window and need no context. min and max make
 * them independent of orientation, e.g. a 1080x2340 screen gives 1080 and 2340 either way. Window
 * height and orientation come from the context passed in.
 */
package app.util

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Point
import android.view.WindowManager
import app.date.util.AlbumConfig
import kotlin.math.max
import kotlin.math.min

object ScreenUtils {

    val minScreenSide: Int
        get() {
            val screenHeight = Resources.getSystem().displayMetrics.heightPixels
            val screenWidth = Resources.getSystem().displayMetrics.widthPixels
            return min(screenWidth, screenHeight)
        }

    val maxScreenSide: Int
        get() {
            val screenHeight = Resources.getSystem().displayMetrics.heightPixels
            val screenWidth = Resources.getSystem().displayMetrics.widthPixels
            return max(screenWidth, screenHeight)
        }

    fun getWindowHeight(context: Context): Int {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

        // On R and later the current window's bounds are used; earlier releases use the display's
        // real size, which includes system bars.
        return if (AlbumConfig.isAndroidROrLater) {
            windowManager.currentWindowMetrics.bounds.height()
        } else {
            val display = windowManager.defaultDisplay
            val size = Point()
            display.getRealSize(size)
            size.y
        }
    }

    fun isLandscape(context: Context): Boolean {
        // Only ORIENTATION_LANDSCAPE counts as landscape; square or undefined orientations read as
        // portrait.
        return context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    /** 1 in landscape and 0 in portrait: the orientation ImageUtils.calcOutputSize caps an output by. */
    @JvmStatic
    fun getPanelScale(context: Context): Int = if (isLandscape(context)) 1 else 0
}
