/*
 * Gson-mapped pair of mappingValue and name, one entry of a ticket field's statusMapping list; the
 * empty constructor leaves both null until Gson fills them.
 */
package com.zoho.deskportalsdk.android.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeskStatusMappingResponse {
    @SerializedName("mappingValue")
    @Expose
    private String mappingValue;

    @SerializedName("name")
    @Expose
    private String name;

    public DeskStatusMappingResponse() {

    }

    public String getMappingValue() {
        return mappingValue;
    }

    public String getName() {
        return name;
    }
}
