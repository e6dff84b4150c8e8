/*
 * Shared holder for ticket-module state. It keeps two caches keyed by department and then by
 * event: ticket field lists, and pre-fill field lists that have passed validation. It also holds
 * the ticket configuration that gates editing and deleting comments, and a TicketsRepository built
 * on first use. validatePreFillFields checks requested pre-fill values against the form's field
 * definitions before caching them, while setTicketFields stores lists without checking them once
 * the module is initialized. Static helpers map channel names to resources, reformat and parse GMT
 * timestamps for due-date and overdue display, and evaluate numbered boolean condition expressions
 * with two stacks.
 */
package com.zoho.desk.asap.asap_tickets.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZohoDeskPortalSDK;
import com.zoho.desk.asap.api.response.TicketField;
import com.zoho.desk.asap.api.response.TicketSection;
import com.zoho.desk.asap.asap_tickets.localdata.DeskTicketsDatabase;
import com.zoho.desk.asap.asap_tickets.localdata.TicketsDatabaseProvider;
import com.zoho.desk.asap.asap_tickets.repositorys.TicketsRepository;
import com.zoho.desk.asap.common.R;
import com.zoho.desk.asap.common.utils.DeskCommonUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;
import java.util.TimeZone;

/**
 * Internal Ticket manager to hold the temporally data
 */

public final class DeskTicketsManager {

    /**
     * Outer key is the department id and inner key is the event key. setTicketFields with listType
     * 1 fills it, and getTicketFieldLists returns this same map, so callers see and can change it.
     */
    public final HashMap<String,HashMap<String,List<TicketField>>> ticketFieldLists = new HashMap<>();

    /**
     * Uses the same department-then-event layout. It is written by setTicketFields with listType 2
     * and by validatePreFillFields, each of which replaces only the list for one event.
     */
    public final HashMap<String,HashMap<String,List<PreFillTicketField>>> preFillFieldLists = new HashMap<>();

    public ZDPortalCallback.CreateTicketCallback createTicketCallback;
    /**
     * While this is null, canEditComment and canDeleteComment both return true.
     */
    public ZDPTicketConfiguration ticketConfiguration;

    /**
     * setTicketFields drops every list while this flag is false on the shared instance.
     */
    public boolean isInitialized = false;
    public boolean isTicketsLoaded = false;

    /**
     * Created lazily by getInstance. The public constructor can make other instances, but
     * setTicketFields still reads isInitialized from this one.
     */
    public static DeskTicketsManager INSTANCE = null;

    /**
     * Built by the first getTicketsRepository call. clearAllTicketData clears its cache only if it
     * exists by then.
     */
    public TicketsRepository ticketsRepository = null;

    public static DeskTicketsManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new DeskTicketsManager();
        }
        return INSTANCE;
    }

    public boolean isPendingSync =false;

    public DeskTicketsManager() {
        TimeZone.getDefault();
        
    }

    /**
     * Edits are allowed by default when no configuration has been set.
     */
    public boolean canEditComment() {
        if (ticketConfiguration != null) {
            return ticketConfiguration.isCommentEditAllowed();
        }
        return true;
    }

    /**
     * Deletes are allowed by default when no configuration has been set.
     */
    public boolean canDeleteComment() {
        if (ticketConfiguration != null) {
            return ticketConfiguration.isCommentDeleteAllowed();
        }
        return true;
    }

    /**
     * Channel names must match exactly, including case. A null or unknown channel gets the web
     * label, the same as "Web".
     */
    public static int getChannelAccessibilityLabelRes(String channel) {
        if ("Phone".equals(channel)) {
            return R.string.DeskPortal_Accessibility_telephone;
        }
        if ("Twitter".equals(channel)) {
            return R.string.DeskPortal_Accessibility_twitter;
        }
        if ("Email".equals(channel)) {
            return R.string.DeskPortal_Accessibility_email;
        }
        if ("Facebook".equals(channel)) {
            return R.string.DeskPortal_Accessibility_facebook;
        }
        if ("Web".equals(channel)) {
            return R.string.DeskPortal_Accessibility_web;
        }
        if ("Chat".equals(channel)) {
            return R.string.DeskPortal_Accessibility_Chat;
        }
        if ("Forums".equals(channel)) {
            return R.string.DeskPortal_Accessibility_forum;
        }
        if ("Feedback Widget".equals(channel)) {
            return R.string.DeskPortal_Accessibility_feedbackWidget;
        }
        return R.string.DeskPortal_Accessibility_web;
    }

    /**
     * Uses the same channel names as getChannelAccessibilityLabelRes, but takes drawables from the
     * tickets module's own R. A null or unknown channel gets the web icon.
     */
    public static int getChannelIconRes(String channel) {
        if ("Phone".equals(channel)) {
            return com.zoho.desk.asap.asap_tickets.R.drawable.zdp_ic_channel_telephone;
        }
        if ("Twitter".equals(channel)) {
            return com.zoho.desk.asap.asap_tickets.R.drawable.zdp_ic_channel_twitter;
        }
        if ("Email".equals(channel)) {
            return com.zoho.desk.asap.asap_tickets.R.drawable.zdp_ic_channel_mail;
        }
        if ("Facebook".equals(channel)) {
            return com.zoho.desk.asap.asap_tickets.R.drawable.zdp_ic_channel_facebook;
        }
        if ("Web".equals(channel)) {
            return com.zoho.desk.asap.asap_tickets.R.drawable.zdp_ic_channel_web;
        }
        if ("Chat".equals(channel)) {
            return com.zoho.desk.asap.asap_tickets.R.drawable.zdp_ic_channel_chat;
        }
        if ("Forums".equals(channel)) {
            return com.zoho.desk.asap.asap_tickets.R.drawable.zdp_ic_channel_forum;
        }
        if ("Feedback Widget".equals(channel)) {
            return com.zoho.desk.asap.asap_tickets.R.drawable.zdp_ic_channel_feedback_widget;
        }
        return com.zoho.desk.asap.asap_tickets.R.drawable.zdp_ic_channel_web;
    }

    /**
     * Reorders a year-month-day date into day-month-year. Parsing reads only the leading date, so
     * trailing text such as a time is dropped. A string that does not parse is returned unchanged.
     */
    public static String convertDateToDisplayFormat(String date) {
        try {
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");

            Date dueDate = inputFormat.parse(date);
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy");
            date = outputFormat.format(dueDate);

        }catch (ParseException e){
            //No op
        }
        return date;
    }

    /** How long ago the due time passed, shown next to an overdue due date; null without a due date. */
    public String getOverdueValue(Context context, String dueDate) {
        // parseGmtDate returns the current time for a string it cannot parse, so in that case the
        // elapsed time is measured from now.
        return dueDate == null ? null : DeskCommonUtil.getInstance().calculateTimeElapsed(context, parseGmtDate(dueDate).getTime(), false);
    }

    public static boolean isOverdue(String status,String dueDate) {

        // A due date counts as overdue only when the status is not Closed (in any case) and the
        // due time is strictly before now. An unparseable due date parses to a time taken after
        // currentTimeMillis, so the difference is at most zero and the result is false.
        if (!"Closed".equalsIgnoreCase(status) && dueDate != null) {
            return !(System.currentTimeMillis() - parseGmtDate(dueDate).getTime() <= 0);
        }
        return false;
    }

    /**
     * Converts a server time through DeskCommonUtil.getDisplayTime, then formats it as
     * day-month-year with a 12-hour clock and AM/PM marker, or with a 24-hour clock when the
     * device uses one. Null or empty input is returned as given.
     */
    public static String formatDisplayTime(Context context,String time) {
        String displayTime = time;
        if (!TextUtils.isEmpty(time)) {
            try {
                Date date = new Date(DeskCommonUtil.getInstance().getDisplayTime(context,time));
                DateFormat dateTimeFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
                if (android.text.format.DateFormat.is24HourFormat(context)) {
                    dateTimeFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                }
                displayTime = dateTimeFormat.format(date);
            } catch (Exception e) {
                // If conversion fails, the input is treated as already being in the 12-hour
                // display pattern. It is re-rendered as 24-hour only when the device uses a
                // 24-hour clock; otherwise, or if this parse also fails, the original string is
                // returned.
                try {
                    DateFormat dateTimeFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
                    if (android.text.format.DateFormat.is24HourFormat(context)) {
                        Date date = dateTimeFormat.parse(time);
                        displayTime = new SimpleDateFormat("dd-MM-yyyy HH:mm").format(date);
                    }
                } catch (Exception e1) {
                    //No op
                }
            }
        }
        return displayTime;
    }

    /**
     * Parses a UTC timestamp with milliseconds and a literal Z. A string that fails to parse gives
     * the current time, never null.
     */
    public static Date parseGmtDate(String date) {
        Date convertedDate;
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        inputFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            convertedDate = inputFormat.parse(date);
        } catch (ParseException e) {
            convertedDate = new Date();
        }
        return convertedDate;
    }

    /**
     * Evaluates a condition such as "(1 and 2) or 3". Placeholder n is replaced by
     * String.valueOf(values.get(n-1)), and the lookarounds stop 1 from matching inside 12. Each
     * value must print as 1 or 0: the scan below reads only the characters 0, 1, &, |, ( and ),
     * and skips everything else, including spaces.
     */
    public static boolean evaluateBooleanExpression(String expression, ArrayList<?> values) {
        for (int i = 0; i < values.size(); i++) {
            expression = expression.replaceAll("(?<!\\d)" + (i + 1) + "(?!\\d)", String.valueOf(values.get(i)));
        }

        // replace is literal, so "and" or "or" inside any other word would also be turned into a
        // symbol.
        expression = expression.replace("and", "&");
        expression = expression.replace("or", "|");

        char[] tokens = expression.toCharArray();

        Stack<Boolean> valuesStack = new Stack<>();
        Stack<Character> operatorsStack = new Stack<>();

        // Example: "(1&0)|1". Push '(', then true. At '&', the loop stops at '(', so '&' is
        // pushed, then false. At ')', the '&' reduces to false and '(' is popped. '|' is pushed,
        // then true. The final loop reduces this to true.
        for (int i = 0; i < tokens.length; i++) {
            if (tokens[i] == '1' || tokens[i] == '0') {
                valuesStack.push(tokens[i] == '1');
            } else if (tokens[i] == '&' || tokens[i] == '|') {
                // Pending operators are reduced before the new one is pushed, so & and | share one
                // precedence and group left to right. For example, 1|0&0 evaluates as (1|0)&0,
                // which is false.
                while (!operatorsStack.isEmpty() && operatorsStack.peek() != '(' && operatorsStack.peek() != ')') {
                    valuesStack.push(applyLogicalOperator(operatorsStack.pop(), valuesStack.pop(), valuesStack.pop()));
                }
                operatorsStack.push(tokens[i]);
            } else if (tokens[i] == '(') {
                operatorsStack.push(tokens[i]);
            } else if (tokens[i] == ')') {
                // Reduces back to the matching '('. An unbalanced ')' empties the stack, and peek
                // then throws EmptyStackException.
                while (operatorsStack.peek() != '(') {
                    valuesStack.push(applyLogicalOperator(operatorsStack.pop(), valuesStack.pop(), valuesStack.pop()));
                }
                operatorsStack.pop();
            }
        }

        // Reduces the remaining operators; the last value left is the result. An expression with
        // no 0 or 1 leaves nothing to pop, so the pop throws.
        while (!operatorsStack.isEmpty()) {
            valuesStack.push(applyLogicalOperator(operatorsStack.pop(), valuesStack.pop(), valuesStack.pop()));
        }

        return valuesStack.pop();
    }

    /**
     * Both operands are already evaluated, so nothing is short-circuited. The first value popped
     * is passed as left, which is harmless because both operators are commutative. Any other
     * character, such as an unmatched '(' reaching the final reduction, yields false.
     */
    public static boolean applyLogicalOperator(char operator, boolean left, boolean right) {
        switch (operator) {
            case '&':
                return left && right;
            case '|':
                return left || right;
        }
        return false;
    }

    /**
     * Runs the ticket, thread and comment deletions one after another on the calling thread, then
     * clears the repository cache if a repository exists.
     */
    public void clearAllTicketData(Context context) {
        DeskTicketsDatabase database = TicketsDatabaseProvider.INSTANCE.getInstance(context);
        database.getTicketDao().deleteTicketsList();
        database.getTicketThreadDao().deleteTicketThreads();
        database.getTicketCommentDao().deleteTicketComments();
        if(ticketsRepository != null) {
            ticketsRepository.clearCache();
        }
    }

    //Stores a field list per department and event: listType 1 for ticket fields, 2 for pre-fill fields
    public final void setTicketFields(List fieldsList,String departmentId,String eventKey,int listType){
        // The initialized check reads the shared instance, but the lists below are written into
        // this object's maps.
        DeskTicketsManager instance = getInstance();
        if(!instance.isInitialized){
            ZohoDeskPortalSDK.Logger.checkAndLogMessage("Zoho Desk Portal Tickets SDK is not yet initDesk.");
        }
        // Returns early when not initialized or when the list is null or empty. The empty-list
        // message is logged only when initialized, because the uninitialized case has already
        // logged above.
        if(!instance.isInitialized || fieldsList == null || fieldsList.isEmpty()){
            if(instance.isInitialized && (fieldsList == null || fieldsList.isEmpty()))
                ZohoDeskPortalSDK.Logger.checkAndLogMessage("Trying to set an empty list to Ticket fields List");
            return;
        }
        // The raw List is assigned without a check. Its elements must already be TicketField for
        // listType 1 or PreFillTicketField for listType 2, or a ClassCastException appears later
        // when they are read. Any other listType stores nothing.
        if(listType == 1) {
            List<TicketField> ticketFields = fieldsList;
            HashMap<String,List<TicketField>> preFieldsListMap = new HashMap<>();
            // Reusing the department's existing map keeps other events' lists, and a repeated
            // eventKey overwrites its earlier list.
            if(ticketFieldLists.get(departmentId)!=null){
                preFieldsListMap = ticketFieldLists.get(departmentId);
            }
            preFieldsListMap.put(eventKey,ticketFields);
            ticketFieldLists.put(departmentId,preFieldsListMap);
        } else if(listType == 2){
            List<PreFillTicketField> preFillTicketFields = fieldsList;
            HashMap<String,List<PreFillTicketField>> ticketFieldsMap = new HashMap<>();
            if(preFillFieldLists.get(departmentId)!=null){
                ticketFieldsMap = preFillFieldLists.get(departmentId);
            }
            ticketFieldsMap.put(eventKey,preFillTicketFields);
            preFillFieldLists.put(departmentId,ticketFieldsMap);
        }
    }

    /**
     * Filters requested pre-fill values against the form's sections. Each field's API name is
     * looked up among the pre-fills, with contactId fields matched to a pre-fill named
     * contactName. A match is kept only if its value suits the field's type, and rejections are
     * logged with a reason, except for unparseable date and datetime strings. The kept list
     * replaces this department and event entry even when it is empty or ticketSections is null.
     */
    public final void validatePreFillFields(ArrayList<TicketSection> ticketSections, List<PreFillTicketField> preFillTicketFields, String departmentId, String eventType) {
        int requestedFieldIndex;
        ArrayList<TicketField> fieldList;
        ArrayList<PreFillTicketField> validPreFillFields = new ArrayList<>();
        if(ticketSections != null) {
            for (TicketSection ticketSection : ticketSections) {
                fieldList = ticketSection.getFields();
                for (TicketField field : fieldList) {
                    String fieldApiName;
                    if ("contactId".equalsIgnoreCase(field.getApiName())) {
                        fieldApiName = "contactName";
                    } else {
                        fieldApiName = field.getApiName();
                    }
                    requestedFieldIndex = -1;
                    // Only the first pre-fill with a matching name is checked, so later duplicates
                    // are ignored. A pre-fill whose name matches several fields is checked, and
                    // can be added, once for each of them.
                    for (int i = 0; i < preFillTicketFields.size(); i++) {
                        if (preFillTicketFields.get(i).getFieldApiName().equals(fieldApiName)) {
                            requestedFieldIndex = i;
                            break;
                        }
                    }

                    if (requestedFieldIndex != -1) {
                        String msg;
                        PreFillTicketField preFillField = preFillTicketFields.get(requestedFieldIndex);
                        String fieldType = field.getType();
                        List<?> allowedValues = field.getAllowedValues();
                        Object givenValue = preFillField.getFieldValue();

                        // Lookup fields are rejected whatever value is given.
                        if("lookup".equalsIgnoreCase(fieldType)){
                            msg = field.getApiName()+" field is "+fieldType+ " and cannot be pre filled.";
                            ZohoDeskPortalSDK.Logger.checkAndLogMessage(msg);
                        }else {
                            // Types that end with a length check set isValid instead of adding
                            // directly, so the single add below runs only after validateMaxLength
                            // passes.
                            boolean isValid=false;
                            if ("date".equalsIgnoreCase(fieldType)) {
                                if (givenValue instanceof String) {
                                    String dateString = (String) givenValue;
                                    // The default lenient parser also accepts out-of-range parts
                                    // such as day 32 and ignores trailing text; only a
                                    // ParseException rejects the value.
                                    SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
                                    try {
                                        format.parse(dateString);
                                        validPreFillFields.add(preFillTicketFields.get(requestedFieldIndex));
                                    } catch (ParseException e) {
                                        // Unparseable dates are skipped without logging
                                    }
                                } else {
                                    msg = field.getApiName()+" field is Date. The given value is invalid date format.";
                                    ZohoDeskPortalSDK.Logger.checkAndLogMessage(msg);
                                }
                            } else if ("datetime".equalsIgnoreCase(fieldType)) {
                                if (givenValue instanceof String) {
                                    String dateString = (String) givenValue;
                                    // The pattern puts an AM/PM marker after the hour and minute,
                                    // so a value without the marker fails to parse and is skipped.
                                    SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm a");
                                    try {
                                        format.parse(dateString);
                                        validPreFillFields.add(preFillTicketFields.get(requestedFieldIndex));
                                    } catch (ParseException e) {
                                        // Unparseable date times are skipped without logging
                                    }
                                } else {
                                    msg = field.getApiName()+" field is Date time. The given value is invalid date time format.";
                                    ZohoDeskPortalSDK.Logger.checkAndLogMessage(msg);
                                }
                            } else if ("multiselect".equalsIgnoreCase(fieldType)) {
                                if (givenValue instanceof List) {
                                    List<Object> givenArray = (List<Object>) givenValue;
                                    // Every selected item must appear among the field's allowed
                                    // values, so an empty list passes.
                                    if (allowedValues.containsAll(givenArray)) {
                                        validPreFillFields.add(preFillTicketFields.get(requestedFieldIndex));
                                    } else {
                                        msg = field.getApiName()+" field is Multi select. The given value contains not allowed values.";
                                        ZohoDeskPortalSDK.Logger.checkAndLogMessage(msg);
                                    }
                                } else {
                                    msg = field.getApiName()+" field is Multi select. And the value should be List of allowed values. The given value is invalid.";
                                    ZohoDeskPortalSDK.Logger.checkAndLogMessage(msg);
                                }
                            } else if ("picklist".equalsIgnoreCase(fieldType)) {
                                if (givenValue instanceof String) {
                                    if (allowedValues.contains(givenValue)) {
                                        validPreFillFields.add(preFillTicketFields.get(requestedFieldIndex));
                                    } else {
                                        msg = field.getApiName()+" fields is PickList. The given value is not present in allowed values.";
                                        ZohoDeskPortalSDK.Logger.checkAndLogMessage(msg);
                                    }
                                } else {
                                    msg = field.getApiName()+" field is PickList. The given value is invalid.";
                                    ZohoDeskPortalSDK.Logger.checkAndLogMessage(msg);
                                }
                            } else if ("boolean".equalsIgnoreCase(fieldType)) {
                                if (givenValue instanceof Boolean) {
                                    validPreFillFields.add(preFillTicketFields.get(requestedFieldIndex));
                                } else {
                                    msg = field.getApiName()+" field is Boolean. The given value is invalid.";
                                    ZohoDeskPortalSDK.Logger.checkAndLogMessage(msg);
                                }
                            } else if ("email".equalsIgnoreCase(fieldType)) {
                                if (givenValue instanceof String && Patterns.EMAIL_ADDRESS.matcher((CharSequence) givenValue).matches()) {
                                    isValid = validateMaxLength(field, String.valueOf(givenValue));
                                } else {
                                    msg = field.getApiName()+" field is Email. The given value is invalid.";
                                    ZohoDeskPortalSDK.Logger.checkAndLogMessage(msg);
                                }
                            } else if ("currency".equalsIgnoreCase(fieldType) || "decimal".equalsIgnoreCase(fieldType)) {
                                boolean isCurrencyOrDecimal = false;
                                if (givenValue instanceof String) {
                                    String doubleValue = String.valueOf(givenValue);
                                    field.getMaxLength();
                                    // The fraction may have from 1 up to getDecimalPlaces()
                                    // digits. For example, with 2 places, 12.5 and 12.50 pass, but
                                    // 12.505, -1 and .5 fail. The length check that follows counts
                                    // every character, including the point.
                                    if (doubleValue.matches("^\\d+(\\.\\d{1," + field.getDecimalPlaces() + "})?$")) {
                                        isCurrencyOrDecimal = true;
                                    }
                                }
                                if (isCurrencyOrDecimal) {
                                    isValid = validateMaxLength(field, String.valueOf(givenValue));
                                } else {
                                    msg = field.getApiName() + " field is " + fieldType + ". The given value is invalid.";
                                    ZohoDeskPortalSDK.Logger.checkAndLogMessage(msg);
                                }
                            } else if ("phone".equalsIgnoreCase(fieldType)) {
                                if (givenValue instanceof String && Patterns.PHONE.matcher((CharSequence) givenValue).matches()) {
                                    isValid = validateMaxLength(field, String.valueOf(givenValue));
                                } else {
                                    msg = field.getApiName()+" field is Phone. The given value is invalid.";
                                    ZohoDeskPortalSDK.Logger.checkAndLogMessage(msg);
                                }
                            } else if ("percent".equalsIgnoreCase(fieldType)) {
                                boolean isPercent = false;
                                if (givenValue instanceof String) {
                                    String percentValue = (String) givenValue;
                                    // Accepts a non-negative number with optional decimals and an
                                    // optional trailing %, such as 45, 45.5 or 45%; signs and
                                    // spaces fail.
                                    if (percentValue.matches("^\\d+(\\.\\d+)?(%)?$") ) {
                                        isPercent = true;
                                    }
                                }
                                if (isPercent) {
                                    isValid = validateMaxLength(field, String.valueOf(givenValue));
                                } else {
                                    msg = field.getApiName()+" field is " + fieldType + ". The given value is invalid.";
                                    ZohoDeskPortalSDK.Logger.checkAndLogMessage(msg);
                                }
                            } else if ("url".equalsIgnoreCase(fieldType)) {
                                if (givenValue instanceof String && Patterns.WEB_URL.matcher((CharSequence) givenValue).matches()) {
                                    isValid = validateMaxLength(field, String.valueOf(givenValue));
                                } else {
                                    msg = field.getApiName()+" field is URL. The given value is invalid.";
                                    ZohoDeskPortalSDK.Logger.checkAndLogMessage(msg);
                                }
                            } else if ("number".equalsIgnoreCase(fieldType)) {
                                // isDigitsOnly is true for an empty string, so an empty value
                                // passes here and then only faces the length check.
                                if (givenValue instanceof String && TextUtils.isDigitsOnly((CharSequence) givenValue)) {
                                    isValid = validateMaxLength(field, String.valueOf(givenValue));
                                } else {
                                    msg = field.getApiName()+" field is Number. The given value is invalid.";
                                    ZohoDeskPortalSDK.Logger.checkAndLogMessage(msg);
                                }
                            } else if ("text".equalsIgnoreCase(fieldType) || "textarea".equalsIgnoreCase(fieldType)) {
                                if (givenValue instanceof String) {
                                    isValid = validateMaxLength(field, String.valueOf(givenValue));
                                } else {
                                    msg = field.getApiName()+" field is " +fieldType+ ". The given value is invalid.";
                                    ZohoDeskPortalSDK.Logger.checkAndLogMessage(msg);
                                }
                            } else {
                                // Field types not handled above are accepted as given, with no
                                // type or length check.
                                validPreFillFields.add(preFillTicketFields.get(requestedFieldIndex));
                            }

                            if(isValid){
                                validPreFillFields.add(preFillTicketFields.get(requestedFieldIndex));
                            }
                        }
                    }
                }
            }
        }
        // Only this event's entry is replaced; the department's other events keep their lists.
        HashMap<String,List<PreFillTicketField>> preFieldsListMap = new HashMap<>();
        if (preFillFieldLists.get(departmentId) != null) {
            preFieldsListMap = preFillFieldLists.get(departmentId);
        }
        preFieldsListMap.put(eventType,validPreFillFields);
        preFillFieldLists.put(departmentId, preFieldsListMap);
    }

    /**
     * Length is counted in UTF-16 chars, and a value exactly at the maximum passes. For example, a
     * maximum of 10 accepts 10 characters and rejects 11 with a log message.
     */
    public static boolean validateMaxLength(TicketField field, String givenValue) {
        int length = givenValue.length();
        if (length > field.getMaxLength()) {
            String msg = field.getApiName()+" field is "+field.getType()+ ". The given value exceeds the Maximum length.";
            ZohoDeskPortalSDK.Logger.checkAndLogMessage(msg);
            return false;
        }
        return true;
    }


    public final ZDPTicketConfiguration getTicketConfiguration() {
        return this.ticketConfiguration;
    }

    /**
     * Returns the live map, so callers' changes affect this manager's state.
     */
    public HashMap<String,HashMap<String,List<TicketField>>> getTicketFieldLists(){
        return this.ticketFieldLists;
    }

    /**
     * Returns the live pre-fill map that validatePreFillFields and setTicketFields write to.
     */
    public HashMap<String,HashMap<String,List<PreFillTicketField>>> getPreFillFieldLists(){
        return this.preFillFieldLists;
    }

    /**
     * Built from the first caller's context and reused afterwards; later contexts are ignored.
     */
    public TicketsRepository getTicketsRepository(Context context) {
        if(ticketsRepository == null){
            ticketsRepository = new TicketsRepository(context);
        }
        return ticketsRepository;
    }

    /** The binders' name for the shared tickets repository (they call its fetch methods and database). */
    public TicketsRepository getAPIRepoInstance(Context context) {
        return getTicketsRepository(context);
    }
}
