/*
 * Converts time entries between server JSON, local database rows and a string map of request
 * parameters. The module argument, cast to TicketData, picks module-specific columns and supplies
 * ticket-level values. listFromJsonArray builds entries from a JSON array, fromCursor reads one
 * row, toContentValues writes one row, and toMap builds request parameters. The JSON, cursor and
 * row paths route a field through the same TimeEntry accessor pair; for example, hoursSpent goes
 * to setMinutes, and getMinutes is stored as HOURS_SPENT.
 */
package app.timeentry.mapper;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import app.base.TicketData;
import app.mapper.RecordMapper;

import com.zoho.support.base.domain.model.Module;
import com.zoho.support.timeentry.domain.models.TimeEntry;
import com.zoho.support.util.AttachmentUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import media.AgentCache;

public class TimeEntryMapper implements RecordMapper {
    @Override
    public TimeEntry fromJson2(JSONObject json, Object ticket) {
        // Always returns null; JSON input is parsed only through listFromJsonArray.
        return null;
    }

    @Override
    public List listFromJsonArray(JSONArray jsonArray, Object module) {
        // The module argument must be a TicketData, or the cast throws ClassCastException.
        TicketData ticket = (TicketData) module;
        // Any failure, such as a JSONException or a bad number, aborts the whole list and is
        // rethrown unchecked; no partial list is returned.
        try {
            int length = jsonArray.length();
            ArrayList arrayList = new ArrayList();
            for (int i = 0; i < length; i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                // Items without an id key are skipped, so the result can be shorter than the
                // array.
                if (item.has("id")) {
                    // The id arrives as a string and is parsed; a non-numeric id throws
                    // NumberFormatException.
                    TimeEntry activityEntity = new TimeEntry(Long.parseLong(item.getString("id")));
                    // The module decides which field gets the ticket's modified time.
                    // toContentValues reads that same field back into CONTACT_ID or ACCOUNT_ID.
                    if (ticket.getModule() == Module.CONTACTS) {
                        activityEntity.setDate(ticket.getModifiedTime());
                    } else if (ticket.getModule() == Module.ACCOUNTS) {
                        activityEntity.setStartTime(ticket.getModifiedTime());
                    }
                    // ownerId and createdBy are read without isNull guards, so every item needs
                    // both as numeric strings, and a missing key throws JSONException.
                    activityEntity.setUserId(Long.parseLong(item.getString("ownerId")));
                    activityEntity.setLastModified(Long.parseLong(item.getString("createdBy")));
                    // isNull is true for both a missing key and a JSON null, so in either case the
                    // entity keeps its default for that field.
                    if (!item.isNull("layoutId")) {
                        activityEntity.setEndTime(Long.parseLong(item.getString("layoutId")));
                    }
                    if (!item.isNull("requestChargeType")) {
                        activityEntity.setSubject(item.getString("requestChargeType"));
                    }
                    // The spent parts are stored separately, not summed. With hoursSpent 1 and
                    // minutesSpent 30, setMinutes gets 1 and setBilling gets 30.
                    if (!item.isNull("secondsSpent")) {
                        activityEntity.setStatus(item.getInt("secondsSpent"));
                    }
                    if (!item.isNull("minutesSpent")) {
                        activityEntity.setBilling(item.getInt("minutesSpent"));
                    }
                    if (!item.isNull("hoursSpent")) {
                        activityEntity.setMinutes(item.getInt("hoursSpent"));
                    }
                    if (!item.isNull("agentCostPerHour")) {
                        activityEntity.setAmount(item.getDouble("agentCostPerHour"));
                    }
                    if (!item.isNull("additionalCost")) {
                        activityEntity.setCost(item.getDouble("additionalCost"));
                    }
                    if (!item.isNull("totalCost")) {
                        activityEntity.setDuration(item.getDouble("totalCost"));
                    }
                    if (!item.isNull("description")) {
                        activityEntity.setDescription(item.getString("description"));
                    }
                    if (!item.isNull("createdTime")) {
                        activityEntity.setOwner(item.getString("createdTime"));
                    }
                    if (!item.isNull("executedTime")) {
                        activityEntity.setNote(item.getString("executedTime"));
                    }
                    if (!item.isNull("isBillable")) {
                        activityEntity.setLocked(item.getBoolean("isBillable"));
                    }
                    // The entry is marked deleted only when none of ticket flag bits 2, 4 and 8 is
                    // set. Flags 0 or 1 mark it, and flags 4 does not. The value is persisted as
                    // IS_INVOICED.
                    if ((ticket.getFlags() & 2) == 0 && (ticket.getFlags() & 4) == 0 && (ticket.getFlags() & 8) == 0) {
                        activityEntity.setDeleted(true);
                    }
                    if (!item.isNull("mode")) {
                        // Enum valueOf needs the exact constant name; any other text throws
                        // IllegalArgumentException and fails the whole list.
                        activityEntity.setMode(TimeEntry.Mode.valueOf(item.getString("mode")));
                    }
                    if (!item.isNull("owner")) {
                        JSONObject owner = item.getJSONObject("owner");
                        if (!owner.isNull("name")) {
                            // Runs of whitespace collapse to one space and the ends are trimmed,
                            // so "  first\t\tlast " becomes "first last".
                            activityEntity.setProjectName(owner.getString("name").replaceAll("\\s+", " ").trim());
                        }
                        if (!owner.isNull("photoURL")) {
                            // The stored photo URL is whatever resolvePhotoUrl returns, not the
                            // raw JSON value.
                            activityEntity.setComment(AgentCache.INSTANCE.resolvePhotoUrl(owner.getString("photoURL")));
                        }
                    }
                    if (!item.isNull("cf")) {
                        activityEntity.setExtras(item.getJSONObject("cf"));
                    }
                    if (!item.isNull("parent")) {
                        JSONObject parent = item.getJSONObject("parent");
                        // When parent is present, its id and type are required. The id goes to
                        // createdTime, which is persisted as ENTITY_ID.
                        activityEntity.setCreatedTime(Long.parseLong(parent.getString("id")));
                        // The record id falls back to the parent id when associatedTicketId is
                        // missing or null; it is persisted as RECORDID.
                        if (parent.isNull("associatedTicketId")) {
                            activityEntity.setOwnerName(parent.getString("id"));
                        } else {
                            activityEntity.setOwnerName(parent.getString("associatedTicketId"));
                        }
                        activityEntity.setAgentName(parent.getString("type"));
                    }
                    arrayList.add(activityEntity);
                }
            }
            return arrayList;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public TimeEntry fromCursor(Cursor cursor, Object module) {
        TicketData ticket = (TicketData) module;
        // getColumnIndex returns -1 for a column that is not in the result, so the query must
        // select every column read here.
        TimeEntry entity = new TimeEntry(cursor.getLong(cursor.getColumnIndex("_id")));
        entity.setCost(cursor.getDouble(cursor.getColumnIndex("ADDITIONAL_COST")));
        entity.setAmount(cursor.getDouble(cursor.getColumnIndex("SUPPORT_REP_COST_PER_HOUR")));
        // CONTACT_ID is read into date for every module, but ACCOUNT_ID fills startTime only for
        // ACCOUNTS, matching the field choice made when parsing JSON.
        entity.setDate(cursor.getLong(cursor.getColumnIndex("CONTACT_ID")));
        if (ticket.getModule() == Module.ACCOUNTS) {
            entity.setStartTime(cursor.getLong(cursor.getColumnIndex("ACCOUNT_ID")));
        }
        entity.setLastModified(cursor.getLong(cursor.getColumnIndex("CREATED_BY")));
        entity.setOwner(cursor.getString(cursor.getColumnIndex("CREATED_TIME")));
        entity.setDescription(cursor.getString(cursor.getColumnIndex("DESCRIPTION")));
        entity.setNote(cursor.getString(cursor.getColumnIndex("EXECUTED_TIME")));
        entity.setCreatedTime(cursor.getLong(cursor.getColumnIndex("ENTITY_ID")));
        entity.setMinutes(cursor.getInt(cursor.getColumnIndex("HOURS_SPENT")));
        entity.setBilling(cursor.getInt(cursor.getColumnIndex("MINUTES_SPENT")));
        entity.setUserId(cursor.getLong(cursor.getColumnIndex("OWNER_ID")));
        entity.setComment(cursor.getString(cursor.getColumnIndex("OWNER_PHOTO_URL")));
        entity.setProjectName(cursor.getString(cursor.getColumnIndex("OWNER_NAME")));
        entity.setEndTime(cursor.getLong(cursor.getColumnIndex("LAYOUT_ID")));
        // A null or empty owner name becomes the literal "User"; this applies only when reading
        // from the database.
        if (TextUtils.isEmpty(entity.getProjectName())) {
            entity.setProjectName("User");
        }
        entity.setSubject(cursor.getString(cursor.getColumnIndex("REQUEST_CHARGE_TYPE")));
        entity.setStatus(cursor.getInt(cursor.getColumnIndex("SECONDS_SPENT")));
        entity.setDuration(cursor.getDouble(cursor.getColumnIndex("TOTAL_COST")));
        int i = 0;
        // Only the exact value 1 reads as billable; 0 or any other integer reads as not billable.
        if (cursor.getInt(cursor.getColumnIndex("IS_BILLABLE")) == 1) {
            i = 1;
        }
        entity.setLocked(i == 1);
        // setId takes TIMEENTRY_ID, a different column from the _id passed to the constructor.
        entity.setId(cursor.getLong(cursor.getColumnIndex("TIMEENTRY_ID")));
        String mode = cursor.getString(cursor.getColumnIndex("MODE"));
        // The mode stays unset when the column is null, empty or the literal text "null"; any
        // other value must match a Mode constant name.
        if (!TextUtils.isEmpty(mode) && !mode.equals("null")) {
            entity.setMode(TimeEntry.Mode.valueOf(mode));
        }
        entity.setAgentName(cursor.getString(cursor.getColumnIndex("MODULE")));
        entity.setOwnerName(cursor.getString(cursor.getColumnIndex("RECORDID")));
        // IS_INVOICED restores the deleted flag that listFromJsonArray derived from the ticket
        // flags.
        entity.setDeleted(cursor.getInt(cursor.getColumnIndex("IS_INVOICED")) == 1);
        return entity;
    }

    @Override
    public List listFromCursor(Cursor cursor, Object ticket) {
        // Always returns null; rows are mapped one at a time through fromCursor.
        return null;
    }

    @Override
    public ContentValues toContentValues(Object entry, Object module) {
        TimeEntry activityEntity = (TimeEntry) entry;
        TicketData ticket = (TicketData) module;
        ContentValues contentValues = new ContentValues();
        // These are the columns fromCursor reads back, except _id, which is not written here.
        contentValues.put("RECORDID", activityEntity.getOwnerName());
        contentValues.put("TIMEENTRY_ID", Long.valueOf(activityEntity.getId()));
        contentValues.put("HOURS_SPENT", Integer.valueOf(activityEntity.getMinutes()));
        contentValues.put("MINUTES_SPENT", Integer.valueOf(activityEntity.getBilling()));
        contentValues.put("SECONDS_SPENT", Integer.valueOf(activityEntity.getStatus()));
        contentValues.put("DESCRIPTION", activityEntity.getDescription());
        contentValues.put("CREATED_BY", Long.valueOf(activityEntity.getLastModified()));
        contentValues.put("CREATED_TIME", activityEntity.getOwner());
        contentValues.put("OWNER_ID", Long.valueOf(activityEntity.getUserId()));
        contentValues.put("OWNER_PHOTO_URL", activityEntity.getComment());
        contentValues.put("OWNER_NAME", activityEntity.getProjectName());
        contentValues.put("ADDITIONAL_COST", Double.valueOf(activityEntity.getCost()));
        contentValues.put("TOTAL_COST", Double.valueOf(activityEntity.getDuration()));
        contentValues.put("REQUEST_CHARGE_TYPE", activityEntity.getSubject());
        contentValues.put("SUPPORT_REP_COST_PER_HOUR", Double.valueOf(activityEntity.getAmount()));
        contentValues.put("EXECUTED_TIME", activityEntity.getNote());
        // Booleans are stored as 1 or 0, which matches the equals-1 checks in fromCursor.
        contentValues.put("IS_BILLABLE", Integer.valueOf(activityEntity.isLocked() ? 1 : 0));
        contentValues.put("LAYOUT_ID", Long.valueOf(activityEntity.getEndTime()));
        // Only CONTACTS or ACCOUNTS write a parent column, and each writes just one; other modules
        // write neither.
        if (ticket.getModule() == Module.CONTACTS) {
            contentValues.put("CONTACT_ID", Long.valueOf(activityEntity.getDate()));
        } else if (ticket.getModule() == Module.ACCOUNTS) {
            contentValues.put("ACCOUNT_ID", Long.valueOf(activityEntity.getStartTime()));
        }
        // name() is called on getMode() without a null check, so an entry with no mode throws
        // NullPointerException here, and in toMap as well.
        contentValues.put("MODE", activityEntity.getMode().name());
        contentValues.put("MODULE", activityEntity.getAgentName());
        contentValues.put("ENTITY_ID", Long.valueOf(activityEntity.getCreatedTime()));
        contentValues.put("IS_INVOICED", Integer.valueOf(activityEntity.isDeleted() ? 1 : 0));
        return contentValues;
    }

    @Override
    public HashMap toMap(Object entry, Object module) {
        TimeEntry activityEntity = (TimeEntry) entry;
        TicketData ticket = (TicketData) module;
        HashMap hashMap = new HashMap();
        // An id of 0 is left out of the map, so an entry that has no server id sends no id key.
        if (activityEntity.getId() != 0) {
            hashMap.put("id", String.valueOf(activityEntity.getId()));
        }
        hashMap.put("additionalCost", String.valueOf(activityEntity.getCost()));
        hashMap.put("ownerId", String.valueOf(activityEntity.getUserId()));
        // agentCostPerHour is left out while the entry's running field is true.
        if (!activityEntity.running) {
            hashMap.put("agentCostPerHour", String.valueOf(activityEntity.getAmount()));
        }
        // A null note is sent as an empty string, while a null subject or description omits its
        // key entirely.
        hashMap.put("executedTime", activityEntity.getNote() == null ? "" : activityEntity.getNote());
        // cf carries the text form of getExtras(), so extras must be non-null or this line throws
        // NullPointerException.
        hashMap.put("cf", activityEntity.getExtras().toString());
        hashMap.put("hoursSpent", String.valueOf(activityEntity.getMinutes()));
        hashMap.put("minutesSpent", String.valueOf(activityEntity.getBilling()));
        hashMap.put("secondsSpent", String.valueOf(activityEntity.getStatus()));
        if (activityEntity.getSubject() != null) {
            hashMap.put("requestChargeType", activityEntity.getSubject());
        }
        if (activityEntity.getDescription() != null) {
            hashMap.put("description", activityEntity.getDescription());
        }
        // orgId, entityId and layoutId come from the ticket rather than the entry; entityId is the
        // ticket's getModifiedTime value, which is also what listFromJsonArray copies into date or
        // startTime.
        hashMap.put("orgId", String.valueOf(ticket.getOrgId()));
        hashMap.put("entityId", String.valueOf(ticket.getModifiedTime()));
        if (ticket.getLayoutName() != null) {
            hashMap.put("layoutId", String.valueOf(ticket.getLayoutName()));
        }
        // The ticket module's enum name is passed to toCamelCase with '_' as the word separator.
        hashMap.put("module", AttachmentUtils.INSTANCE.toCamelCase(ticket.getModule().name(), '_'));
        // String.valueOf sends the billable flag as the text "true" or "false", not 1 or 0 as in
        // the database.
        hashMap.put("isBillable", String.valueOf(activityEntity.isLocked()));
        hashMap.put("mode", activityEntity.getMode().name());
        return hashMap;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets the caught throwable escape unchanged, so a JSONException from
        // listFromJsonArray reaches callers as itself.
        throw (T) thrown;
    }
}
