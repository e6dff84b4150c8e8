/*
 * Weekdays numbered from MONDAY as 1 to SUNDAY as 7, each able to build a Calendar set to a day in
 * January.
 */
package com.zoho.desk.ui.datetimepicker.date.data

import java.util.Calendar
import java.util.Locale

internal enum class WeekDay(val dayNumber: Int) {
    SUNDAY(7),
    MONDAY(1),
    TUESDAY(2),
    WEDNESDAY(3),
    THURSDAY(4),
    FRIDAY(5),
    SATURDAY(6);

    /**
     * The day of month is ordinal + 1, so declaration order, not dayNumber, picks the day: SUNDAY
     * gets 1 and SATURDAY gets 7.
     */
    fun createCalendar(locale: Locale): Calendar {
        return Calendar.getInstance(locale)
            .apply { set(2023, Calendar.JANUARY, ordinal + 1) }
    }
}
