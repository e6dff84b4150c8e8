/*
 * Converts time entries between four forms: database cursor rows, JSON arrays, ContentValues for
 * storage, and string parameter maps. The column names read in parseItem match those written by
 * parseToContentValues, so a row stored by one reads back through the other, with IS_BILLABLE kept
 * as 1 or 0 and MODE as the enum name. The JSON path builds entries from the keys of each object,
 * while parseToMap builds the outgoing fields and adds organisation, record and module values
 * taken from the filter. No state is held between calls.
 */
package com.zoho.support.timeentry.domain;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.zoho.support.base.domain.model.BaseFilter;
import com.zoho.support.base.domain.parser.BaseParser;
import com.zoho.support.timeentry.domain.models.TimeEntry;
import com.zoho.support.util.CommonUtils;
import com.zoho.support.util.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeEntryParser implements BaseParser<TimeEntry, BaseFilter<TimeEntry>> {
    @Override
    public TimeEntry parseItem(Cursor cursor, BaseFilter<TimeEntry> filter) {
        // Each column is looked up by name on every call, and getColumnIndex returns -1 for a
        // missing column, so the cursor must come from a query that selects all of these columns.
        TimeEntry timeEntry = new TimeEntry(cursor.getLong(cursor.getColumnIndex("_id")));
        timeEntry.setAdditionalCost(cursor.getDouble(cursor.getColumnIndex("ADDITIONAL_COST")));
        timeEntry.setAgentCostPerHour(cursor.getDouble(cursor.getColumnIndex("SUPPORT_REP_COST_PER_HOUR")));
        timeEntry.setContactId(cursor.getLong(cursor.getColumnIndex("CONTACT_ID")));
        timeEntry.setCreatedBy(cursor.getLong(cursor.getColumnIndex("CREATED_BY")));
        timeEntry.setCreatedTime(cursor.getString(cursor.getColumnIndex("CREATED_TIME")));
        timeEntry.setDescription(cursor.getString(cursor.getColumnIndex("DESCRIPTION")));
        timeEntry.setExecutedTime(cursor.getString(cursor.getColumnIndex("EXECUTED_TIME")));
        // RECORDID is the id of the record the entry belongs to; parseToContentValues writes it
        // from the filter's entity id.
        timeEntry.setEntityId(cursor.getLong(cursor.getColumnIndex("RECORDID")));
        timeEntry.setHoursSpent(cursor.getInt(cursor.getColumnIndex("HOURS_SPENT")));
        timeEntry.setMinutesSpent(cursor.getInt(cursor.getColumnIndex("MINUTES_SPENT")));
        timeEntry.setOwnerId(cursor.getLong(cursor.getColumnIndex("OWNER_ID")));
        timeEntry.setOwnerZUID(cursor.getLong(cursor.getColumnIndex("OWNER_ZUID")));
        timeEntry.setOwnerName(cursor.getString(cursor.getColumnIndex("OWNER_NAME")));
        // A null or empty owner name falls back to the fixed label "User", so this path never
        // returns an entry with empty owner text.
        if (TextUtils.isEmpty(timeEntry.getOwnerName()))
            timeEntry.setOwnerName("User");

        timeEntry.setRequestChargeType(cursor.getString(cursor.getColumnIndex("REQUEST_CHARGE_TYPE")));
        timeEntry.setSecondsSpent(cursor.getInt(cursor.getColumnIndex("SECONDS_SPENT")));
        timeEntry.setTotalCost(cursor.getDouble(cursor.getColumnIndex("TOTAL_COST")));
        // The value is stored as an integer and only 1 reads as billable, so 0 or any other value
        // gives false.
        timeEntry.setBillable(cursor.getInt(cursor.getColumnIndex("IS_BILLABLE")) == 1);
        timeEntry.setId(cursor.getLong(cursor.getColumnIndex("TIMEENTRY_ID")));
        String modeStr = cursor.getString(cursor.getColumnIndex("MODE"));
        // Mode is set only when the text is non-empty and is not the literal word null, and
        // otherwise the entity keeps its default mode. Any other text that is not a TimeEntry.Mode
        // constant name makes valueOf throw IllegalArgumentException.
        if (!TextUtils.isEmpty(modeStr) && !modeStr.equals("null"))
            timeEntry.setMode(TimeEntry.Mode.valueOf(modeStr));

        return timeEntry;
    }

    @Override
    public List<TimeEntry> parseList(Cursor cursor, BaseFilter<TimeEntry> filter) {
        return null;
    }

    @Override
    public TimeEntry parseItem(JSONObject jsonObject, BaseFilter<TimeEntry> filter) {
        return null;
    }

    @Override
    public List<TimeEntry> parseList(JSONArray jsonArray, BaseFilter<TimeEntry> filter) throws JSONException {
        int totalTimeEntries = jsonArray.length();
        List<TimeEntry> timeEntries = new ArrayList<TimeEntry>();
        for (int i = 0; i < totalTimeEntries; i++) {
            JSONObject entry = jsonArray.getJSONObject(i);
            // Objects without an id key are skipped, so the result can be shorter than the array,
            // and an empty array gives an empty list.
            if (entry.has("id")) {

                // id, ownerId and createdBy are required. getString throws JSONException when a
                // key is absent, and Long.parseLong throws NumberFormatException on non-numeric
                // text, and either one aborts the whole list.
                TimeEntry timeEntry = new TimeEntry(Long.parseLong(entry.getString("id")));
                timeEntry.setOwnerId(Long.parseLong(entry.getString("ownerId")));
                timeEntry.setCreatedBy(Long.parseLong(entry.getString("createdBy")));

                // isNull is true both for a missing key and for an explicit JSON null, so each
                // optional field below keeps its default unless a real value is present.
                if (!entry.isNull("requestChargeType"))
                    timeEntry.setRequestChargeType(entry.getString("requestChargeType"));

                if (!entry.isNull("secondsSpent"))
                    timeEntry.setSecondsSpent(entry.getInt("secondsSpent"));

                if (!entry.isNull("minutesSpent"))
                    timeEntry.setMinutesSpent(entry.getInt("minutesSpent"));

                if (!entry.isNull("hoursSpent"))
                    timeEntry.setHoursSpent(entry.getInt("hoursSpent"));

                if (!entry.isNull("agentCostPerHour"))
                    timeEntry.setAgentCostPerHour(entry.getDouble("agentCostPerHour"));

                if (!entry.isNull("additionalCost"))
                    timeEntry.setAdditionalCost(entry.getDouble("additionalCost"));

                if (!entry.isNull("totalCost"))
                    timeEntry.setTotalCost(entry.getDouble("totalCost"));

                if (!entry.isNull("description"))
                    timeEntry.setDescription(entry.getString("description"));

                if (!entry.isNull("createdTime"))
                    timeEntry.setCreatedTime(entry.getString("createdTime"));

                if (!entry.isNull("executedTime"))
                    timeEntry.setExecutedTime(entry.getString("executedTime"));

                if (!entry.isNull("isBillable"))
                    timeEntry.setBillable(entry.getBoolean("isBillable"));

                // Unlike the cursor path, the mode text goes straight to valueOf, so an unknown
                // name throws IllegalArgumentException.
                if (!entry.isNull("mode"))
                    timeEntry.setMode(TimeEntry.Mode.valueOf(entry.getString("mode")));

                if (!entry.isNull("owner")) {
                    JSONObject owner = entry.getJSONObject("owner");
                    if (!owner.isNull("name"))
                        timeEntry.setOwnerName(owner.getString("name"));
                    if (!owner.isNull("photoURL")) {
                        // Single quotes are stripped from the photo URL before its ID query value
                        // is read. If no value is found the owner ZUID stays unset, and a
                        // non-numeric value throws NumberFormatException.
                        String getID = owner.getString("photoURL").replaceAll("'", "");
                        String ZUID = CommonUtils.getQueryValue(getID, "ID");
                        if (ZUID != null) {
                            timeEntry.setOwnerZUID(Long.parseLong(ZUID));
                        }
                    }
                }
                // customFields is required as well: getJSONObject throws JSONException if the key
                // is missing or does not hold an object.
                timeEntry.setCustomFieldsJSON(entry.getJSONObject("customFields"));

                timeEntries.add(timeEntry);
            }
        }
        return timeEntries;
    }

    @Override
    public ContentValues parseToContentValues(TimeEntry entity, BaseFilter<TimeEntry> filter) {
        ContentValues values = new ContentValues();
        // The record id comes from the filter rather than from the entity, so the filter must name
        // the record the entry belongs to.
        values.put("RECORDID", filter.getEntityId());
        values.put("TIMEENTRY_ID", entity.getId());
        values.put("HOURS_SPENT", entity.getHoursSpent());
        values.put("MINUTES_SPENT", entity.getMinutesSpent());
        values.put("SECONDS_SPENT", entity.getSecondsSpent());
        values.put("DESCRIPTION", entity.getDescription());
        values.put("CREATED_BY", entity.getCreatedBy());
        values.put("CREATED_TIME", entity.getCreatedTimeText());
        values.put("OWNER_ID", entity.getOwnerId());
        values.put("OWNER_ZUID", entity.getOwnerZUID());
        values.put("OWNER_NAME", entity.getOwnerName());
        values.put("ADDITIONAL_COST", entity.getAdditionalCost());
        values.put("TOTAL_COST", entity.getTotalCost());
        values.put("REQUEST_CHARGE_TYPE", entity.getRequestChargeType());
        values.put("SUPPORT_REP_COST_PER_HOUR", entity.getAgentCostPerHour());
        values.put("EXECUTED_TIME", entity.getExecutedTime());
        values.put("IS_BILLABLE", entity.isBillable() ? 1 : 0);
        // Mode is stored as the enum name so parseItem can rebuild it with valueOf, which requires
        // getMode() to be non-null here.
        values.put("MODE", entity.getMode().name());
        return values;
    }

    @Override
    public HashMap<String, String> parseToMap(TimeEntry entity, BaseFilter<TimeEntry> filter) {
        HashMap<String, String> paramMap = new HashMap<>();

        if (entity.getId() != 0)
            //To update a Time Entry
            paramMap.put("id", String.valueOf(entity.getId()));

        // Numbers and booleans are sent as String.valueOf text. For example, an additional cost of
        // 0 becomes "0.0" and two hours spent becomes "2".
        paramMap.put("additionalCost", String.valueOf(entity.getAdditionalCost()));
        paramMap.put("ownerId", String.valueOf(entity.getOwnerId()));

        // The per-hour agent cost is left out for timer entries and sent for all other entries.
        if (!entity.isTimerEntry)
            paramMap.put("agentCostPerHour", String.valueOf(entity.getAgentCostPerHour()));

        // A null executed time is sent as an empty string instead of being left out.
        paramMap.put("executedTime", entity.getExecutedTime() == null ? "" : entity.getExecutedTime());
        paramMap.put("customFields", entity.getCustomFieldsJSON().toString());
        paramMap.put("hoursSpent", String.valueOf(entity.getHoursSpent()));
        paramMap.put("minutesSpent", String.valueOf(entity.getMinutesSpent()));
        paramMap.put("secondsSpent", String.valueOf(entity.getSecondsSpent()));

        // Unlike executedTime, the charge type and description are left out entirely when they are
        // null.
        if (entity.getRequestChargeType() != null)
            paramMap.put("requestChargeType", entity.getRequestChargeType());

        if (entity.getDescription() != null)
            paramMap.put("description", entity.getDescription());

        // orgId, entityId and module come from the filter, and the module enum name is converted
        // to camel case using underscore as the word separator.
        paramMap.put("orgId", String.valueOf(filter.getOrgId()));
        paramMap.put("entityId", String.valueOf(filter.getEntityId()));
        paramMap.put("module", Utilities.INSTANCE.convertToCamelCase(filter.getModule().name(), '_'));
        paramMap.put("isBillable", String.valueOf(entity.isBillable()));
        paramMap.put("mode", entity.getMode().name());
        return paramMap;
    }
}
