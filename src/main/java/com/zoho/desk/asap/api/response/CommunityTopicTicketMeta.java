/*
 * Gson bean with three strings from the response, each passed through its accessor unchanged.
 */
package com.zoho.desk.asap.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The ticket that a community topic was turned into.
 */
public class CommunityTopicTicketMeta {

    @Expose
    @SerializedName("id")
    private String id;

    /**
     * Kept as a String rather than a number, so any leading zeros or non-digit text the server
     * sends is preserved; it is a separate value from id.
     */
    @Expose
    @SerializedName("ticketNumber")
    private String ticketNumber;

    @Expose
    @SerializedName("webUrl")
    private String webUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTicketNumber() {
        return ticketNumber;
    }

    public void setTicketNumber(String ticketNumber) {
        this.ticketNumber = ticketNumber;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }
}
