/*
 * Gson bean of three fields; modifiedBy is parsed as a nested ASAPUser using that class's own key
 * mappings.
 */
package com.zoho.desk.asap.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The resolution of a ticket, with who changed it last and when.
 */
public class TicketResolution {

    @Expose
    @SerializedName("content")
    private String content;

    /**
     * The time stays the raw string from the response, with no date parsing or time zone
     * conversion here, so callers must parse it themselves.
     */
    @Expose
    @SerializedName("modifiedTime")
    private String modifiedTime;

    @Expose
    @SerializedName("modifiedBy")
    private ASAPUser modifiedBy;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(String modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public ASAPUser getModifiedBy() {
        return modifiedBy;
    }

    public void setModifiedBy(ASAPUser modifiedBy) {
        this.modifiedBy = modifiedBy;
    }
}
