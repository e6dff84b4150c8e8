/*
 * Models a forum comment read from JSON by Gson, with its attachments, creator and nested replies.
 * It also keeps local-only fields, such as localId, parentId and a flagged state, that the JSON
 * mapping does not set. It is Parcelable: writeToParcel and the Parcel constructor carry id,
 * createdTime, content, attachments and creator in that order, so a change to one must be mirrored
 * in the other.
 */
package com.zoho.deskportalsdk.android.network;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DeskForumCommentResponse implements Parcelable {
    @SerializedName("id")
    @Expose
    private long id;

    @SerializedName("createdTime")
    @Expose
    private String createdTime;

    @SerializedName("content")
    @Expose
    private String content;

    @SerializedName("attachments")
    @Expose
    private List<DeskAttachmentResponse> attachments;

    /**
     * The constructor supplies an empty creator, so getCreator is non-null unless JSON or the
     * Parcel sets it to null.
     */
    @SerializedName("creator")
    @Expose
    private DeskForumCreator creator;

    @SerializedName("modifiedTime")
    @Expose
    private String modifiedTime;

    @SerializedName("replies")
    @Expose
    private List<DeskForumCommentResponse> replies;

    /**
     * Local state set through setFlagged; not part of the JSON mapping.
     */
    private boolean flagged;

    /**
     * -1 marks a comment that has no local id assigned yet.
     */
    private long localId;

    private long parentId;

    /**
     * Declared together without JSON mapping; only their setters and isReply touch them.
     */
    private boolean reply, highlighted, draft;

    public DeskForumCommentResponse() {
        attachments = new ArrayList<>();
        creator = new DeskForumCreator();
        flagged = false;
        localId = -1;
    }

    public DeskForumCommentResponse(Parcel in) {
        // Defaults run first so attachments is a list that readList can fill.
        this();
        id = in.readLong();
        createdTime = in.readString();
        content = in.readString();
        // readList appends to the existing list, which is empty here because this() has just
        // created it.
        in.readList(attachments, DeskAttachmentResponse.class.getClassLoader());
        creator = in.readParcelable(DeskForumCreator.class.getClassLoader());
    }

    public static final Creator<DeskForumCommentResponse> CREATOR = new Creator<DeskForumCommentResponse>() {
        @Override
        public DeskForumCommentResponse createFromParcel(Parcel in) {
            return new DeskForumCommentResponse(in);
        }

        @Override
        public DeskForumCommentResponse[] newArray(int size) {
            return new DeskForumCommentResponse[size];
        }
    };

    public List<DeskAttachmentResponse> getAttachments() {
        return attachments;
    }

    public long getLocalId() {
        return localId;
    }

    public String getContent() {
        return content;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public DeskForumCreator getCreator() {
        return creator;
    }

    public long getId() {
        return id;
    }

    public String getModifiedTime() {
        return modifiedTime;
    }

    /**
     * Unlike attachments, replies is not initialised by the constructor, so it is null unless JSON
     * or setReplies provides it.
     */
    public List<DeskForumCommentResponse> getReplies() {
        return replies;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setAttachments(List<DeskAttachmentResponse> attachments) {
        this.attachments = attachments;
    }

    public void setLocalId(long localId) {
        this.localId = localId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPinned(boolean r) {
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setModifiedTime(String modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public void setReplies(List<DeskForumCommentResponse> replies) {
        this.replies = replies;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public boolean isReply() {
        return reply;
    }

    public void setReply(boolean reply) {
        this.reply = reply;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public void setDraft(boolean draft) {
        this.draft = draft;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the reads in the Parcel constructor: id, createdTime, content,
        // attachments, creator.
        dest.writeLong(id);
        dest.writeString(createdTime);
        dest.writeString(content);
        dest.writeList(attachments);
        dest.writeParcelable(creator, flags);
    }
}
