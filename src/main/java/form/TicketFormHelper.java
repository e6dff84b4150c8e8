/*
 * A lazily created singleton that holds per-department maps of pre-fill values and shown fields.
 * It also provides the helpers that decide field conditions: number comparisons, date comparisons
 * and strict parsing of date and date-time text. Conditions are answered as 1 (met) or 0 (not
 * met), and number conditions it does not know go to FieldConditionEvaluator. The result of
 * creating a ticket is forwarded to DeskTicketsManager's callback when one is set.
 */
package form;

import android.text.TextUtils;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.Ticket;
import com.zoho.desk.asap.asap_tickets.utils.DeskTicketsManager;
import com.zoho.desk.asap.asap_tickets.utils.FieldConditionEvaluator;
import com.zoho.desk.asap.asap_tickets.utils.PreFillTicketField;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

/**
 * The add-ticket form's shared data (pre-fill values and fields to show, per department) and the
 * comparisons its layout and validation rules use.
 */
public class TicketFormHelper {

    private static TicketFormHelper instance;

    public HashMap<String, List<PreFillTicketField>> preFillFieldsByDepartment = new HashMap<>();
    public HashMap<String, List<String>> shownFieldsByDepartment = new HashMap<>();

    public static TicketFormHelper getInstance() {
        if (instance == null) {
            instance = new TicketFormHelper();
        }
        return instance;
    }

    /** Hands the created ticket (or the failure) to the app's create-ticket callback. */
    public void onTicketCreated(Ticket ticket, ZDPortalException exception) {
        // With no callback set, the result is dropped.
        if (DeskTicketsManager.getInstance().createTicketCallback == null) {
            return;
        }
        // An exception wins even if a ticket was passed as well.
        if (exception != null) {
            DeskTicketsManager.getInstance().createTicketCallback.onException(exception);
        } else {
            DeskTicketsManager.getInstance().createTicketCallback.onTicketCreated(ticket);
        }
    }

    /** 1 when the number in actual meets the condition against expected; other conditions compare as text. */
    public static int compareNumber(String condition, String actual, String expected) {
        float actualNumber = 0f;
        float expectedNumber = 0f;
        boolean parseFailed = false;
        // expected is parsed first. If it fails, actual is never parsed and both numbers stay 0.
        try {
            expectedNumber = Float.parseFloat(expected);
            actualNumber = Float.parseFloat(actual);
        } catch (NumberFormatException e) {
            parseFailed = true;
        }
        Boolean matched;
        switch (condition) {
            case ">": matched = actualNumber > expectedNumber; break;
            case "<": matched = actualNumber < expectedNumber; break;
            case "<=": matched = actualNumber <= expectedNumber; break;
            case ">=": matched = actualNumber >= expectedNumber; break;
            case "=": matched = actualNumber == expectedNumber; break;
            case "<>": matched = actualNumber != expectedNumber; break;
            default: matched = null;
        }
        // An unknown condition is judged on the raw strings, whatever the parse outcome.
        if (matched == null) {
            return FieldConditionEvaluator.evaluateStringCondition(condition, actual, expected);
        }
        // A failed parse gives 0 for every numeric condition. For example, "=" with "2.50" and
        // "2.5" gives 1, while ">" with "abc" and "3" gives 0.
        return matched && !parseFailed ? 1 : 0;
    }

    /** 1 when the date in actual meets the condition; an empty expected value (or ${currenttime}) stands for now. */
    public int compareDate(String condition, String actual, String expected, String expectedEnd, String dateFormat) {
        SimpleDateFormat format = new SimpleDateFormat(dateFormat);
        long start = 0, end = 0, value = 0;
        boolean parseFailed = false;
        // The values are parsed in order start, end, actual. A failure at any step leaves the
        // later values at 0, but the failure itself still forces 0 for every comparison condition.
        try {
            start = dateOrNow(format, expected);
            end = dateOrNow(format, expectedEnd);
            value = format.parse(actual).getTime();
        } catch (ParseException e) {
            parseFailed = true;
        }
        switch (condition) {
            case "is after": return !parseFailed && value > start ? 1 : 0;
            case "is before": return !parseFailed && value < start ? 1 : 0;
            case "is": return !parseFailed && value == start ? 1 : 0;
            case "isn't": return !parseFailed && value != start ? 1 : 0;
            // Between is exclusive at both ends, and equal bounds give 0. For example, with start
            // 1000 and end 2000, a value of 1000 gives 0 here and 1 for not between.
            case "between": return start != end && !parseFailed && value > start && value < end ? 1 : 0;
            case "not between": return start != end && !parseFailed && (value <= start || value >= end) ? 1 : 0;
            // The empty checks look only at the text and ignore whether it parsed.
            case "is empty": return TextUtils.isEmpty(actual) ? 1 : 0;
            case "is not empty": return !TextUtils.isEmpty(actual) ? 1 : 0;
            // An unknown date condition gives 0; there is no string fallback as there is in
            // compareNumber.
            default: return 0;
        }
    }

    private static long dateOrNow(SimpleDateFormat format, String text) throws ParseException {
        if ("${currenttime}".equalsIgnoreCase(text)) {
            // This is now minus the default zone's raw offset, with no daylight saving. For
            // example, at UTC+5:30, 19,800,000 ms are taken off, so the result differs from what
            // empty text gives.
            return new Date().getTime() - TimeZone.getDefault().getRawOffset();
        }
        return TextUtils.isEmpty(text) ? new Date().getTime() : format.parse(text).getTime();
    }

    /** A date in the server's yyyy-MM-dd form; null when it is not one. */
    public static Date parseDate(String text) {
        // Strict parsing rejects out-of-range fields, so a 13th month gives null.
        return parse("yyyy-MM-dd", text);
    }

    /** A date-time in the server's form (isServerFormat) or the form's dd-MM-yyyy HH:mm / hh:mm a; null when it is not one. */
    public static Date parseDateTime(String text, boolean isServerFormat) {
        if (isServerFormat) {
            // The quoted 'Z' is matched only as a letter, so the time is read in the device's
            // default zone.
            return parse("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", text);
        }
        // The 12-hour form with am/pm is tried first. Text such as 14:05 fails it, because hh is
        // capped at 12 under strict parsing, and then matches the 24-hour form.
        Date date = parse("dd-MM-yyyy hh:mm a", text);
        return date != null ? date : parse("dd-MM-yyyy HH:mm", text);
    }

    public static boolean isValidDate(String text) {
        return parseDate(text) != null;
    }

    public static boolean isValidDateTime(String text, boolean isServerFormat) {
        return parseDateTime(text, isServerFormat) != null;
    }

    /**
     * A new format is made on each call. DateFormat.parse(String) need not consume all the text,
     * so text after a full match is ignored.
     */
    private static Date parse(String pattern, String text) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setLenient(false);
        try {
            return format.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
