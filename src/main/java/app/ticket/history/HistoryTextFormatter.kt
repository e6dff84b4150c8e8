/*
 * Produces the text pieces for a ticket history entry: an action line chosen by the "operation"
 * value, a ticket reference, and a styled block listing status, priority and due date. parseText
 * fills a per-operation template from actionTitleStrings with the author, the contact or the
 * recipients. Unknown operations fall back to the operation name itself. buildDetails calls
 * appendField once for each present field, using labels from the "TICKETS" entry of
 * localizedStrings with a resource string as fallback. The name helpers read optional author or
 * contact objects and collapse their whitespace.
 */
package app.ticket.history

import android.content.Context
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import com.zoho.support.R
import com.zoho.support.util.DateTimeUtil
import androidx.appcompat.content.res.AppCompatResources
import app.history.text.HistoryTextHelper
import app.history.text.InlineDrawableSpan
import historyui.FieldValue
import org.json.JSONObject
import organization.PortalCache
import parsing.JsonFieldParser
import app.util.ViewUtils

/**
 * Formatter for ticket history event messages.
 *
 * Composes human‑readable text labels for various ticket operations and
 * constructs styled details sections (status, priority, due date).
 * Uses localized strings for translation and provides JSON parsing helpers
 * for author/contact extraction and field parsing.
 */

class HistoryTextFormatter(private val context: Context,
                           private val localizedStrings: HashMap<String, PortalCache>,
                           private val actionTitleStrings: HashMap<String, String>):
    HistoryTextHelper(), JsonFieldParser {


    override fun parseText(historyJson: JSONObject): String {
        val author = getAuthorName(historyJson)
        val operation = historyJson.getString("operation")
        return when (operation) {
            "Twitter_Response_Sent", "Ticket_Created_FeedBack", "Mail_Response_Forward", "Facebook_Response_Sent",
            "Ticket_Created_Facebook", "Mail_Response_Received", "Portal_Response_Received",
            "Ticket_Created_CustomerForum", "Ticket_Created_Webform", "Forum_Response_Received",
            "Chat_Response_Received", "Ticket_Created",
            "Ticket_Created_Portal", "Offlinechat_Response_Received","Comment_Created","Comment_Updated",
            "Twitter_Response_Received","Mail_Response_Sent","Forum_Response_Sent","Facebook_Response_Received","Ticket_Created_Mail"
            , "Comment_Deleted" -> {
                // getValue throws when actionTitleStrings lacks the key, so every operation listed
                // in this branch needs a template entry. The template is filled with the author
                // name.
                formatSafely(actionTitleStrings.getValue(operation), author)
            }
            "Ticket_Created_Twitter", "Ticket_Created_Chat" -> {
                // These templates are filled with no arguments.
                formatSafely(actionTitleStrings.getValue(operation))
            }
            "CustomerRating_Received" -> {
                // Fills the template with the contact name first, then the comma-joined
                // recipients.
                formatSafely(actionTitleStrings.getValue(operation), getContactName(historyJson), joinRecipients(historyJson))
            }
            else -> {
                // For example, "Task_Moved" becomes "Task Moved".
                operation.replace("_", " ")
            }
        }
    }


    override fun parseField(historyJson: JSONObject): FieldValue? {
        return try {
            // Any missing key lands in the catch and returns null. The number gets a "#" prefix,
            // so "1042" becomes "#1042".
            val ticketNumber = "#"+historyJson.getString("ticketNumber")
            val subject = historyJson.getString("subject")
            val ticketId = historyJson.getString("ticketId")
            FieldValue(ticketNumber, ticketId, subject)
        } catch (_: Exception) {
            null
        }
    }

    override fun parseStyledText(historyJson: JSONObject): SpannableString {
        return SpannableString(buildDetails(historyJson))
    }

    /**
     * Appends the secondary-styled label, then the value. insertVerticalSpace defaults to true,
     * adding spacing after each field.
     */
    fun appendField(historyJson: JSONObject, fieldName :String, apiKey :String, formattedString: SpannableStringBuilder, insertVerticalSpace: Boolean = true) {
        formattedString.append(createSecondaryStyledText(fieldName))
        // A due date is reformatted, and when it has already passed it is shown with an overdue
        // icon and message instead of the plain date.
        if(apiKey == "dueDate"){
            try {
                // getString throws when the key is missing. The catch below then leaves only the
                // label appended.
                val pastDue = DateTimeUtil.isBeforeNow(historyJson.getString(apiKey))
                val dueDateString =
                    DateTimeUtil.formatDateTime(null, historyJson.getString(apiKey), false)
                if (pastDue) {
                    val inlineDrawableSpan = AppCompatResources.getDrawable(context, R.drawable.ic_list_overdue)
                    if (inlineDrawableSpan != null) {
                        val imageSpan = InlineDrawableSpan(inlineDrawableSpan)
                        //setBounds() is mandatory for imagespan drawing. dont delete this
                        inlineDrawableSpan.setBounds(0, 0, inlineDrawableSpan.intrinsicWidth, inlineDrawableSpan.intrinsicHeight)
                        // The single space carries the image span. SPAN_EXCLUSIVE_EXCLUSIVE keeps
                        // text appended afterwards from taking on the span.
                        var spannableString = SpannableString(" ")
                        spannableString.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        formattedString.append(" ")
                        formattedString.append(spannableString)
                    }
                    // The overdue message embeds the formatted date, replacing the plain " date"
                    // form.
                    formattedString.append(context.getString(R.string.overdue_since, dueDateString))
                }
                else formattedString.append(" $dueDateString")
            }catch (ex:Exception){}

        }
        else formattedString.append(" ${historyJson.getString(apiKey)}")
            // Spacing is added even when the due date failed to parse.
            if (insertVerticalSpace) {
            addVerticalSpace(formattedString)
        }


    }

    fun getAuthorName(historyJson: JSONObject):String {

        // For example, firstName "Ann" and a null lastName give "Ann " before trimming, which ends
        // as "Ann". Two missing names give "", and a missing author object also returns "".
        val formattedName = historyJson.optJSONObject("author")?.run { (optStringOrEmpty(this, "firstName") + " " + optStringOrEmpty(this, "lastName")).trim().replace("\\s+".toRegex(), " ")
        }
        return formattedName ?: ""

    }

    fun getContactName(historyJson: JSONObject):String {

        val formattedName = historyJson.optJSONObject("contact")?.run {
            (optStringOrEmpty(this, "firstName") + " " + optStringOrEmpty(this, "lastName")).trim().replace("\\s+".toRegex(), " ")
        }
        return formattedName ?: ""

    }

    /**
     * Status is always appended, and getString throws if it is absent. Priority and dueDate are
     * added only when present and not null, because isNull is true for an absent key.
     */
    fun buildDetails(historyJson: JSONObject): SpannableStringBuilder {

          val formattedString = SpannableStringBuilder("")
        val translatedStatus = context.getString(R.string.ticketinformation_status)
        appendField(historyJson, translateField("status", translatedStatus) + " ", "status", formattedString)
        if(!historyJson.isNull("priority")) {
            val translatedPriority = context.getString(R.string.ticketinformation_priority)
            appendField(historyJson, translateField("priority", translatedPriority) + " ",
                "priority",formattedString
            )
        }
        if(!historyJson.isNull("dueDate")) {
            val translateddueDate = context.getString(R.string.ticketinformation_duedate)
            appendField(historyJson, translateField("dueDate", translateddueDate) + " ",
                "dueDate",formattedString
            )
        }
        return formattedString

    }



    /**
     * Translates given value
     * @param fieldName name of the field need to translate
     * @param defaultValue default string to be used if field value not found
     * @return translated field value else default String
     *
     * */
    fun translateField(fieldName: String, defaultValue: String): String {
        // Looks up the label in the "TICKETS" cache entry, passing defaultValue along for when no
        // translation is found.
        return ViewUtils.getFieldValue(localizedStrings["TICKETS"], fieldName, defaultValue)
    }

    fun optStringOrEmpty(historyJson: JSONObject, name: String):String {
        // isNull is true for an absent key and for a JSON null, so both yield an empty string
        // rather than any text.
        if (historyJson.isNull(name)) {
            return ""
        }
        return historyJson.optString(name, "")

    }

    /**
     * Joins the recipient strings with ", ", so ["a", "b"] gives "a, b". A missing array gives "",
     * and a non-string element makes getString throw.
     */
    fun joinRecipients(historyJson: JSONObject): String {
        var result = ""
        val recipients = historyJson.optJSONArray("recipients")
        recipients?.let {
            for (i in 0 until it.length()) {
                val email = it.getString(i)
                result += email
                if (i != it.length() - 1) {
                    result += ", "
                }
            }
        }
        return result
    }


}
