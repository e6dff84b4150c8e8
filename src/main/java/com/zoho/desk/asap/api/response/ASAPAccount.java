/*
 * Gson model of one account, each field bound to one JSON key by @SerializedName. The class has
 * setters for every field except mappingType, which has only a getter, so only deserialization
 * fills it.
 */
package com.zoho.desk.asap.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A customer account, offered as a value of a ticket's account field.
 */
public class ASAPAccount {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("accountName")
    private String accountName;

    @Expose
    @SerializedName("website")
    private String website;

    /**
     * The phone number stays plain text; nothing here checks or formats it.
     */
    @Expose
    @SerializedName("phone")
    private String phone;

    /**
     * Null unless the JSON carries this key, since no code in the class assigns it.
     */
    @Expose
    @SerializedName("mappingType")
    private String mappingType;

    public String getMappingType() {
        return mappingType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
