/*
 * Gson wrapper that reads the attachment array found under the JSON key data.
 */
package com.zoho.desk.asap.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A list of attachments.
 */
public class ASAPAttachmentsList {

    /**
     * Starts empty, so a reply without a data key gives an empty list rather than null.
     */
    @Expose
    @SerializedName("data")
    private ArrayList<ASAPAttachment> data = new ArrayList<>();

    public ArrayList<ASAPAttachment> getData() {
        return data;
    }

    public void setData(ArrayList<ASAPAttachment> data) {
        this.data = data;
    }
}
