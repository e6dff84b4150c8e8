/*
 * Converts lookup records between server JSON, the LookupModel domain object, SQLite ContentValues
 * rows and request parameter maps. parseList turns a JSON array into models and keeps a top-level
 * copy of each object as the model's detail JSON. parseToContentValues and parseToMap read that
 * detail JSON back, so a model must have been through parseList or setDetailJSON before either is
 * used. The filter's module decides the output: contact columns, account columns, or product
 * columns for any other module.
 */
package com.zoho.support.lookup.domain;

import android.content.ContentValues;
import android.database.Cursor;

import com.zoho.support.base.domain.model.BaseFilter;
import com.zoho.support.base.domain.model.Module;
import com.zoho.support.base.domain.parser.BaseParser;
import com.zoho.support.lookup.domain.model.LookupModel;
import com.zoho.support.util.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LookupParser implements BaseParser<LookupModel, BaseFilter<LookupModel>> {

    @Override
    public LookupModel parseItem(Cursor cursor, BaseFilter<LookupModel> filter) {
        return null;
    }

    @Override
    public LookupModel parseItem(JSONObject jsonObject, BaseFilter<LookupModel> filter) {
        return null;
    }

    @Override
    public List<LookupModel> parseList(Cursor cursor, BaseFilter<LookupModel> filter) {
        return null;
    }

    /**
     * Builds one LookupModel per array element that has an "id" key; elements without it are
     * skipped, so the result can be shorter than the array, and it is an empty list, not null, for
     * an empty array.
     */
    @Override
    public List<LookupModel> parseList(JSONArray jsonArray, BaseFilter<LookupModel> filter) throws JSONException {
        int length = jsonArray.length();

        List<LookupModel> lookups = new ArrayList<>();

        for (int i = 0; i < length; i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            LookupModel lookupModel = null;
            if (jsonObject.has("id")) {
                // The id is read as a string and parsed as a long, so a non-numeric id such as
                // "abc" throws NumberFormatException; the same string is also stored as the entity
                // id below.
                lookupModel = new LookupModel(Long.parseLong(jsonObject.getString("id")));
                JSONObject modifiedJsonObject = new JSONObject();

                // Copies every top-level key into a fresh JSONObject that becomes the detail JSON;
                // nested values such as customFields are the same objects, not copies.
                Iterator<?> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    modifiedJsonObject.put(key, jsonObject.get(key));
                }
                // isNull is true for a missing key and for an explicit JSON null, so each setter
                // below runs only when the server sent a real value.
                if (!modifiedJsonObject.isNull("id")) {
                    lookupModel.setEntityId(modifiedJsonObject.optString("id", null));
                }
                String firstName = null;
                // A first name alone never sets the entity name; it is used only when lastName is
                // present, e.g. "john" with "doe" gives "John doe".
                if (!modifiedJsonObject.isNull("firstName")) {
                    firstName = modifiedJsonObject.optString("firstName", null);
                }
                if (!modifiedJsonObject.isNull("lastName")) {
                    lookupModel.setEntityName(getContactName(firstName, modifiedJsonObject.optString("lastName", null)));
                }
                if (!modifiedJsonObject.isNull("email")) {
                    lookupModel.setEmail(modifiedJsonObject.optString("email", null));
                }
                if (!modifiedJsonObject.isNull("phone")) {
                    lookupModel.setPhone(modifiedJsonObject.optString("phone", null));
                }
                if (!modifiedJsonObject.isNull("accountName")) {
                    lookupModel.setAccountName(modifiedJsonObject.optString("accountName", null));
                }
                if (!modifiedJsonObject.isNull("accountId")) {
                    lookupModel.setAccountId(modifiedJsonObject.optString("accountId", null));
                }
                // Set after the contact name, so a record that has productName takes it as its
                // entity name instead.
                if (!modifiedJsonObject.isNull("productName")) {
                    lookupModel.setEntityName(modifiedJsonObject.optString("productName", null));
                }
                lookupModel.setDetailJSON(modifiedJsonObject);
                // optJSONObject gives null when customFields is absent or not an object, leaving
                // the model without custom fields.
                lookupModel.setCustomFieldsJSON(modifiedJsonObject.optJSONObject("customFields"));
                lookups.add(lookupModel);
            }
        }
        return lookups;
    }

    @Override
    public ContentValues parseToContentValues(LookupModel lookupModel, BaseFilter<LookupModel> filter) {
        ContentValues contentValues = new ContentValues();

        JSONObject lookupDetailJSON = lookupModel.getDetailJSON();

        // With no detail JSON the method returns an empty ContentValues.
        if (lookupDetailJSON != null) {

            // Modules are compared by enum name; any module other than contacts or accounts falls
            // through to the product columns.
            if (Module.CONTACTS.name().equals(filter.getModule().name())) {
                String contactID = null;
                String firstname = null;
                String emailId = null;
                String lastName = null;
                String phone = null;
                String contactName = null;
                String accountId = null;

                if (!lookupDetailJSON.isNull("id")) {
                    contactID = lookupDetailJSON.optString("id", null);
                }
                if (!lookupDetailJSON.isNull("firstName")) {
                    firstname = lookupDetailJSON.optString("firstName", null);
                }
                if (!lookupDetailJSON.isNull("lastName")) {
                    lastName = lookupDetailJSON.optString("lastName", null);
                }
                // Computed even when both parts are null, in which case CONTACT_NAME is stored as
                // an empty string.
                contactName = getContactName(firstname, lastName);
                if (!lookupDetailJSON.isNull("email")) {
                    emailId = lookupDetailJSON.optString("email", null);
                }
                if (!lookupDetailJSON.isNull("phone")) {
                    phone = lookupDetailJSON.optString("phone", null);
                }
                if (!lookupDetailJSON.isNull("accountId")) {
                    accountId = lookupDetailJSON.optString("accountId", null);
                }
                contentValues.put("PORTALID", filter.getOrgId());
                contentValues.put("CONTACT_ID", contactID);
                contentValues.put("CONTACT_EMAIL", emailId);
                contentValues.put("CONTACT_LASTNAME", lastName);
                contentValues.put("CONTACT_FIRSTNAME", firstname);
                contentValues.put("CONTACT_PHONE", phone);
                contentValues.put("CONTACT_NAME", contactName);
                contentValues.put("ACCOUNTID", accountId);

            } else if (Module.ACCOUNTS.name().equals(filter.getModule().name())) {
                String accountId = null;
                String accountName = null;
                String ownerId = null;

                if (!lookupDetailJSON.isNull("id")) {
                    accountId = lookupDetailJSON.optString("id", null);
                }
                if (!lookupDetailJSON.isNull("accountName")) {
                    accountName = lookupDetailJSON.optString("accountName", null);
                }
                if (!lookupDetailJSON.isNull("ownerId")) {
                    ownerId = lookupDetailJSON.optString("ownerId", null);
                }
                contentValues.put("PORTALID", filter.getOrgId());
                contentValues.put("ACCOUNTID", accountId);
                contentValues.put("ACCOUNT_NAME", accountName);
                contentValues.put("SMOWNERID", ownerId);

            } else {
                String productId = null;
                String productName = null;
                if (!lookupDetailJSON.isNull("id")) {
                    productId = lookupDetailJSON.optString("id", null);
                }
                if (!lookupDetailJSON.isNull("productName")) {
                    productName = lookupDetailJSON.optString("productName", null);
                }
                contentValues.put("PORTALID", filter.getOrgId());
                contentValues.put("PRODUCTID", productId);
                contentValues.put("PRODUCTNAME", productName);
            }
        }
        return contentValues;
    }

    @Override
    public HashMap<String, String> parseToMap(LookupModel lookupModel, BaseFilter<LookupModel> filter) throws JSONException {
        HashMap<String, String> hashMap = new HashMap<>();
        // Zero is treated as unset: the entityId parameter is added only for a nonzero id.
        if (filter.getEntityId() != 0) {
            hashMap.put("entityId", String.valueOf(filter.getEntityId()));
        }
        hashMap.put("orgId", String.valueOf(filter.getOrgId()));
        // The module is sent as its enum name passed through Utilities.convertToCamelCase with '_'
        // as the separator.
        hashMap.put("module", Utilities.INSTANCE.convertToCamelCase(filter.getModule().name(), '_'));


        JSONObject jsonObject = lookupModel.getDetailJSON();

        Iterator<?> keys = jsonObject.keys();

        JSONObject modifiedJsonObject = new JSONObject();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            // customFields from the detail JSON is dropped here and replaced below by the model's
            // own custom fields, so those set through setCustomFieldsJSON are what get sent.
            if (!key.equals("customFields")) {
                // A literal string "null" is normalised to JSON null, so the payload carries null
                // rather than the text "null".
                if (jsonObject.get(key) == null || jsonObject.get(key).equals("null") || jsonObject.get(key).equals(JSONObject.NULL)) {
                    modifiedJsonObject.put(key, JSONObject.NULL);
                } else {
                    modifiedJsonObject.put(key, jsonObject.get(key));
                }
            }
        }
        // With org.json, putting a null value removes the key, so when the model has no custom
        // fields the payload has no customFields entry.
        modifiedJsonObject.put("customFields", lookupModel.getCustomFieldsJSON());
        hashMap.put("dataJson", modifiedJsonObject.toString());

        return hashMap;
    }

    /**
     * Skips a first name that is null, blank or "null", and a last name that is null, empty or
     * "null"; the result is "" when both are skipped.
     */
    private String getContactName(String firstName, String lastName) {
        String result = "";
        if (firstName != null && !firstName.trim().equals("") && !firstName.equals("null")) {
            firstName = firstName.trim();
            // Only the first character is upper-cased; "john" becomes "John " with a trailing
            // space, which stays when no last name follows.
            firstName = firstName.substring(0, 1).toUpperCase() + firstName.substring(1);
            result += firstName + " ";
        }
        if (lastName != null && !lastName.equals("null") && !lastName.equals("")) {
            lastName = lastName.trim();
            // The last name is capitalised only when the first name passed in is exactly "", e.g.
            // ("", "smith") gives "Smith" while (null, "smith") gives "smith".
            if (firstName != null && firstName.equals("")) {
                lastName = lastName.substring(0, 1).toUpperCase() + lastName.substring(1);
            }
            result += lastName;
        }
        return result;
    }

}
