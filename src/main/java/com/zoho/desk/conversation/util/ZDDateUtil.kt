/*
 * Formats timestamps and clock times for chat messages and builds themed dialogs for picking dates
 * and times. The parsing helpers return an empty string when the input does not match their
 * pattern, instead of letting a ParseException escape. The picker builders take their starting
 * values from a Calendar and their colours from ZDThemeUtil.
 */
package com.zoho.desk.conversation.util

import android.app.AlertDialog
import android.content.Context
import android.text.format.DateFormat

import com.zoho.gc.gc_base.ZDThemeUtil
import com.zoho.gc.gc_base.ZDThemeUtil.ZDColorEnum.COLOR_ACCENT
import com.zoho.gc.gc_base.ZDThemeUtil.ZDColorEnum.COLOR_ON_PRIMARY
import com.zoho.gc.gc_base.ZDThemeUtil.ZDColorEnum.CONTAINER_COLOR
import com.zoho.gc.gc_base.ZDThemeUtil.ZDColorEnum.LEFT_BUBBLE_COLOR
import com.zoho.gc.gc_base.ZDThemeUtil.ZDColorEnum.TEXT_COLOR_PRIMARY
import com.zoho.gc.gc_base.ZohoGCUtil

import datepicker.DatePickerDialog

import timepicker.TimePickerDialog

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object ZDDateUtil {

    /**
     * Returns a builder with the dark dialog theme when the current theme builder reports dark
     * mode, and otherwise a plain builder for the context.
     */
    fun getAlertDialog(context: Context?): AlertDialog.Builder {
        val builder = AlertDialog.Builder(context)
        return if (ZohoGCUtil.getCurrentThemeBuilder().isDarkMode()) {
            // dark device-default dialog theme
            AlertDialog.Builder(context, 4)
        } else {
            builder
        }
    }

    /**
     * The input is a UTC timestamp in the yyyy-MM-dd'T'HH:mm:ss.SSS'Z' pattern, not a count of
     * milliseconds. It is parsed as GMT and then formatted with the given Android DateFormat
     * pattern in the device's default time zone. Text that fails to parse gives an empty string.
     */
    fun convertMillisToString(milliSeconds: String?, format: String?): String {
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        simpleDateFormat.timeZone = TimeZone.getTimeZone("GMT")
        val date:Date? = try {
             simpleDateFormat.parse(milliSeconds)
        } catch (e: ParseException) {
            null
        }
        return if (date == null) "" else {
            DateFormat.format(format, date.time).toString()
        }
    }

    /**
     * Turns a 24-hour HH:mm string into 12-hour text with an AM/PM marker, so "14:05" becomes
     * "02:05 PM" in an English locale. Unparseable text gives "", and a null argument throws
     * NullPointerException at the !! check.
     */
    fun convertTimeString(serverDate: String?): String {
        val timeFormatter = SimpleDateFormat("HH:mm", getDefaultLocale())
        val time: Date? = try {
            timeFormatter.parse(serverDate!!)
        } catch (e: ParseException) {
            null
        }

        if (time == null) {
            return ""
        }
        val calendar = Calendar.getInstance()
        calendar.time = time
        return DateFormat.format("hh:mm aa", calendar).toString()
    }

    /**
     * Returns today's date as day/month/year in the device's default time zone.
     */
    fun getCurrentDate(): String {
      return DateFormat.format("dd/MM/yyyy", System.currentTimeMillis()).toString()
    }

    fun getCurrentTime(): String {
        return DateFormat.format("hh:mm a", System.currentTimeMillis()).toString()
    }

    /**
     * Opens the dialog on the calendar's year, month and day. Calendar.MONTH is zero-based and is
     * passed on unchanged. A null context throws NullPointerException.
     */
    fun getDatePickerDialog(context: Context?, calendar: Calendar, dateSetListener: DatePickerDialog.OnDateSetListener): DatePickerDialog {
        val year: Int = calendar.get(Calendar.YEAR)
        val month: Int = calendar.get(Calendar.MONTH)
        val day: Int = calendar.get(Calendar.DAY_OF_MONTH)
        val datePickerDialog = DatePickerDialog(context!!, dateSetListener, year, month, day).apply {
            setAccentColor(ZDThemeUtil.getColor(COLOR_ACCENT))
            setContainerColor(ZDThemeUtil.getColor(CONTAINER_COLOR))
            setTextColor(ZDThemeUtil.getColor(TEXT_COLOR_PRIMARY))
            setButtonTextColor(ZDThemeUtil.getColor(COLOR_ACCENT))
            setHighlightColor(ZDThemeUtil.getColorWithAlpha(COLOR_ACCENT, 0.2f))
        }
        return datePickerDialog
    }


    fun getFormattedDate(format: String): String {
        return DateFormat.format(format, System.currentTimeMillis()).toString()
    }

    /**
     * Starts the dialog from the calendar's 24-hour HOUR_OF_DAY and its MINUTE. A null context
     * throws NullPointerException.
     */
    fun getTimePickerDialog(context: Context?, calendar: Calendar, timeSetListener: TimePickerDialog.OnTimeSetListener): TimePickerDialog {
        val hour: Int = calendar.get(Calendar.HOUR_OF_DAY)
        val minute: Int = calendar.get(Calendar.MINUTE)
        val timePickerDialog = TimePickerDialog(context!!, timeSetListener, hour, minute, false).apply {
            setAccentColor(ZDThemeUtil.getColor(COLOR_ACCENT))
            setContainerColor(ZDThemeUtil.getColor(CONTAINER_COLOR))
            setClockColor(ZDThemeUtil.getColor(LEFT_BUBBLE_COLOR))
            setTextColor(ZDThemeUtil.getColor(TEXT_COLOR_PRIMARY))
            setSelectedTextColor(ZDThemeUtil.getColor(COLOR_ON_PRIMARY))

        }
        return timePickerDialog
    }


    fun getDefaultLocale(): Locale {
        return Locale.getDefault()
    }

}
