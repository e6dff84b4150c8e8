/*
 * Turns named reporting periods such as THIS_WEEK or LAST_30_DAYS into concrete start and end
 * times, and formats them as a "start,end" pair of UTC timestamps. resolveRange does the calendar
 * arithmetic in the device's default time zone and returns a TimeRange, or null for an unknown
 * name. formatRange builds on it, so both accept the same names. A small theme-name check shares
 * the companion.
 */
package app.data2

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

abstract class DateRanges {

    companion object Companion2 {

        /**
         * Local midnight in a UTC+5:30 zone prints as 18:30 of the previous day, since the
         * calendar math is local but the output is GMT.
         */
        fun formatRange(duration: String): String? {
            val range = resolveRange(duration)
            // A new formatter is built per call because SimpleDateFormat is not safe to share
            // across threads.
            val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH).apply {
                timeZone = TimeZone.getTimeZone("GMT")
            }
            if (range == null) return null
            return "${dateFormat.format(Date(range.startTimeMillis))},${dateFormat.format(Date(range.endTimeMillis))}"
        }

        fun resolveRange(duration: String): TimeRange? {
            val today = Calendar.getInstance().apply {
                setEndOfDay()
            }
            // End of today, used as the end of both rolling ranges.
            val today2 = today.timeInMillis
            return when (duration) {
                "THIS_WEEK" -> Calendar.getInstance().apply {
                    // step back to the first day of the current week
                    add(Calendar.DAY_OF_YEAR, -((get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7))
                    setStartOfDay()
                }.timeInMillis.let { start ->
                    val end = Calendar.getInstance().apply { timeInMillis = start; add(Calendar.DAY_OF_YEAR, 6); setEndOfDay() }.timeInMillis
                    // End is six days after the week's first day at 23:59:59.999, so the week
                    // covers seven whole days.
                    TimeRange(start, end)
                }
                "LAST_MONTH" -> Calendar.getInstance().apply {
                    // Stepping back a month before setting day 1 copes with short months: on 31
                    // March, add clamps to 28 or 29 February, then day 1 gives 1 February.
                    add(Calendar.MONTH, -1); set(Calendar.DAY_OF_MONTH, 1); setStartOfDay()
                }.timeInMillis.let { start ->
                    val end = Calendar.getInstance().apply { timeInMillis = start; add(Calendar.MONTH, 1); add(Calendar.MILLISECOND, -1) }.timeInMillis
                    // One month after the start minus 1 ms is the month's last millisecond
                    // whatever its length, e.g. 1 February becomes 28 or 29 February 23:59:59.999.
                    TimeRange(start, end)
                }
                "LAST_WEEK" -> Calendar.getInstance().apply {
                    // On a Wednesday (4) with Sunday first (1) the offset is (4 - 1 + 7) % 7 = 3;
                    // on a Sunday with Monday first (2) it is 6. Seven more days back reach last
                    // week's first day.
                    add(Calendar.DAY_OF_YEAR, -((get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7))
                    add(Calendar.DAY_OF_YEAR, -7); setStartOfDay()
                }.timeInMillis.let { start ->
                    val end = Calendar.getInstance().apply { timeInMillis = start; add(Calendar.DAY_OF_YEAR, 6); setEndOfDay() }.timeInMillis
                    TimeRange(start, end)
                }
                "THIS_MONTH" -> Calendar.getInstance().apply {
                    set(Calendar.DAY_OF_MONTH, 1); setStartOfDay()
                }.timeInMillis.let { start ->
                    val end = Calendar.getInstance().apply { timeInMillis = start; add(Calendar.MONTH, 1); add(Calendar.MILLISECOND, -1) }.timeInMillis
                    TimeRange(start, end)
                }
                "LAST_30_DAYS" -> Calendar.getInstance().apply { setStartOfDay(); add(Calendar.DAY_OF_YEAR, -30) }.timeInMillis.let { TimeRange(it, today2) }
                "LAST_7_DAYS" -> Calendar.getInstance().apply { setEndOfDay(); add(Calendar.DAY_OF_YEAR, -7) }.timeInMillis.let { TimeRange(it, today2) }
                else -> null
            }
        }

        /**
         * Keeps the date and sets the time to 00:00:00.000 in the calendar's own zone.
         */
        private fun Calendar.setStartOfDay() {
            this.set(Calendar.HOUR_OF_DAY, 0)
            this.set(Calendar.MINUTE, 0)
            this.set(Calendar.SECOND, 0)
            this.set(Calendar.MILLISECOND, 0)
        }
        private fun Calendar.setEndOfDay() {
            this.set(Calendar.HOUR_OF_DAY, 23)
            this.set(Calendar.MINUTE, 59)
            this.set(Calendar.SECOND, 59)
            this.set(Calendar.MILLISECOND, 999)
        }
        /**
         * Case-insensitive substring match; a null name counts as not light.
         */
        fun isLightTheme(themeName: String?): Boolean {
            return themeName?.contains("Light", ignoreCase = true) ?: false
        }

        /**
         * Both ends are inclusive epoch milliseconds.
         */
        data class TimeRange(val startTimeMillis: Long, val endTimeMillis: Long)
    }
}
