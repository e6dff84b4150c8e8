/*
 * Keeps a local store, reached through the content resolver, for four kinds of data. These are
 * time entries with their custom field values, per-entity time-entry summaries, and per-department
 * time-tracking preferences with their cost mappings. Reads query the resolver and build models
 * with the two parsers. Writes collect ContentProviderOperation lists and hand each list to the
 * inherited persist in one call. Filter flag bits steer getItems: bit 1 loads custom fields, bit 2
 * lifts the billable restriction, and bit 4 chooses the billable value. One instance is kept in a
 * static field.
 */
package com.zoho.support.timeentry.data;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zoho.support.base.data.LocalDataSource;
import com.zoho.support.base.domain.model.BaseFilter;
import com.zoho.support.base.domain.model.ErrorCode;
import com.zoho.support.base.domain.model.ErrorResponse;
import com.zoho.support.base.progress.DataLoaderCallback;
import com.zoho.support.base.progress.SimpleDataLoaderCallback;
import com.zoho.support.provider.ZohoSupportContract.SupportCustomFieldDataEntity;
import com.zoho.support.provider.ZohoSupportContract.SupportTimeEntriesSummaryEntity;
import com.zoho.support.provider.ZohoSupportContract.SupportTimeEntryEntity;
import com.zoho.support.provider.ZohoSupportContract.TimetrackingCostMappingsEntity;
import com.zoho.support.provider.ZohoSupportContract.TimetrackingPreferencesEntity;
import com.zoho.support.timeentry.domain.TimeEntryParser;
import com.zoho.support.timeentry.domain.TimeTrackingPreferencesParser;
import com.zoho.support.timeentry.domain.models.TimeEntriesSummary;
import com.zoho.support.timeentry.domain.models.TimeEntry;
import com.zoho.support.timeentry.domain.models.TimeTrackingPreference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeEntryLocalRepo extends LocalDataSource<TimeEntry, BaseFilter<TimeEntry>> {
    private static TimeEntryLocalRepo instance;
    private TimeTrackingPreferencesParser timeTrackingPreferencesParser;

    /**
     * Only the first call builds the instance; the context and parsers passed on later calls are
     * ignored.
     */
    public static TimeEntryLocalRepo getInstance(Context context, TimeEntryParser timeEntryParser, TimeTrackingPreferencesParser timeTrackingPreferencesParser) {
        if (instance == null) {
            instance = new TimeEntryLocalRepo(context, timeEntryParser, timeTrackingPreferencesParser);
        }
        return instance;
    }

    private TimeEntryLocalRepo(Context context, TimeEntryParser timeEntryParser, TimeTrackingPreferencesParser timeTrackingPreferencesParser) {
        super(context, timeEntryParser);
        this.timeTrackingPreferencesParser = timeTrackingPreferencesParser;
    }

    @Override
    public void getItem(final DataLoaderCallback<TimeEntry> callback, BaseFilter<TimeEntry> arg) {

        SimpleDataLoaderCallback listLoaderCallback = new SimpleDataLoaderCallback<List<TimeEntry>>() {
            @Override
            public void onCompletion(List<TimeEntry> timeEntries) {
                if(timeEntries.size() > 0){
                    callback.onCompletion(timeEntries.get(0));
                }else {
                    callback.onError(new ErrorResponse(ErrorCode.UNKNOWN_ERROR));
                }
            }
        };
        getItems(listLoaderCallback, arg);
    }

    @Override
    public void getItems(DataLoaderCallback<List<TimeEntry>> callback, BaseFilter<TimeEntry> filter) {
        // The id takes precedence over the entity id. For example, id 0, entity id 42 and flags 4
        // give "RECORDID = ?  AND IS_BILLABLE = ? " with args ["42", "1"]. Flags 6 give only the
        // RECORDID clause. With both ids 0, no condition is added.
        String selectionString = "";
        Cursor cursor = null;
        List<String> selectionArgs = new ArrayList<>();
        try {
            if(filter.getId() != 0){
                selectionString += "TIMEENTRY_ID = ? ";
                selectionArgs.add(String.valueOf(filter.getId()));
            }else if(filter.getEntityId() != 0){
                selectionString += "RECORDID = ? ";
                selectionArgs.add(String.valueOf(filter.getEntityId()));

                // Flag 2 unset: restrict by billable state, taken from flag 4
                if((filter.getFlags() & 2) == 0) {
                    selectionString += " AND IS_BILLABLE = ? ";
                    selectionArgs.add((filter.getFlags() & 4) == 0 ? "0" : "1");
                }
            }
            // Rows come newest executed time first, and ties keep creation order, oldest first.
            cursor = mContentResolver.query(SupportTimeEntryEntity.CONTENT_URI, null, selectionString, selectionArgs.toArray(new String[0]), "EXECUTED_TIME DESC, CREATED_TIME ASC ");
            Cursor customFieldcursor;
            List<TimeEntry> timeEntries = new ArrayList<>();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    TimeEntry timeEntry = parser.parseItem(cursor, filter);
                    // Flag 1: also load the entry's custom field values
                    if((filter.getFlags() & 1) != 0){
                        // This runs one query per entry. Custom field rows are matched on RECORDID
                        // equal to the time entry id, the same key addItems writes.
                        customFieldcursor = mContentResolver.query(SupportCustomFieldDataEntity.CONTENT_URI, null, "RECORDID =? ", new String[]{String.valueOf(timeEntry.getId())}, null);

                        if (customFieldcursor != null) {
                            try {
                                if (customFieldcursor.moveToFirst()) {
                                    JSONObject jsonObject = new JSONObject();
                                    do {
                                        // A SQL NULL value becomes JSONObject.NULL, so the field
                                        // name is kept. This mirrors addItems, which stores JSON
                                        // nulls as NULL. When no rows match, the entry keeps
                                        // whatever custom fields the parser gave it.
                                        jsonObject.put(customFieldcursor.getString(customFieldcursor.getColumnIndex("FIELD_NAME")), customFieldcursor.isNull(customFieldcursor.getColumnIndex("FIELD_VALUE")) ? JSONObject.NULL : customFieldcursor.getString(customFieldcursor.getColumnIndex("FIELD_VALUE")));
                                    } while (customFieldcursor.moveToNext());
                                    timeEntry.setCustomFieldsJSON(jsonObject);
                                }
                            } finally {
                                customFieldcursor.close();
                            }
                        }

                    }
                    timeEntries.add(timeEntry);
                } while (cursor.moveToNext());
            }
            // An empty list is delivered when nothing matches.
            callback.onCompletion(timeEntries);

        } catch (Exception e) {
            // Any exception, including one thrown from inside the callback's onCompletion in the
            // same try block, is reported as UNSUCCESSFUL_DB_ACTION.
            e.printStackTrace();
            handleError(callback);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public TimeEntry updateItem(TimeEntry timeEntry, BaseFilter<TimeEntry> filter) throws JSONException {
        // Rows are removed by the filter, not by the entry. With an entity-only filter, every
        // entry of that record is deleted before this one is inserted.
        deleteItems(filter);
        return addItem(timeEntry, filter);
    }

    @Override
    public List<TimeEntry> updateItems(List<TimeEntry> timeEntryArrayList, BaseFilter<TimeEntry> filter) {
        return null;
    }


    @Override
    public void deleteItems(final BaseFilter<TimeEntry> filter) {
        // Precedence is a single id, then a non-null ids list (one bound argument per element),
        // then the entity id. Only the time entry table is touched.
        if(filter.getId() != 0){
            mContentResolver.delete(SupportTimeEntryEntity.CONTENT_URI, "TIMEENTRY_ID = ? ", new String[]{String.valueOf(filter.getId())});
        }else if (filter.getIds() != null){
            mContentResolver.delete(SupportTimeEntryEntity.CONTENT_URI, "TIMEENTRY_ID IN " + getWildCardString(filter.getIds().size()), filter.getIds().toArray(new String[0]));
        }
        else {
            mContentResolver.delete(SupportTimeEntryEntity.CONTENT_URI, "RECORDID = ? ", new String[]{String.valueOf(filter.getEntityId())});
        }
    }

    public void deleteTimeEntrySummary(final BaseFilter<TimeEntry> filter){
        mContentResolver.delete(SupportTimeEntriesSummaryEntity.CONTENT_URI, "ENTITY_ID = ? ", new String[]{String.valueOf(filter.getEntityId())});
    }

    @Override
    public TimeEntry addItem(TimeEntry timeEntry, BaseFilter<TimeEntry> filter) throws JSONException {
        // addItems returns the list it was given, so this yields the passed entry itself.
        List<TimeEntry> items = addItems(Collections.singletonList(timeEntry), filter);
        return items != null && !items.isEmpty() ? items.get(0): null;
    }

    @Override
    public List<TimeEntry> addItems(List<TimeEntry> items, BaseFilter<TimeEntry> filter) throws JSONException {

        // Each entry adds one time entry insert followed by one insert per custom field key. All
        // of them go into a single list that is persisted once. getCustomFieldsJSON must not be
        // null, and the entry id must already be set, because custom field rows are keyed by it.
        ArrayList<ContentProviderOperation> contentProviderOperations = new ArrayList<>();

        for (TimeEntry timeEntry : items) {
            ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(SupportTimeEntryEntity.CONTENT_URI);
            builder.withValues(parser.parseToContentValues(timeEntry, filter));
            contentProviderOperations.add(builder.build());
            JSONObject customfieldsJSON = timeEntry.getCustomFieldsJSON();
            Iterator<String> customFieldsKeys = customfieldsJSON.keys();
            String customFieldKey;
            String customFieldvalue;
            while (customFieldsKeys.hasNext()) {
                customFieldKey = customFieldsKeys.next();
                // getString renders non-string values, such as numbers, as text, while JSON null
                // is stored as SQL NULL.
                customFieldvalue = customfieldsJSON.isNull(customFieldKey) ? null : customfieldsJSON.getString(customFieldKey);
                builder = ContentProviderOperation.newInsert(SupportCustomFieldDataEntity.CONTENT_URI);
                ContentValues customFieldsValues = new ContentValues();
                customFieldsValues.put("RECORDID", timeEntry.getId());
                customFieldsValues.put("FIELD_VALUE", customFieldvalue);
                customFieldsValues.put("FIELD_NAME", customFieldKey);
                builder.withValues(customFieldsValues);
                contentProviderOperations.add(builder.build());
            }
        }
        persist(contentProviderOperations);

        return items;
    }

    @Override
    public void handleError(DataLoaderCallback callback) {
        // Every failure routed here carries the same code, whatever the cause.
        callback.onError(new ErrorResponse(ErrorCode.UNSUCCESSFUL_DB_ACTION));
    }

    /**
     * This only inserts; an existing row for the entity is not removed. getTimeEntrySummary reads
     * just the first matching row, so older rows are cleared through deleteTimeEntrySummary.
     */
    public void addTimeEntrySummary(final TimeEntriesSummary timeEntriesSummary, final long entityId) {
        final ContentProviderOperation.Builder teSummaryInsert;
        teSummaryInsert = ContentProviderOperation.newInsert(SupportTimeEntriesSummaryEntity.CONTENT_URI);
        teSummaryInsert.withValue("ENTITY_ID", entityId);
        teSummaryInsert.withValue("TOTAL_SECS", timeEntriesSummary.getTotalSeconds());
        teSummaryInsert.withValue("TOTAL_MINS", timeEntriesSummary.getTotalMins());
        teSummaryInsert.withValue("TOTAL_HRS", timeEntriesSummary.getTotalHours());
        teSummaryInsert.withValue("TOTAL_COST", timeEntriesSummary.getTotalCost());
        persist(new ArrayList<ContentProviderOperation>() {{
            add(teSummaryInsert.build());
        }});
    }

    /**
     * Returns null when the query yields no cursor or no row.
     */
    public TimeEntriesSummary getTimeEntrySummary(final long entityId){
        TimeEntriesSummary timeEntriesSummary = null;
        Cursor cursor = mContentResolver.query(SupportTimeEntriesSummaryEntity.CONTENT_URI, null, "ENTITY_ID =? ", new String[]{String.valueOf(entityId)}, null);
        if(cursor != null){
            try {
                if (cursor.moveToFirst()) {
                    timeEntriesSummary = new TimeEntriesSummary(entityId);
                    timeEntriesSummary.setTotalSeconds(cursor.getInt(cursor.getColumnIndex("TOTAL_SECS")));
                    timeEntriesSummary.setTotalMins(cursor.getInt(cursor.getColumnIndex("TOTAL_MINS")));
                    timeEntriesSummary.setTotalHours(cursor.getInt(cursor.getColumnIndex("TOTAL_HRS")));
                    timeEntriesSummary.setTotalCost(cursor.getDouble(cursor.getColumnIndex("TOTAL_COST")));
                }
            } finally {
                cursor.close();
            }
        }

        return timeEntriesSummary;
    }

    public void addTimeTrackingPreference(TimeTrackingPreference item, BaseFilter<?> filter) {
        addTimeTrackingPreferences(Collections.singletonList(item), filter);
    }

    /**
     * Preference rows are only inserted, while cost mappings are replaced per department. Each
     * department's delete is queued after its first preference insert but before its mapping
     * inserts, so the new mappings survive. When a department appears twice, the second
     * preference's mappings are added without another delete, so both sets are kept.
     */
    public void addTimeTrackingPreferences(List<TimeTrackingPreference> timeTrackingPreferences, BaseFilter<?> filter) {
        ArrayList<ContentProviderOperation> contentProviderOperations = new ArrayList<>();
        Set<String> clearedDepartmentIds = new HashSet<>();

        for(TimeTrackingPreference timeTrackingPreference: timeTrackingPreferences) {
            ContentValues contentValues = timeTrackingPreferencesParser.parseToContentValues(timeTrackingPreference, filter);
            ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(TimetrackingPreferencesEntity.CONTENT_URI);
            builder.withValues(contentValues);
            contentProviderOperations.add(builder.build());

            // The delete is keyed on the preference's own department id, like the inserts below,
            // and is added once per department. All of them run in one batch, in the order they
            // were added.
            String departmentId = String.valueOf(timeTrackingPreference.getDepartmentId());
            if (clearedDepartmentIds.add(departmentId)) {
                builder = ContentProviderOperation.newDelete(TimetrackingCostMappingsEntity.CONTENT_URI);
                builder.withSelection("DEPARTMENTID = ? ", new String[] {departmentId});
                contentProviderOperations.add(builder.build());
            }

            // ITEM_TYPE takes the billing type id, and getBillingType must be non-null whenever a
            // mapping is present. The read side filters on ITEM_TYPE equal to the stored
            // BILLING_TYPE, so mappings saved under another type are not returned.
            if(timeTrackingPreference.getCostMapping() != null && !timeTrackingPreference.getCostMapping().isEmpty()){
                for(Map.Entry<String, Double> entry: timeTrackingPreference.getCostMapping().entrySet()) {
                    ContentValues costMappingValues = new ContentValues();
                    costMappingValues.put("DEPARTMENTID", timeTrackingPreference.getDepartmentId());
                    costMappingValues.put("ITEM_ID", entry.getKey());
                    costMappingValues.put("ITEM_TYPE", timeTrackingPreference.getBillingType().getId());
                    costMappingValues.put("COST", entry.getValue());

                    builder = ContentProviderOperation.newInsert(TimetrackingCostMappingsEntity.CONTENT_URI);
                    builder.withValues(costMappingValues);
                    contentProviderOperations.add(builder.build());
                }
            }
        }

        persist(contentProviderOperations);
    }

    public HashMap<String, TimeTrackingPreference> getTimeTrackingPreferences(BaseFilter<?> filter) {
        // A non-empty ids list selects those departments, one bound argument each; for example
        // ["5", "7"] gives two arguments. Otherwise the filter's single department id is used.
        Cursor cursor = mContentResolver.query(TimetrackingPreferencesEntity.CONTENT_URI, null, ((filter.getIds() != null && filter.getIds().size() > 0) ? ("DEPARTMENTID IN " + getWildCardString(filter.getIds().size())) : ("DEPARTMENTID =? ")), (filter.getIds() != null && filter.getIds().size() > 0) ? filter.getIds().toArray(new String[0]) : new String[]{String.valueOf(filter.getDepartmentId())}, null);
        Cursor timeTrackingPreferencesCursor = null;
        try {
            HashMap<String, TimeTrackingPreference> timeTrackingPreferencesHashMap = new HashMap<>();
            if(cursor != null && cursor.moveToFirst()) {
                do {
                    TimeTrackingPreference timeTrackingPreference = timeTrackingPreferencesParser.parseItem(cursor, filter);

                    // Cost mappings are loaded only for rows with a department id and a non-zero
                    // billing type. Otherwise the parsed preference is kept as it is.
                    if(cursor.getString(cursor.getColumnIndex("DEPARTMENTID")) != null && cursor.getInt(cursor.getColumnIndex("BILLING_TYPE")) != 0) {
                        timeTrackingPreferencesCursor = mContentResolver.query(TimetrackingCostMappingsEntity.CONTENT_URI, null, "DEPARTMENTID = ? AND ITEM_TYPE = ? ", new String[] {cursor.getString(cursor.getColumnIndex("DEPARTMENTID")), cursor.getString(cursor.getColumnIndex("BILLING_TYPE"))}, null);
                        if(timeTrackingPreferencesCursor != null) {
                            try {
                                if(timeTrackingPreferencesCursor.moveToFirst()) {
                                    HashMap<String, Double> costMappings = new HashMap<>();
                                    do {
                                        costMappings.put(timeTrackingPreferencesCursor.getString(timeTrackingPreferencesCursor.getColumnIndex("ITEM_ID")), timeTrackingPreferencesCursor.getDouble(timeTrackingPreferencesCursor.getColumnIndex("COST")));
                                    } while(timeTrackingPreferencesCursor.moveToNext());
                                    timeTrackingPreference.setCostMapping(costMappings);
                                }
                            }finally {
                                timeTrackingPreferencesCursor.close();
                            }
                        }
                    }
                    // The map is keyed by the DEPARTMENTID text, so a later row for the same
                    // department replaces an earlier one. A null department id becomes a null key.
                    timeTrackingPreferencesHashMap.put(cursor.getString(cursor.getColumnIndex("DEPARTMENTID")), timeTrackingPreference);
                } while (cursor.moveToNext());
            }
            // An empty map is returned when the query yields no cursor or no rows.
            return timeTrackingPreferencesHashMap;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

}
