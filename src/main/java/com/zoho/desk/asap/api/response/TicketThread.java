/*
 * Holds one ticket thread as Gson reads it from JSON. It carries the content with an optional
 * summary, the channel and direction, and the sender in a from object. The responder appears both
 * as a user object and as a responsderId string, alongside flags for attachments, draft and
 * truncated content and the attachment list. Accessors copy values in and out directly; each of
 * the three flags has two getter names over one field, and draft and truncation also have two
 * setter names each.
 */
package com.zoho.desk.asap.api.response;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * <p>
 * Model class that contains the details on a ticket thread
 * </p>
 */
public class TicketThread {
    @SerializedName("attachments")
    @Expose
    private ArrayList<ASAPAttachment> attachments;
    @SerializedName("channel")
    @Expose
    private String channel;
    @SerializedName("content")
    @Expose
    private String content;
    @SerializedName("createdTime")
    @Expose
    private String createdTime;
    @SerializedName("direction")
    @Expose
    private String direction;
    @SerializedName("from")
    @Expose
    private TicketFrom from;
    /**
     * Set only from the hasAttach key; it is not derived from the attachments list, so read
     * whichever one the caller needs.
     */
    @SerializedName("hasAttach")
    @Expose
    private boolean hasAttach;
    @SerializedName("id")
    @Expose
    private String id;
    /**
     * Primitive flags such as this and isDraft default to false when their key is absent.
     */
    @SerializedName("isContentTruncated")
    @Expose
    private boolean isContentTruncated;
    @SerializedName("isDraft")
    @Expose
    private boolean isDraft;
    @SerializedName("responder")
    @Expose
    private ASAPUser responder;
    /**
     * The JSON key is spelled responsderId and must stay that way for Gson to fill this field.
     */
    @SerializedName("responsderId")
    @Expose
    private String responsderId;
    @SerializedName("summary")
    @Expose
    private String summary;

    /**
     * Gson uses this constructor, so attachments is an empty list when the response lacks that
     * key. Setting responsderId to null repeats its default.
     */
    public TicketThread() {
        this.responsderId = null;
        this.attachments = new ArrayList<>();
    }

    /**
     * Returns the live list rather than a copy, so adding to it changes this thread.
     */
    public ArrayList<ASAPAttachment> getAttachments() {
        return this.attachments;
    }

    public String getChannel() {
        return this.channel;
    }

    public String getContent() {
        return this.content;
    }

    public String getCreatedTime() {
        return this.createdTime;
    }

    public String getDirection() {
        return this.direction;
    }

    public TicketFrom getFrom() {
        return this.from;
    }

    /**
     * Reads the same field as isHasAttach().
     */
    public boolean getHasAttach() {
        return this.hasAttach;
    }

    public String getId() {
        return this.id;
    }

    /**
     * Reads the same field as isContentTruncated(); getIsDraft and isDraft are paired the same
     * way.
     */
    public boolean getIsContentTruncated() {
        return this.isContentTruncated;
    }

    public boolean getIsDraft() {
        return this.isDraft;
    }

    public ASAPUser getResponder() {
        return this.responder;
    }

    public String getResponsderId() {
        return this.responsderId;
    }

    public String getSummary() {
        return this.summary;
    }

    public boolean isContentTruncated() {
        return this.isContentTruncated;
    }

    public boolean isDraft() {
        return this.isDraft;
    }

    public boolean isHasAttach() {
        return this.hasAttach;
    }

    public void setAttachments(ArrayList<ASAPAttachment> attachments) {
        this.attachments = attachments;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * setContentTruncated and setIsContentTruncated write the same field, as do setDraft and
     * setIsDraft.
     */
    public void setContentTruncated(boolean isContentTruncated) {
        this.isContentTruncated = isContentTruncated;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public void setDraft(boolean isDraft) {
        this.isDraft = isDraft;
    }

    public void setFrom(TicketFrom from) {
        this.from = from;
    }

    public void setHasAttach(boolean hasAttach) {
        this.hasAttach = hasAttach;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsContentTruncated(boolean isContentTruncated) {
        this.isContentTruncated = isContentTruncated;
    }

    public void setIsDraft(boolean isDraft) {
        this.isDraft = isDraft;
    }

    public void setResponder(ASAPUser responder) {
        this.responder = responder;
    }

    /**
     * Stores the value under the responsderId spelling; nothing here keeps it equal to the
     * responder object's own id.
     */
    public void setResponsderId(String responsderId) {
        this.responsderId = responsderId;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
