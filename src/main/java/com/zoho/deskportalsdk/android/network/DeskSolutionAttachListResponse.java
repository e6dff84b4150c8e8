/*
 * Gson wrapper that maps a response's "data" array to attachment entries, starting from an empty
 * list so the getter is non-null when the key is missing.
 */
package com.zoho.deskportalsdk.android.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DeskSolutionAttachListResponse {
    @SerializedName("data")
    @Expose
    private ArrayList<DeskAttachmentResponse> attachments;

    public DeskSolutionAttachListResponse() {
        attachments = new ArrayList<>();
    }

    public ArrayList<DeskAttachmentResponse> getAttachments() {
        return attachments;
    }
}
