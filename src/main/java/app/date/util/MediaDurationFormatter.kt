/*
 * Formats epoch-millisecond values as date labels and durations, and compares them with the
 * current day or year. isSameYear, isSameDay and isYesterday reuse two shared Date fields by
 * resetting them on each call. The methods marked @Synchronized hold the object's lock while they
 * run. Duration formatters treat -1 as an unknown length.
 */
package app.date.util

import java.text.DecimalFormat
import java.util.Calendar
import java.util.Date
import org.apache.commons.lang3.time.DateFormatUtils
import org.apache.commons.lang3.time.DateUtils

object MediaDurationFormatter {

    /**
     * Scratch instances overwritten at the start of each comparison; their contents mean nothing
     * between calls.
     */
    private val nowDate = Date()
    private val otherDate = Date()

    private fun isSameYear(other: Long): Boolean {
        nowDate.setTime(System.currentTimeMillis())
        otherDate.setTime(other)
        val calendarNow = Calendar.getInstance()
        val calendarOther = Calendar.getInstance()
        calendarNow.setTime(nowDate)
        calendarOther.setTime(otherDate)
        return calendarNow.get(Calendar.YEAR) == calendarOther.get(Calendar.YEAR)
    }

    @Synchronized
    fun formatMonthLabel(date: Long): String {
        // A date in the current year gets only the month abbreviation; any other year appends the
        // four-digit year.
        return if (isSameYear(date)) {
            DateFormatUtils.format(date, "MMM")
        } else {
            DateFormatUtils.format(date, "MMM yyyy")
        }
    }

    fun toDays(size: Long): Int {
        // Integer division truncates, so 90,000,000 ms gives 1 day, since a day is 86,400,000 ms.
        return (size / 1000 / 3600 / 24).toInt()
    }

    fun isSameDay(date: Long): Boolean {
        nowDate.setTime(System.currentTimeMillis())
        otherDate.setTime(date)
        return DateUtils.isSameDay(nowDate, otherDate)
    }

    @Synchronized
    fun isYesterday(date: Long): Boolean {
        nowDate.setTime(System.currentTimeMillis())
        otherDate.setTime(date)
        val calendarNow = Calendar.getInstance()
        val calendarOther = Calendar.getInstance()
        calendarNow.setTime(nowDate)
        calendarOther.setTime(otherDate)
        val nowDays = calendarNow.get(Calendar.DAY_OF_YEAR)
        val otherDays = calendarOther.get(Calendar.DAY_OF_YEAR)
        // Day-of-year is compared only within one calendar year, so when today is January 1 a date
        // on December 31 of the previous year gives false.
        return calendarNow.get(Calendar.YEAR) == calendarOther.get(Calendar.YEAR) &&
            nowDays - otherDays == 1
    }

    fun formatMinutesSeconds(totalDuration: Long): String {
        val result = StringBuilder()
        // -1 renders as "00:00".
        if (totalDuration != -1L) {
            val second = (totalDuration / 1000).toInt()
            val min = second / 60
            val sec = second % 60
            // For example, 125,400 ms becomes 125 s, which splits into 2 min and 5 s, giving
            // "02:05". Minutes are not capped, so 6,000 s gives "100:00".
            if (min in 0..9) {
                result.append("0")
            }
            result.append(min)
            result.append(":")
            if (sec in 0..9) {
                result.append("0")
            }
            result.append(sec)
        } else {
            result.append("00:00")
        }
        return result.toString()
    }

    @Synchronized
    fun formatDate(date: Long): String {
        return DateFormatUtils.format(date, "MMM dd, yyyy")
    }

    fun millisDaysAgo(day: Int): Long {
        // The Long literal keeps the product in Long, so large day counts do not overflow Int.
        return System.currentTimeMillis() - day * 86400000L
    }

    fun formatTime(time: Long): String {
        return DateFormatUtils.format(time, "HH:mm")
    }

    fun formatDateTime(date: Long): String {
        return DateFormatUtils.format(date, "yyyy/MM/dd HH:mm:ss")
    }

    // Whole or fractional minutes ("2m", "1.50m") from one minute on, seconds ("3s", "3.25s") below.
    fun formatShortDuration(totalDuration: Long): String {
        val result = StringBuilder()
        // Unlike formatMinutesSeconds, -1 returns an empty string here.
        if (totalDuration != -1L) {
            val totalSecond = (totalDuration / 1000).toInt()
            val min = totalSecond / 60
            // DecimalFormat uses the default locale, so the decimal separator can be a comma.
            val df = DecimalFormat("0.00")
            if (min > 0) {
                val sec = totalSecond % 60
                // For example, 90,000 ms gives 1 min and 30 s, a fraction of 0.5, printed as
                // "1.50m". 120,000 ms has no fraction and prints "2m". Leftover milliseconds are
                // ignored in this branch.
                val minuteFraction = sec * 1.0f / 60
                if (minuteFraction == 0f) {
                    result.append(min)
                    result.append("m")
                } else {
                    result.append(df.format(min + minuteFraction))
                    result.append("m")
                }
            } else {
                // Below a minute the milliseconds are kept, so 3,250 ms gives 3 + 0.25, printed as
                // "3.25s", and 3,000 ms prints "3s".
                val sec = (totalDuration % 1000) * 1.0f / 1000
                if (sec == 0f) {
                    result.append(totalSecond)
                    result.append("s")
                } else {
                    result.append(df.format(totalSecond + sec))
                    result.append("s")
                }
            }
        }
        return result.toString()
    }

    @Synchronized
    fun formatYearMonth(date: Long): String {
        return DateFormatUtils.format(date, "yyyy.MM")
    }

    @Synchronized
    fun formatYear(date: Long): String {
        return DateFormatUtils.format(date, "yyyy")
    }

}
