/*
 * Provides Android version checks, screen pixel sizes from the system display metrics, and compact
 * digit-only formatting of epoch milliseconds as a date or a time.
 */
package com.fenvaro.media.cv.utils

import android.content.res.Resources
import android.os.Build
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DeviceUtils {
    fun isAndroid11OrLater(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
    }

    fun isAndroid13OrLater(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
    }

    fun getScreenWidth(): Int {
        // Read from system-level resources, so no Context is needed.
        return Resources.getSystem().displayMetrics.widthPixels
    }

    fun getScreenHeight(): Int {
        return Resources.getSystem().displayMetrics.heightPixels
    }

    /**
     * Format date
     */
    fun formatDate(time: Long): String {
        // Produces eight digits, a four-digit year then month then day, in the default time zone.
        val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
        return dateFormat.format(Date(time))
    }

    /**
     * Format time
     */
    fun formatTime(time: Long): String {
        // hh is the 12-hour clock, 01 to 12, with no AM/PM marker, giving six digits.
        val dateFormat = SimpleDateFormat("hhmmss", Locale.getDefault())
        return dateFormat.format(Date(time))
    }


}
