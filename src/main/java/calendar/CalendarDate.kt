/*
 * Models a year and month, ordering values by year and then by month index, and gives the number
 * of days in that month under the Gregorian leap-year rule.
 */
package calendar

import com.zoho.desk.ui.datetimepicker.date.data.Month

class CalendarDate(val year: Int, val month: Month) : Comparable<CalendarDate> {
    constructor(year: Int, monthIndex: Int) : this(year, Month.fromIndex(monthIndex))

    fun compareDate(other: CalendarDate): Int {
        val yearDiff = year - other.year
        // Returns a signed difference rather than just -1, 0 or 1: 2024 January against 2023
        // December gives 1.
        return if (yearDiff != 0) yearDiff else (month.monthIndex - other.month.monthIndex)
    }

    override fun compareTo(other: CalendarDate): Int {
        return compareDate(other)
    }

    val daysInMonth: Int
        get() {
            // 2000 is leap because it divides by 400, while 1900 is not because it divides by 100
            // only.
            val isLeap = (year % 4 == 0) && (!(year % 100 == 0) || year % 400 == 0)
            return when (month) {
                Month.FEB -> if (isLeap) 29 else 28
                Month.APR, Month.JUN, Month.SEP, Month.NOV -> 30
                else -> 31
            }
        }

    override fun equals(other: Any?): Boolean {
        val calendarDate = other as? CalendarDate
        return calendarDate != null && calendarDate.year == year && calendarDate.month.monthIndex == month.monthIndex
    }

    override fun hashCode(): Int {
        return 31 * year + month.monthIndex
    }
}
