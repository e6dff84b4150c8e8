/*
 * Carries the data one ticket row needs, such as subject, status, priority, owner, due date,
 * ticket and case ids, department, team and last thread, plus read and overdue flags and a cursor
 * position. All fields are public and mutable, and the class is Parcelable so a row can be passed
 * between Android components and rebuilt field for field.
 */
package com.zoho.support.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * List Item Data.
 */
public final class TicketsListItemData  implements Parcelable {
    public String subject;
    /**
     * Kept as a String rather than a number, so it round-trips through the parcel unchanged and
     * may be null.
     */
    public String threadCount;
    public String customerRespondedTime;
    public String customerContactName;
    public String status;
    public String priority;
    public String caseOwnerName;
    public String mode;
    /**
     * Due date is kept as a plain string; this class does no date parsing or validation.
     */
    public String duedate;
    public String ticketId;
    public String caseId;
    public boolean isRead;
    public boolean isOverdue;
    /**
     * The only int field; it defaults to 0 when unset and sits in the parcel between the two flag
     * bytes and departmentId.
     */
    public int cursorPosition;
    public String departmentId;
    public String teamName;
    public String statusType;
    public String lastThread;

    public TicketsListItemData() {
    }

    /**
     * Reads in the same order as writeToParcel: eleven strings, two flag bytes, the cursor int,
     * then four more strings. Changing one side without the other shifts every later field.
     */
    protected TicketsListItemData(final Parcel in) {
        subject = in.readString();
        threadCount = in.readString();
        customerRespondedTime = in.readString();
        customerContactName = in.readString();
        status = in.readString();
        priority = in.readString();
        caseOwnerName = in.readString();
        mode = in.readString();
        duedate = in.readString();
        ticketId = in.readString();
        caseId = in.readString();
        isRead = in.readByte() != 0;
        isOverdue = in.readByte() != 0;
        cursorPosition = in.readInt();
        departmentId = in.readString();
        teamName = in.readString();
        statusType = in.readString();
        lastThread = in.readString();
    }

    @SuppressWarnings("unused")
    public static final Creator<TicketsListItemData> CREATOR = new Creator<TicketsListItemData>() {

        @Override
        public TicketsListItemData createFromParcel(final Parcel in) {
            return new TicketsListItemData(in);
        }

        @Override
        public TicketsListItemData[] newArray(final int size) {
            return new TicketsListItemData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(subject);
        dest.writeString(threadCount);
        dest.writeString(customerRespondedTime);
        dest.writeString(customerContactName);
        dest.writeString(status);
        dest.writeString(priority);
        dest.writeString(caseOwnerName);
        dest.writeString(mode);
        dest.writeString(duedate);
        dest.writeString(ticketId);
        dest.writeString(caseId);
        // Each flag takes one byte, 1 for true and 0 for false; the reader treats any nonzero byte
        // as true.
        dest.writeByte((byte) (isRead ? 1 : 0));
        dest.writeByte((byte) (isOverdue ? 1 : 0));
        dest.writeInt(cursorPosition);
        dest.writeString(departmentId);
        dest.writeString(teamName);
        dest.writeString(statusType);
        dest.writeString(lastThread);
    }
}
