/*
 * Converts dp and sp values to pixels with a context's display metrics, and reads the display size
 * from the system resources, either as the current width and height or as the short and long
 * sides, which stay the same on rotation.
 */
package app.date.util

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import kotlin.math.max
import kotlin.math.min

object DensityUtil {
    /**
     * applyDimension returns a float that toInt truncates; for example, 10 dp at density 2.75 is
     * 27.5, which becomes 27.
     */
    fun dpToPx(context: Context, dp: Int): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(),
            context.resources.displayMetrics
        ).toInt()
    }

    /**
     * Works like dpToPx, but COMPLEX_UNIT_SP also applies the user's font scale.
     */
    fun spToPx(context: Context, sp: Int): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            sp.toFloat(),
            context.resources.displayMetrics
        ).toInt()
    }

    /**
     * Taken from Resources.getSystem(), so no context is needed, and the value is the same in
     * portrait and landscape.
     */
    val screenShortSide: Int
        get() = min(
            Resources.getSystem().displayMetrics.widthPixels,
            Resources.getSystem().displayMetrics.heightPixels
        )

    /**
     * The display's current width and height in pixels; unlike the short and long side they swap
     * on rotation.
     */
    @JvmStatic
    fun getWidth(): Int = Resources.getSystem().displayMetrics.widthPixels

    @JvmStatic
    fun getHeight(): Int = Resources.getSystem().displayMetrics.heightPixels

    val screenLongSide: Int
        get() {
            val screenHeightPx = Resources.getSystem().displayMetrics.heightPixels
            val screeWidthPx = Resources.getSystem().displayMetrics.widthPixels

            //屏幕长边
            return max(screeWidthPx, screenHeightPx)
        }
}
