/*
 * Parses server timestamps and turns them into display text; most use the
 * yyyy-MM-dd'T'HH:mm:ss.SSS'Z' form, read as UTC through the shared isoFormat. The outputs are
 * absolute dates in the app locale and device zone, today/yesterday and minutes-ago labels,
 * late-by and time-left texts with screen-reader phrasings, and durations split into hours,
 * minutes and seconds. Most methods parse once and hand the Date to a formatter built per call,
 * and each handles failure in its own way: null, an empty string, the input or the current time.
 * The static SimpleDateFormat fields are shared by every caller, and parseDate changes the
 * calendar and zone of isoFormat each time it runs. Late, left and on-hold texts split a
 * millisecond difference into days, hours and minutes, then go through formatYearsDuration and
 * formatDisplayType, which asks displayTypeFor which units to show.
 */
package com.zoho.support.util;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.widget.TextView;

import com.zoho.support.R;

import app.locale2.LocaleManager;
import app.util.DateFormatter;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import kotlin.Pair;

/**
 * Holds only static members; being abstract, it cannot be instantiated directly.
 */
public abstract class DateTimeUtil {


    /**
     * Pair of texts built by lateStatus: the short label shown on screen and the longer phrasing
     * meant for screen readers. Both are stored as passed, so lateStatus hands in its
     * StringBuilders, and either may be empty.
     */
    public static class DueDateText {
        private CharSequence displayText, spokenText;

        public DueDateText(CharSequence displayText, CharSequence spokenText) {
            this.displayText = displayText;
            this.spokenText = spokenText;
        }

        /**
         * @return the text read out by screen readers
         */
        public CharSequence getSpokenText() {
            return spokenText;
        }

        /**
         * @return the text shown on screen
         */
        public CharSequence getDisplayText() {
            return displayText;
        }
    }


    /**
     * Shared parser and printer for server timestamps. The trailing Z is a quoted literal, so no
     * zone is read from the text; the static block below fixes the zone to UTC, and the English
     * locale keeps parsing independent of the app language. Methods here pick this object whenever
     * a caller's pattern equals this exact pattern string.
     */
    public static final SimpleDateFormat isoFormat =
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);

    /** The server's date-time format (the same object as {@link #isoFormat}). */
    public static final SimpleDateFormat dateFormat = isoFormat;

    /**
     * Date-only printer with no zone set, so it works in the default zone present when the class
     * loaded; convertDate picks it for the output pattern yyyy-MM-dd.
     */
    public static final SimpleDateFormat dateOnlyFormat =
            new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    /**
     * Compact stamp of eight date digits, an underscore, then six 24-hour time digits; the English
     * locale keeps the digits ASCII in any app language.
     */
    public final static SimpleDateFormat fileStampFormat =
            new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH);
    /**
     * Same object as fileStampFormat, so a change to the zone or pattern of either is seen through
     * the other.
     */
    public static final SimpleDateFormat FILE_NAMING_DATE_TIME_PATTERN_SDF = fileStampFormat;
    /**
     * Built with the app locale at class initialization; a later locale change through
     * LocaleManager does not reach this object, unlike the formats built per call below.
     */
    public static final SimpleDateFormat dueFormat =
            new SimpleDateFormat("dd MMM yyyy hh:mm a", defaultLocale());
    /**
     * Same layout as dueFormat with a comma after the year, which is the layout isValidDueFormat
     * checks.
     */
    private static final SimpleDateFormat dueFormatComma =
            new SimpleDateFormat("dd MMM yyyy, hh:mm a", defaultLocale());

    static {
        // Runs after the field initializers, so dateFormat, which points at the same object,
        // shares the UTC zone as well.
        isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }


    /**
     * Reformats a timestamp from one pattern to another, returning null for empty input, the text
     * null, or input that reformat cannot parse. With the ISO input pattern the text is read as
     * UTC, and any other output pattern prints in the device zone. So converting a value ending
     * T18:30:00.000Z to hh:mm a on a device at UTC+05:30 gives 12:00 AM of the next day.
     */
    public static String convertDate(String date, String inputPattern, String outputPattern) {
        String convertedData = null;

        // The literal text null is treated the same as empty input.
        if (!TextUtils.isEmpty(date) && !date.equals("null")) {
            TimeZone tz = TimeZone.getDefault();
            SimpleDateFormat inputFormat, outputFormat;
            // Only this exact pattern string selects the shared UTC formatter; any other input
            // pattern is read in the device zone and the app locale.
            if (inputPattern.equals("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")) {
                inputFormat = isoFormat;
            } else {
                inputFormat = new SimpleDateFormat(inputPattern, defaultLocale());
                inputFormat.setTimeZone(tz);
            }

            if (outputPattern.equals("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")) {
                outputFormat = isoFormat;
            } else if (outputPattern.equals("yyyy-MM-dd")) {
                // Reuses the shared date-only formatter instead of building one in the app locale.
                outputFormat = dateOnlyFormat;
            } else {
                outputFormat = new SimpleDateFormat(outputPattern, defaultLocale());
                outputFormat.setTimeZone(tz);
            }


            convertedData = reformat(date, inputFormat, outputFormat);
        }

        return convertedData;
    }

    /**
     * Locale from LocaleManager, read on each call, so formats created per call follow the current
     * app language.
     */
    public static Locale defaultLocale() {
        return LocaleManager.getCurrentLocale();
    }

    /**
     * Parses cdate with in_pattern in the English locale and the sourceTZ zone, then prints it
     * with out_df, whose own zone and pattern decide the output. Returns null for empty input or
     * for a ParseException, which is logged. An unknown sourceTZ id makes TimeZone.getTimeZone
     * fall back to GMT.
     */
    public static String convertZone(String cdate, String sourceTZ, String in_pattern, SimpleDateFormat out_df) {
        String date = null;
        SimpleDateFormat in_df = new SimpleDateFormat(in_pattern, Locale.ENGLISH);

        if (!TextUtils.isEmpty(cdate)) {
            try {


                in_df.setTimeZone(TimeZone.getTimeZone(sourceTZ));

                date = out_df.format(in_df.parse(cdate));
            } catch (ParseException pe) {
                AppUtils.logError(pe);
            }
        }
        return date;
    }

    /**
     * Shows the ISO timestamp in outputPattern and sets a content description from the talkbackID
     * string resource, filled with the date as dd MMM yyyy and the time as hh:mm a. All three
     * conversions go through convertDate, so for empty or unparsable input the text and both
     * format arguments are null.
     */
    public static void setDateWithDescription(TextView tv, String date, String outputPattern, int talkbackID) {
        String pttern = outputPattern;
        String convertedDate = convertDate(date, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", pttern);
        tv.setText(convertedDate);
        Object[] arr = {convertDate(date, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM yyyy"), convertDate(date, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "hh:mm a")};
        tv.setContentDescription(tv.getContext().getString(talkbackID, arr));
    }


    /**
     * @param rawValue ISO timestamp
     * @return Returns the due date as "today"/"tomorrow" with time, "dd MMM hh:mm a" or "dd MMM yyyy hh:mm a"
     * @apiNote Method to get converted date as String
     */
    /** The same as {@link #formatDueDateText}: a date-time value for display (context is read only with addDayText). */
    public static String formatDateTime(Context context, String rawValue, boolean addDayText) {
        return formatDueDateText(context, rawValue, addDayText);
    }

    /** Whether the ISO timestamp lies before now (the same as {@link #isBeforeNow}). */
    public static boolean isPast(String date) {
        return isBeforeNow(date);
    }

    /** The short date of an ISO timestamp (the same as {@link #toShortDate}). */
    public static String getSimpleDateStringFromTZString(String tzString) {
        return toShortDate(tzString);
    }

    /**
     * Returns null when rawValue is null or the text null, and when any exception occurs, because
     * the catch discards the message. The date is read as UTC and printed in the device zone and
     * the app locale.
     */
    public static String formatDueDateText(Context context, String rawValue, boolean addDayText) {
        String formattedStr = null;
        if (rawValue != null && !rawValue.equals("null")) {
            try {
                Date date = null;
                SimpleDateFormat sdf = null;
                date = isoFormat.parse(rawValue);

                Calendar cal = Calendar.getInstance();

                cal.setTime(date);
                Calendar originalCal = Calendar.getInstance();
                // Adding a day through the calendar rolls into the next year when needed. On the
                // last day of a year, tomorrow becomes day 1 of the next year, so the year check
                // below still matches.
                Calendar tomorrowCal = (Calendar) originalCal.clone();
                tomorrowCal.add(Calendar.DAY_OF_YEAR, 1);
                // Without addDayText a today or tomorrow value gets the plain date form below.
                if (addDayText) {
                    if (date != null && DateUtils.isToday(date.getTime())) {
                        sdf = new SimpleDateFormat("hh:mm a", defaultLocale());
                        String todayText = context.getString(R.string.common_duedate_today);
                        formattedStr = todayText + " " + sdf.format(date);
                        return formattedStr;
                    } else if (tomorrowCal.get(Calendar.YEAR) == cal.get(Calendar.YEAR) && cal.get(Calendar.DAY_OF_YEAR) == tomorrowCal.get(Calendar.DAY_OF_YEAR)) {
                        sdf = new SimpleDateFormat("hh:mm a", defaultLocale());
                        String tomorrowText = context.getString(R.string.common_duedate_tomorrow);
                        formattedStr = tomorrowText + " " + sdf.format(date);
                        return formattedStr;
                    }
                }
                // The year check only decides whether the year is printed; any value in the
                // current year shows dd MMM hh:mm a, whether past or future.
                if (originalCal.get(Calendar.YEAR) == cal.get(Calendar.YEAR)) {
                    sdf = new SimpleDateFormat("dd MMM hh:mm a", defaultLocale());
                    formattedStr = sdf.format(date);
                } else {
                    sdf = new SimpleDateFormat("dd MMM yyyy hh:mm a", defaultLocale());
                    formattedStr = sdf.format(date);
                }

            } catch (Exception e) {
                e.getMessage();
            }
        }
        return formattedStr;
    }

    /**
     * Parses with in_df and prints with out_df, so the zones set on each decide the shift between
     * input and output. Returns null for empty input, and also for a ParseException after printing
     * its stack trace; other exceptions reach the caller.
     */
    public static String reformat(String date, SimpleDateFormat in_df, SimpleDateFormat out_df) {
        String result = null;
        if (!TextUtils.isEmpty(date)) {
            try {
                result = out_df.format(in_df.parse(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
        return result;
    }

    /**
     * Returns true only when the parsed instant lies strictly before the current time; any
     * failure, including null input, yields false.
     */
    public static final boolean isBeforeNow(String date) {
        try {

            // toUtcTimestamp rewrites the UTC text as device wall time, and reading that text
            // below in the device zone gives back the original instant. At UTC+05:30,
            // T10:00:00.000Z becomes T15:30:00.000Z, which read as local time is 10:00 UTC again.
            date = toUtcTimestamp(date);

            // A default-locale DateFormat cast to SimpleDateFormat with its pattern replaced; it
            // keeps the device zone, which the step above relies on.
            SimpleDateFormat in_df = (SimpleDateFormat) DateFormat.getDateInstance();
            in_df.applyPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            Date dueDate = in_df.parse(date);
            Date today = new Date();
            if (dueDate.before(today)) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Reads the timestamp as UTC and asks DateUtils whether that instant falls on the current
     * local calendar day; null or unparsable input returns false.
     */
    public static boolean isToday(String date) {
        try {
            Date parsed = isoFormat.parse(date);
            if (parsed != null) {
                return DateUtils.isToday(parsed.getTime());
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * @param date ISO timestamp
     * @return dueDate as String
     * @apiNote Method to get due date as String
     */
    public static String formatTodayLabel(String date) {

        // isToday catches its own failures, so a bad value reaches the catch below through the
        // second parse and yields an empty string.
        boolean today = DateTimeUtil.isToday(date);

        String formattedStr = null;
        Date dueDate = null;
        try {
            dueDate = DateTimeUtil.isoFormat.parse(date);
            // AppConstants.instance supplies the string resource, so no caller context is needed.
            formattedStr = today ? AppConstants.instance.getString(R.string.common_today) : "";
            if (!formattedStr.isEmpty()) {
                formattedStr += " (";
                // The day-and-month text from DateFormatter is used unchanged, with the today
                // label placed before it and the date in brackets.
                formattedStr += DateFormatter.INSTANCE.formatDayMonth(dueDate);
                formattedStr += ")";
            } else {
                formattedStr += DateFormatter.INSTANCE.formatDayMonth(dueDate);
            }
            Calendar ccal = Calendar.getInstance();
            Calendar itemcal = Calendar.getInstance();
            itemcal.setTime(dueDate);
            // The year is appended after two spaces only when it differs from the current year, in
            // either direction.
            if (ccal.get(Calendar.YEAR) - itemcal.get(Calendar.YEAR) != 0) {
                formattedStr += "  " + itemcal.get(Calendar.YEAR);
            }

        } catch (Exception e) {
            formattedStr = "";
        }

        return formattedStr;
    }


    /**
     * Each constant names the units shown and whether each count is exactly one (singular name) or
     * not (plural name); displayTypeFor picks the constant and formatDisplayType turns it into
     * text.
     */
    enum DisplayType {
        YEAR, YEARS, YEAR_DAY, YEARS_DAY, YEAR_DAYS, YEARS_DAYS,
        DAY, DAYS, DAY_HOUR, DAY_HOURS, DAYS_HOUR, DAYS_HOURS,
        HOUR, HOURS, HOUR_MINUTE, HOUR_MINUTES, HOURS_MINUTE, HOURS_MINUTES,
        MINUTE, MINUTES,
        SECOND, SECONDS;
    }


    /**
     * Whole days from now to the timestamp, rounded up and negative for past values.
     * Integer.MAX_VALUE, widened to long, comes back on null or unparsable input.
     */
    public static long daysUntil(String date) {
        long dueInda = Integer.MAX_VALUE;
        try {
            Date dueDate = null;
            Date toDate = null;
            dueDate = isoFormat.parse(date);
            toDate = new Date();
            if (dueDate != null) {
                long different = dueDate.getTime() - toDate.getTime();
                // Dividing in double lets ceil see the fraction. For example, 1.2 days ahead gives
                // 2, half a day past gives -0.5 and so 0, and 1.5 days past gives -1.
                dueInda = (long) Math.ceil(((double) different / (1000 * 60 * 60 * 24)));
            }

        } catch (Exception e) {
        }

        return dueInda;
    }

    /**
     * Now as dd MMM yyyy hh:mm a in the device zone, with month names and AM/PM markers in the app
     * locale; an exception yields an empty string.
     */
    public static String currentDateTime() {
        String formattedStr = null;
        DateFormat cFormat = null;
        try {
            cFormat = new SimpleDateFormat("dd MMM yyyy hh:mm a", LocaleManager.getCurrentLocale());
            TimeZone curr_tz = TimeZone.getDefault();
            cFormat.setTimeZone(curr_tz);
            Date curr_date = new Date();
            formattedStr = cFormat.format(curr_date);

        } catch (Exception e) {
            formattedStr = "";
        }
        return formattedStr;
    }

    /**
     * Same text as currentDateTime, but always in English whatever the app language.
     */
    public static String currentDateTimeEnglish() {
        String formattedStr = null;
        DateFormat cFormat = null;
        try {
            cFormat = new SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.ENGLISH);
            TimeZone curr_tz = TimeZone.getDefault();
            cFormat.setTimeZone(curr_tz);
            Date curr_date = new Date();
            formattedStr = cFormat.format(curr_date);

        } catch (Exception e) {
            formattedStr = "";
        }
        return formattedStr;
    }

    public static String currentDateTimeWithZone() {
        String formattedStr = null;
        DateFormat cFormat = null;
        try {
            // kk is the hour from 1 to 24 and z the short zone name, both printed in English for
            // the device zone.
            cFormat = new SimpleDateFormat("EEE MMM d kk:mm:ss z yyyy", Locale.ENGLISH);
            TimeZone curr_tz = TimeZone.getDefault();
            cFormat.setTimeZone(curr_tz);
            Date curr_date = new Date();
            formattedStr = cFormat.format(curr_date);

        } catch (Exception e) {
            formattedStr = "";
        }
        return formattedStr;
    }

    /**
     * @param date timestamp in "yyyy-MM-dd HH:mm:ss.SSS" form
     * @return Due Format
     * @apiNote Method to get modified due date
     */
    public static String formatDateString(String date) {
        // padTimestamp runs outside the try, so null, or text whose first colon does not follow a
        // space, throws to the caller. The padded text is read in the device zone, and the same
        // default-locale formatter then reprints it with a new pattern. Any later failure gives an
        // empty string.
        String fielded = null;
        date = padTimestamp(date);
        Date dt = null;
        try {
            SimpleDateFormat inFormat = (SimpleDateFormat) DateFormat.getDateInstance();
            inFormat.applyPattern("yyyy-MM-dd HH:mm:ss.SSS");
            dt = inFormat.parse(date);
            inFormat.applyPattern("dd MMM yyyy hh:mm a");
            fielded = inFormat.format(dt);
            // Locales that print the marker as a.m. or p.m. get AM or PM instead.
            fielded = fielded.replace("a.m.", "AM");
            fielded = fielded.replace("p.m.", "PM");
        } catch (Exception e) {
            e.printStackTrace();
            fielded = "";
        }
        return fielded;
    }

    /**
     * @param date time in milliseconds
     * @return Due Format
     * @apiNote Method to get modified due date in milliseconds
     */
    public static String formatMillisString(String date) {
        // Treats the text as epoch milliseconds and renders it with formatElapsed against now,
        // taking the full dd MMM yyyy hh:mm a form for dates before yesterday. Text that is not a
        // long is returned unchanged.
        String fielded = null;

        try {
            Date crDate = new Date(Long.parseLong(date));
            fielded = formatElapsed(crDate, new Date(), true, "MMM dd hh:mm a");

        } catch (Exception e) {
            e.printStackTrace();
            fielded = date;
        }

        return fielded;
    }

    /** The three-letter zone ids, each with its zone in GMT form ("IST" -> "GMT+05:30"). */
    public static java.util.Properties getTimeZoneInGMT() {
        java.util.Properties table = new java.util.Properties();
        for (String id : TimeZone.getAvailableIDs()) {
            if (id.length() == 3) {
                // Uses the raw offset, so daylight saving is ignored, and works on absolute
                // minutes with the sign added separately: a raw offset of minus 210 minutes gives
                // GMT-03:30.
                int minutes = Math.abs(TimeZone.getTimeZone(id).getRawOffset()) / 60000;
                table.setProperty(id, String.format(Locale.ENGLISH, "GMT%s%02d:%02d",
                        TimeZone.getTimeZone(id).getRawOffset() < 0 ? "-" : "+", minutes / 60, minutes % 60));
            }
        }
        return table;
    }

    /**
     * Epoch milliseconds of an ISO timestamp read as UTC; null or unparsable input returns 0, the
     * same value as the epoch itself.
     */
    public static long parseIsoMillis(String date) {
        try {
            return isoFormat.parse(date).getTime();
        } catch (Exception e) {
        }

        return 0;
    }

    /**
     * Epoch milliseconds of a timestamp read as GMT, in either the ISO form or yyyy-MM-dd
     * HH:mm:ss.SSS; a trailing Z selects the pattern. Unparsable text throws ParseException to the
     * caller.
     */
    public static long parseGmtMillis(String date) throws ParseException {

        DateFormat in_df = null;
        if (date.endsWith("Z")) {
            in_df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        } else {
            in_df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        }
        // Short fractions are padded before parsing. A 19-character value with no fraction gains
        // .000, and a 21-character value with one fraction digit gains 00, so 12:30:45.5 reads as
        // 12:30:45.500. The ISO form has 24 characters and is never padded.
        if (date.length() == 19) {
            date = date + ".000";
        } else if (date.length() == 21) {
            date = date + "00";
        }
        in_df.setTimeZone(TimeZone.getTimeZone("GMT"));

        return in_df.parse(date).getTime();
    }

    /**
     * Splits a duration into whole hours, minutes and seconds after dropping the millisecond part,
     * with hours not capped at 24. For 3,725,000 ms the seconds are 3,725, giving one hour, two
     * minutes and five seconds: {1, 2, 5}.
     */
    public static int[] splitSeconds(long time) {
        int hours = 0;
        int minutes = 0;
        int seconds = 0;

        // The int cast wraps past Integer.MAX_VALUE seconds. A negative duration skips both
        // branches below and comes back as {0, 0, negative seconds}.
        int secondsToCompute = (int) (time / 1000);

        if (secondsToCompute >= (3600)) {
            hours = secondsToCompute / (3600);
            secondsToCompute = secondsToCompute - (hours * 3600);
        }
        if (secondsToCompute >= 60) {
            minutes = secondsToCompute / 60;
            secondsToCompute = secondsToCompute - (minutes * 60);
        }
        seconds = secondsToCompute;

        return new int[]{hours, minutes, seconds};
    }

    /**
     * @param createdTime ISO timestamp
     * @return String
     * @apiNote Method to get the date in time ago format
     */
    public static String timeAgo(Context context, String createdTime) {
        // Picks the largest unit that fits, each through a plural resource with the count as its
        // argument. Under a minute is just now, then come minutes, hours, days, 30-day months and
        // 12-month (360-day) years. For 45 days, day is 45 and month is 1, so the month plural
        // with 1 is used. Any failure, including null input, yields an empty string.
        String time = "";
        try {
            Date crTime = isoFormat.parse(createdTime);

            Date curTime = new Date(crTime.getTime());

            long diff = (System.currentTimeMillis() - curTime.getTime());

            // A future timestamp is clamped to zero elapsed time and so reads as just now.
            if (diff < 0) {
                diff = 0;
            }

            long second = diff / 1000;
            long minute = second / 60;
            long hour = minute / 60;
            long day = hour / 24;
            long month = day / 30;
            long year = month / 12;

            if (second < 60) {
                time = context.getString(R.string.time_just_now);
            } else if (minute < 60) {
                time = context.getResources().getQuantityString(R.plurals.minute_ago, (int) minute, (int) minute);
            } else if (hour < 24) {
                time = context.getResources().getQuantityString(R.plurals.hour_ago, (int) hour, (int) hour);
            } else if (day < 30) {
                time = context.getResources().getQuantityString(R.plurals.day_ago, (int) day, (int) day);
            } else if (month < 12) {
                time = context.getResources().getQuantityString(R.plurals.month_ago, (int) month, (int) month);
            } else {
                time = context.getResources().getQuantityString(R.plurals.year_ago, (int) year, (int) year);
            }
        } catch (Exception e) {

        }
        return time;
    }

    /**
     * Chooses by elapsed time, not by calendar day. Days is truncated toward zero, so anything
     * less than 24 hours apart in either direction shows hh:mm a, and a value 23 hours old from
     * the previous day still shows its time. The rest shows MMM dd, both in the default locale and
     * the device zone. On failure the Date's own toString text is returned.
     */
    public static String formatTimeOrDate(Date crDate, Date curDate) {
        DateFormat dateFormat = null;
        StringBuffer buffer = new StringBuffer();
        String formattedStr = null;
        try {

            long diff = (curDate.getTime() - crDate.getTime());

            long days = diff / (1000 * 60 * 60 * 24);

            if (days == 0) {
                dateFormat = new SimpleDateFormat("hh:mm a");
                dateFormat.setTimeZone(Calendar.getInstance().getTimeZone());
            } else {
                dateFormat = new SimpleDateFormat("MMM dd");
                dateFormat.setTimeZone(Calendar.getInstance().getTimeZone());
            }

            buffer = dateFormat.format(crDate, buffer, new FieldPosition(0));
            formattedStr = buffer.toString();
            if (days == 0) {
                formattedStr = formattedStr.replace("a.m.", "AM").replace("p.m.", "PM");
            }

        } catch (Exception e) {
            buffer.append(crDate);
            formattedStr = buffer.toString();
        }
        return formattedStr;
    }


    /**
     * Renders an ISO timestamp as dd MMM yyyy hh:mm a in the app locale and device zone. parseDate
     * returns the current time rather than null when parsing fails, so unparsable text comes out
     * as the current date and time.
     */
    public static String formatDate(String createdTime) {
        String time = null;
        DateFormat dateFormat = null;
        try {
            Date date = parseDate(createdTime);

            if (date != null) {
                dateFormat = new SimpleDateFormat("dd MMM yyyy hh:mm a", defaultLocale());
                TimeZone curr_tz = TimeZone.getDefault();
                dateFormat.setTimeZone(curr_tz);
                time = dateFormat.format(date);
            } else {
                return createdTime;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return createdTime;
        }
        return time;
    }

    /**
     * The ISO pattern reads the text as UTC through isoFormat; any other pattern value hands it to
     * parseGmtMillis, which accepts both forms. The instant is printed as dd MMM yyyy hh:mm a in
     * the app locale and device zone. inputFormat only serves as a formatter whose pattern
     * formatWithPattern replaces. Any failure gives an empty string.
     */
    public static String formatDueString(String dateText, String pattern) {
        String formatedTime;
        try {
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", LocaleManager.getCurrentLocale());
            Date date;
            if ("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'".equals(pattern)) {
                date = DateTimeUtil.isoFormat.parse(dateText);
            } else {
                long time = parseGmtMillis(dateText);
                date = new Date(time);
            }
            formatedTime = formatWithPattern(date, inputFormat, "dd MMM yyyy hh:mm a");
        } catch (Exception e) {
            formatedTime = "";
        }
        return formatedTime;
    }

    /**
     * Applies the pattern to the caller's format object, so that object keeps the new pattern
     * afterwards, then prints the date and rewrites a.m./p.m. as AM/PM. If applying or printing
     * throws, the Date's toString text is returned instead.
     */
    public static String formatWithPattern(Date date, SimpleDateFormat dateFormat, String pattern) {
        StringBuffer buffer = new StringBuffer();
        String formattedStr = null;
        try {

            dateFormat.applyPattern(pattern);
            formattedStr = dateFormat.format(date);
            formattedStr = formattedStr.replace("a.m.", "AM");
            formattedStr = formattedStr.replace("p.m.", "PM");
            buffer.append(formattedStr);

        } catch (Exception e) {
            buffer.append(date);
        }
        formattedStr = buffer.toString();

        return formattedStr;
    }

    /**
     * @param createdTime ISO timestamp
     * @return Date, or the current time if parsing fails
     * @apiNote Method to get date
     */

    public static Date parseDate(String createdTime) {
        // Installs this new Calendar in the shared isoFormat and resets its zone to UTC, so each
        // call changes the isoFormat state that every other method uses. If parsing fails the
        // calendar still holds the current time, and that time is returned.
        Calendar cal = Calendar.getInstance();
        DateFormat df = isoFormat;
        df.setCalendar(cal);
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            cal.setTime(df.parse(createdTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cal.getTime();
    }

    /**
     * @param crDate date to format
     * @return String
     * @apiNote Method to get the time format
     */
    public static String formatRelative(Date crDate) {
        // Today shows hh:mm a and yesterday shows the resource label. Other dates show dd MMM in
        // the current year and dd MMM yyyy otherwise, in the device zone and default locale
        // throughout.
        SimpleDateFormat dateFormat = null;
        StringBuffer buffer = new StringBuffer();
        try {
            Calendar cCal = Calendar.getInstance();
            Calendar inCal = Calendar.getInstance();
            inCal.setTime(crDate);
            dateFormat = (SimpleDateFormat) DateFormat.getDateInstance();

            long time = crDate.getTime();

            if (DateUtils.isToday(time)) {
                dateFormat.applyPattern("hh:mm a");
                buffer = dateFormat.format(crDate, buffer, new FieldPosition(0));
                String formattedStr = buffer.toString();
                formattedStr = formattedStr.replace("a.m.", "AM");
                formattedStr = formattedStr.replace("p.m.", "PM");
                return formattedStr;
            } else if ((cCal.get(Calendar.YEAR) == inCal.get(Calendar.YEAR) && (cCal.get(Calendar.DAY_OF_YEAR)) - (inCal.get(Calendar.DAY_OF_YEAR)) == 1)) {
                String formattedStr = AppConstants.instance.getString(R.string.time_yesterday);
                return formattedStr;
            } else {
                dateFormat = (SimpleDateFormat) DateFormat.getDateInstance();
                Calendar current_time = Calendar.getInstance();

                if (inCal.get(Calendar.YEAR) == current_time.get(Calendar.YEAR)) {
                    dateFormat.applyPattern("dd MMM");

                } else {
                    dateFormat.applyPattern("dd MMM yyyy");
                }

                buffer = buffer.append(dateFormat.format(crDate));

            }
        } catch (Exception e) {
            // On failure the buffer gets the Date's toString text, or the text null for a null
            // date.
            buffer.append(crDate);
        }
        String formattedStr = buffer.toString();
        return formattedStr;
    }

    /**
     * @param createdTime ISO timestamp
     * @return String, or the input if it cannot be parsed
     * @apiNote Method to get the time format
     */
    public static String toRelativeString(String createdTime) {
        // Returns formatRelative of the timestamp read as UTC, or the input unchanged when parsing
        // fails.
        try {
            Date date = isoFormat.parse(createdTime);

            createdTime = formatRelative(date);
        } catch (Exception e) {
        }
        return createdTime;
    }

    /**
     * Both sets and returns the text; unparsable input is shown and returned as it came.
     */
    public static String setRelativeText(TextView dateTV, String creationDate) {
        try {
            SimpleDateFormat parseFormat = isoFormat;

            Date created = parseFormat.parse(creationDate);

            String timeText = formatRelative(created);
            dateTV.setText(timeText);
            return timeText;
        } catch (Exception e) {
            dateTV.setText(creationDate);
            return creationDate;
        }
    }

    public static String setDateText(TextView dateTV, String creationDate, Context mContext) {
        String timeText = null;
        try {

            SimpleDateFormat parseFormat = isoFormat;

            Date created = parseFormat.parse(creationDate);

            // Compact elapsed-time text against now: dates before yesterday get dd MMM hh:mm a
            // within the current year and dd MMM yyyy otherwise. On failure the text view gets the
            // raw input.
            timeText = formatElapsed(created, new Date(), false, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            dateTV.setText(timeText);
        } catch (Exception e) {
            dateTV.setText(creationDate);
            timeText = creationDate;
        }
        return timeText;
    }

    /**
     * @param date timestamp
     * @param pattern pattern the timestamp is in
     * @return String
     * @apiNote Method to get the time format
     */
    public static String formatShortRelative(String date, String pattern) {
        // For the ISO pattern, the UTC text is first rewritten as yyyy-MM-dd HH:mm:ss.SSS, still
        // in UTC, which parseGmtMillis then reads as GMT, giving the same instant. Other pattern
        // values go straight to parseGmtMillis. The result is formatTimeOrDate against now, or an
        // empty string on any failure, including a null from reformat.
        Date creationDate = null;
        String timeText = null;
        try {

            SimpleDateFormat parseFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            if ("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'".equals(pattern)) {
                parseFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                date = reformat(date, isoFormat, parseFormat);
            }
            long creationtime = parseGmtMillis(date);
            creationDate = new Date(creationtime);
            timeText = formatTimeOrDate(creationDate, new Date());
        } catch (Exception e) {
            timeText = "";
        }
        return timeText;
    }

    /**
     * @param date GMT timestamp
     * @param format output pattern
     * @return String
     * @apiNote Method to get the time format in GMT format
     */
    public static String formatGmt(String date, String format) {
        Date crDate = null;

        StringBuffer buffer = new StringBuffer();
        String formattedStr = null;
        try {
            SimpleDateFormat df = new SimpleDateFormat(format);

            long time = parseGmtMillis(date);
            crDate = new Date(time);
            try {
                df.applyPattern(format);
                df.format(crDate, buffer, new FieldPosition(0));

            } catch (Exception e) {
                buffer.append(crDate);
            }
            formattedStr = buffer.toString();
        } catch (Exception e) {
            formattedStr = "";
        }
        return formattedStr;
    }


    /**
     * @param timeMills time in milliseconds
     * @param outputFormat output pattern
     * @return String, or null for 0
     * @apiNote Method to format the time in milliseconds
     */
    public static String formatMillis(long timeMills, String outputFormat) {

        // Zero returns null. Any other value, negatives included, is printed: in UTC for the ISO
        // pattern, otherwise in the app locale and device zone.
        if (timeMills != 0) {
            DateFormat df;
            if (outputFormat.equals("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")) {
                df = isoFormat;
            } else {
                df = new SimpleDateFormat(outputFormat, defaultLocale());
                TimeZone curr_tz = TimeZone.getDefault();
                df.setTimeZone(curr_tz);
            }

            Date date = new Date(timeMills);
            String result = df.format(date);

            return result;
        }

        return null;
    }

    public static String formatCalendar(Calendar calendar, String pattern) {
        // Only the calendar's instant is used, so the output zone is UTC for the ISO pattern and
        // the device zone otherwise, whatever zone the calendar itself carries.
        if ("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'".equals(pattern)) {
            return isoFormat.format(calendar.getTime());
        }
        return new SimpleDateFormat(pattern, defaultLocale()).format(calendar.getTime());
    }

    /** A history date header other than today/yesterday: day and month (the caller adds the year when it differs). */
    public static String getHistoryTime(Date date) {
        return new SimpleDateFormat("dd MMM", defaultLocale()).format(date);
    }

    public static String normalizeAmPm(String text) {
        // Replaces every lower-case am and pm in the text, not just the time marker, then the
        // dotted forms. The dotted forms hold no am or pm sequence, so the first two replacements
        // leave them intact.
        return text.replace("am", "AM").replace("pm", "PM").replace("a.m.", "AM").replace("p.m.", "PM");
    }

    /**
     * @param creationDate timestamp
     * @param format pattern the timestamp is in
     * @return String
     * @apiNote Method to get the time format
     */
    public static String formatRelativeDay(String creationDate, String format) {


        // null or the text null returns null, as does unparsable text after its stack trace is
        // printed. Otherwise the label is today, yesterday (same year, previous day of year) or dd
        // MMM yyyy in the app locale and device zone.
        if (creationDate == null || creationDate.equals("null"))
            return null;

        TimeZone tz = TimeZone.getDefault();
        DateFormat df;
        // The ISO pattern reads UTC through isoFormat; any other pattern is read in the device
        // zone.
        if (format.equals("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")) {
            df = isoFormat;
        } else {
            df = new SimpleDateFormat(format, defaultLocale());
            df.setTimeZone(tz);
        }
        try {
            Date date = df.parse(creationDate);
            Calendar cal = Calendar.getInstance();

            cal.setTime(date);
            Calendar original_cal = Calendar.getInstance();

            if (DateUtils.isToday(date.getTime())) {
                return AppConstants.instance.getString(R.string.common_today);
            } else if (original_cal.get(Calendar.YEAR) == cal.get(Calendar.YEAR) && ((original_cal.get(Calendar.DAY_OF_YEAR)) - (cal.get(Calendar.DAY_OF_YEAR)) == 1)) {
                return AppConstants.instance.getString(R.string.time_yesterday);
            } else {
                DateFormat inputFormat = new SimpleDateFormat("dd MMM yyyy", defaultLocale());
                return inputFormat.format(date);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * @param millis timestamp in "yyyy-MM-dd HH:mm:ss.SSS" form
     * @return converted time as String
     * @apiNote Method to get the local time
     */
    public static final String toLocalTimestamp(String millis) {
        // Treats a yyyy-MM-dd HH:mm:ss.SSS text as UTC and returns the same moment as device wall
        // time in that form. The text is read as local time, moved forward by the device offset,
        // and printed as local time again: at UTC+05:30, 10:00:00.000 becomes 15:30:00.000. Null
        // is returned as is. On failure the input comes back unpadded if padding itself threw, and
        // padded otherwise.
        String newDate = millis;
        try {
            SimpleDateFormat oldFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            if (millis != null) {

                millis = padTimestamp(millis);
                newDate = millis;
                // change a timezone using "setTimeZone" function
                TimeZone toTimeZone = TimeZone.getTimeZone(Calendar.getInstance().getTimeZone().getID());
                oldFormatter.setTimeZone(toTimeZone);

                Date parsedDate = oldFormatter.parse(millis); //Will be in given timezone

                long fromDateEpoch = parsedDate.getTime();
                //Daylight Saving
                TimeZone timeZone = TimeZone.getDefault();
                boolean daylight = timeZone.inDaylightTime(parsedDate);
                // When the parsed time is in daylight saving, the offset is read at an instant one
                // DST interval later; getOffset includes any daylight saving in force at the
                // instant it is given.
                long l = daylight ? TimeZone.getDefault().getDSTSavings() : 0;
                long toDateEpoch = fromDateEpoch + toTimeZone.getOffset(fromDateEpoch + l);

                newDate = oldFormatter.format(new Date(toDateEpoch)); // conversion
            }
            return newDate;
        } catch (Exception e) {
            return newDate;
        }

    }

    /**
     * @param millis ISO timestamp
     * @return converted time as String
     * @apiNote Method to get the utc time
     */
    public static final String toUtcTimestamp(String millis) {
        // Computed like toLocalTimestamp, the output keeps the literal Z but holds the input's UTC
        // time written as device wall time: at UTC+05:30, T10:00:00.000Z becomes T15:30:00.000Z.
        // isBeforeNow, lateByText and lateStatus read the result in the device zone, which gives
        // back the original instant. Null and unparsable text are returned unchanged.
        String newDate = millis;
        SimpleDateFormat oldFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        try {
            if (millis != null) {
                TimeZone toTimeZone = TimeZone.getTimeZone(Calendar.getInstance().getTimeZone().getID());
                oldFormatter.setTimeZone(toTimeZone);

                Date parsedDate = oldFormatter.parse(millis); //Will be in given timezone

                long fromDateEpoch = parsedDate.getTime();
                //Daylight Saving
                TimeZone timeZone = TimeZone.getDefault();
                boolean daylight = timeZone.inDaylightTime(parsedDate);
                long l = daylight ? TimeZone.getDefault().getDSTSavings() : 0;
                long toDateEpoch = fromDateEpoch + toTimeZone.getOffset(fromDateEpoch + l);

                newDate = oldFormatter.format(new Date(toDateEpoch));
            }
            return newDate;
        } catch (Exception e) {
            return newDate;
        }
    }

    /**
     * @param dateString timestamp in "yyyy-MM-dd HH:mm..." form
     * @return date as String
     * @apiNote Method to append zero in date
     */
    public static String padTimestamp(String dateString) {
        // Widens a yyyy-MM-dd H:mm style text to the full yyyy-MM-dd HH:mm:ss.SSS width. The steps
        // chain: a one-digit day and a one-digit hour each get a leading 0, reaching 16
        // characters, then :00 brings that to 19 and .000 to 23. A value with one fraction digit
        // (21 characters) gains 00. Null throws, and so does text without a space, or whose first
        // colon comes before the space, because the substring bounds are then invalid.
        StringBuffer sb = new StringBuffer(dateString);
        // The day is the text between the last hyphen and the first space; the month is never
        // padded.
        if ((sb.substring(sb.lastIndexOf("-") + 1, sb.indexOf(" ")).length()) == 1) {
            sb.insert(sb.lastIndexOf("-") + 1, "0");
        }
        // The span runs from the space to the first colon, so a length of 2 means the hour has one
        // digit.
        if ((sb.substring(sb.indexOf(" "), sb.indexOf(":")).length()) == 2) {
            sb.insert(sb.indexOf(" ") + 1, "0");
        }
        if (sb.length() == 16) {
            sb.append(":");
            sb.append("00");
        }
        if (sb.length() == 19) {
            sb.append(".000");
        }
        if (sb.length() == 21) {
            sb.append("00");
        }
        return sb.toString();
    }

    /**
     * @param date date to format
     * @return String
     * @apiNote Method to get the time format
     */
    public static String formatShortDate(Date date) {
        // Gives dd MMM hh:mm a for dates in the current year and dd MMM yyyy otherwise, in the
        // default locale and device zone, with every am/pm spelling turned into AM/PM. On failure
        // it returns the Date's toString text.
        SimpleDateFormat dateFormat = null;
        StringBuffer buffer = new StringBuffer();
        String formattedStr = null;
        try {
            Calendar btime = Calendar.getInstance();
            btime.setTime(date);
            dateFormat = (SimpleDateFormat) DateFormat.getDateInstance();

            Calendar cal = Calendar.getInstance();

            if (btime.get(Calendar.YEAR) == (cal.get(Calendar.YEAR))) {
                dateFormat.applyPattern("dd MMM hh:mm a");
            } else {
                dateFormat.applyPattern("dd MMM yyyy");
            }

            buffer = dateFormat.format(date, buffer, new FieldPosition(0));
            formattedStr = buffer.toString();
            formattedStr = formattedStr.replace("am", "AM");
            formattedStr = formattedStr.replace("pm", "PM");
            formattedStr = formattedStr.replace("a.m.", "AM");
            formattedStr = formattedStr.replace("p.m.", "PM");
        } catch (Exception e) {
            buffer.append(date);
            formattedStr = buffer.toString();
        }
        return formattedStr;
    }

    /**
     * @param date date to format
     * @param date1 reference time
     * @return String
     * @apiNote Method to get the time format
     */
    public static String formatElapsed(Date date, Date date1, boolean dueDateFormat, String pattern) {
        // Describes date as seen from date1, though the today and yesterday checks compare with
        // the device's current day. A date a minute or more ahead of date1 reads just now, and
        // earlier today gives minutes or hours ago. Yesterday gives the label plus hh:mm a. Older
        // dates use dd MMM yyyy hh:mm a when dueDateFormat is true, otherwise the compact form. On
        // failure the Date's toString text is returned.
        SimpleDateFormat dateFormat = null;
        StringBuffer buffer = new StringBuffer();
        try {
            Calendar original_cal = Calendar.getInstance();
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            long diff = date1.getTime() - date.getTime();

            // Each count comes from truncating division of the same difference: 90 minutes gives
            // days 0, hours 1 and minutes 30, so the output is the one-hour resource.
            long days = (diff / (1000 * 60 * 60 * 24));
            long hours = ((diff % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60));
            long minutes = (((diff % (1000 * 60 * 60 * 24)) % (1000 * 60 * 60)) / (1000 * 60));
            // Java remainders keep the sign of the difference, so a date five minutes ahead gives
            // minutes -5 and lands here. A date less than a minute ahead gives all zeros and, if
            // today, reads just now through the branch below.
            if (days < 0 || hours < 0 || minutes < 0) {
                buffer = buffer.append(AppConstants.instance.getString(R.string.time_just_now));
                return buffer.toString();
            } else {
                long time = date.getTime();

                if (DateUtils.isToday(time)) {
                    if (hours == 0) {
                        if (minutes == 0) {
                            buffer.append(AppConstants.instance.getString(R.string.time_just_now));
                        } else if (minutes == 1) {
                            // The count is a format argument; singular and plural are separate
                            // string resources, not plural resources.
                            buffer.append(AppConstants.instance.getString(R.string.time_minute_ago, minutes));
                        } else if (minutes > 1) {
                            buffer.append(AppConstants.instance.getString(R.string.time_minutes_ago, minutes));
                        }
                        return buffer.toString();
                    } else {
                        if (hours == 1) {
                            buffer.append(AppConstants.instance.getString(R.string.time_hour_ago, hours));
                        } else if (hours > 1) {
                            buffer.append(AppConstants.instance.getString(R.string.time_hours_ago, hours));
                        }
                        return buffer.toString();
                    }
                } else if ((original_cal.get(Calendar.YEAR) == cal.get(Calendar.YEAR) && (original_cal.get(Calendar.DAY_OF_YEAR)) - (cal.get(Calendar.DAY_OF_YEAR)) == 1)) {
                    dateFormat = (SimpleDateFormat) DateFormat.getDateInstance();
                    dateFormat.applyPattern("hh:mm a");
                    buffer = dateFormat.format(date, buffer, new FieldPosition(0));
                    String formattedStr = buffer.toString();
                    formattedStr = formattedStr.replace("a.m.", "AM");
                    formattedStr = formattedStr.replace("p.m.", "PM");
                    return AppConstants.instance.getString(R.string.time_yesterday) + " " + formattedStr;
                }
            }
            dateFormat = (SimpleDateFormat) DateFormat.getDateInstance();
            // false gives the compact form: dd MMM hh:mm a within the current year, dd MMM yyyy
            // for other years.
            if (!dueDateFormat) {
                Calendar btime = Calendar.getInstance();

                btime.setTime(date);

                Calendar cal1 = Calendar.getInstance();
                if (btime.get(Calendar.YEAR) == (cal1.get(Calendar.YEAR))) {
                    dateFormat.applyPattern("dd MMM hh:mm a");
                } else {
                    dateFormat.applyPattern("dd MMM yyyy");
                }
            } else {
                dateFormat.applyPattern("dd MMM yyyy hh:mm a");
            }

            dateFormat.format(date, buffer, new FieldPosition(0));
            String formattedStr = buffer.toString();
            formattedStr = formattedStr.replace("a.m.", "AM");
            formattedStr = formattedStr.replace("p.m.", "PM");
            return formattedStr;
        } catch (Exception e) {
            buffer.append(date);
        }
        return buffer.toString();
    }


    /**
     * @param creationDate ISO timestamp
     * @return String, or the input if it cannot be parsed
     * @apiNote Method to get the converted time format
     */
    public static String toRelativeText(String creationDate) {
        // Same result as toRelativeString: formatRelative of the value read as UTC, or the input
        // when parsing fails.
        try {
            Date date = isoFormat.parse(creationDate);

            creationDate = formatRelative(date);
        } catch (Exception e) {
        }
        return creationDate;
    }

    /**
     * @param createdTime ISO timestamp
     * @return time as String
     * @apiNote Method to get the converted time
     */
    public static String toShortDate(String createdTime) {
        // formatShortDate of the value read as UTC, or the input unchanged when it cannot be
        // parsed.
        try {
            Date date = isoFormat.parse(createdTime);

            createdTime = formatShortDate(date);
        } catch (Exception e) {
        }
        return createdTime;
    }

    /**
     * @return Returns the local date as an ISO UTC timestamp, or the input if it cannot be parsed
     * @apiNote Method to get the converted date and time format
     */
    public static String convertToUtc(String date, String pattern) {
        // Reads date with pattern as device-local time in the app locale, then subtracts the raw
        // offset and any daylight saving in force. Printing in the device zone with the ISO
        // pattern leaves the text holding the UTC wall time. At UTC+05:30, 10:00 local is epoch
        // 04:30 UTC, shifted to 23:00 UTC the day before, which prints as 04:30 local:
        // T04:30:00.000Z. Unparsable input is returned unchanged.
        Date convertedDate = null;
        String formattedStr = null;
        try {
            SimpleDateFormat originalFormat = new SimpleDateFormat(pattern, LocaleManager.getCurrentLocale());

            originalFormat.setTimeZone(TimeZone.getDefault());
            convertedDate = originalFormat.parse(date);
            long rawOffSet = (TimeZone.getDefault().getRawOffset());

            long isDSTOffset = (TimeZone.getDefault().inDaylightTime(convertedDate)) ? TimeZone.getDefault().getDSTSavings() : 0;

            long timestamp = (convertedDate.getTime() - rawOffSet) - isDSTOffset;

            // No zone is set, so this formatter prints in the device zone, which turns the shifted
            // instant back into the UTC wall time.
            SimpleDateFormat desiredFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);

            convertedDate = new Date(timestamp);
            formattedStr = desiredFormat.format(convertedDate);


        } catch (Exception parseException) {
            formattedStr = date;
        }
        return formattedStr;
    }

    /**
     * @param mills duration in milliseconds
     * @return Returns the duration in hh:mm:ss format
     */
    public static String formatHms(long mills) {
        // Joins the three parts from splitSeconds with colons, each passed through
        // SupportUtilsKt.twoDigits; 3,725,000 ms gives the parts 1, 2 and 5.
        String friendlyDue = null;
        int hours;
        int minutes;
        int seconds;

        int[] splitSeconds = splitSeconds(mills);

        hours = splitSeconds[0];
        minutes = splitSeconds[1];
        seconds = splitSeconds[2];
        friendlyDue = SupportUtilsKt.twoDigits(hours) + ":" + SupportUtilsKt.twoDigits(minutes) + ":" + SupportUtilsKt.twoDigits(seconds);
        return friendlyDue;
    }

    /**
     * @param mills duration in milliseconds
     * @return Returns the duration in mm:ss format, with hours in front when not zero
     */
    public static String formatHmsOptionalHours(long mills) {
        String hoursText = "";
        int hours;
        int minutes;
        int seconds;


        int[] hms = splitSeconds(mills);
        hours = hms[0];
        minutes = hms[1];
        seconds = hms[2];

        // The hours part and its colon appear only when hours are not zero, so 125,000 ms gives
        // only the minutes part 2 and the seconds part 5.
        if (hours != 0) {
            hoursText = SupportUtilsKt.twoDigits(hours) + ":";
        }
        String friendlyDue = hoursText + SupportUtilsKt.twoDigits(minutes) + ":" + SupportUtilsKt.twoDigits(seconds);
        return friendlyDue;
    }


    /**
     * @param time duration in seconds
     * @return Returns the duration in HH:mm format
     */
    public static String formatSeconds(int time) {
        // Whole hours and leftover minutes of a second count, with seconds dropped and hours
        // uncapped: 3,725 gives 01:02 and 90,000 gives 25:00. String.format uses the default
        // locale, whose digit set it follows.
        int hours = time / 3600;
        int minutes = (time % 3600) / 60;

        return String.format("%02d:%02d", hours, minutes);
    }


    /**
     * @param context
     * @param dueText ISO due timestamp
     * @return late text, "due now" or the time left, or "" if not applicable
     */
    public static String lateByText(Context context, String dueText) {
        // A positive difference means the due time has passed, and the text goes inside the
        // late-by resource. It shows days with hours, hours with minutes, or minutes alone; 365
        // days or more go through formatYearsDuration. A difference under a minute either way
        // reads due now. Less than a day ahead gives the remaining minutes, or hours and minutes,
        // inside the left resource. An empty string comes back for a ParseException, a day or more
        // ahead, or an hour or more ahead with a zero minutes part.
        try {
            String utcText = toUtcTimestamp(dueText);

            DateFormat in_gmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);

            // Reading the toUtcTimestamp output in the device zone recovers the original UTC
            // instant.
            in_gmt.setTimeZone(TimeZone.getDefault());

            long time = in_gmt.parse(utcText).getTime();

            Date dueDate = new Date(time);

            Date curDate = new Date();

            long diff = curDate.getTime() - dueDate.getTime();

            // Late by 1 day, 3 hours and 20 minutes gives days 1, hours 3 and minutes 20; the day
            // branch uses only days and hours, giving the DAY_HOURS text.
            long days = (diff / (1000 * 60 * 60 * 24));
            long hours = ((diff % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60));
            long minutes = (((diff % (1000 * 60 * 60 * 24)) % (1000 * 60 * 60)) / (1000 * 60));

            if (days >= 365) {
                return context.getString(R.string.common_late_by, formatYearsDuration(context, dueDate, curDate, days, hours));
            }
            if (days >= 1) {
                if (hours >= 1) {
                    return context.getString(R.string.common_late_by, formatDisplayType(context, 0, days, hours, 0, 0));
                }
                return context.getString(R.string.common_late_by, formatDisplayType(context, 0, days, 0, 0, 0));
            }
            if (hours >= 1) {
                if (minutes >= 1) {
                    return context.getString(R.string.common_late_by, formatDisplayType(context, 0, 0, hours, minutes, 0));
                }
                return context.getString(R.string.common_late_by, formatDisplayType(context, 0, 0, hours, 0, 0));
            }
            if (minutes >= 1) {
                return context.getString(R.string.common_late_by, formatDisplayType(context, 0, 0, 0, minutes, 0));
            }
            if (days == 0 && hours == 0 && minutes == 0) {
                return context.getString(R.string.tickets_duedate_due_now);
            }
            if (days == 0 && minutes <= -1) {
                if (hours == 0) {
                    // Counts are negative before the due time and absolute values are passed: 10
                    // minutes ahead gives minutes -10 and the text for 10 minutes left.
                    return context.getString(R.string.common_left, formatDisplayType(context, 0, 0, 0, Math.abs(minutes), 0));
                }
                return context.getString(R.string.common_left, formatDisplayType(context, 0, 0, Math.abs(hours), Math.abs(minutes), 0));
            }
        } catch (ParseException e) {
        }
        return "";
    }

    /**
     * @param dueText ISO due timestamp
     * @return display and spoken due texts
     * @apiNote Method to get  LateText Format
     */
    public static DueDateText lateStatus(Context context, String dueText) {
        // Builds the display text and the spoken text side by side from the same day/hour/minute
        // split as lateByText, where positive counts mean late. Each branch clears a builder
        // before refilling it, so only the most specific text remains. A ParseException leaves
        // both texts empty.
        CharSequence lateText = "";
        CharSequence talkbackText = "";
        StringBuilder lateBuilder = new StringBuilder();
        StringBuilder talkbackBuilder = new StringBuilder();
        try {
            dueText = toUtcTimestamp(dueText);

            DateFormat in_gmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);

            in_gmt.setTimeZone(TimeZone.getDefault());

            long time = in_gmt.parse(dueText).getTime();

            Date dueDate = new Date(time);

            Date curDate = new Date();

            long diff = curDate.getTime() - dueDate.getTime();

            long days = (diff / (1000 * 60 * 60 * 24));
            long hours = ((diff % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60));
            long minutes = (((diff % (1000 * 60 * 60 * 24)) % (1000 * 60 * 60)) / (1000 * 60));
            if (days >= 1) {
                lateBuilder.append(context.getString(R.string.common_late_by_d, days));
                talkbackBuilder.append(context.getResources().getQuantityString(R.plurals.talkback_late_by_day, (int) days));
                if (hours >= 1) {
                    lateBuilder.delete(0, lateBuilder.length());
                    lateBuilder.append(context.getString(R.string.common_late_by_d_h, days, hours));
                    talkbackBuilder.delete(0, talkbackBuilder.length());
                    talkbackBuilder.append(lateByDayHourSpeech(context, days, hours));
                }

            } else if (hours >= 1) {
                lateBuilder.append(context.getString(R.string.common_late_by_h, hours));
                talkbackBuilder.append(context.getResources().getQuantityString(R.plurals.talkback_late_by_hour, (int) hours));
                if (minutes >= 1) {
                    lateBuilder.delete(0, lateBuilder.length());
                    lateBuilder.append(context.getString(R.string.common_late_by_h_m, hours, minutes));

                    talkbackBuilder.delete(0, talkbackBuilder.length());
                    talkbackBuilder.append(lateByHourMinSpeech(context, hours, minutes));
                }
            } else if (minutes >= 1) {
                lateBuilder.delete(0, lateBuilder.length());
                lateBuilder.append(context.getString(R.string.common_late_by_m, minutes));
                talkbackBuilder.delete(0, talkbackBuilder.length());
                talkbackBuilder.append(context.getResources().getQuantityString(R.plurals.talkback_late_by_min, (int) minutes));
            } else if (days == 0) {
                // A negative hour count first sets the hours-left text for both builders; a
                // negative minute count then replaces it below.
                if (hours != 0) {
                    String hoursLeft = context.getString(R.string.common_left, formatDisplayType(context, 0, 0, Math.abs(hours), 0, 0));
                    lateBuilder.delete(0, lateBuilder.length());
                    lateBuilder.append(hoursLeft);
                    talkbackBuilder.delete(0, talkbackBuilder.length());
                    talkbackBuilder.append(hoursLeft);
                }
                // Within a minute either side of the due time the display text reads due now, and
                // the spoken text stays empty.
                if (hours == 0 && minutes == 0) {
                    lateBuilder.append(context.getString(R.string.tickets_duedate_due_now));
                } else if (minutes <= -1) {
                    lateBuilder.delete(0, lateBuilder.length());
                    talkbackBuilder.delete(0, talkbackBuilder.length());
                    if (hours == 0) {
                        lateBuilder.append(context.getString(R.string.tickets_duedate_m_left, Math.abs(minutes)));
                        talkbackBuilder.append(context.getResources().getQuantityString(R.plurals.talkback_duedate_min_left, (int) Math.abs(minutes)));
                    } else {
                        lateBuilder.append(context.getString(R.string.common_late_by_h_m_left, Math.abs(hours), Math.abs(minutes)));
                        talkbackBuilder.append(lateByHourMinLeftSpeech(context, hours, minutes));
                    }
                }
            } else if (days <= -1 && days >= -6) {
                lateBuilder.delete(0, lateBuilder.length());
                if (hours != 0) {
                    lateBuilder.append(context.getString(R.string.tickets_duedate_d_h_left, Math.abs(days), Math.abs(hours)));
                    talkbackBuilder.append(dueInDayHourSpeech(context, days, hours));
                } else {
                    lateBuilder.append(context.getString(R.string.tickets_duedate_d_left, Math.abs(days)));
                    talkbackBuilder.append(context.getResources().getQuantityString(R.plurals.talkback_duedate_day_left, (int) Math.abs(days)));
                }
            } else if (days <= -7) {
                lateBuilder.append(context.getString(R.string.tickets_duedate_d_left, Math.abs(days)));
                talkbackBuilder.append(context.getResources().getQuantityString(R.plurals.talkback_duedate_day_left, (int) Math.abs(days)));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        lateText = lateBuilder;
        talkbackText = talkbackBuilder;
        return new DueDateText(lateText, talkbackText);
    }

    /**
     * Chooses among four spoken resources by whether each count is exactly one, then fills in both
     * counts: 1 day and 3 hours picks the day-with-hours form.
     */
    private static String lateByDayHourSpeech(Context context, long days, long hours) {
        int id;
        if (days == 1 && hours == 1) {
            id = R.string.talkback_late_by_day_hour;
        } else if (days == 1) {
            id = R.string.talkback_late_by_day_hours;
        } else if (hours == 1) {
            id = R.string.talkback_late_by_days_hour;
        } else {
            id = R.string.talkback_late_by_days_hours;
        }
        return context.getString(id, days, hours);
    }

    /**
     * Same choice for time left before the due date. Days and hours arrive negative, so their
     * absolute values drive the choice and serve as arguments.
     */
    private static String dueInDayHourSpeech(Context context, long days, long hours) {
        long d = Math.abs(days);
        long h = Math.abs(hours);
        int id;
        if (d == 1 && h == 1) {
            id = R.string.talkback_duedate_day_hour_left;
        } else if (d == 1) {
            id = R.string.talkback_duedate_day_hours_left;
        } else if (h == 1) {
            id = R.string.talkback_duedate_days_hour_left;
        } else {
            id = R.string.talkback_duedate_days_hours_left;
        }
        return context.getString(id, d, h);
    }

    /**
     * Same four-way singular/plural choice for a late time given in hours and minutes.
     */
    private static String lateByHourMinSpeech(Context context, long hours, long minutes) {
        int id;
        if (hours == 1 && minutes == 1) {
            id = R.string.talkback_late_by_hour_min;
        } else if (hours == 1) {
            id = R.string.talkback_late_by_hour_mins;
        } else if (minutes == 1) {
            id = R.string.talkback_late_by_hours_min;
        } else {
            id = R.string.talkback_late_by_hours_mins;
        }
        return context.getString(id, hours, minutes);
    }

    /**
     * Left-time version of the hour-and-minute choice; counts arrive negative, so absolute values
     * are used.
     */
    private static String lateByHourMinLeftSpeech(Context context, long hours, long minutes) {
        long h = Math.abs(hours);
        long m = Math.abs(minutes);
        int id;
        if (h == 1 && m == 1) {
            id = R.string.talkback_late_by_hour_min_left;
        } else if (h == 1) {
            id = R.string.talkback_late_by_hour_mins_left;
        } else if (m == 1) {
            id = R.string.talkback_late_by_hours_min_left;
        } else {
            id = R.string.talkback_late_by_hours_mins_left;
        }
        return context.getString(id, h, m);
    }

    /**
     * Finds the largest non-zero unit and pairs it with the next smaller one: years with days,
     * days with hours, hours with minutes. Minutes and seconds stand alone. A count of exactly one
     * gives the singular name and any other value, negatives included, the plural. Smaller units
     * beyond the pair are ignored, and all zeros return null.
     */
    private static DisplayType displayTypeFor(int years, long days, long hours, long minutes, long seconds) {
        if (years != 0) {
            if (years == 1) {
                if (days == 0) {
                    return DisplayType.YEAR;
                } else if (days == 1) {
                    return DisplayType.YEAR_DAY;
                } else return DisplayType.YEAR_DAYS;
            } else {
                if (days == 0) {
                    return DisplayType.YEARS;
                } else if (days == 1) {
                    return DisplayType.YEARS_DAY;
                } else return DisplayType.YEARS_DAYS;
            }
        } else {
            if (days != 0) {
                if (days == 1) {
                    if (hours == 0) {
                        return DisplayType.DAY;
                    } else if (hours == 1) {
                        return DisplayType.DAY_HOUR;
                    } else return DisplayType.DAY_HOURS;
                } else {
                    if (hours == 0) {
                        return DisplayType.DAYS;
                    } else if (hours == 1) {
                        return DisplayType.DAYS_HOUR;
                    } else return DisplayType.DAYS_HOURS;
                }
            } else {
                if (hours != 0) {
                    if (hours == 1) {
                        if (minutes == 0) {
                            return DisplayType.HOUR;
                        } else if (minutes == 1) {
                            return DisplayType.HOUR_MINUTE;
                        } else return DisplayType.HOUR_MINUTES;
                    } else {
                        if (minutes == 0) {
                            return DisplayType.HOURS;
                        } else if (minutes == 1) {
                            return DisplayType.HOURS_MINUTE;
                        } else return DisplayType.HOURS_MINUTES;
                    }
                } else {
                    if (minutes != 0) {
                        if (minutes == 1) return DisplayType.MINUTE;
                        else return DisplayType.MINUTES;
                    } else {
                        if (seconds != 0) {
                            if (seconds == 1) {
                                return DisplayType.SECOND;
                            } else {
                                return DisplayType.SECONDS;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Writes each count followed by its unit string, singular or plural as the type says, and
     * lower-cases the result in the app locale; a null type gives an empty string. For (0, 1, 3,
     * 0, 0) the type is DAY_HOURS, giving 1, the common_day text, 3, then the
     * reminder_duration_hours text.
     */
    private static String formatDisplayType(Context context, int years, long days, long hours, long minutes, long seconds) {
        DisplayType type = displayTypeFor(years, days, hours, minutes, seconds);
        String format = "";
        if (type != null) {
            switch (type) {
                case YEAR:
                    format = years + " " + context.getString(R.string.common_year);
                    break;
                case YEARS:
                    format = years + " " + context.getString(R.string.common_years);
                    break;
                case DAY:
                    format = days + " " + context.getString(R.string.common_day);
                    break;
                case DAYS:
                    format = days + " " + context.getString(R.string.reminder_duration_days);
                    break;
                case HOUR:
                    format = hours + " " + context.getString(R.string.common_hour);
                    break;
                case HOURS:
                    format = hours + " " + context.getString(R.string.reminder_duration_hours);
                    break;
                case MINUTE:
                    format = minutes + " " + context.getString(R.string.common_minute);
                    break;
                case MINUTES:
                    format = minutes + " " + context.getString(R.string.reminder_duration_minutes);
                    break;
                case SECOND:
                    format = seconds + " " + context.getString(R.string.common_second);
                    break;
                case SECONDS:
                    format = seconds + " " + context.getString(R.string.common_seconds);
                    break;
                case YEAR_DAY:
                    format = years + " " + context.getString(R.string.common_year) + " " + days + " " + context.getString(R.string.common_day);
                    break;
                case YEARS_DAY:
                    format = years + " " + context.getString(R.string.common_years) + " " + days + " " + context.getString(R.string.common_day);
                    break;
                case YEAR_DAYS:
                    format = years + " " + context.getString(R.string.common_year) + " " + days + " " + context.getString(R.string.reminder_duration_days);
                    break;
                case YEARS_DAYS:
                    format = years + " " + context.getString(R.string.common_years) + " " + days + " " + context.getString(R.string.reminder_duration_days);
                    break;
                case DAY_HOUR:
                    format = days + " " + context.getString(R.string.common_day) + " " + hours + " " + context.getString(R.string.common_hour);
                    break;
                case DAY_HOURS:
                    format = days + " " + context.getString(R.string.common_day) + " " + hours + " " + context.getString(R.string.reminder_duration_hours);
                    break;
                case DAYS_HOUR:
                    format = days + " " + context.getString(R.string.reminder_duration_days) + " " + hours + " " + context.getString(R.string.common_hour);
                    break;
                case DAYS_HOURS:
                    format = days + " " + context.getString(R.string.reminder_duration_days) + " " + hours + " " + context.getString(R.string.reminder_duration_hours);
                    break;
                case HOUR_MINUTE:
                    format = hours + " " + context.getString(R.string.common_hour) + " " + minutes + " " + context.getString(R.string.common_minute);
                    break;
                case HOUR_MINUTES:
                    format = hours + " " + context.getString(R.string.common_hour) + " " + minutes + " " + context.getString(R.string.reminder_duration_minutes);
                    break;
                case HOURS_MINUTE:
                    format = hours + " " + context.getString(R.string.reminder_duration_hours) + " " + minutes + " " + context.getString(R.string.common_minute);
                    break;
                case HOURS_MINUTES:
                    format = hours + " " + context.getString(R.string.reminder_duration_hours) + " " + minutes + " " + context.getString(R.string.reminder_duration_minutes);
                    break;
                default:
                    break;
            }
            return format.toLowerCase(defaultLocale());
        } else {
            return "";
        }

    }

    /**
     * Whole years between the two dates and the days left over after the last full year.
     */
    private static Pair<Integer, Long> yearsAndDays(Date from, Date to) {
        Calendar fromCal = Calendar.getInstance();
        fromCal.setTime(from);
        Calendar toCal = Calendar.getInstance();
        toCal.setTime(to);
        // The plain year difference overshoots by one when the anniversary in the final year has
        // not yet come; the check below takes it back.
        int years = toCal.get(Calendar.YEAR) - fromCal.get(Calendar.YEAR);
        Calendar anniversary = (Calendar) fromCal.clone();
        anniversary.add(Calendar.YEAR, years);
        if (toCal.before(anniversary)) {
            years--;
        }
        Calendar lastAnniversary = (Calendar) fromCal.clone();
        lastAnniversary.add(Calendar.YEAR, years);
        // Leftover days are whole 24-hour spans, truncated, so a start one year and 40.5 days
        // earlier gives (1, 40).
        long days = (toCal.getTimeInMillis() - lastAnniversary.getTimeInMillis()) / 86400000L;
        return new Pair<>(years, days);
    }

    /**
     * Once at least one full year has passed, shows years and leftover days, dropping hours.
     * Callers come in with 365 or more days, yet a 365-day span across a leap day is not a full
     * year. There years is 0, and the days-and-hours text is used instead.
     */
    private static String formatYearsDuration(Context context, Date from, Date to, long days, long hours) {
        Pair<Integer, Long> yearsAndDays = yearsAndDays(from, to);
        Integer years = yearsAndDays.getFirst();
        if (years == 0) {
            if (hours >= 1) {
                return formatDisplayType(context, 0, days, hours, 0, 0);
            }
            return formatDisplayType(context, 0, days, 0, 0, 0);
        }
        Long remainingDays = yearsAndDays.getSecond();
        if (remainingDays >= 1) {
            return formatDisplayType(context, years, remainingDays, 0, 0, 0);
        }
        return formatDisplayType(context, years, 0, 0, 0, 0);
    }

    /**
     * @param context
     * @param date ISO timestamp
     * @return Due Format
     * @apiNote Method to get duration format in Onhold status
     */
    public static String onHoldSince(Context context, String date) {
        // Time since the given ISO moment, phrased inside the on-hold-since resource with the same
        // unit choice as lateByText, plus seconds below a minute. Null gives an empty string, and
        // a future moment leaves the text empty. parseDate takes unparsable text as the current
        // moment, giving an empty or one-second text.
        String timeText = "";
        if (date == null) return "";
        long time = parseDate(date).getTime();
        Date dueDate = new Date(time);

        Date curDate = new Date();

        long diff = curDate.getTime() - dueDate.getTime();

        long days = (diff / (1000 * 60 * 60 * 24));
        long hours = ((diff % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60));
        long minutes = (((diff % (1000 * 60 * 60 * 24)) % (1000 * 60 * 60)) / (1000 * 60));
        long seconds = ((((diff % (1000 * 60 * 60 * 24)) % (1000 * 60 * 60)) % (1000 * 60)) / (1000));
        // millis is the remainder within the minute, so any positive difference under one second
        // shows as one second.
        long millis = (((diff % (1000 * 60 * 60 * 24)) % (1000 * 60 * 60)) % (1000 * 60));

        if (days >= 365) {
            timeText = context.getString(R.string.common_on_hold_since, formatYearsDuration(context, dueDate, curDate, days, hours));
        } else if (days >= 1) {
            if (hours >= 1) {
                timeText = context.getString(R.string.common_on_hold_since, formatDisplayType(context, 0, days, hours, 0, 0));
            } else {
                timeText = context.getString(R.string.common_on_hold_since, formatDisplayType(context, 0, days, 0, 0, 0));
            }
        } else if (hours >= 1) {
            if (minutes >= 1) {
                timeText = context.getString(R.string.common_on_hold_since, formatDisplayType(context, 0, 0, hours, minutes, 0));
            } else {
                timeText = context.getString(R.string.common_on_hold_since, formatDisplayType(context, 0, 0, hours, 0, 0));
            }
        } else if (minutes >= 1) {
            timeText = context.getString(R.string.common_on_hold_since, formatDisplayType(context, 0, 0, 0, minutes, 0));
        } else if (seconds >= 1) {
            timeText = context.getString(R.string.common_on_hold_since, formatDisplayType(context, 0, 0, 0, 0, seconds));
        } else if (millis > 0) {
            timeText = context.getString(R.string.common_on_hold_since, formatDisplayType(context, 0, 0, 0, 0, 1));
        }
        return timeText;
    }

    /**
     * True when the start of the text parses as dd MMM yyyy, hh:mm a in the default locale.
     * DateFormat.parse need not use the whole text, so trailing characters still pass; null or any
     * other failure gives false.
     */
    public static boolean isValidDueFormat(String date) {
        try {
            SimpleDateFormat inputFormat = new SimpleDateFormat("dd MMM yyyy, hh:mm a");
            Date dtDate = inputFormat.parse(date);

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Like convertDate, but a non-ISO input pattern is read in English while output uses the app
     * locale. The yyyy-MM-dd output pattern gets a new device-zone formatter here rather than the
     * shared dateOnlyFormat.
     */
    public static String convertDateEnglish(String date, String inputPattern, String outputPattern) {
        String convertedData = null;

        if (!TextUtils.isEmpty(date) && !date.equals("null")) {
            TimeZone tz = TimeZone.getDefault();
            SimpleDateFormat inputFormat, outputFormat;
            if (inputPattern.equals("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")) {
                inputFormat = isoFormat;
            } else {
                inputFormat = new SimpleDateFormat(inputPattern, Locale.ENGLISH);
                inputFormat.setTimeZone(tz);
            }

            if (outputPattern.equals("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")) {
                outputFormat = isoFormat;
            } else {
                outputFormat = new SimpleDateFormat(outputPattern, defaultLocale());
                outputFormat.setTimeZone(tz);
            }


            convertedData = reformat(date, inputFormat, outputFormat);
        }

        return convertedData;
    }

    // ---- The names the lists, timers and players call these helpers by. ----

    public static Locale getDefaultLocale() {
        return defaultLocale();
    }

    public static String convertDateFormat(String date, String inputPattern, String outputPattern) {
        return convertDate(date, inputPattern, outputPattern);
    }

    /** A duration as mm:ss, with hh: in front only when there are hours. */
    public static String getUnPaddedTimerString(long mills) {
        return formatHmsOptionalHours(mills);
    }

    /** A duration in milliseconds as {hours, minutes, seconds}. */
    public static int[] toHoursMinutesSeconds(long mills) {
        return splitSeconds(mills);
    }

    /**
     * getCurrentCtimeString, currentCtimeString and getCurrentTime all return currentDateTime, so
     * the text follows the app locale.
     */
    public static String getCurrentCtimeString() {
        return currentDateTime();
    }

    public static String currentCtimeString() {
        return currentDateTime();
    }

    public static String getCurrentTime() {
        return currentDateTime();
    }

    /** Now, as an ISO UTC timestamp. */
    public static String getLocalTimeInGMT() {
        // Printed through the shared isoFormat, so the result is in UTC with the literal Z.
        return isoFormat.format(new Date());
    }

    public static String getTimeInGMT(String date, String pattern) {
        // Delegates to convertToUtc, so unparsable input comes back unchanged.
        return convertToUtc(date, pattern);
    }

    public static boolean isPastDate(String date) {
        return isPast(date);
    }

    public static String formatDisplayTime(Context context, String rawValue, boolean addDayText) {
        return formatDateTime(context, rawValue, addDayText);
    }

    public static String formatDueDate(Context context, String rawValue, boolean addDayText) {
        return formatDueDateText(context, rawValue, addDayText);
    }

    public static String convertFormat(String date, String inputPattern, String outputPattern) {
        return convertDate(date, inputPattern, outputPattern);
    }

    /** An ISO timestamp as "dd MMM yyyy hh:mm a" in the device zone (see formatDate). */
    public static String getExactTime(String date) {
        return formatDate(date);
    }

    /** A history timestamp ("yyyy-MM-dd H:mm...") zero-padded to full width (see padTimestamp). */
    public static String getFormattedHistoryTime(String date) {
        return padTimestamp(date);
    }

    /** A GMT timestamp in the given pattern, in the device zone (see formatGmt). */
    public static String getConversationExactTime(String date, String pattern) {
        return formatGmt(date, pattern);
    }

    public static String setDateDisplay(TextView dateTV, String creationDate, Context context) {
        return setDateText(dateTV, creationDate, context);
    }
}
