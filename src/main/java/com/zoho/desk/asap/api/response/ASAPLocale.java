/*
 * Plain Gson bean: each private field is filled from the JSON key in its @SerializedName, and the
 * getters and setters only read and write those fields, with no conversion or checks.
 */
package com.zoho.desk.asap.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A locale that the help centre offers: its code and its name.
 */
public class ASAPLocale {

    @Expose
    @SerializedName("locale")
    private String locale;

    @Expose
    @SerializedName("name")
    private String name;

    /**
     * Kept separate from name; both come straight from the response, and neither is derived from
     * the other here.
     */
    @Expose
    @SerializedName("i18nLocaleName")
    private String i18nLocaleName;

    @Expose
    @SerializedName("type")
    private String type;

    /**
     * Status and type arrive as free strings with no enum or parsing, so comparisons elsewhere
     * must match the server's text exactly.
     */
    @Expose
    @SerializedName("status")
    private String status;

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getI18nLocaleName() {
        return i18nLocaleName;
    }

    public void setI18nLocaleName(String i18nLocaleName) {
        this.i18nLocaleName = i18nLocaleName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
