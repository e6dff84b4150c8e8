/*
 * Caches time entries, their totals and time-tracking preferences in content-provider tables and
 * reads them back, picking rows from the fields of a TicketData owner. Writes are queued as
 * ContentProviderOperation lists and sent in one applyBatch call, so an entry and its extras, or a
 * preference and its cost mappings, are written together. The same owner fields select rows for
 * reading and for deleting: getModifiedTime is bound as the entity or owner key, the upper-cased
 * getOwnerName as MODULE, and getCreatedTime as DEPARTMENTID. updateEntry deletes the owner's rows
 * through invalidate before inserting again, and loadRecords reuses the saveRecords query and
 * keeps only its first row.
 */
package timeentry.data;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.base.ErrorResult;
import app.base.TicketData;
import app.callbacks2.NoOpCallback;
import app.callbacks2.ResultCallback;
import app.timeentry.mapper.TimeEntryMapper;
import app.timeentry.mapper.TimeTrackingPreferenceMapper;

import com.zoho.support.base.domain.model.ErrorCode;
import com.zoho.support.base.domain.model.Module;
import com.zoho.support.provider.SupportDatabaseContract;
import com.zoho.support.provider.SupportDatabaseContract.SupportCustomFieldsDataColumns;
import com.zoho.support.provider.SupportDatabaseContract.SupportTimeEntriesSummaryColumns;
import com.zoho.support.provider.SupportDatabaseContract.SupportTimeEntryColumns;
import com.zoho.support.provider.SupportDatabaseContract.TimetrackingCostMappingsColumns;
import com.zoho.support.provider.SupportDatabaseContract.TimetrackingPreferencesColumns;
import com.zoho.support.timeentry.domain.models.TimeEntry;
import com.zoho.support.timeentry.domain.models.TimeTrackingPreference;

import sync.ProviderStore;
import timeentry.domain.TimeEntryTotal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class TimeEntryLocalDataSource extends ProviderStore {
    /**
     * Set by the first getInstance call. Later calls return this same object and ignore the
     * arguments they pass.
     */
    private static TimeEntryLocalDataSource instance;
    /**
     * Maps preferences to and from rows and content values. Entries go through the source mapper
     * that is handed to the superclass.
     */
    private final TimeTrackingPreferenceMapper preferenceMapper;

    private TimeEntryLocalDataSource(Context context, TimeEntryMapper source, TimeTrackingPreferenceMapper preferenceMapper) {
        super(context, source);
        this.preferenceMapper = preferenceMapper;
    }

    public static TimeEntryLocalDataSource getInstance(Context context, TimeEntryMapper source, TimeTrackingPreferenceMapper preferenceMapper) {
        if (instance == null) {
            instance = new TimeEntryLocalDataSource(context, source, preferenceMapper);
        }
        return instance;
    }

    @Override
    public Object transformRead(Object entry, TicketData owner) {
        return insertEntry((TimeEntry) entry, owner);
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<?> transformReadList(List<?> records, TicketData owner) {
        // The cast is unchecked, so an element that is not a TimeEntry only fails with a
        // ClassCastException inside the loop below.
        List<TimeEntry> list = (List<TimeEntry>) records;
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        for (TimeEntry entity : list) {
            ContentProviderOperation.Builder operationBuilder = ContentProviderOperation.newInsert(SupportDatabaseContract.SupportTimeEntryColumns.CONTENT_URI);
            operationBuilder.withValues(source.toContentValues(entity, owner));
            ops.add(operationBuilder.build());
            // The ops for each entry's extras are keyed by the entry id and queued right after
            // that entry's own insert, so each entry row comes before its extras in the batch.
            buildInsertOps(entity.getExtras(), String.valueOf(entity.getId()), ops);
        }
        applyBatch(ops);
        // Returns the same list it was given. Rows are not read back, so any values the provider
        // assigns on insert are not reflected in it.
        return list;
    }

    @Override
    public Object transformWrite(Object entity, TicketData owner) {
        return updateEntry((TimeEntry) entity, owner);
    }

    @Override
    public List<?> transformWriteList(List<?> list, TicketData owner) {
        return null;
    }

    public TimeEntry insertEntry(TimeEntry entity, TicketData owner) {
        List<?> result = transformReadList(Collections.singletonList(entity), owner);
        // A singleton list is never empty, so this returns the entity that was passed in. The null
        // check only matters if transformReadList returns null.
        return result != null && !result.isEmpty() ? (TimeEntry) result.get(0) : null;
    }

    public void insertSummary(TimeEntryTotal total, final long entityId) {
        final ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(SupportTimeEntriesSummaryColumns.CONTENT_URI);
        // getSummary and deleteSummary look rows up by ENTITY_ID and MODULE, plus DEPARTMENTID for
        // AGENTS. A total built by the remote getSummary already holds those values (the
        // upper-cased owner name or "ALL", and the created time), so it lands where those lookups
        // find it.
        builder.withValue("ENTITY_ID", entityId);
        builder.withValue("TOTAL_SECS", total.getTotalSecs());
        builder.withValue("TOTAL_MINS", total.getTotalMins());
        builder.withValue("TOTAL_HRS", total.getTotalHrs());
        builder.withValue("TOTAL_COST", total.getTotalCost());
        builder.withValue("MODULE", total.getModule());
        builder.withValue("DEPARTMENTID", total.getDepartmentId());
        // A double-brace anonymous ArrayList that holds the single insert, so the summary goes
        // through the same applyBatch path as the other writes.
        final ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>() {{
            add(builder.build());
        }};
        applyBatch(operations);
    }

    public void insertPreference(TimeTrackingPreference entity, TicketData owner) {
        insertPreferences(Collections.singletonList(entity), owner);
    }

    public void insertPreferences(List<TimeTrackingPreference> list, TicketData owner) {
        // For each preference the batch holds, in order: the preference insert, a delete of every
        // cost mapping of its department, then one insert per cost entry. The delete comes before
        // the inserts so the new map replaces the old one instead of adding to it. A null or empty
        // cost map still clears the department's mappings.
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        for (TimeTrackingPreference entity : list) {
            ContentValues values = preferenceMapper.toContentValues(entity, owner);

            final ContentProviderOperation.Builder insertBuilder = ContentProviderOperation.newInsert(TimetrackingPreferencesColumns.CONTENT_URI);
            insertBuilder.withValues(values);
            ops.add(insertBuilder.build());

            final ContentProviderOperation.Builder deleteBuilder = ContentProviderOperation.newDelete(TimetrackingCostMappingsColumns.CONTENT_URI);
            deleteBuilder.withSelection("DEPARTMENTID = ? ", new String[]{String.valueOf(entity.getDepartmentId())});
            ops.add(deleteBuilder.build());

            if (entity.getCostMapping() != null && !entity.getCostMapping().isEmpty()) {
                for (Map.Entry<String, Double> e : entity.getCostMapping().entrySet()) {
                    ContentValues mappingValues = new ContentValues();
                    mappingValues.put("DEPARTMENTID", entity.getDepartmentId());
                    mappingValues.put("ITEM_ID", e.getKey());
                    // ITEM_TYPE stores the billing type id. getPreferences reads back only the
                    // mappings whose ITEM_TYPE equals the preference row's BILLING_TYPE, so
                    // mappings stored under a different billing type stay hidden.
                    mappingValues.put("ITEM_TYPE", Integer.valueOf(entity.getBillingType().getId()));
                    mappingValues.put("COST", e.getValue());
                    final ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(TimetrackingCostMappingsColumns.CONTENT_URI);
                    builder.withValues(mappingValues);
                    ops.add(builder.build());
                }
            }
        }
        applyBatch(ops);
    }

    public TimeEntry updateEntry(TimeEntry entity, TicketData owner) {
        // invalidate deletes every row the owner selects (by id, by tag ids, or by module key),
        // not just this entity's row, before the insert runs.
        invalidate(owner);
        return insertEntry(entity, owner);
    }

    public void deleteSummary(TicketData owner) {
        List<String> whereArgsList = new ArrayList<>();
        // This uses the same where clause as getSummary. For example, owner name "tickets" binds
        // MODULE = "TICKETS", and a null name binds "ALL". For AGENTS, DEPARTMENTID is taken from
        // getCreatedTime.
        whereArgsList.add(String.valueOf(owner.getModifiedTime()));
        String where = "ENTITY_ID = ? " + " AND MODULE = ? ";
        if (owner.getOwnerName() != null) {
            whereArgsList.add(owner.getOwnerName().toUpperCase(Locale.ENGLISH));
        } else {
            whereArgsList.add("ALL");
        }
        if (owner.getModule() == Module.AGENTS) {
            where += " AND DEPARTMENTID = ? ";
            whereArgsList.add(String.valueOf(owner.getCreatedTime()));
        }
        resolver.delete(SupportTimeEntriesSummaryColumns.CONTENT_URI,
                where,
                whereArgsList.toArray(new String[0]));
    }

    @Override
    public void invalidate(final TicketData owner) {
        // The first matching case wins. A nonzero id deletes that single entry. Otherwise,
        // non-null tag ids delete the rows with those ids, one argument per id. Otherwise the rows
        // are deleted by a module-chosen key.
        if (owner.getId() != 0) {
            resolver.delete(SupportTimeEntryColumns.CONTENT_URI,
                    "TIMEENTRY_ID = ? ",
                    new String[]{String.valueOf(owner.getId())});
        } else if (owner.getTagIds() != null) {
            resolver.delete(SupportTimeEntryColumns.CONTENT_URI,
                    "TIMEENTRY_ID IN " + placeholders(owner.getTagIds().size()),
                    owner.getTagIds().toArray(new String[0]));
        } else {
            String key;
            // Here the TICKETS module picks RECORDID. saveRecords has no TICKETS branch and
            // chooses RECORDID by flag bit 0x10 instead, so the two methods can select by
            // different columns for the same owner.
            if (owner.getModule() == Module.TICKETS) {
                key = "RECORDID";
            } else if (owner.getModule() == Module.AGENTS) {
                key = "OWNER_ID";
            } else if (owner.getModule() == Module.CONTACTS) {
                key = "CONTACT_ID";
            } else if (owner.getModule() == Module.ACCOUNTS) {
                key = "ACCOUNT_ID";
            } else {
                key = "ENTITY_ID";
            }
            String where = key + " = ? ";
            List<String> whereArgsList = new ArrayList<>();
            whereArgsList.add(String.valueOf(owner.getModifiedTime()));
            // With a null owner name no MODULE filter is added, so the delete reaches rows of
            // every MODULE. deleteSummary binds "ALL" in that case instead.
            if (owner.getOwnerName() != null) {
                where += " AND MODULE = ? ";
                whereArgsList.add(owner.getOwnerName().toUpperCase(Locale.ENGLISH));
            }
            resolver.delete(SupportTimeEntryColumns.CONTENT_URI, where, whereArgsList.toArray(new String[0]));
        }
    }

    @Override
    public void loadRecords(final ResultCallback callback, final TicketData owner) {
        // Receives the list built by saveRecords and passes on its first element, which is the
        // entry with the latest EXECUTED_TIME. An empty list becomes an UNKNOWN_ERROR.
        final ResultCallback wrapper = new NoOpCallback() {
            @Override
            public void onResult(Object response) {
                handleResult((List<TimeEntry>) response);
            }

            public void handleResult(List<TimeEntry> entries) {
                if (entries.size() > 0) {
                    callback.onResult(entries.get(0));
                } else {
                    callback.onError(new ErrorResult(ErrorCode.UNKNOWN_ERROR));
                }
            }
        };
        saveRecords(wrapper, owner);
    }

    @Override
    public void loadAll(ResultCallback callback) {
        // Always reports UNSUCCESSFUL_DB_ACTION. saveRecords also routes its failures here.
        callback.onError(new ErrorResult(ErrorCode.UNSUCCESSFUL_DB_ACTION));
    }

    @Override
    public void saveRecords(ResultCallback callback, TicketData owner) {
        // The selection is built in tiers: a nonzero id matches one entry; otherwise a nonzero
        // modified time matches by a module-chosen key; if both are zero the selection stays empty
        // and the query has no filter.
        String selection = "";
        List<String> selectionArgs = new ArrayList<>();
        if (owner.getId() != 0) {
            selection += "TIMEENTRY_ID = ? ";
            selectionArgs.add(String.valueOf(owner.getId()));
        } else if (owner.getModifiedTime() != 0) {
            if (owner.getModule() == Module.AGENTS) {
                selection += "OWNER_ID = ? ";
            } else if (owner.getModule() == Module.CONTACTS) {
                selection += "CONTACT_ID = ? ";
            } else if (owner.getModule() == Module.ACCOUNTS) {
                selection += "ACCOUNT_ID = ? ";
            } else if ((owner.getFlags() & 0x10) != 0) {
                selection += "RECORDID = ? ";
            } else {
                selection += "ENTITY_ID = ? ";
            }
            selectionArgs.add(String.valueOf(owner.getModifiedTime()));
            if (owner.getOwnerName() != null) {
                selection += " AND MODULE = ? ";
                selectionArgs.add(String.valueOf(owner.getOwnerName()).toUpperCase(Locale.ENGLISH));
            }
            // no billing flag set: invoiced entries only; bit 2 clear: filter on billable state (bit 4)
            if ((owner.getFlags() & 2) == 0 &&
                    (owner.getFlags() & 4) == 0 &&
                    (owner.getFlags() & 8) == 0) {
                selection += " AND IS_INVOICED = ? ";
                selectionArgs.add("1");
            } else if ((owner.getFlags() & 2) == 0) {
                selection += " AND IS_BILLABLE = ? ";
                selectionArgs.add(String.valueOf((owner.getFlags() & 4) == 0 ? 0 : 1));
            }
        }

        // Rows come back with the latest executed time first. Ties are ordered oldest created
        // first.
        try (Cursor cursor = resolver.query(
                SupportTimeEntryColumns.CONTENT_URI,
                null,
                selection,
                selectionArgs.toArray(new String[0]),
                "EXECUTED_TIME DESC, CREATED_TIME ASC ")) {

            List<TimeEntry> entryList = new ArrayList<>();

            // A null cursor or no matching rows delivers an empty list, not an error.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    TimeEntry entity = (TimeEntry) source.fromCursor(cursor, owner);
                    // flag bit 1: also load the entry's custom field values
                    if ((owner.getFlags() & 1) != 0) {
                        // Runs one extra query per entry, matching custom-field rows whose
                        // RECORDID equals the entry id.
                        try (Cursor cfCursor = resolver.query(SupportCustomFieldsDataColumns.CONTENT_URI, null, "RECORDID =? ", new String[]{String.valueOf(entity.getId())}, null)) {
                            JSONObject customFieldsObj = new JSONObject();
                            readCursor(cfCursor, customFieldsObj);
                            entity.setExtras(customFieldsObj);
                        }
                    }
                    entryList.add(entity);
                } while (cursor.moveToNext());
            }
            callback.onResult(entryList);
        } catch (Exception e) {
            e.printStackTrace();
            loadAll(callback);
        }
    }

    public TimeEntryTotal getSummary(TicketData owner) {
        TimeEntryTotal entryTotal = null;
        List<String> whereArgsList = new ArrayList<>();
        whereArgsList.add(String.valueOf(owner.getModifiedTime()));
        String where;
        // Both branches build the same where clause. Only the bound MODULE value differs: the
        // upper-cased owner name, or "ALL".
        if (owner.getOwnerName() != null) {
            where = "ENTITY_ID =? ";
            where += " AND MODULE = ? ";
            whereArgsList.add(owner.getOwnerName().toUpperCase(Locale.ENGLISH));
        } else {
            where = "ENTITY_ID =? ";
            where += " AND MODULE = ? ";
            whereArgsList.add("ALL");
        }
        if ((owner.getModule() == Module.AGENTS)) {
            where += " AND DEPARTMENTID = ? ";
            whereArgsList.add(String.valueOf(owner.getCreatedTime()));
        }
        try (Cursor summaryCursor = resolver.query(SupportTimeEntriesSummaryColumns.CONTENT_URI, null, where, whereArgsList.toArray(new String[0]), null)) {
            // Only the first matching row is read. The method returns null when no row matches.
            if (summaryCursor != null && summaryCursor.moveToFirst()) {
                // Only the four totals are filled in; module and department are not set on the
                // returned object.
                entryTotal = new TimeEntryTotal(owner.getModifiedTime());
                entryTotal.setTotalSecs(summaryCursor.getInt(summaryCursor.getColumnIndex("TOTAL_SECS")));
                entryTotal.setTotalMins(summaryCursor.getInt(summaryCursor.getColumnIndex("TOTAL_MINS")));
                entryTotal.setTotalHrs(summaryCursor.getInt(summaryCursor.getColumnIndex("TOTAL_HRS")));
                entryTotal.setTotalCost(summaryCursor.getDouble(summaryCursor.getColumnIndex("TOTAL_COST")));
            }
        }
        return entryTotal;
    }

    public HashMap<String, TimeTrackingPreference> getPreferences(TicketData ownerEntity) {
        HashMap<String, TimeTrackingPreference> preferences;

        // When the tag-id list is non-empty it matches every listed department, one argument per
        // id. Otherwise it matches the single department given by getCreatedTime.
        try (Cursor cursor = resolver.query(
                TimetrackingPreferencesColumns.CONTENT_URI,
                null,
                ownerEntity.getTagIds() != null && ownerEntity.getTagIds().size() > 0 ? "DEPARTMENTID IN " + placeholders(ownerEntity.getTagIds().size()) : "DEPARTMENTID =? ",
                ownerEntity.getTagIds() != null && ownerEntity.getTagIds().size() > 0 ? ownerEntity.getTagIds().toArray(new String[0]) : new String[]{String.valueOf(ownerEntity.getCreatedTime())},
                null)) {
            preferences = new HashMap<>();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    TimeTrackingPreference entity = preferenceMapper.fromCursor(cursor, ownerEntity);
                    // The cost query is skipped when the row has no DEPARTMENTID or its
                    // BILLING_TYPE is 0. In that case the preference keeps whatever fromCursor
                    // gave it.
                    if (cursor.getString(cursor.getColumnIndex("DEPARTMENTID")) != null && cursor.getInt(cursor.getColumnIndex("BILLING_TYPE")) != 0) {
                        try (Cursor costCursor = resolver.query(
                                TimetrackingCostMappingsColumns.CONTENT_URI,
                                null,
                                "DEPARTMENTID = ? AND ITEM_TYPE = ? ",
                                new String[]{cursor.getString(cursor.getColumnIndex("DEPARTMENTID")),
                                        cursor.getString(cursor.getColumnIndex("BILLING_TYPE"))},
                                null)) {
                            // When no mapping rows match, setCostMapping is not called.
                            if (costCursor != null && costCursor.moveToFirst()) {
                                HashMap<String, Double> costMapping = new HashMap<>();
                                do {
                                    costMapping.put(costCursor.getString(costCursor.getColumnIndex("ITEM_ID")), costCursor.getDouble(costCursor.getColumnIndex("COST")));
                                } while (costCursor.moveToNext());
                                entity.setCostMapping(costMapping);
                            }
                        }
                    }
                    // The map is keyed by the DEPARTMENTID string. A later row with the same
                    // department replaces an earlier one, and a null department is stored under a
                    // null key.
                    preferences.put(cursor.getString(cursor.getColumnIndex("DEPARTMENTID")), entity);
                } while (cursor.moveToNext());
            }
        }
        return preferences;
    }
}
