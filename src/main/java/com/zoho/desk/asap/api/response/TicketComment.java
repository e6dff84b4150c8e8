/*
 * Holds one comment on a ticket as Gson reads it from JSON. It keeps the commenter both as a
 * nested user object and as a separate commenterId string, plus the content with its contentType
 * and direction, the timestamps as strings, and any attachments. Accessors read and write the
 * fields directly with no validation; the constructor only prepares an empty attachments list.
 */
package com.zoho.desk.asap.api.response;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * <p>
 * Model class that contains the details on a ticket comment
 * </p>
 */
public class TicketComment {
    /**
     * Non-null after construction unless setAttachments is later given null.
     */
    @SerializedName("attachments")
    @Expose
    private ArrayList<ASAPAttachment> attachments;
    @SerializedName("commentedTime")
    @Expose
    private String commentedTime;
    /**
     * Nothing keeps commenter and commenterId in step; each is filled only from its own JSON key.
     */
    @SerializedName("commenter")
    @Expose
    private ASAPUser commenter;
    @SerializedName("commenterId")
    @Expose
    private String commenterId;
    @SerializedName("content")
    @Expose
    private String content;
    @SerializedName("contentType")
    @Expose
    private String contentType;
    @SerializedName("direction")
    @Expose
    private String direction;
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("modifiedTime")
    @Expose
    private String modifiedTime;
    @SerializedName("type")
    @Expose
    private String type;

    /**
     * Gson uses this constructor, so a response without an attachments key still leaves an empty
     * list that callers can iterate.
     */
    public TicketComment() {
        this.attachments = new ArrayList<>();
    }

    /**
     * Returns the live list rather than a copy, so adding to it changes this comment.
     */
    public ArrayList<ASAPAttachment> getAttachments() {
        return this.attachments;
    }

    public String getCommentedTime() {
        return this.commentedTime;
    }

    public ASAPUser getCommenter() {
        return this.commenter;
    }

    public String getCommenterId() {
        return this.commenterId;
    }

    public String getContent() {
        return this.content;
    }

    public String getContentType() {
        return this.contentType;
    }

    public String getDirection() {
        return this.direction;
    }

    public String getId() {
        return this.id;
    }

    public String getModifiedTime() {
        return this.modifiedTime;
    }

    public String getType() {
        return this.type;
    }

    public void setAttachments(ArrayList<ASAPAttachment> attachments) {
        this.attachments = attachments;
    }

    public void setCommentedTime(String commentedTime) {
        this.commentedTime = commentedTime;
    }

    public void setCommenter(ASAPUser commenter) {
        this.commenter = commenter;
    }

    public void setCommenterId(String commenterId) {
        this.commenterId = commenterId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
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

    public void setType(String type) {
        this.type = type;
    }
}
