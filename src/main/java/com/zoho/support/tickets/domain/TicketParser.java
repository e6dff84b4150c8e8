/*
 * Converts tickets between a database cursor row, server JSON, ContentValues for writing a row,
 * and a string map of request parameters. parseItem(Cursor) rebuilds a ticket's JSON from columns.
 * It also fills a lookup JSON that records each related entity's id and stores its display name
 * under that id value. parseToContentValues reads that lookup JSON back when the model has one;
 * otherwise it takes names from the nested objects of server JSON. parseList(JSONArray) copies
 * each server ticket into a model. parseToMap serialises a model's JSON and custom fields into one
 * "dataJson" parameter, next to the org, module and optional entity ids.
 */
package com.zoho.support.tickets.domain;

import android.content.ContentValues;
import android.database.Cursor;

import com.zoho.support.base.domain.model.BaseFilter;
import com.zoho.support.base.domain.parser.BaseParser;
import com.zoho.support.tickets.domain.model.TicketModel;
import com.zoho.support.util.DebugUtils;
import com.zoho.support.util.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no fields, so one instance can be shared across any number of conversions.
 */
public class TicketParser implements BaseParser<TicketModel, BaseFilter<TicketModel>> {

    @Override
    public TicketModel parseItem(Cursor c, BaseFilter<TicketModel> filter) throws JSONException {
        // A null or empty cursor yields null. Otherwise the cursor is read at its current
        // position, so the caller must already have moved it onto a row.
        if (c != null && c.getCount() > 0) {
            // CASEID is read as text and parsed, so a null or non-numeric value throws
            // NumberFormatException.
            long ticketId = Long.parseLong(c.getString(c.getColumnIndex("CASEID")));
            // Columns are stored under the same key names server tickets use, so
            // parseToContentValues reads this object the same way as a downloaded one. A null
            // column leaves its key out entirely, because put with a null value removes the key.
            JSONObject ticketJSON = new JSONObject();
            //noinspection ConstantConditions
            ticketJSON.put("subCategory", c.getString(c.getColumnIndex("SUB_CATEGORY")));
            ticketJSON.put("subject", c.getString(c.getColumnIndex("SUBJECT")));
            ticketJSON.put("dueDate", c.getString(c.getColumnIndex("DUE_DATE")));
            ticketJSON.put("channel", c.getString(c.getColumnIndex("MODE")));
            ticketJSON.put("description", c.getString(c.getColumnIndex("DESCRIPTION")));
            ticketJSON.put("resolution", c.getString(c.getColumnIndex("RESOLUTION")));
            ticketJSON.put("email", c.getString(c.getColumnIndex("EMAIL")));
            ticketJSON.put("priority", c.getString(c.getColumnIndex("PRIORITY")));
            ticketJSON.put("classification", c.getString(c.getColumnIndex("CLASSIFICATION")));
            ticketJSON.put("phone", c.getString(c.getColumnIndex("PHONE")));
            ticketJSON.put("category", c.getString(c.getColumnIndex("CATEGORY")));
            ticketJSON.put("status", c.getString(c.getColumnIndex("STATUS")));
            ticketJSON.put("createdTime", c.getString(c.getColumnIndex("CREATEDTIME")));
            ticketJSON.put("responseDueDate", c.getString(c.getColumnIndex("TIME_TO_RESPOND")));
            ticketJSON.put("onholdTime", c.getString(c.getColumnIndex("ONHOLDTIME")));

            // The three arrays are parallel, so index i pairs a JSON key, its id column and its
            // name column. For example, index 3 maps assigneeId to CASEOWNERID and CASE_OWNER.
            String[] keys = {"contactId", "accountId", "productId", "assigneeId", "teamId", "departmentId"};
            String[] values = {"CONTACTID", "ACCOUNTID", "PRODUCT_ID", "CASEOWNERID", "TEAM_ID", "DEPARTMENTID"};
            String[] tableColumns = {"CONTACT_NAME", "ACCOUNT_NAME", "PRODUCT_NAME", "CASE_OWNER", "TEAM_NAME", "DEPARTMENT"};


            JSONObject lookupJSON = new JSONObject();
            for (int i = 0; i < keys.length; i++) {
                String lookupId = c.getString(c.getColumnIndex(values[i]));
                // Both a real SQL null and the literal text "null" count as no linked entity.
                if (lookupId != null && !lookupId.equals("null")) {
                    String name = c.getString(c.getColumnIndex(tableColumns[i]));
                    ticketJSON.put(keys[i], lookupId);
                    // The name is stored under the id value itself, so CONTACTID 42 gives
                    // contactId → 42 and 42 → the contact name. If two entities share an id value,
                    // the later name replaces the earlier one.
                    ticketJSON.put(lookupId, name);
                    lookupJSON.put(keys[i], lookupId);
                    lookupJSON.put(lookupId, name);
                } else {
                    // An explicit JSON null, rather than a missing key, lets isNull checks in
                    // parseToContentValues treat the link as cleared.
                    ticketJSON.put(keys[i], JSONObject.NULL);
                }
            }

            TicketModel ticketModel = new TicketModel(ticketId);

            // The ticket number comes from REQUESTID, which is a different column from the CASEID
            // used as the model's id.
            ticketModel.setTicketNumber(c.getString(c.getColumnIndex("REQUESTID")));
            ticketModel.setSubject(c.getString(c.getColumnIndex("SUBJECT")));

            // Any non-null lookup JSON, even an empty one, makes parseToContentValues take its
            // lookup branch for this model.
            ticketModel.setLookUpJSON(lookupJSON);
            ticketModel.setTicketJSON(ticketJSON);

            return ticketModel;
        }
        return null;
    }

    @Override
    public TicketModel parseItem(JSONObject jsonObject, BaseFilter<TicketModel> filter) {
        return null;
    }

    @Override
    public List<TicketModel> parseList(Cursor cursor, BaseFilter<TicketModel> filter) {
        return null;
    }

    @Override
    public List<TicketModel> parseList(JSONArray jsonArray, BaseFilter<TicketModel> filter) throws JSONException {

        // A null array throws NullPointerException here, and an empty array gives an empty list.
        int count = jsonArray.length();

        List<TicketModel> ticketsModels = new ArrayList<>();

        for (int i = 0; i < count; i++) {
            JSONObject jsonTicketObject = jsonArray.getJSONObject(i);

            TicketModel ticketModel;
            // Objects without an id are skipped, so the result can be shorter than the array.
            if (jsonTicketObject.has("id")) {
                // getString also accepts a numeric id and turns it into text before parsing; a
                // non-numeric id throws NumberFormatException.
                ticketModel = new TicketModel(Long.parseLong(jsonTicketObject.getString("id")));

                // Copies every top-level key into a new object. Nested objects and arrays are
                // shared with the source rather than copied.
                JSONObject ticketJSON = new JSONObject();

                Iterator<String> keyIterator = jsonTicketObject.keys();
                while (keyIterator.hasNext()) {
                    String key = keyIterator.next();
                    ticketJSON.put(key, jsonTicketObject.get(key));
                }

                // No lookup JSON is set here, unlike in parseItem.
                ticketModel.setTicketJSON(ticketJSON);

                // optJSONObject gives null when customFields is missing or is not an object, and
                // the model then holds null custom fields.
                JSONObject customFields = ticketJSON.optJSONObject("customFields");
                ticketModel.setCustomFieldsJSON(customFields);

                ticketsModels.add(ticketModel);
            }

        }
        return ticketsModels;
    }

    @Override
    public ContentValues parseToContentValues(TicketModel baseModel, BaseFilter<TicketModel> filter) throws JSONException {

        // A model with no ticket JSON yields empty ContentValues.
        ContentValues values = new ContentValues();
        JSONObject data = baseModel.getTicketJSON();
        JSONObject lookup = baseModel.getLookUpJSON();

        if (data != null) {
            String[] keys;
            String[] tableColumns;
            String[] lookupIdKeys;
            // Chooses between two input shapes. With a lookup JSON, the data has flat ids and the
            // names are keyed by id, as parseItem builds them. Without one, the data is server
            // JSON with nested contact, account, product, assignee, team and department objects.
            if (lookup != null) {

                // This list has no department entry, so in this branch DEPARTMENTID and DEPARTMENT
                // are never put into the values.
                keys = new String[]{"contactId", "accountId", "productId", "assigneeId", "teamId"};
                lookupIdKeys = new String[]{"CONTACTID", "ACCOUNTID", "PRODUCT_ID", "CASEOWNERID", "TEAM_ID"};
                tableColumns = new String[]{"CONTACT_NAME", "ACCOUNT_NAME", "PRODUCT_NAME", "CASE_OWNER", "TEAM_NAME"};

                for (int i = 0; i < keys.length; i++) {
                    // isNull is checked first because optString would turn a JSON null into the
                    // text "null". isNull is also true for a missing key.
                    String lookupId = data.isNull(keys[i]) ? null : data.optString(keys[i], null);
                    if (lookupId != null) {
                        values.put(lookupIdKeys[i], lookupId);
                        // A name is written only when the lookup JSON holds one for this id;
                        // otherwise the name column is left out of the values.
                        if (lookup.has(lookupId)) {
                            values.put(tableColumns[i], lookup.optString(lookupId));
                        }
                    } else {
                        // A missing id puts null into both the id column and the name column.
                        values.putNull(lookupIdKeys[i]);
                        values.putNull(tableColumns[i]);
                    }
                }

            } else {
                keys = new String[]{"contact", "account", "product", "assignee", "team", "department"};
                lookupIdKeys = new String[]{"CONTACTID", "ACCOUNTID", "PRODUCT_ID", "CASEOWNERID", "TEAM_ID", "DEPARTMENTID"};
                tableColumns = new String[]{"CONTACT_NAME", "ACCOUNT_NAME", "PRODUCT_NAME", "CASE_OWNER", "TEAM_NAME", "DEPARTMENT"};

                for (int i = 0; i < keys.length; i++) {
                    // Server JSON has the id under the bare key plus "Id", such as contactId, next
                    // to a nested object under the bare key.
                    String lookupId = data.isNull(keys[i] + "Id") ? null : data.optString(keys[i] + "Id", null);
                    if (lookupId != null) {
                        values.put(lookupIdKeys[i], lookupId);
                        JSONObject lookupObj = data.optJSONObject(keys[i]);
                        if (lookupObj != null) {
                            String lookupName = null;
                            // Each entity type keeps its display name in a different field.
                            // Account has no case here, so a top-level account object adds no
                            // name.
                            switch (keys[i]) {
                                case "contact":
                                case "assignee":
                                    String firstName = lookupObj.isNull("firstName") ? null : lookupObj.getString("firstName");
                                    String lastName = lookupObj.isNull("lastName") ? null : lookupObj.getString("lastName");
                                    // Both name parts may be null when passed in.
                                    lookupName = Utilities.INSTANCE.getFullName(firstName, lastName);
                                    break;
                                case "team":
                                case "department":
                                    // getString throws JSONException when the field is missing,
                                    // which aborts the whole conversion.
                                    lookupName = lookupObj.getString("name");
                                    break;
                                case "product":
                                    lookupName = lookupObj.getString("productName");
                                    break;
                            }
                            if (lookupName != null) {
                                values.put(tableColumns[i], lookupName);
                            }
                        } else {
                            // With no top-level account object, the account name comes from the
                            // contact's nested object, as in contact → account → accountName.
                            if (keys[i].equals("account")) {
                                JSONObject contactObj = data.optJSONObject("contact");
                                if (contactObj != null) {
                                    if (!contactObj.isNull("account")) {
                                        JSONObject accountObj = contactObj.optJSONObject("account");
                                        values.put("ACCOUNT_NAME", accountObj.getString("accountName"));
                                    }

                                }
                            }

                        }

                    } else {
                        values.putNull(lookupIdKeys[i]);
                        values.putNull(tableColumns[i]);
                    }
                }

            }

            // The logged lookup JSON is null for models built by parseList.
            DebugUtils.logd("lookup", baseModel.getLookUpJSON());

            // Each scalar field maps to its column, and a JSON null or a missing key is stored as
            // SQL null, so the column is cleared.
            values.put("CLASSIFICATION", data.isNull("classification") ? null : data.optString("classification", null));
            values.put("EMAIL", data.isNull("email") ? null : data.optString("email", null));
            values.put("SUBJECT", data.isNull("subject") ? null : data.optString("subject", null));
            values.put("DESCRIPTION", data.isNull("description") ? null : data.optString("description", null));
            values.put("STATUS", data.isNull("status") ? null : data.optString("status", null));
            values.put("STATUS_TYPE", data.isNull("statusType") ? null : data.optString("statusType", null));
            values.put("RESOLUTION", data.isNull("resolution") ? null : data.optString("resolution", null));
            values.put("DUE_DATE", data.isNull("dueDate") ? null : data.optString("dueDate", null));
            values.put("PRIORITY", data.isNull("priority") ? null : data.optString("priority", null));
            values.put("MODE", data.isNull("channel") ? null : data.optString("channel", null));
            values.put("CATEGORY", data.isNull("category") ? null : data.optString("category", null));
            values.put("SUB_CATEGORY", data.isNull("subCategory") ? null : data.optString("subCategory", null));
            values.put("PHONE", data.isNull("phone") ? null : data.optString("phone", null));
            values.put("CLOSEDTIME", data.isNull("closedTime") ? null : data.optString("closedTime", null));
            // ISDOWNLOADREQUIRED is set to 0 on every conversion, whatever the input holds.
            values.put("ISDOWNLOADREQUIRED", 0);
            values.put("ONHOLDTIME", data.isNull("onholdTime") ? null : data.optString("onholdTime", null));
            // Unlike the fields above, TIME_TO_RESPOND is written only when the key is present, so
            // when it is missing the column is left out rather than cleared.
            if(data.has("responseDueDate")) {
                values.put("TIME_TO_RESPOND", data.isNull("responseDueDate") ? null : data.optString("responseDueDate", null));
            }

        }
        return values;
    }

    @Override
    public HashMap<String, String> parseToMap(TicketModel baseModel, BaseFilter<TicketModel> filter) throws JSONException {

        HashMap<String, String> ticketsMap = new HashMap<>();
        // The entityId parameter is sent only when the filter's entity id is non-zero.
        if (filter.getEntityId() != 0) {
            ticketsMap.put("entityId", String.valueOf(filter.getEntityId()));
        }
        ticketsMap.put("orgId", String.valueOf(filter.getOrgId()));
        // The module parameter is the enum constant's name converted to camel case, with
        // underscore as the word separator.
        ticketsMap.put("module", Utilities.INSTANCE.convertToCamelCase(filter.getModule().name(), '_'));

        // A model without ticket JSON throws NullPointerException here.
        JSONObject ticketJSON = baseModel.getTicketJSON();
        Iterator<String> keyIterator = ticketJSON.keys();
        JSONObject newTicketJSON = new JSONObject();

        String key;
        while (keyIterator.hasNext()) {
            key = keyIterator.next();
            // customFields is skipped here and added back from the model's separate custom fields
            // JSON, so that copy takes precedence over any copy inside the ticket JSON.
            if (!key.equals("customFields")) {
                // Both JSONObject.NULL and the text "null" become a JSON null in the output,
                // rather than being sent as the text "null".
                if (ticketJSON.get(key) != null && !ticketJSON.get(key).equals("null") && !ticketJSON.get(key).equals(JSONObject.NULL)) {
                    newTicketJSON.put(key, ticketJSON.get(key));
                } else {
                    newTicketJSON.put(key, JSONObject.NULL);
                }

            }
        }
        // When the model has no custom fields, put with null removes the key, so dataJson then has
        // no customFields entry.
        newTicketJSON.put("customFields", baseModel.getCustomFieldsJSON());
        ticketsMap.put("dataJson", newTicketJSON.toString());

        return ticketsMap;
    }

    /**
     * Replaces every T with a space and removes every Z anywhere in the string. Null is returned
     * unchanged.
     */
    private String getTime(String from) {
        if(from != null) {
            return from.replace("T", " ").replace("Z", "");
        }
        return from;
    }

    /**
     * Uses the same id-and-name layout as the parseItem loop: the id goes under the column key and
     * the name under the id value. A missing id or the text "null" stores JSON null under the
     * column key.
     */
    private void updateLookupName(JSONObject lookupJSON, String lookupIdColumn, String lookupId, String lookupName) throws JSONException {
        if (lookupId != null && !lookupId.equals("null")) {
            lookupJSON.put(lookupIdColumn, lookupId);
            lookupJSON.put(lookupId, lookupName);
        } else {
            lookupJSON.put(lookupIdColumn, JSONObject.NULL);
        }
    }
}
