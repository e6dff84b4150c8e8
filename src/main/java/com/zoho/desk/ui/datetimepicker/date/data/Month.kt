/*
 * Months with zero-based indexes in the same order as java.util.Calendar month constants, plus
 * UNRECOGNIZED for any index outside 0 to 11.
 */
package com.zoho.desk.ui.datetimepicker.date.data

enum class Month(val monthIndex: Int) {
    UNRECOGNIZED(-1),
    JAN(0),
    FEB(1),
    MAR(2),
    APR(3),
    MAY(4),
    JUN(5),
    JUL(6),
    AUG(7),
    SEP(8),
    OCT(9),
    NOV(10),
    DEC(11);

    companion object MonthFactory {
        /**
         * Linear search over the entries, so 11 gives DEC, while 12 or 99 gives UNRECOGNIZED.
         */
        fun fromIndex(index: Int): Month {
            val values = values().asSequence()
            val month = values.firstOrNull { it.monthIndex == index }

            return month ?: UNRECOGNIZED
        }
    }
}
