/*
 * Pairs a status name with its mappingValue, both strings that Gson reads from the JSON keys of
 * the same names. TicketField keeps a list of these in statusMapping.
 */
package com.zoho.desk.asap.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TicketStatusMapping {
    @SerializedName("mappingValue")
    @Expose
    private String mappingValue;
    @SerializedName("name")
    @Expose
    private String name;

    public String getMappingValue() {
        return this.mappingValue;
    }

    public String getName() {
        return this.name;
    }

    public void setMappingValue(String mappingValue) {
        this.mappingValue = mappingValue;
    }

    public void setName(String name) {
        this.name = name;
    }
}
