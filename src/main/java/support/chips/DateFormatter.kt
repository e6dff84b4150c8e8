/*
 * Formats date strings for display and forwards preference, visibility and message calls to
 * DateTimeUtil, AppUtils and TextSelectionPrefs. Only formatDate has logic of its own. Every other
 * function is a one-line delegate, so its result is whatever the called utility returns.
 */
package support.chips

import android.content.Context
import android.text.format.DateUtils
import android.view.View
import app.department.TextSelectionPrefs
import app.form.RecordLayout
import tickets.Ticket2
import com.zoho.support.util.AppUtils
import com.zoho.support.util.DateTimeUtil
import java.text.SimpleDateFormat
import java.util.Calendar

object DateFormatter {
    /**
     * Delegates to DateTimeUtil.lateByText; getOnHoldElapsedTime2 likewise delegates to
     * DateTimeUtil.onHoldSince.
     */
    fun getElapsedTime2(context: Context, rawDate: String): String {
        return DateTimeUtil.lateByText(context, rawDate)
    }

    fun getOnHoldElapsedTime2(context: Context, rawDate: String): String {
        return DateTimeUtil.onHoldSince(context, rawDate)
    }

    /**
     * Passes forceDate through unchanged to DateTimeUtil.formatDueDateText.
     */
    fun formatRelative(context: Context, date: String?, forceDate: Boolean): String? {
        return DateTimeUtil.formatDueDateText(context, date, forceDate)
    }

    /**
     * Parses an ISO string with DateTimeUtil.isoFormat. It returns null for null input, the text
     * "null", a null parse result or any thrown exception. With isIntendedDate set, a date today
     * or tomorrow selects the matching string resource, with an "hh:mm a" time as its argument.
     * Otherwise the year decides the pattern: dates in the current year leave the year out, and
     * other years include it.
     */
    fun formatDate(
        context: Context,
        formattedDateTime: String?,
        isIntendedDate: Boolean,
        todayStringId: Int,
        tomorrowStringId: Int
    ): String? {
        if (formattedDateTime != null && formattedDateTime != "null") {
            try {
                val date = DateTimeUtil.isoFormat.parse(formattedDateTime)
                val deadLine = Calendar.getInstance()
                if (date != null) {
                    deadLine.setTime(date)
                    val today = Calendar.getInstance()
                    // Compares both year and day-of-year of a cloned, advanced calendar, so on the
                    // last day of a year, tomorrow matches day 1 of the next year.
                    val tomorrow = (today.clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, 1) }
                    if (isIntendedDate) {
                        // DateUtils.isToday checks the time against the device's current day.
                        if (DateUtils.isToday(date.time)) {
                            return context.getString(
                                todayStringId,
                                SimpleDateFormat("hh:mm a", DateTimeUtil.defaultLocale()).format(date)
                            )
                        } else if (tomorrow.get(Calendar.YEAR) == deadLine.get(Calendar.YEAR) && deadLine.get(
                                Calendar.DAY_OF_YEAR
                            ) == tomorrow.get(Calendar.DAY_OF_YEAR)
                        ) {
                            return context.getString(
                                tomorrowStringId,
                                SimpleDateFormat("hh:mm a", DateTimeUtil.defaultLocale()).format(date)
                            )
                        }
                    }

                    if (today.get(Calendar.YEAR) == deadLine.get(Calendar.YEAR)) {
                        return SimpleDateFormat(
                            "dd MMM hh:mm a",
                            DateTimeUtil.defaultLocale()
                        ).format(date)
                    }
                    return SimpleDateFormat(
                        "dd MMM yyyy hh:mm a",
                        DateTimeUtil.defaultLocale()
                    ).format(date)
                }
            } catch (exception: Exception) {
                return null
            }
        }
        return null
    }

    fun getBooleanPref(key: String, default: Boolean): Boolean = AppUtils.getBooleanPref(key, default)

    fun getStringPref(context: Context, stringResId: Int): String =
        AppUtils.getStringSafe(context, stringResId)

    /**
     * Returns TextSelectionPrefs.isTextSelectable for the context, not any screen measurement.
     */
    fun isLargeScreen(context: Context): Boolean = TextSelectionPrefs.isTextSelectable(context)

    /**
     * Returns AppUtils.isNetworkConnected().
     */
    fun isFeatureEnabled(): Boolean = AppUtils.isNetworkConnected()

    fun removePref(key: String) {
        AppUtils.removePreference(key)
    }

    /**
     * The result comes from AppUtils.isFieldVisible for the named field, given the layout and
     * ticket.
     */
    fun validateField(fieldName: String, recordLayout: RecordLayout?, ticket: Ticket2?): Boolean =
        AppUtils.isFieldVisible(fieldName, recordLayout, ticket)

    fun showSnackbar(view: View, message: String, duration: Int) {
        AppUtils.showSnackbar(view, message, duration)
    }

    fun showToast(context: Context, message: String) {
        AppUtils.showMessage(context, message)
    }
}
