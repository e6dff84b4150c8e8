/*
 * Converts account, contact, custom-module, call, task and event records into ParcelableJsonModel
 * objects, and turns those models back into JSON or ContentValues. Each builder sets the model's
 * numeric id, puts the id as text in category, a display name in status and usually a layout id in
 * subject. It also attaches a metadata JSON of record fields and a settings JSON that pairs lookup
 * ids with display names. The call, task and event builders send owner, team, ticket and contact
 * lookups through putLookup, and get the contact's name from the customers contract. readJsonArray
 * parses server arrays into models and hands any contact embedded in an activity to the module
 * sync use case. The RecordMapper overrides cast their Object arguments and delegate to the typed
 * methods, and the class keeps no state between calls.
 */
package app.crm.mapping;

import android.content.ContentValues;
import android.database.Cursor;


import app.account.AccountEntity;
import actions.ModuleSyncUseCase;
import app.call.Call2;
import contacts.Contact;
import app.model2.CustomModuleData;
import app.event.Event;
import app.lookup2.ParcelableJsonModel;
import app.mapper.RecordMapper;
import app.provider.AppProviders;
import app.base.TicketData;
import ai.result.Result2;
import app.request.AppLinkRouter;
import app.entity.RecordSource;
import app.content.TaskModel;

import com.zoho.support.base.domain.model.Module;
import com.zoho.support.util.AttachmentUtils;
import com.zoho.support.util.TicketContentMapper;
import com.zoho.support.util.UseCaseExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields, so one instance can serve any number of calls without shared state.
 */
public class CrmRecordMapper implements RecordMapper {

    /**
     * Only fromEntity calls this. Subject holds the layout id as text, category the account id as
     * text and status the account name. Metadata comes from accountJson, settings from
     * accountOwnerJson and extras from the custom fields.
     */
    private ParcelableJsonModel accountRecord(AccountEntity accountEntity) {
        ParcelableJsonModel parc = new ParcelableJsonModel(accountEntity.getAccountId());
        parc.setSubject(String.valueOf(accountEntity.getLayoutId()));
        parc.setCategory(String.valueOf(accountEntity.getAccountId()));
        parc.setStatus(accountEntity.getName());
        parc.setMetadata(accountJson(accountEntity));
        parc.setSettings(accountOwnerJson(accountEntity));
        parc.setExtras(accountEntity.getCf());
        return parc;
    }

    /**
     * Has the same shape as accountRecord, except that subject takes the contact's rank instead of
     * a layout id and status takes only the last name.
     */
    private ParcelableJsonModel contactRecord(Contact contactEntity) {
        ParcelableJsonModel parc = new ParcelableJsonModel(contactEntity.getContactId());
        parc.setSubject(String.valueOf(contactEntity.getRank()));
        parc.setCategory(String.valueOf(contactEntity.getContactId()));
        parc.setStatus(contactEntity.getLastName());
        parc.setMetadata(contactJson(contactEntity));
        parc.setSettings(contactOwnerJson(contactEntity));
        parc.setExtras(contactEntity.getCustomFields());
        return parc;
    }

    // Stores the lookup id under key; a valid id is also mapped to its display name in settingsJson.
    private void putLookup(JSONObject json, JSONObject settingsJson, String key, String lookupId, String lookupName) throws JSONException {
        // An id is treated as absent when it is null, empty or "0". In that case json gets
        // JSONObject.NULL and settingsJson is left untouched, so a record with no lookups leaves
        // settingsJson empty. Example: key "teamId", id "42" and name "Sales" give json
        // {teamId:"42"} and settings {teamId:"42", "42":"Sales"}.
        if (lookupId != null && !lookupId.isEmpty() && !lookupId.equals("0")) {
            json.put(key, lookupId);
            settingsJson.put(key, lookupId);
            // When the name is null or empty, the id is still recorded in settingsJson but has no
            // id-to-name entry.
            if (lookupName != null && !lookupName.isEmpty()) {
                settingsJson.put(lookupId, lookupName);
            }
        } else {
            json.put(key, JSONObject.NULL);
        }
    }

    /**
     * Sends an embedded contact to the module sync use case under the CONTACTS module for orgId. A
     * null object, or one whose id is missing or JSON null, is skipped. Exceptions from building
     * or running the request end here, so a failed save does not interrupt readJsonArray.
     */
    private void saveContact(JSONObject contactJson, long orgId) {
        if (contactJson == null || !contactJson.has("id") || contactJson.isNull("id"))
            return;
        try {
            ModuleSyncUseCase.ModuleSyncRequestValue requestValue =
                    new ModuleSyncUseCase.ModuleSyncRequestValue(
                            orgId,
                            com.zoho.support.coroutinebase.domain.model.Module.CONTACTS,
                            "",
                            contactJson);
            // No result is read back, so readJsonArray continues as soon as execute returns.
            UseCaseExecutor.execute(
                    AppProviders.UseCaseProvider.createThreadUseCase(),
                    requestValue,
                    null);
        } catch (Exception e) {}
    }

    /**
     * Copies every key of source into target and overwrites any key that target already has.
     * Values are put by reference, so the copy is shallow. A null or empty source leaves target
     * unchanged, and toJson relies on this when a model has no settings.
     */
    private void copyJson(JSONObject source, JSONObject target) {
        if (source == null || source.length() <= 0)
            return;
        for (Iterator<String> it = source.keys(); it.hasNext(); ) {
            String key = it.next();
            try {
                if (!source.isNull(key)) {
                    target.put(key, source.opt(key));
                } else {
                    target.put(key, JSONObject.NULL);
                }
            } catch (JSONException e) {}
        }
    }

    /**
     * Returns the full name that putLookup stores for a contact id. It returns null when the id is
     * null, empty or "0", or when the id is not numeric, because the parse throws and the catch
     * falls through. It also returns null when the lookup result is not a Success or does not
     * carry a ContactSource.
     */
    private String fetchContactName(long orgId, String contactId) {
        if (contactId == null || contactId.isEmpty() || contactId.equals("0"))
            return null;
        try {
            Result2 result = AppProviders.ServiceProvider.provideCustomersContract().observeRecord(
                    orgId,
                    Long.parseLong(contactId),
                    com.zoho.support.coroutinebase.domain.model.Module.CONTACTS,
                    false);
            if (result instanceof Result2.Success) {
                RecordSource src = (RecordSource) ((Result2.Success) result).getData();
                if (src instanceof RecordSource.ContactSource)
                    return ((RecordSource.ContactSource) src).getContact().getFullName();
            }
        } catch (Exception e) {}
        return null;
    }

    /**
     * Builds custom-module metadata from a fixed key list plus nameColumn, and nameColumn takes
     * the entity name. Keys that getBaseField does not map, such as "modifiedBy" and "createdBy",
     * become JSONObject.NULL. If nameColumn repeats a listed key such as "name", that key also
     * gets the entity name.
     */
    private JSONObject buildBaseJson(CustomModuleData data, String nameColumn) {
        List<String> fields = java.util.Arrays.asList(
                "id", "modifiedTime", "createdTime", "modifiedBy", "createdBy",
                "owner", "layout", "department", "name", nameColumn);
        JSONObject json = new JSONObject();
        for (String field : fields) {
            Object value = field.equals(nameColumn) ? data.getEntityName() : getBaseField(data, field);
            try {
                json.put(field, value != null ? value : JSONObject.NULL);
            } catch (JSONException e) {}
        }
        // The loop wrote display names under owner, layout and department, and these puts replace
        // them with the ids. The names stay available through the settings that ownerLookupJson
        // builds.
        try {
            json.put("owner", data.getOwnerId());
            json.put("layout", data.getLayoutId());
            json.put("department", data.getDepartmentId());
        } catch (JSONException e) {}
        return json;
    }

    /**
     * Gets each value from getAccountField and stores a null as JSONObject.NULL, so every listed
     * key is present. When the account has an owner name, it is also stored under the owner id, in
     * the same id-to-name form putLookup uses. For example, owner 7 named "Support" adds
     * "7":"Support".
     */
    private JSONObject accountJson(AccountEntity entity) {
        List<String> fields = java.util.Arrays.asList(new String[]{
                "id", "accountName", "email", "phone", "website", "fax", "industry",
                "annualrevenue", "street", "city", "state", "country", "code",
                "modifiedTime", "createdTime", "ownerName", "ownerId", "description"});
        JSONObject json = new JSONObject();
        for (String field : fields) {
            Object value = getAccountField(entity, field);
            try {
                json.put(field, value != null ? value : JSONObject.NULL);
            } catch (JSONException e) {}
        }
        if (entity.getOwnerName() != null) {
            try {
                json.put(String.valueOf(entity.getOwnerId()), entity.getOwnerName());
            } catch (JSONException e) {}
        }
        return json;
    }

    /**
     * Follows the same pattern as accountJson. When the contact is linked to an account, the
     * account's name is also stored under the account id.
     */
    private JSONObject contactJson(Contact entity) {
        List<String> fields = java.util.Arrays.asList(new String[]{
                "id", "firstName", "lastName", "email", "phone", "mobile",
                "accountId", "twitter", "facebook", "street", "city", "state",
                "country", "zip", "secondaryEmail", "modifiedTime", "createdTime",
                "type", "ownerId", "description", "title"});
        JSONObject json = new JSONObject();
        for (String field : fields) {
            Object value = getContactField(entity, field);
            try {
                json.put(field, value != null ? value : JSONObject.NULL);
            } catch (JSONException e) {}
        }
        if (entity.getOwnerName() != null) {
            try {
                json.put(String.valueOf(entity.getOwnerId()), entity.getOwnerName());
            } catch (JSONException e) {}
        }
        if (entity.getEntity() != null) {
            try {
                json.put(String.valueOf(entity.getEntity().getAccountId()), entity.getEntity().getName());
            } catch (JSONException e) {}
        }
        return json;
    }

    /**
     * Settings for a custom-module record: owner, layout and department each add an id key and an
     * entry from that id to its name. If two of the ids are equal, the later name overwrites the
     * earlier one under the shared key. If any put throws, no settings object is built and null is
     * returned.
     */
    private JSONObject ownerLookupJson(CustomModuleData data) {
        try {
            JSONObject json = new JSONObject();
            json.put("ownerId", data.getOwnerId());
            json.put(data.getOwnerId(), data.getOwnerName());
            json.put("layoutId", data.getLayoutId());
            json.put(data.getLayoutId(), data.getLayoutName());
            json.put("departmentId", data.getDepartmentId());
            json.put(data.getDepartmentId(), data.getDepartmentName());
            return json;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Settings that hold only the owner: the owner id, plus the owner's name under that id turned
     * into text with String.valueOf.
     */
    private JSONObject accountOwnerJson(AccountEntity entity) {
        try {
            JSONObject json = new JSONObject();
            json.put("ownerId", entity.getOwnerId());
            json.put(String.valueOf(entity.getOwnerId()), entity.getOwnerName());
            return json;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * When the contact has a linked account, also adds its id and an id-to-name entry. These are
     * the same keys contactJson writes for that account.
     */
    private JSONObject contactOwnerJson(Contact entity) {
        try {
            JSONObject json = new JSONObject();
            json.put("ownerId", entity.getOwnerId());
            json.put(String.valueOf(entity.getOwnerId()), entity.getOwnerName());
            if (entity.getEntity() != null) {
                json.put("accountId", entity.getEntity().getAccountId());
                json.put(String.valueOf(entity.getEntity().getAccountId()), entity.getEntity().getName());
            }
            return json;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The id is the entity id as text, while owner, department and layout return names rather than
     * ids. Any other key, including modifiedBy and createdBy, returns null.
     */
    private String getBaseField(CustomModuleData data, String field) {
        switch (field) {
            case "id":          return String.valueOf(data.getEntityId());
            case "name":        return data.getEntityName();
            case "owner":       return data.getOwnerName();
            case "department":  return data.getDepartmentName();
            case "layout":      return data.getLayoutName();
            case "createdTime": return data.getCreatedTime();
            case "modifiedTime": return data.getModifiedTime();
            default:            return null;
        }
    }

    /**
     * "accountName" reads the entity name. "id" and "ownerId" go through String.valueOf, so they
     * are never null and never become JSONObject.NULL in accountJson. Keys not listed here return
     * null.
     */
    private String getAccountField(AccountEntity entity, String field) {
        switch (field) {
            case "id":           return String.valueOf(entity.getAccountId());
            case "email":        return entity.getEmail();
            case "phone":        return entity.getPhone();
            case "website":      return entity.getWebsite();
            case "fax":          return entity.getFax();
            case "industry":     return entity.getIndustry();
            case "accountName":  return entity.getName();
            case "annualrevenue": return entity.getAnnualRevenue();
            case "street":       return entity.getStreet();
            case "city":         return entity.getCity();
            case "state":        return entity.getState();
            case "country":      return entity.getCountry();
            case "code":         return entity.getCode();
            case "createdTime":  return entity.getCreatedTime();
            case "modifiedTime": return entity.getModifiedTime();
            case "ownerName":    return entity.getOwnerName();
            case "ownerId":      return String.valueOf(entity.getOwnerId());
            case "description":  return entity.getDescription();
            default:             return null;
        }
    }

    /**
     * accountId comes from the linked account and is null when there is none, so contactJson
     * writes JSONObject.NULL for it.
     */
    private String getContactField(Contact entity, String field) {
        switch (field) {
            case "id":              return String.valueOf(entity.getContactId());
            case "firstName":       return entity.getFirstName();
            case "lastName":        return entity.getLastName();
            case "email":           return entity.getEmail();
            case "phone":           return entity.getPhone();
            case "mobile":          return entity.getMobile();
            case "accountId":       return entity.getEntity() == null ? null : String.valueOf(entity.getEntity().getAccountId());
            case "twitter":         return entity.getTwitter();
            case "facebook":        return entity.getFacebook();
            case "street":          return entity.getStreet();
            case "city":            return entity.getCity();
            case "state":           return entity.getState();
            case "country":         return entity.getCountry();
            case "zip":             return entity.getZip();
            case "secondaryEmail":  return entity.getSecondaryEmail();
            case "createdTime":     return entity.getCreatedTime();
            case "modifiedTime":    return entity.getModifiedTime();
            case "type":            return entity.getType();
            case "ownerId":         return String.valueOf(entity.getOwnerId());
            case "description":     return entity.getDescription();
            case "title":           return entity.getTitle();
            default:                return null;
        }
    }

    /**
     * Unlike the account and contact builders, subject takes the layout id as it is and the
     * department id goes into title. Extras are the record's own JSON.
     */
    public ParcelableJsonModel fromModuleRecord(CustomModuleData data, String nameColumn) {
        ParcelableJsonModel parc = new ParcelableJsonModel(data.getEntityId());
        parc.setSubject(data.getLayoutId());
        parc.setCategory(String.valueOf(data.getEntityId()));
        parc.setStatus(data.getEntityName());
        parc.setMetadata(buildBaseJson(data, nameColumn));
        parc.setSettings(ownerLookupJson(data));
        parc.setTitle(data.getDepartmentId());
        parc.setExtras(data.getJson());
        return parc;
    }

    /**
     * The call id must be numeric text. Long.parseLong runs before the try, so a null or
     * non-numeric id throws NumberFormatException out of this method. Any exception inside the try
     * stops filling, but the keys already put stay and are still attached as metadata.
     */
    public ParcelableJsonModel fromCall(Call2 call, long orgId) {
        ParcelableJsonModel parc = new ParcelableJsonModel(Long.parseLong(call.getCallId()));
        parc.setCategory(call.getCallId());
        parc.setStatus(call.getSubject());
        parc.setSubject(call.getLayoutId());
        parc.setExtras(call.getExtraInfo());
        JSONObject json = new JSONObject();
        JSONObject settingsJson = new JSONObject();
        try {
            json.put("id", call.getCallId());
            json.put("subject", call.getSubject());
            json.put("status", call.getStatus());
            json.put("statusType", call.getStatusType());
            json.put("startTime", call.getStartTime());
            json.put("duration", call.getDuration());
            json.put("priority", call.getPriority());
            json.put("direction", call.getDirection());
            json.put("description", call.getDescription());
            json.put("modifiedTime", call.getModifiedTime());
            json.put("createdTime", call.getCreatedTime());
            json.put("layoutId", call.getLayoutId());
            json.put("creatorId", call.getCreatorId());
            json.put("departmentId", call.getDepartmentId());
            json.put("isSpam", call.isSpam());

            // The ticket text is parsed as JSON, and optString gives "" for a missing id, which
            // putLookup treats as absent. ticketNumber and ticket are written even when empty.
            // Invalid ticket JSON jumps to the catch and skips the owner, team and contact lookups
            // below.
            if (call.getTicketJson() != null) {
                JSONObject ticketObj = new JSONObject(call.getTicketJson());
                String ticketId = ticketObj.optString("id");
                String ticketNumber = ticketObj.optString("ticketNumber");
                putLookup(json, settingsJson, "ticketId", ticketId, ticketNumber);
                json.put("ticketNumber", ticketNumber);
                json.put("ticket", ticketNumber);
            }

            putLookup(json, settingsJson, "ownerId", call.getOwnerId(), call.getOwnerName());
            putLookup(json, settingsJson, "teamId", call.getTeamId(), call.getTeamName());
            // The contact name is fetched before putLookup checks the id. fetchContactName applies
            // the same null, empty and "0" test, so an absent id costs no lookup.
            putLookup(json, settingsJson, "contactId", call.getContactId(), fetchContactName(orgId, call.getContactId()));

        } catch (Exception e) {}
        parc.setMetadata(json);
        // Settings are set only when at least one lookup added an entry. With no ticket, owner,
        // team or contact, this method leaves the model's settings unset.
        if (settingsJson.length() > 0) {
            parc.setSettings(settingsJson);
        }
        return parc;
    }

    /**
     * Follows the same flow as fromCall, using dueDate, category and isCommented in place of
     * startTime, duration and direction. It has the same rule that the task id must be numeric
     * text.
     */
    public ParcelableJsonModel fromTask(TaskModel task, long orgId) {
        ParcelableJsonModel parc = new ParcelableJsonModel(Long.parseLong(task.getTaskId()));
        parc.setCategory(task.getTaskId());
        parc.setStatus(task.getSubject());
        parc.setSubject(task.getLayoutId());
        parc.setExtras(task.getExtraJson());
        JSONObject json = new JSONObject();
        JSONObject settingsJson = new JSONObject();
        try {
            json.put("id", task.getTaskId());
            json.put("subject", task.getSubject());
            json.put("status", task.getStatus());
            json.put("statusType", task.getStatusType());
            json.put("dueDate", task.getDueDate());
            json.put("priority", task.getPriority());
            json.put("category", task.getCategory());
            json.put("description", task.getDescription());
            json.put("modifiedTime", task.getModifiedTime());
            json.put("createdTime", task.getCreatedTime());
            json.put("layoutId", task.getLayoutId());
            json.put("creatorId", task.getCreatorId());
            json.put("departmentId", task.getDepartmentId());
            json.put("isCommented", task.isCommented());
            json.put("isSpam", task.isSpam());

            if (task.getTicketJson() != null) {
                JSONObject ticketObj = new JSONObject(task.getTicketJson());
                String ticketId = ticketObj.optString("id");
                String ticketNumber = ticketObj.optString("ticketNumber");
                putLookup(json, settingsJson, "ticketId", ticketId, ticketNumber);
                json.put("ticketNumber", ticketNumber);
                json.put("ticket", ticketNumber);
            }

            // The task's lookup ids are objects, not strings, so each is turned into text. A null
            // stays null, so putLookup still treats it as absent.
            String ownerId = task.getOwnerId() != null ? task.getOwnerId().toString() : null;
            String teamId = task.getTeamId() != null ? task.getTeamId().toString() : null;
            String contactId = task.getContactId() != null ? task.getContactId().toString() : null;
            putLookup(json, settingsJson, "ownerId", ownerId, task.getOwnerName());
            putLookup(json, settingsJson, "teamId", teamId, task.getTeamName());
            putLookup(json, settingsJson, "contactId", contactId, fetchContactName(orgId, contactId));

        } catch (Exception e) {}
        parc.setMetadata(json);
        if (settingsJson.length() > 0) {
            parc.setSettings(settingsJson);
        }
        return parc;
    }

    /**
     * Follows the same flow as fromCall, with extras taken from the event's custom fields. A null
     * or non-numeric event id throws before the try.
     */
    public ParcelableJsonModel fromEvent(Event event, long orgId) {
        ParcelableJsonModel parc = new ParcelableJsonModel(Long.parseLong(event.getEventId()));
        parc.setCategory(event.getEventId());
        parc.setStatus(event.getSubject());
        parc.setSubject(event.getLayoutId());
        parc.setExtras(event.getCustomFields());
        JSONObject json = new JSONObject();
        JSONObject settingsJson = new JSONObject();
        try {
            json.put("id", event.getEventId());
            json.put("subject", event.getSubject());
            json.put("status", event.getStatus());
            json.put("statusType", event.getStatusType());
            json.put("startTime", event.getStartTime());
            json.put("duration", event.getDuration());
            json.put("priority", event.getPriority());
            json.put("category", event.getCategory());
            json.put("description", event.getDescription());
            json.put("modifiedTime", event.getTimezone());
            json.put("createdTime", event.getCreatedTime());
            json.put("layoutId", event.getLayoutId());
            json.put("creatorId", event.getCreatorId());
            json.put("departmentId", event.getDepartmentId());
            json.put("isTrashed", event.getAllDay());
            json.put("isCommented", event.isPublic());
            json.put("webUrl", event.getWebUrl());
            json.put("isSpam", event.getHasReminder());

            if (event.getModifiedBy() != null) {
                JSONObject ticketObj = new JSONObject(event.getModifiedBy());
                String ticketId = ticketObj.optString("id");
                String ticketNumber = ticketObj.optString("ticketNumber");
                putLookup(json, settingsJson, "ticketId", ticketId, ticketNumber);
                json.put("ticketNumber", ticketNumber);
                json.put("ticket", ticketNumber);
            }

            putLookup(json, settingsJson, "ownerId", event.getOwnerId(), event.getOwnerName());
            putLookup(json, settingsJson, "teamId", event.getTeamId(), event.getTeamName());
            putLookup(json, settingsJson, "contactId", event.getContactId(), fetchContactName(orgId, event.getContactId()));

        } catch (Exception e) {}
        parc.setMetadata(json);
        if (settingsJson.length() > 0) {
            parc.setSettings(settingsJson);
        }
        return parc;
    }

    public HashMap buildHashMap(ParcelableJsonModel parc, TicketData data) {
        return null;
    }

    /**
     * Each RecordMapper override casts its Object arguments and delegates to the typed method. An
     * argument of another type throws ClassCastException, while null passes the cast unchanged.
     */
    @Override
    public HashMap toMap(Object parc, Object data) {
        return buildHashMap((ParcelableJsonModel) parc, (TicketData) data);
    }

    @Override
    public ContentValues toContentValues(Object parc, Object data) {
        return buildContentValues((ParcelableJsonModel) parc, (TicketData) data);
    }

    @Override
    public Object fromCursor(Cursor cursor, Object data) {
        return readCursor(cursor, (TicketData) data);
    }

    @Override
    public List listFromCursor(Cursor cursor, Object data) {
        return readCursorList(cursor, (TicketData) data);
    }

    @Override
    public List listFromJsonArray(JSONArray json, Object data) {
        return readJsonArray(json, (TicketData) data);
    }

    @Override
    public Object fromJson2(JSONObject json, Object data) {
        return readJson(json, (TicketData) data);
    }

    /**
     * Any source that is not a ContactSource is cast to AccountSource, so another RecordSource
     * subtype throws ClassCastException. A null source fails the instanceof test and then throws
     * NullPointerException at getAccount.
     */
    public ParcelableJsonModel fromEntity(RecordSource source) {
        return source instanceof RecordSource.ContactSource
                ? contactRecord(((RecordSource.ContactSource) source).getContact())
                : accountRecord(((RecordSource.AccountSource) source).getAccount());
    }

    /**
     * Reads one ticket row at the cursor's current position. A null or empty cursor, a module
     * other than TICKETS, or any exception while reading returns null. data must not be null,
     * because its id is read before the try.
     */
    public ParcelableJsonModel readCursor(Cursor cursor, TicketData data) {
        if (cursor == null || cursor.getCount() <= 0) {
            return null;
        }
        ParcelableJsonModel model = new ParcelableJsonModel(data.getId());
        JSONObject json = new JSONObject();
        JSONObject settingsJson = new JSONObject();
        try {
            if (data.getModule() == Module.TICKETS) {
                // Each JSON key from getTicketColumns is filled from the database column it maps
                // to, the reverse of the TICKETS branch in buildContentValues.
                for (Map.Entry<String, String> entry : TicketContentMapper.TicketFieldMaps.Companion.getTicketColumns().entrySet()) {
                    json.put(entry.getKey(), cursor.getString(cursor.getColumnIndex(entry.getValue())));
                }
                TicketContentMapper.INSTANCE.readExtraFields(cursor, json, settingsJson, Module.TICKETS);
                // Subject, category and status come from the LAYOUT_ID, CASEID and SUBJECT
                // columns, the same model slots the other builders use for layout, id and display
                // name.
                model.setSubject(cursor.getString(cursor.getColumnIndex("LAYOUT_ID")));
                model.setMetadata(json);
                model.setSettings(settingsJson);
                model.setCategory(cursor.getString(cursor.getColumnIndex("CASEID")));
                model.setStatus(cursor.getString(cursor.getColumnIndex("SUBJECT")));
                return model;
            }
        } catch (Exception e) {}
        return null;
    }

    public ParcelableJsonModel readJson(JSONObject json, TicketData data) {
        return null;
    }

    public List readCursorList(Cursor cursor, TicketData data) {
        return null;
    }

    /**
     * Builds one model for each array element that has an "id" key and skips elements without one.
     * An "id" that is not numeric text throws NumberFormatException. Any throwable, including a
     * checked JSONException or the NullPointerException from a null array, is rethrown unchanged
     * through rethrow.
     */
    public List readJsonArray(JSONArray jsonArray, TicketData data) {
        try {
            int length = jsonArray.length();
            List<ParcelableJsonModel> result = new ArrayList();
            String firstName = null;
            int index = 0;
            while (index < length) {
                // firstName is reset for each element so that one item's first name cannot leak
                // into the next item's status.
                firstName = null;
                JSONObject item = jsonArray.getJSONObject(index);
                if (item.has("id")) {
                    ParcelableJsonModel model = new ParcelableJsonModel(Long.parseLong(item.getString("id")));
                    JSONObject json = new JSONObject();
                    // Every key is copied into a new object, so the metadata is a separate object
                    // from the array element, although nested values are shared.
                    Iterator<String> it = item.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        json.put(key, item.get(key));
                    }
                    if (!json.isNull("id")) {
                        model.setCategory(json.optString("id"));
                    }
                    if (!json.isNull("firstName")) {
                        firstName = json.optString("firstName");
                    }
                    // Status becomes the joined first and last name only when lastName is present.
                    // The accountName, productName and custom-module checks below may overwrite it
                    // in that order, and the last match wins. For example, an item with both
                    // lastName and accountName ends with the account name as status.
                    if (!json.isNull("lastName")) {
                        String lastPart = json.optString("lastName");
                        model.setStatus(AttachmentUtils.INSTANCE.joinNameParts(firstName, lastPart));
                    }
                    if (!json.isNull("email")) {
                        model.setDescription(json.optString("email"));
                    }
                    if (!json.isNull("phone")) {
                        model.setSummary(json.optString("phone"));
                    }
                    if (!json.isNull("accountName")) {
                        model.setValue(json.optString("accountName"));
                        model.setStatus(json.optString("accountName"));
                    }
                    if (!json.isNull("accountId")) {
                        model.setReference(json.optString("accountId"));
                    }
                    if (!json.isNull("productName")) {
                        model.setStatus(json.optString("productName"));
                    }
                    if (!json.isNull("layoutId")) {
                        model.setSubject(json.optString("layoutId"));
                    }
                    // For a custom module whose name starts with "cm_", status is replaced by the
                    // key toNameFieldKey derives from the module name, not by a value from the
                    // item.
                    if (data.getModule() == Module.CUSTOM_MODULE) {
                        String moduleName = data.getCustomModuleName();
                        if (moduleName != null && moduleName.startsWith("cm_")) {
                            model.setStatus(AppLinkRouter.INSTANCE.toNameFieldKey(moduleName));
                        }
                    }
                    // Activities carry an embedded contact: keep its display name and store it locally.
                    if ((data.getModule() == Module.CALLS || data.getModule() == Module.EVENTS
                            || data.getModule() == Module.TASKS) && !item.isNull("contact")) {
                        // optJSONObject returns null when "contact" is not an object, and the next
                        // check skips that case.
                        JSONObject contactObj = item.optJSONObject("contact");
                        if (contactObj != null && !contactObj.isNull("id")) {
                            String contactId = contactObj.optString("id");
                            String contactFirstName = contactObj.isNull("firstName") ? null : contactObj.optString("firstName");
                            String contactLastName = contactObj.isNull("lastName") ? null : contactObj.optString("lastName");
                            String contactName = AttachmentUtils.INSTANCE.joinNameParts(contactFirstName, contactLastName);
                            // Settings then hold only the contact's id-to-name entry. An empty id
                            // or name leaves settings unset, but the contact is still saved below
                            // whenever it has an id.
                            if (!contactId.isEmpty() && !contactName.isEmpty()) {
                                JSONObject settingsJson = new JSONObject();
                                settingsJson.put(contactId, contactName);
                                model.setSettings(settingsJson);
                            }
                            saveContact(contactObj, data.getOrgId());
                        }
                    }
                    model.setMetadata(json);
                    // Extras are the "cf" object. optJSONObject gives null when "cf" is missing or
                    // is not an object.
                    model.setExtras(json.optJSONObject("cf"));
                    result.add(model);
                }
                index++;
            }
            // An empty array, or one with no element that has an id, returns an empty list, not
            // null.
            return result;
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Flattens a model back into one object: metadata first, then settings, then extras under
     * "cf". A settings key therefore overwrites a metadata key of the same name, and lookup
     * entries such as "42":"Sales" appear as top-level keys. Null extras leave "cf" out, because
     * org.json's put with null removes the key.
     */
    public JSONObject toJson(ParcelableJsonModel model) {
        JSONObject json = new JSONObject();
        copyJson(model.getMetadata(), json);
        copyJson(model.getSettings(), json);
        try {
            json.put("cf", model.getExtras());
        } catch (JSONException e) {}
        return json;
    }

    /**
     * Only PRODUCTS and TICKETS produce columns. Other modules, or null metadata, return empty
     * values. An exception part way through, including the NullPointerException from switching on
     * a null module, returns whatever was gathered so far.
     */
    public ContentValues buildContentValues(ParcelableJsonModel model, TicketData data) {
        ContentValues values = new ContentValues();
        try {
            JSONObject json = model.getMetadata();
            if (json != null) {
                switch (data.getModule()) {
                    case PRODUCTS:{
                        String productId = json.isNull("id") ? null : json.optString("id");
                        values.put("PORTALID", Long.valueOf(data.getOrgId()));
                        values.put("PRODUCT_ID", productId);
                        String productName = null;
                        // A product name that is missing or JSON null is stored as a SQL null.
                        values.put("PRODUCTNAME", !json.isNull("productName") ? json.optString("productName") : productName);
                        break;
                    }case TICKETS:{
                        for (Map.Entry<String, String> entry : TicketContentMapper.TicketFieldMaps.Companion.getTicketColumns().entrySet()) {
                            String jsonKey = entry.getKey();
                            String dbKey = entry.getValue();
                            TicketContentMapper.TicketFieldMaps.Companion.putColumnValue(jsonKey, dbKey, json, values);
                            values.put("PORTALID", Long.valueOf(data.getOrgId()));
                            // A key that is missing or JSON null stores a SQL null for its column
                            // instead of the text "null". Any other value is stored as its string
                            // form.
                            values.put(dbKey, json.isNull(jsonKey) ? null : json.optString(jsonKey));
                        }
                        TicketContentMapper.INSTANCE.writeExtraFields(values, json, null, Module.TICKETS);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Exception e) {
        }
        return values;
    }

    // Copies the metadata without "cf", turning missing or "null" values into JSONObject.NULL.
    public JSONObject toCleanJson(ParcelableJsonModel model, TicketData data) {
        // A null metadata object throws NullPointerException at keys(), and that exception is
        // rethrown unchanged. The "null" string check also catches values that arrived as text, so
        // {"city":"null"} becomes {"city":null}.
        try {
            JSONObject json = model.getMetadata();
            Iterator<String> it = json.keys();
            JSONObject cleanJson = new JSONObject();
            while (it.hasNext()) {
                String key = it.next();
                if (!key.equals("cf")) {
                    if (json.opt(key) == null || json.get(key).equals("null") || json.get(key).equals(JSONObject.NULL)) {
                        cleanJson.put(key, JSONObject.NULL);
                    } else {
                        cleanJson.put(key, json.get(key));
                    }
                }
            }
            // The metadata's own "cf" was skipped above and is replaced by the model's extras.
            // Null extras leave "cf" absent.
            cleanJson.put("cf", model.getExtras());
            return cleanJson;
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so it never throws and the original throwable
        // propagates. The RuntimeException return type only lets callers write throw rethrow(th),
        // so the compiler sees that path end.
        throw (T) thrown;
    }
}
