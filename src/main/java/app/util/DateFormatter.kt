/*
 * Turns timestamp strings into relative "ago" text, times of day, day-month labels, ordering
 * results and UTC timestamps. Several methods only forward to DateTimeUtil. The others build their
 * own SimpleDateFormat on each call. Parse errors are caught in every method that parses here, and
 * the method then returns a fallback such as the input, the current time or an empty string.
 */
package app.util

import android.content.Context
import android.text.format.DateUtils
import com.zoho.support.R
import com.zoho.support.util.DateTimeUtil
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

object DateFormatter {

    /**
     * Picks the largest unit that is at least one, and each unit is truncated: 5,400,000 ms is 1
     * hour, not 1.5, so it uses the singular hour string. Zero or negative elapsed time, and
     * anything under 1000 ms, falls to the "0" seconds string.
     */
    private fun formatTimeAgo(millis: Long, context: Context): String {
        val seconds = TimeUnit.MILLISECONDS.toSeconds(millis)
        val minutes = TimeUnit.MILLISECONDS.toMinutes(millis)
        val hours = TimeUnit.MILLISECONDS.toHours(millis)

        return when {
            hours > 0 -> {
                if (hours == 1L) {
                    context.getString(R.string.time_hour_ago, hours.toString())
                } else {
                    context.getString(R.string.time_hours_ago, hours.toString())
                }
            }

            minutes > 0 -> {
                if (minutes == 1L) {
                    context.getString(R.string.time_minute_ago, minutes.toString())
                } else {
                    context.getString(R.string.time_minutes_ago, minutes.toString())
                }
            }

            seconds > 0 -> {
                if (seconds == 1L) {
                    context.getString(R.string.time_second_ago, seconds.toString())
                } else {
                    context.getString(R.string.time_seconds_ago, seconds.toString())
                }
            }

            else -> context.getString(R.string.time_seconds_ago, "0")
        }
    }

    // Returns the comparison result, or the (possibly padded) first date when the dates can't be compared.
    fun compareDates(firstDate: String?, secondDate: String?): String? {
        // The result is set to the padded first date before any parsing. If padding the second
        // date fails, or either parse throws or returns null, that padded text is what the caller
        // gets back instead of a number.
        var result = firstDate
        if (firstDate != null && secondDate != null) {
            try {
                val paddedFirstDate = DateTimeUtil.padTimestamp(firstDate)
                result = paddedFirstDate
                val paddedSecondDate = DateTimeUtil.padTimestamp(secondDate)
                val formatter =
                    SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())
                // Calendar.getInstance() uses the device's default zone, so both strings are
                // parsed as local wall-clock times in that zone.
                val timeZone = TimeZone.getTimeZone(Calendar.getInstance().timeZone.id)
                formatter.timeZone = timeZone

                if (paddedFirstDate != null && paddedSecondDate != null) {
                    val date1 = formatter.parse(paddedFirstDate)
                    val date2 = formatter.parse(paddedSecondDate)

                    if (date1 != null && date2 != null) {
                        // Each date gets its zone offset added, looked up at a moment pushed
                        // forward by the default zone's DST savings when that date is in daylight
                        // time. These adjusted values, not the raw parses, are compared.
                        val timeInMillisInBaseTimeZone1 = date1.time +
                                timeZone.getOffset(
                                    date1.time +
                                            if (TimeZone.getDefault()
                                                    .inDaylightTime(date1)
                                            ) TimeZone.getDefault().dstSavings else 0
                                )
                        val timeInMillisInBaseTimeZone2 = date2.time +
                                timeZone.getOffset(
                                    date2.time +
                                            if (TimeZone.getDefault()
                                                    .inDaylightTime(date2)
                                            ) TimeZone.getDefault().dstSavings else 0
                                )
                        // Date.compareTo gives a negative, zero or positive number, and it is
                        // returned as text.
                        result = Date(timeInMillisInBaseTimeZone1).compareTo(Date(timeInMillisInBaseTimeZone2))
                            .toString()
                    }
                }
            } catch (e: Exception) {
            }
        }
        return result
    }

    fun convertDate2(inputDateStr: String, inputFormat: String, outputFormat: String): String {
        return DateTimeUtil.convertDate(inputDateStr, inputFormat, outputFormat)
    }

    fun getCustomerReplyTime(customerReplyTime: String, datePattern: String): String {
        return DateTimeUtil.getConversationExactTime(customerReplyTime, datePattern)
    }

    /**
     * Reads the string as UTC into a new Calendar. It assigns that Calendar and the UTC zone to
     * DateTimeUtil.isoFormat before parsing. If parsing throws or returns null, the Calendar keeps
     * the current time.
     */
    fun parseUtcCalendar(tzString: String): Calendar {
        val cal = Calendar.getInstance()
        val dfa = DateTimeUtil.isoFormat
        dfa.calendar = cal
        dfa.timeZone = TimeZone.getTimeZone("UTC")
        try {
            val parsed = dfa.parse(tzString)
            if (parsed != null) {
                cal.time = parsed
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return cal
    }

    /**
     * Formats the current moment in UTC to minute precision, then parses that text back in the
     * default zone and locale. The output therefore shows UTC wall-clock digits with zero seconds,
     * for example a UTC time of 14:30 comes out as "...14:30:00.0" whatever the device zone. Any
     * exception, including one from the second parse, gives an empty string.
     */
    fun currentUtcTimestamp(): String {
        return try {
            // First format the current UTC time
            val inputFormat = SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.ENGLISH)
            val utc = TimeZone.getTimeZone("UTC")
            inputFormat.timeZone = utc
            val currentUtc = Date()
            val formatted = inputFormat.format(currentUtc)

            // Convert to local date and format as yyyy-MM-dd HH:mm:app.history.text.S
            val inputFormat2 = SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.getDefault())
            val mydate = inputFormat2.parse(formatted)

            val outputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S", Locale.getDefault())
            if (mydate != null) {
                outputFormat.format(mydate)
            } else {
                ""
            }
        } catch (e: Exception) {
            ""
        }
    }

    fun getExactTime2(date: String): String {
        return DateTimeUtil.getExactTime(date)
    }

    fun getFormattedHistoryTime2(dateFormat: String): String {
        return DateTimeUtil.getFormattedHistoryTime(dateFormat)
    }

    /**
     * Uses the default zone and locale, for example the fifth of March gives "05 Mar" in English.
     */
    fun formatDayMonth(date: Date): String {
        return SimpleDateFormat("dd MMM", Locale.getDefault()).format(date)
    }

    /**
     * Expects UTC text with milliseconds and a literal trailing Z. If parsing fails, the calendar
     * stays at the current time, the difference is only a few milliseconds, and the result is the
     * zero-seconds string.
     */
    fun getTimeAgo(eventTime: String, context: Context): String {
        val calendar = Calendar.getInstance()
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH)
        try {
            dateFormat.setCalendar(calendar)
            dateFormat.timeZone = TimeZone.getTimeZone("UTC")
            try {
                val parsedDate = dateFormat.parse(eventTime)
                if (parsedDate != null) {
                    calendar.time = parsedDate
                }
            } catch (ignored: Exception) {
            }
        } catch (ignored: Exception) {
        }
        // A future eventTime gives a negative difference, which also lands on the zero-seconds
        // string.
        return formatTimeAgo(System.currentTimeMillis() - calendar.timeInMillis, context)
    }

    /**
     * Shows a parsed date as 12-hour clock time in the device zone, for example 14:05 local
     * becomes 02:05 with the locale's afternoon marker. A null parse or any exception falls back
     * to DateTimeUtil.getSimpleDateStringFromTZString.
     */
    fun formatTimeOfDay(tzString: String): String {
        return try {
            val date = DateTimeUtil.parseDate(tzString)
            if (date != null) {
                val dateFormat =
                    SimpleDateFormat("hh:mm a", DateTimeUtil.getDefaultLocale())
                dateFormat.timeZone = TimeZone.getDefault()
                dateFormat.format(date) ?: DateTimeUtil.getSimpleDateStringFromTZString(tzString)
            } else {
                DateTimeUtil.getSimpleDateStringFromTZString(tzString)
            }
        } catch (e: Exception) {
            DateTimeUtil.getSimpleDateStringFromTZString(tzString)
        }
    }

    fun isToday(millis: Long): Boolean {
        return DateUtils.isToday(millis)
    }
}
