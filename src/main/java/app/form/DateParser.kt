/*
 * Converts a form date string to a Date; the current-time placeholder becomes now, cut to the
 * whole minute.
 */
package app.form

import com.zoho.support.util.DateTimeUtil
import java.util.Date

fun parseDate(date: String): Date {
    if (date == "\${CURRENTTIME}") {
        val roundOff = (60 * 1000).toLong()
        return Date((System.currentTimeMillis() / roundOff) * roundOff)
    } else if (date.length > 10) return DateTimeUtil.isoFormat.parse(date)
    return DateTimeUtil.dateOnlyFormat.parse(date)
}
