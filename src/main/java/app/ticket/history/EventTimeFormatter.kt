/*
 * Turns each history item's "eventTime" into a date header label and decides whether that header
 * should be shown. A header is hidden when its label equals the one produced for the previous
 * item. Because the last label is kept between calls, items must be parsed in display order, and
 * reset() must be called before a new list is walked. Any exception while parsing yields a hidden
 * header with no text.
 */
package app.ticket.history

import android.content.Context
import com.zoho.support.R
import historyui.DateHeaderMap
import org.json.JSONObject
import parsing.SectionParser
import app.util.DateFormatter
import java.util.Calendar

class EventTimeFormatter(private val context: Context) : SectionParser {

    /**
     * Holds the label from the last parse that produced a new one, so that consecutive items with
     * the same label show only one header. It is empty before the first parse and after reset().
     */
    private var lastText = ""


    override fun parse(item: JSONObject): DateHeaderMap {
        return try {
            val currentCalendar = parseEventCalendar(item)
            val eventTime = getEventTime(item)
            var isNewContent = true

            val formattedDate = currentCalendar?.let {
                val today = context.getString(R.string.common_today)
                val result = formatEventDate(it, eventTime, today)

                // An equal label means this item shares the previous header, so it is marked
                // hidden and lastText is left as it was.
                if (result == lastText) {
                    isNewContent = false
                } else {
                    lastText = result.toString()
                }

                result
            }

            DateHeaderMap(
                isDateVisible = currentCalendar != null && isNewContent,
                formattedDate = formattedDate
            )
        } catch (e: Exception) {
            DateHeaderMap(isDateVisible = false, formattedDate = null)
        }
    }



    private fun formatEventDate(
        currentCalendar: Calendar,
        eventTime: String,
        today: String
    ): String {
        // Labelled as today only when the day of month matches and the event time is today
        val nowCal = Calendar.getInstance()
        val parsedTime = DateFormatter.parseUtcCalendar(eventTime).time
        // Both checks must pass. A matching day number alone is not enough: an event on the same
        // day number of last month fails DateFormatter.isToday.
        val isToday = (currentCalendar.get(Calendar.DAY_OF_MONTH).toLong() - nowCal.get(Calendar.DAY_OF_MONTH)) == 0L &&
                DateFormatter.isToday(parsedTime.time)
        val date = today.takeIf { isToday } ?: ""

        val eventCal = DateFormatter.parseUtcCalendar(eventTime)
        val eventDate = eventCal.time
        val dateResult = if (date.isNotEmpty()) {
            "$date (${DateFormatter.formatDayMonth(eventDate)})"
        } else {
            DateFormatter.formatDayMonth(eventDate)
        }

        // Any non-zero year difference appends the event's year after two spaces, for example the
        // label followed by "  2022". Events from the current year get no year.
        val year = Calendar.getInstance().get(Calendar.YEAR) - currentCalendar.get(Calendar.YEAR)
        return if (year != 0) dateResult + "  " + currentCalendar.get(Calendar.YEAR) else dateResult

    }




    /**
     * Returns null when the key is missing or cannot be parsed, which leaves the header hidden and
     * without text.
     */
    private fun parseEventCalendar(json: JSONObject): Calendar? = try {
        // Parse event time and set a calendar in local timezone
        val eventIsoString = json.getString("eventTime")
        val cal = Calendar.getInstance()
        cal.time = DateFormatter.parseUtcCalendar(eventIsoString).time
        cal
    } catch (e: Exception) {
        null
    }

    /**
     * Falls back to an empty string. Its result is only formatted when parseEventCalendar
     * succeeded on the same key.
     */
    private fun getEventTime(json: JSONObject): String = try {
        json.getString("eventTime")
    } catch (e: Exception) {
        ""
    }

    /**
     * Clears the remembered label so the next parsed item always gets a visible header.
     */
    override fun reset() {
        lastText = ""
    }
}
