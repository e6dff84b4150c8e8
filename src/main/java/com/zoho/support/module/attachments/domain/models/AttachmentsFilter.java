/*
 * Carries a query for attachments: an organization id, a template Attachment holding the record
 * and attachment ids, a file name pattern, offset/limit paging, and a slot for the resulting list.
 * Only orgId, offset, limit and the template attachment are written to a Parcel, in that order, so
 * fileNameLike and attachments are null after recreation.
 */
package com.zoho.support.module.attachments.domain.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.zoho.support.base.domain.model.BaseModel;

import java.util.List;

public class AttachmentsFilter extends BaseModel implements Parcelable {

    private long orgId;
    private Attachment attachment;
    private String fileNameLike;
    private int offset;
    private int limit;

    private List<Attachment> attachments;

    /**
     * The base id mirrors the given attachment's id.
     */
    public AttachmentsFilter(Attachment attachment) {
        super(attachment.getId());
        this.attachment = attachment;
    }

    /**
     * Reads in the same order writeToParcel writes, and the attachment comes back through
     * Attachment.CREATOR.
     */
    protected AttachmentsFilter(Parcel in) {
        super(in);
        orgId = in.readLong();
        offset = in.readInt();
        limit = in.readInt();
        attachment = in.readParcelable(Attachment.class.getClassLoader());
    }

    public static final Parcelable.Creator<AttachmentsFilter> CREATOR = new Parcelable.Creator<AttachmentsFilter>() {
        @Override
        public AttachmentsFilter createFromParcel(Parcel in) {
            return new AttachmentsFilter(in);
        }

        @Override
        public AttachmentsFilter[] newArray(int size) {
            return new AttachmentsFilter[size];
        }
    };

    /**
     * Builds a fresh template Attachment carrying the filter's id plus the record's entityId; for
     * example, (5, 100, 7) gives orgId 5 and an attachment with id 7 and entityId 100.
     */
    public AttachmentsFilter(long orgId, long entityId, long id) {
        super(id);
        this.orgId = orgId;

        attachment = new Attachment();
        attachment.setId(id);
        attachment.setEntityId(entityId);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(orgId);
        dest.writeInt(offset);
        dest.writeInt(limit);
        dest.writeParcelable(attachment, 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getOrgId() {
        return orgId;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }


    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public String getFileNameLike() {
        return fileNameLike;
    }

    public void setFileNameLike(String fileNameLike) {
        this.fileNameLike = fileNameLike;
    }

    public Attachment getAttachment() {
        return attachment;
    }

    public void setAttachment(Attachment attachment) {
        this.attachment = attachment;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }

}
