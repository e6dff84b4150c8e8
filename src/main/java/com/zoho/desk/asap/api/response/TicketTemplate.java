/*
 * Holds a ticket template's id and ticketTemplateName as Gson reads them from JSON. It has plain
 * getters and setters and no defaults, so a missing key leaves its field null.
 */
package com.zoho.desk.asap.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TicketTemplate {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("ticketTemplateName")
    @Expose
    private String ticketTemplateName;

    public String getId() {
        return this.id;
    }

    public String getTicketTemplateName() {
        return this.ticketTemplateName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTicketTemplateName(String ticketTemplateName) {
        this.ticketTemplateName = ticketTemplateName;
    }
}
