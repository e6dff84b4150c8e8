/*
 * Holds data for a looked-up entity, keyed by BaseModel's numeric id plus a separate string
 * entityId. Each field is set and read on its own and starts as null. accountId has only a setter.
 * The detail record, its custom fields and the lookup values are kept as three separate
 * JSONObjects.
 */
package com.zoho.support.lookup.domain.model;

import com.zoho.support.base.domain.model.BaseModel;

import org.json.JSONObject;

/**
 * A contact, account or product picked in (or added from) a lookup field: the entity's id and
 * display values, the full record JSON and its custom fields, and the lookup fields the add form
 * filled in.
 */
public class LookupModel extends BaseModel {

    /**
     * This is the entity's string id, which is separate from the numeric id given to the
     * constructor.
     */
    private String entityId;
    private String entityName;
    private String email;
    private String phone;
    private String accountName;
    private String accountId;
    /**
     * The three JSONObjects are held by reference. A caller that edits one returned from a getter
     * changes what this model holds.
     */
    private JSONObject detailJSON;
    private JSONObject customFieldsJSON;
    private JSONObject lookUpJSON;

    public LookupModel(long id) {
        super(id);
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public JSONObject getDetailJSON() {
        return detailJSON;
    }

    public void setDetailJSON(JSONObject detailJSON) {
        this.detailJSON = detailJSON;
    }

    public JSONObject getCustomFieldsJSON() {
        return customFieldsJSON;
    }

    public void setCustomFieldsJSON(JSONObject customFieldsJSON) {
        this.customFieldsJSON = customFieldsJSON;
    }

    public JSONObject getLookUpJSON() {
        return lookUpJSON;
    }

    public void setLookUpJSON(JSONObject lookUpJSON) {
        this.lookUpJSON = lookUpJSON;
    }
}
