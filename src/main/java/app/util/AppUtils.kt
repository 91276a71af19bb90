/*
 * Stateless helpers over Android system services and resources: foreground-activity checks,
 * human-readable byte sizes, status bar height, theme attribute lookups, the soft keyboard and
 * dimensions. Each method reads only its arguments and the services or resources reached through
 * them. No state is shared, so the methods can be called in any order.
 */
package app.util

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import java.text.DecimalFormat
import kotlin.math.roundToInt

object AppUtils {

    @JvmStatic
    fun isActivityTop(activity: Class<out Activity>, context: Context): Boolean {
        // Only the top task is read; a SecurityException from the activity manager is logged and
        // reported as not on top.
        try {
            val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val runningTaskInfo = manager.getRunningTasks(1)

            // topActivity is force-unwrapped, and the comparison uses the fully qualified class
            // name.
            val componentInfo = runningTaskInfo[0].topActivity!!
            val curClassName = componentInfo.className
            return curClassName == activity.name
        } catch (e: SecurityException) {
            Log.w("isActivityTop", "SecurityException " + e.message)
        }
        return false
    }

    // 格式化文件大小
    fun formatFileSize(size: Long): String {
        val summary = StringBuilder()
        // Sizes are truncated to whole kilobytes first, e.g. 5000 bytes gives 4 K; values below
        // 1024 KB are shown with no decimals.
        val sizeInKB = size / 1024

        if (sizeInKB < 1024) {
            summary.append(sizeInKB)
                .append(" K")
        } else {
            // Only whole megabytes are kept, because the division happens on longs before the
            // float conversion, e.g. 1536 KB gives 1.0.
            val sizeInMB = (sizeInKB / 1024).toFloat()
            val decimalFormat = DecimalFormat("0.00")
            // The whole GB plus the remainder fraction rounded to hundredths, e.g. 1536 MB gives
            // 1.50.
            if (sizeInMB > 1024.0f) {
                val wholeGb = (sizeInMB.toInt()).div(1024)
                val fraction = sizeInMB % 1024 / 1024.0f
                val roundedFraction = (fraction * 100f).roundToInt() * 1.0f / 100f
                summary.append(decimalFormat.format(wholeGb + roundedFraction))
                    .append(" G")
            } else {
                // The fraction comes from the leftover kilobytes, e.g. 1536 KB gives 1 MB plus
                // 512/1024 = 0.50, printed as 1.50 M; exactly 1024 MB stays in this branch and
                // prints as 1024.00 M.
                val fraction = (sizeInKB % 1024) / 1024.0f
                val roundedFraction = (fraction * 100f).roundToInt() * 1.0f / 100f
                summary.append(decimalFormat.format(sizeInMB + roundedFraction))
                    .append(" M")
            }
        }
        return summary.toString()
    }

    fun getStatusBarHeight(context: Context): Int {
        val resources = context.resources
        // Looks up the platform's status_bar_height dimen by name and returns 0 when the platform
        // has no such resource.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            resources.getDimensionPixelSize(resourceId)
        } else {
            0
        }
    }

    fun getThemeColor(context: Context, attrId: Int): Int {
        val typedArray = context.obtainStyledAttributes(intArrayOf(attrId))
        // Magenta is returned when the attribute does not resolve to a color; the TypedArray is
        // recycled only after the value has been read.
        val color = typedArray.getColor(0, Color.MAGENTA)
        typedArray.recycle()
        return color
    }

    fun getThemeDrawable(context: Context, attrId: Int): Drawable? {
        val typedArray = context.obtainStyledAttributes(intArrayOf(attrId))
        // Null when the attribute resolves to no drawable.
        val drawable = typedArray.getDrawable(0)
        typedArray.recycle()
        return drawable
    }

    fun showKeyboard(context: Context, editText: EditText) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    fun getDimen(context: Context, resId: Int): Int {
        return context.resources.getDimensionPixelSize(resId)
    }
}
