/*
 * Serves history JSON through the JsonFieldParser interface by delegating plain text to the title
 * formatter and styled text to the detail formatter; it never yields a field value.
 */
package app.ticket.history

import android.text.SpannableString
import historyui.FieldValue
import org.json.JSONException
import org.json.JSONObject
import parsing.JsonFieldParser

class ActionHistoryFormatter(
    private val actionTitleFormatter: HistoryMessageFormatter,
    private val actionDetailFormatter: ActionDetailFormatter
) : JsonFieldParser {
    @Throws(JSONException::class)
    override fun parseText(historyJson: JSONObject): String {
        return actionTitleFormatter.describeHistory(historyJson)
    }

    override fun parseStyledText(historyJson: JSONObject): SpannableString {
        // A null result from the detail formatter becomes an empty SpannableString.
        return actionDetailFormatter.formatHistory(historyJson) ?: SpannableString("")
    }

    override fun parseField(historyJson: JSONObject): FieldValue? {
        return null
    }
}
