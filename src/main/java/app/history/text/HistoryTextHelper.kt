/*
 * Helpers for building the styled text of history entries. They split camel-case keys into labels,
 * map entity names to module keys, build grey secondary-text and " to " spans, guard string
 * formatting, clean up whitespace and add SpacerSpan gaps between lines. The methods work on their
 * own, except that trimSpanned relies on countTrimmedChars. Colors are resolved against
 * AppConstants.instance.currentActivity; in createToSpannable the passed context supplies only the
 * string.
 */
package app.history.text

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.zoho.support.R
import com.zoho.support.component.StyledTypefaceSpan
import com.zoho.support.util.AppConstants
import com.zoho.evvevel.resources.FontManager
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject

abstract class HistoryTextHelper {

    /**
     * Appends a newline and covers only that character with a SpacerSpan, so the line it ends gets
     * extra space below it, measured in "sp" (8 by default).
     */
    fun addVerticalSpace(
        spannedActionDetails: SpannableStringBuilder,
        space: Int = 8
    ) {
        spannedActionDetails.append("\n")
        spannedActionDetails.setSpan(
            SpacerSpan(space, "sp"),
            spannedActionDetails.length - 1,
            spannedActionDetails.length,
            0
        )
    }

    /**
     * Splits before every uppercase letter that is not the first character, joins the parts with
     * spaces and uppercases only the first character: "dueDate" becomes "Due Date". An empty key
     * yields "".
     */
    fun toSentenceCase(key: String): String {
        val letters = key.split("(?<=.)(?=\\p{Lu})".toRegex())
        //remove trailing empty parts
        var lastNonEmptyIndex = -1
        for (i in letters.indices.reversed()) {
            if (letters[i].isNotEmpty()) {
                lastNonEmptyIndex = i
                break
            }
        }
        val validLetters = if (lastNonEmptyIndex == -1) emptyList() else letters.subList(0, lastNonEmptyIndex + 1)
        //build the sentence
        val res = StringBuilder()
        for (s in validLetters) {
            res.append(s).append(" ")
        }

        // The length is taken before the first letter is capitalized and includes the trailing
        // space, which the final substring drops.
        val resLength = res.toString().length.toInt()
        if (resLength > 0) {
            res.replace(
                0, 1,
                res[0].toString().uppercase(
                    Locale.getDefault()
                )
            )
        }

        //removing extra space
        return if (resLength > 0) res.toString().substring(0, resLength - 1) else ""
    }

    fun toSpannableString(source: Spanned): SpannableString {
        return SpannableString(source)
    }

    @Throws(JSONException::class)
    fun getJsonString(historyJson: JSONObject, fieldName: String): String {
        if (historyJson.has(fieldName))
            return historyJson.getString(fieldName)
        return ""
    }

    /**
     * The checks run in order and the first match wins. "TicketTask" maps to TICKETS, and any name
     * containing TimeEntry, such as "TaskTimeEntry", maps to TIME_ENTRY before the Task rules are
     * reached. Null or unmatched input gives null.
     */
    fun toModuleKey(s: String?): String? {
        s?.let {
            when {
                it.startsWith("Ticket") -> {
                    return "TICKETS"
                }
                it.endsWith("Ticket") -> {
                    return "TICKETS"
                }
                it.contains("TimeEntry") -> {
                    return "TIME_ENTRY"
                }
                it.startsWith("Task") -> {
                    return "TASKS"
                }
                it.startsWith("TimeEntry") -> {
                    return "TIME_ENTRY"
                }
                it.startsWith("Event") -> {
                    return "EVENTS"
                }
                it.endsWith("Task") -> {
                    return "TASKS"
                }
                else -> {
                    return null
                }
            }
        }
        return null
    }

    fun createSecondaryStyledText(fieldName: String): SpannableString {
        val span = SpannableString(fieldName)
        span.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    AppConstants.instance.currentActivity, R.color
                        .text_secondary
                )
            ),
            0,
            fieldName.length,
            0
        )
        val fontFaceRegular = FontManager.getTypeface(FontManager.Font.REGULAR)
        // The typeface span is skipped when FontManager returns no regular font, which leaves only
        // the color span.
        fontFaceRegular?.let {
            span.setSpan(
                StyledTypefaceSpan("", it),
                0,
                span.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return span
    }

    fun passThrough(string: String): String {
        return string
    }

    /**
     * Pads the localized word with spaces and colors the leading space plus the word, but not the
     * trailing space. For "to" the text is " to " and the span covers 0 to 3.
     */
    fun createToSpannable(context: Context): SpannableString {
        val toSpanText = context.getString(R.string.common_history_to)
        val toSpan = SpannableString(" " + toSpanText + " ")
        toSpan.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    AppConstants.instance.currentActivity, R.color.text_secondary
                )
            ),
            0,
            toSpanText.length + 1,
            0
        )
        return toSpan
    }

    /**
     * Any formatting error, such as too few arguments for the pattern, returns "" instead of
     * throwing.
     */
    fun formatSafely(keyString: String, vararg strings: String): String {
        return try {
            String.format(keyString, *strings)
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Runs of whitespace, newlines included, shrink to one space before the ends are trimmed: "a
     * \n\t b " becomes "a b".
     */
    fun collapseWhitespace(data: String): String {
        return data.replace("\\s+".toRegex(), " ").trim().replace("\n".toRegex(), " ")
    }


    // number of leading and trailing characters up to ' ' that a trim removes
    fun countTrimmedChars(content: String): Int {
        val length = content.length

        var maxIndex = content.length - 1

        var minIndex = 0
        var dirStart = true
        val value = 32.toChar()
        // Scans from the front while characters are at or below ' '. At the first other character
        // it turns to the back and stops at the next such character from that end. For "  ab \n"
        // this leaves indices 2 to 3, so 4 is returned. An all-space string returns its own length
        // and "" returns 0.
        while (minIndex <= maxIndex) {
            val index = if (dirStart) minIndex else maxIndex
            val it = content[index]
            val match = it <= value
            if (!dirStart) if (match) --maxIndex
            else break
            else if (match) ++minIndex
            else dirStart = false
        }

        return length - content.subSequence(minIndex, maxIndex + 1).toString().length
    }

    fun trimSpanned(content: Spanned): Spanned {
        val pattern = Regex(pattern = "\\s++$")
        val ss = pattern.replace(
            content.toString(),
            ""
        )
        // Trailing whitespace is removed from the plain text first, so the count then serves as
        // the number of leading characters to skip. The range is cut from the original content
        // rather than from ss.
        return content.subSequence(countTrimmedChars(ss), ss.length) as Spanned
    }
}
