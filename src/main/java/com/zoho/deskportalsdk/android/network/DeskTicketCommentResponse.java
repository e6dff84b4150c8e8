/*
 * Models a ticket comment as one kind of conversation entry, read from JSON by Gson and also
 * rebuilt from flat fields. Attachments exist in two forms, a list and a JSON string, and each
 * getter derives its own form from the other when its own is empty. The commenter likewise exists
 * as a nested object and as flat name and email fields, with getters copying between them. Derived
 * values are cached in the fields, so the first successful derivation sticks.
 */
package com.zoho.deskportalsdk.android.network;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class DeskTicketCommentResponse extends DeskTicketConversationResponse {

    @SerializedName("type")
    @Expose
    private String type;

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("commentedTime")
    @Expose
    private String commentedTime;

    @SerializedName("createdTime")
    @Expose
    private String createdTime;

    @SerializedName("commenterId")
    @Expose
    private String commenterId;

    @SerializedName("commenter")
    @Expose
    private DeskTicketResponder commenter;

    @SerializedName("content")
    @Expose
    private String content;

    @SerializedName("direction")
    @Expose
    private String direction;

    @SerializedName("modifiedTime")
    @Expose
    private String modifiedTime;

    @SerializedName("attachments")
    @Expose
    private ArrayList<DeskAttachmentResponse> attachments = new ArrayList<>();

    /**
     * JSON text form of attachments, kept outside the Gson mapping; getAttachments and
     * getAttachmentsJson convert between the two forms.
     */
    private String attachmentsJson;

    /**
     * Flat copies of the commenter's name and email, used to build commenter when it is null.
     */
    private String responderName;

    private String responderEmail;

    private int index;

    /**
     * Assigned through setSortKey from the base type; not mapped from JSON.
     */
    private long sortKey;

    private long ticketId;

    @Override
    public String getType() {
        return type;
    }

    @Override
    public void setSortKey(long sortKey) {
        this.sortKey = sortKey;
    }

    public ArrayList<DeskAttachmentResponse> getAttachments() {
        // Parses attachmentsJson only when the list is null or empty and the text is non-empty,
        // and the parsed list replaces the field. Example: an empty list plus text holding two
        // entries returns a two-element list, and later calls return that list without parsing
        // again.
        if ((attachments == null || (attachments != null && attachments.isEmpty()))
                && !TextUtils.isEmpty(attachmentsJson)) {
            // The TypeToken keeps the generic element type, so Gson builds DeskAttachmentResponse
            // objects rather than generic maps.
            Type listType = new TypeToken<ArrayList<DeskAttachmentResponse>>() {
            }.getType();
            attachments = new Gson().fromJson(attachmentsJson, listType);
        }
        return attachments;
    }

    public String getAttachmentsJson() {
        // Serializes only when no text is cached and the list has entries; once attachmentsJson is
        // non-empty it is returned as it is, even if the list changed afterwards.
        if (TextUtils.isEmpty(attachmentsJson)) {
            if (attachments != null && attachments.size() > 0) {
                new TypeToken<ArrayList<DeskAttachmentResponse>>() {
                }.getType();
                attachmentsJson = new Gson().toJson(attachments);
            }
        }
        return attachmentsJson;
    }

    public String getCommentedTime() {
        return commentedTime;
    }

    public DeskTicketResponder getCommenter() {
        // With no nested commenter, builds one from the flat responderName and responderEmail and
        // keeps it, so later changes to those fields do not reach it.
        if (commenter == null) {
            commenter = new DeskTicketResponder();
            commenter.setName(responderName);
            commenter.setEmail(responderEmail);
        }
        return commenter;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public String getCommenterId() {
        return commenterId;
    }

    public String getResponderName() {
        // Reverse direction of getCommenter: fills the flat name from the nested commenter when
        // the name is empty.
        if (TextUtils.isEmpty(responderName) && commenter != null) {
            responderName = commenter.getName();
        }
        return responderName;
    }

    public String getResponderEmail() {
        // Same fallback as getResponderName, applied to the email.
        if (TextUtils.isEmpty(responderEmail) && commenter != null) {
            responderEmail = commenter.getEmail();
        }
        return responderEmail;
    }

    public String getContent() {
        return content;
    }

    public String getDirection() {
        return direction;
    }

    public String getId() {
        return id;
    }

    public String getModifiedTime() {
        return modifiedTime;
    }

    public int getIndex() {
        return index;
    }

    public long getSortKey() {
        return sortKey;
    }

    public void setAttachments(ArrayList<DeskAttachmentResponse> attachments) {
        this.attachments = attachments;
    }

    public void setAttachmentsJson(String attachmentsJson) {
        this.attachmentsJson = attachmentsJson;
    }

    public void setCommentedTime(String commentedTime) {
        this.commentedTime = commentedTime;
    }

    public void setCommenterId(String commenterId) {
        this.commenterId = commenterId;
    }

    public void setResponderName(String responderName) {
        this.responderName = responderName;
    }

    public void setResponderEmail(String responderEmail) {
        this.responderEmail = responderEmail;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setModifiedTime(String modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getTicketId() {
        return ticketId;
    }

    public void setTicketId(long ticketId) {
        this.ticketId = ticketId;
    }
}
