/*
 * Decides whether form fields meet layout-rule conditions, giving 1 for a match and 0 otherwise.
 * evaluateLayoutRules walks every field condition of every rule and numbers them with a running
 * key. For each one it asks evaluateCondition about each of its rule conditions. evaluateCondition
 * takes the field's current text and normalises it by ticket field type: number, date, date-time,
 * picklist or plain text. It then compares that text with each candidate value until one matches,
 * sending text operators to evaluateStringCondition. Day-first date text is rewritten to ISO by
 * convertDateToIso and convertDateTimeToIso before parsing, and the other helpers validate form
 * input.
 */
package com.zoho.desk.asap.asap_tickets.utils

import android.content.Context
import android.text.TextUtils
import android.text.format.DateFormat
import android.util.Patterns
import com.zoho.desk.asap.api.response.LayoutRule
import com.zoho.desk.asap.common.utils.DeskCommonUtil
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.regex.Pattern

class FieldConditionEvaluator(private val context: Context) {

    /**
     * Captured once at construction; its raw offset, which excludes daylight saving, is subtracted
     * when comparing against ${CURRENTTIME}.
     */
    private val timeZone: TimeZone = TimeZone.getDefault()


    /**
     * Maps a sequence number to the 0/1 results of one field condition. Example: rule A with two
     * field conditions and rule B with one give keys 0, 1 and 2.
     */
    fun evaluateLayoutRules(layoutRulesList: ArrayList<LayoutRule>, propertyMap: HashMap<String, FieldItem?>): HashMap<Int, ArrayList<Int>> {
        val result = HashMap<Int, ArrayList<Int>>()
        var key = 0

        layoutRulesList.forEach { layoutRule ->
            layoutRule.fieldConditions?.forEach { condition ->
                val conditionList = condition.conditions?.map { ruleCondition ->
                    evaluateCondition(
                        ruleCondition.value!!,
                        ruleCondition.fieldName,
                        ruleCondition.condition,
                        propertyMap
                    )
                }
                // A field condition with null conditions still gets a key, holding an empty list,
                // so the keys stay consecutive.
                result[key] = ArrayList(conditionList ?: emptyList())
                key++
            }
        }

        return result
    }


    fun evaluateCondition(values: ArrayList<String>, fieldName: String, condition: String, propertyMap: HashMap<String, FieldItem?>): Int {
        var returnValue = 0
        // A missing field, a field with options, a hidden field or one without a ticket field all
        // count as not matching.
        val field = propertyMap[fieldName] ?: return 0
        if (field.hasOptions || field.isHidden) return 0
        val ticketField = field.ticketField ?: return 0

        // The label text is the value that gets compared, trimmed and lowercased; a null label
        // becomes empty.
        var fieldValue = field.label?.trim()?.lowercase(Locale.getDefault()) ?: ""
        val fieldType = ticketField.type

        var isNumber = false
        var isDate = false
        var isDateTime = false
        val format = when {
            listOf("Phone", "Number", "Decimal", "Percent", "Currency").any { it.equals(fieldType, ignoreCase = true) } -> {
                isNumber = true
                ""
            }
            "Date".equals(fieldType, ignoreCase = true) -> {
                isDate = true
                // Example: "05-03-2024" becomes "2024-03-05" so it parses with yyyy-MM-dd; other
                // text is left as it is for the parse step.
                if (Pattern.compile("^\\d{2}-\\d{2}-\\d{4}$").matcher(fieldValue).matches()) {
                    fieldValue = convertDateToIso(fieldValue)
                }
                "yyyy-MM-dd"
            }
            "DateTime".equals(fieldType, ignoreCase = true) -> {
                isDateTime = true
                // The text is lowercased by this point, so the 12-hour suffix is matched as "am"
                // or "pm".
                if (Pattern.compile("^\\d{2}-\\d{2}-\\d{4} \\d{2}:\\d{2} [a-z]{2}$").matcher(fieldValue).matches() ||
                    Pattern.compile("^\\d{2}-\\d{2}-\\d{4} \\d{2}:\\d{2}$").matcher(fieldValue).matches()) {
                    fieldValue = convertDateTimeToIso(fieldValue)
                }
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
            }
            "Picklist".equals(fieldType, ignoreCase = true) -> {
                // The "-None-" placeholder counts as empty, so "is empty" matches an unselected
                // picklist.
                if ("-None-".equals(fieldValue, ignoreCase = true)) fieldValue = ""
                ""
            }
            else -> ""
        }

        for (value in values) {
            // Date-time values are not trimmed or lowercased, so their ISO text is parsed exactly
            // as given.
            val conditionValue = if (!isDateTime) value.trim().lowercase(Locale.getDefault()) else value
            returnValue = if (isNumber) {
                var numberValue = 0f
                var fieldValueNumber = 0f
                var isNumberParseException = false
                // Despite the names, fieldValueNumber holds the condition value and numberValue
                // holds the field's value, so ">" tests field > condition. If either parse fails,
                // the flag forces 0 for the numeric operators.
                try {
                    fieldValueNumber = conditionValue.toFloat()
                    numberValue = fieldValue.toFloat()
                } catch (e: Exception) {
                    isNumberParseException = true
                }

                val numberComparison = when (condition) {
                    ">" -> numberValue > fieldValueNumber
                    "<" -> numberValue < fieldValueNumber
                    "<=" -> numberValue < fieldValueNumber || numberValue == fieldValueNumber
                    ">=" -> numberValue > fieldValueNumber || numberValue == fieldValueNumber
                    "=" -> numberValue == fieldValueNumber
                    "<>" -> numberValue != fieldValueNumber
                    else -> null
                }

                // Operators other than the six numeric ones, such as "is empty" or "contains",
                // fall back to comparing the raw strings.
                if (numberComparison != null) {
                    if (numberComparison && !isNumberParseException) 1 else 0
                } else {
                    evaluateStringCondition(condition, fieldValue, conditionValue)
                }
            } else if (isDate || isDateTime) {
                // The second entry of values is the range end used by "between"; it is read on
                // every pass, including the first.
                val endDate = values.getOrNull(1) ?: ""
                var endDateIso = if (!isDateTime) endDate.trim().lowercase(Locale.getDefault()) else endDate
                var isDateParseException = false

                // No time zone is set, so text is parsed in the default zone even when
                // convertDateTimeToIso wrote GMT text. This shifts parsed times by the local
                // offset, and subtracting rawOffset from now puts ${CURRENTTIME} on the same
                // scale.
                val sdf = SimpleDateFormat(format)
                var startIsoDate = 0L
                var endIsoDate = 0L
                var fieldValueIsoDate = 0L
                var offset = 0

                try {
                    // ${CURRENTTIME} means now minus the offset, an empty value means now, and -1
                    // marks text that still needs parsing.
                    startIsoDate = when {
                        "\${CURRENTTIME}".equals(conditionValue, ignoreCase = true) -> {
                            // Remembered so that an empty end value below shifts by the same
                            // amount.
                            offset = timeZone.rawOffset
                            Date().time - offset
                        }
                        TextUtils.isEmpty(conditionValue) -> Date().time
                        else -> -1L
                    }

                    if (startIsoDate == -1L) startIsoDate = sdf.parse(conditionValue)!!.time

                    endIsoDate = when {
                        "\${CURRENTTIME}".equals(endDateIso, ignoreCase = true) -> Date().time - timeZone.rawOffset
                        // An empty end value keeps the offset applied to the start value
                        TextUtils.isEmpty(endDateIso) -> Date().time - offset
                        else -> -1L
                    }

                    if (endIsoDate == -1L) endIsoDate = sdf.parse(endDateIso)!!.time
                    // An empty field value fails to parse here, so the date operators give 0,
                    // while "is empty" still works because it checks the text.
                    fieldValueIsoDate = sdf.parse(fieldValue)!!.time
                } catch (e: ParseException) {
                    isDateParseException = true
                }

                when (condition) {
                    "is after" -> {
                        if (!isDateParseException && fieldValueIsoDate > startIsoDate) 1 else 0
                    }
                    "is before" -> {
                        if (!isDateParseException && fieldValueIsoDate < startIsoDate) 1 else 0
                    }
                    "is" -> {
                        if (!isDateParseException && fieldValueIsoDate == startIsoDate) 1 else 0
                    }
                    "isn't" -> {
                        if (!isDateParseException && fieldValueIsoDate != startIsoDate) 1 else 0
                    }
                    "between" -> {
                        // Equal bounds never match, and the bounds are exclusive. Example: start
                        // 100, end 200; a field value of 150 gives 1 and a field value of 100
                        // gives 0.
                        if (startIsoDate != endIsoDate) {
                            if (!isDateParseException && fieldValueIsoDate > startIsoDate && fieldValueIsoDate < endIsoDate) 1 else 0
                        } else {
                            0
                        }
                    }
                    "not between" -> {
                        if (startIsoDate != endIsoDate) {
                            // Here a value on a bound counts as outside: with start 100, a field
                            // value of 100 gives 1.
                            if (!isDateParseException && (fieldValueIsoDate <= startIsoDate || fieldValueIsoDate >= endIsoDate)) 1 else 0
                        } else {
                            0
                        }
                    }
                    "CURRENTTIME" -> {
                        // Needs exact millisecond equality with the current time.
                        val time = Date().time - timeZone.rawOffset
                        if (!isDateParseException && fieldValueIsoDate == time) 1 else 0
                    }
                    "is empty" -> if (TextUtils.isEmpty(fieldValue)) 1 else 0
                    "is not empty" -> if (!TextUtils.isEmpty(fieldValue)) 1 else 0
                    else -> 0
                }
            } else {
                evaluateStringCondition(condition, fieldValue, conditionValue)
            }
            // The values are alternatives: the first match wins, otherwise the result is the last
            // value's 0.
            if (returnValue == 1) break
        }

        return returnValue
    }

    fun convertDateTimeToIso(stringToParse: String): String {
        // The device's 24-hour setting chooses the input pattern; text in the other shape fails to
        // parse and is returned unchanged.
        val inputFormat = if (DateFormat.is24HourFormat(context)) {
            SimpleDateFormat("dd-MM-yyyy HH:mm")
        } else {
            SimpleDateFormat("dd-MM-yyyy hh:mm a")
        }

        try {
            // Input is read in the zone from checkAndGetTZ and written out in GMT. Example:
            // "05-03-2024 10:00" in a +05:30 zone becomes "2024-03-05T04:30:00.000Z".
            val zone = DeskCommonUtil.getInstance().checkAndGetTZ(context)
            inputFormat.timeZone = zone
            val date = inputFormat.parse(stringToParse)
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            sdf.timeZone = TimeZone.getTimeZone("GMT")
            return sdf.format(date)
        } catch (e: ParseException) {
            // Unparseable input is returned unchanged
        }
        return stringToParse
    }

    /** A date field's text in the form's dd-MM-yyyy input format. */
    fun isValidDateFormat(value: String?): Boolean = isParsable(SimpleDateFormat("dd-MM-yyyy"), value)

    /** A date-time field's text in the form's input format (convertDateTimeToIso's, by the device's 12/24-hour setting). */
    fun isValidDateTimeFormat(value: String?): Boolean = isParsable(
        SimpleDateFormat(if (DateFormat.is24HourFormat(context)) "dd-MM-yyyy HH:mm" else "dd-MM-yyyy hh:mm a"), value)

    /**
     * Strict parsing rejects out-of-range parts such as month 13, but parse still accepts trailing
     * text after a valid prefix.
     */
    private fun isParsable(format: SimpleDateFormat, value: String?): Boolean = try {
        format.isLenient = false
        value != null && format.parse(value) != null
    } catch (e: ParseException) {
        false
    }

    companion object {
        @JvmStatic
        fun evaluateStringCondition(condition: String, input: String, value: String): Int {
            return when (condition) {
                "is" -> if (input == value) 1 else 0
                "isn't" -> if (!TextUtils.isEmpty(input) && input != value) 1 else 0
                "contains" -> if (input.contains(value)) 1 else 0
                "doesn't contain" -> if (!TextUtils.isEmpty(input) && !input.contains(value)) 1 else 0
                "starts with" -> if (input.startsWith(value)) 1 else 0
                "ends with" -> if (input.endsWith(value)) 1 else 0
                "is empty" -> if (TextUtils.isEmpty(input)) 1 else 0
                "is not empty" -> if (!TextUtils.isEmpty(input)) 1 else 0
                else -> 0
            }
        }

        @JvmStatic
        fun isValidDecimal(value: String, decimalPlaces: Int): Boolean {
            // Zero or fewer places allows digits only. Otherwise up to decimalPlaces digits may
            // follow the point. Example with 2: "12.5" and "12.50" pass, while "12.505", ".5" and
            // "" fail.
            return if (decimalPlaces <= 0) {
                value.matches("^\\d+?$".toRegex())
            } else {
                value.matches("^\\d+(\\.\\d{1,$decimalPlaces})?$".toRegex())
            }
        }

        @JvmStatic
        fun isValidEmail(target: String?): Boolean {
            // True only for non-null text that matches the platform's email pattern.
            return !(target == null || !Patterns.EMAIL_ADDRESS.matcher(target).matches())
        }

        @JvmStatic
        fun convertDateToIso(stringToParse: String): String {
            try {
                // Parsing and formatting both use the default time zone, so the calendar date is
                // not shifted.
                val date = SimpleDateFormat("dd-MM-yyyy").parse(stringToParse)
                val sdf = SimpleDateFormat("yyyy-MM-dd")
                return sdf.format(date)
            } catch (e: ParseException) {
                // Unparseable input is returned unchanged
            }
            return stringToParse
        }
    }
}
