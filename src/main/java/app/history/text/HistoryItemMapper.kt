/*
 * Turns one history JSON object into a HistoryListModel for the history list. toHistoryItem calls
 * the private helpers in turn: the plain text, styled details and field value come from the
 * JsonFieldParser, and the date header comes from the SectionParser. The event time is resolved
 * last because its format depends on whether the header date contains currentDayString. Failures
 * in text and header parsing fall back to defaults, while exceptions from the styled-details and
 * field-value calls reach the caller.
 */
package app.history.text

import android.text.SpannableString
import app.util.DateFormatter
import historyui.DateHeaderMap
import historyui.FieldValue
import historyui.HistoryListModel
import org.json.JSONObject
import parsing.JsonFieldParser
import parsing.SectionParser

internal class HistoryItemMapper(
    private val dateHeaderFormater: SectionParser,
    private val historyDataPresenter: JsonFieldParser,
    private val currentDayString: String
) {

    private fun buildSpannableDetails(historyJson: JSONObject): SpannableString {
        return historyDataPresenter.parseStyledText(historyJson)
    }

    /**
     * Any exception from the header parser keeps the defaults, so a bad header gives a hidden date
     * with a null formattedDate instead of failing the whole item.
     */
    private fun parseDateHeader(historyJson: JSONObject): DateHeaderMap {
        var isDateVisible = false
        var formattedDate: String? = null
        try {
            val header = dateHeaderFormater.parse(historyJson)
            isDateVisible = header.isDateVisible
            formattedDate = header.formattedDate
        } catch (e: Exception) {
        }
        return DateHeaderMap(isDateVisible, formattedDate)
    }

    private fun parseHistoryInfo(historyJson: JSONObject): FieldValue? {
        return historyDataPresenter.parseField(historyJson)
    }

    private fun getHistoryText(historyJson: JSONObject): String {
        return try {
            historyDataPresenter.parseText(historyJson)
        } catch (e: Exception) {
            ""
        }
    }

    private fun getStringField(json: JSONObject, fieldName: String): String {
        return if (json.has(fieldName)) json.getString(fieldName) else ""
    }

    /**
     * An absent or empty eventTime returns "". For today the raw value gets a marker suffix, so
     * "X" becomes "X ,isRawStringForToday". Otherwise DateFormatter.formatTimeOfDay shapes it, and
     * if that throws, the raw value is returned unchanged.
     */
    private fun formatEventTime(json: JSONObject, isRawStringForToday: Boolean): String {
        val eventTime = getStringField(json, "eventTime")
        if (eventTime.isNotEmpty()) {
            try {
                return if (isRawStringForToday) {
                    eventTime + " ,isRawStringForToday"
                } else {
                    val formattedTime = DateFormatter.formatTimeOfDay(eventTime)
                    // the replaced string is not used; the formatted time is returned as is
                    formattedTime
                        .replace("T", " ")
                        .replace("Z", "")
                    formattedTime
                }
            } catch (e: Exception) {
                return eventTime
            }
        }
        return eventTime
    }

    private fun resolveEventTime(json: JSONObject, isRawStringForToday: Boolean): String {
        return formatEventTime(json, isRawStringForToday)
    }

    fun toHistoryItem(historyJson: JSONObject): HistoryListModel {
        val historyText = getHistoryText(historyJson)
        val details = buildSpannableDetails(historyJson)
        val dateHeaderMap = parseDateHeader(historyJson)
        val historyInfo = parseHistoryInfo(historyJson)
        // The match is case-sensitive because ignoreCase is false. A null formattedDate, as after
        // a failed header parse, counts as not today.
        val currentDay = (dateHeaderMap.formattedDate?.contains(currentDayString, false)) ?: false
        val eventTime = resolveEventTime(historyJson, currentDay)
        return HistoryListModel(
            historyText,
            details,
            dateHeaderMap.isDateVisible,
            dateHeaderMap.formattedDate,
            eventTime,
            historyInfo
        )
    }
}
