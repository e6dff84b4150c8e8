/*
 * Stores a date and time as plain integers, with a factory that copies the current moment from
 * java.util.Calendar.
 */
package com.zoho.desk.platform.binder.core.data

/**
 * Every field defaults to 0, so ZPlatformDate() gives year 0, month 0, day 0, 00:00.
 */
data class ZPlatformDate(val year:Int = 0, val month:Int = 0, val date:Int = 0, val hour:Int = 0, val minute:Int = 0){
    companion object {
        /** The current date and time (month from 0, hour of day). */
        fun getInstance(): ZPlatformDate = java.util.Calendar.getInstance().let {
            ZPlatformDate(
                it.get(java.util.Calendar.YEAR),
                it.get(java.util.Calendar.MONTH),
                it.get(java.util.Calendar.DAY_OF_MONTH),
                it.get(java.util.Calendar.HOUR_OF_DAY),
                it.get(java.util.Calendar.MINUTE)
            )
        }
    }
}
