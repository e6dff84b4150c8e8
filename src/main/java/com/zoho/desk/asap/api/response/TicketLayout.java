/*
 * Holds a ticket's layout reference as Gson reads it from JSON: the layout id and its layoutName.
 * Both are strings read and replaced by plain accessors with no checks, and either is null when
 * its key is absent.
 */
package com.zoho.desk.asap.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TicketLayout {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("layoutName")
    @Expose
    private String layoutName;

    public String getId() {
        return this.id;
    }

    public String getLayoutName() {
        return this.layoutName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLayoutName(String layoutName) {
        this.layoutName = layoutName;
    }
}
