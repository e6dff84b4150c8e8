/*
 * Gson model of an upload reply, with the same id, name, size and href keys as ASAPAttachment but
 * no creator or creation time. It has to be mapped by hand if an ASAPAttachment is needed.
 */
package com.zoho.desk.asap.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The attachment that an upload created.
 */
public class ASAPAttachmentUploadResponse {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("name")
    private String name;

    /**
     * The size arrives as text, as in ASAPAttachment, and has to be parsed before it is used as a
     * number.
     */
    @Expose
    @SerializedName("size")
    private String size;

    @Expose
    @SerializedName("href")
    private String href;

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
}
