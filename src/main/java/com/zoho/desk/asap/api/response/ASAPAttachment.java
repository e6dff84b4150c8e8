/*
 * Gson model of one attachment, with each field read from the JSON key of the same name. The
 * creator field nests a full ASAPUser object. Any key missing from the response leaves its field
 * null.
 */
package com.zoho.desk.asap.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A file attached to a ticket, thread, comment, article or topic. size is the byte count as text.
 */
public class ASAPAttachment {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("name")
    private String name;

    /**
     * Held as a String, so callers must parse it before doing any arithmetic or comparison on the
     * byte count.
     */
    @Expose
    @SerializedName("size")
    private String size;

    @Expose
    @SerializedName("href")
    private String href;

    /**
     * Kept as the raw text from the server; no date parsing happens in this class.
     */
    @Expose
    @SerializedName("createdTime")
    private String createdTime;

    /**
     * Null when the JSON has no creator object. Otherwise Gson builds the nested user from it.
     */
    @Expose
    @SerializedName("creator")
    private ASAPUser creator;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public ASAPUser getCreator() {
        return creator;
    }

    public void setCreator(ASAPUser creator) {
        this.creator = creator;
    }
}
