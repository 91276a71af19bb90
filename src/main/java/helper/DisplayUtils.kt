package helper

import android.content.Context
import android.content.res.Resources

/**
 * Screen sizes for the detail screen's drag panel.
 */
object DisplayUtils {

    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    fun getScreenWidth(): Int = Resources.getSystem().displayMetrics.widthPixels

    // The navigation bar's height, 0 where the platform defines none.
    fun getBottomInset(): Int {
        val resources = Resources.getSystem()
        val id = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }
}
