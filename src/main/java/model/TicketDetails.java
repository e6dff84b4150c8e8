/*
 * Parcelable carrier for a ticket's record, contact and list-row values, all held in public fields
 * with no accessors. writeToParcel and the Parcel constructor walk the same fixed order: record
 * fields and flags, contact fields and flags, the list-row block, then ownerName, title and
 * isPinned at the end. That order, not the declaration order, defines the parcel layout. CREATOR
 * rebuilds instances through the constructor.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

public final class TicketDetails implements Parcelable {
    /**
     * ownerName and title are declared with the record fields but are written near the end of the
     * parcel, after isSpam.
     */
    public String ownerName, recordId, createdTime, modifiedTime,
            createdBy, modifiedBy, status, priority, dueDate, closedDate,
            ownerId, teamId, departmentName,
            email, phone, address, city, country, zipCode, website,
            title, notes;
    /**
     * isPinned is written last, after title; the other six flags sit in two groups of three.
     */
    public boolean isArchived, isDeleted, isShared,
            isFavorite, isLocked, isRead, isPinned;
    public int count;
    /**
     * A ticket row of the lists (TicketDetails of the list adapters): its id, number and the
     * SupportRecordData columns the rows show.
     */
    public String caseId, requestId, subject, layoutId, channel, lastThread, customerReplyTime,
            departmentId, contactId, contactName, contactType, statusType, teamName, caseOwner,
            sentiment, threadCount;
    public boolean isOverdue, hasBlueprint, isAssignInStrictMode, isSharedFromOtherDepartment, isSpam;
    /** The row's position in the list it was read from. */
    public int position;

    /**
     * Leaves every String null, every flag false and both ints 0.
     */
    public TicketDetails() {
    }

    /**
     * 0 means no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is written as one byte, 1 or 0. Strings may be null, and readString returns
        // them as null.
        dest.writeString(recordId);
        dest.writeString(createdTime);
        dest.writeString(modifiedTime);
        dest.writeString(createdBy);
        dest.writeString(modifiedBy);
        dest.writeString(status);
        dest.writeString(priority);
        dest.writeString(dueDate);
        dest.writeString(closedDate);
        dest.writeString(ownerId);
        dest.writeString(teamId);
        dest.writeString(departmentName);
        dest.writeByte((byte) (isArchived ? 1 : 0));
        dest.writeByte((byte) (isDeleted ? 1 : 0));
        dest.writeByte((byte) (isShared ? 1 : 0));
        // count sits between the first flag group and the contact fields.
        dest.writeInt(count);
        dest.writeString(email);
        dest.writeString(phone);
        dest.writeString(address);
        dest.writeString(city);
        dest.writeString(country);
        dest.writeString(zipCode);
        dest.writeString(website);
        dest.writeString(notes);
        dest.writeByte((byte) (isFavorite ? 1 : 0));
        dest.writeByte((byte) (isLocked ? 1 : 0));
        dest.writeByte((byte) (isRead ? 1 : 0));
        // The list-row values follow, in this order.
        dest.writeString(caseId);
        dest.writeString(requestId);
        dest.writeString(subject);
        dest.writeString(layoutId);
        dest.writeString(channel);
        dest.writeString(lastThread);
        dest.writeString(customerReplyTime);
        dest.writeString(departmentId);
        dest.writeString(contactId);
        dest.writeString(contactName);
        dest.writeString(contactType);
        dest.writeString(statusType);
        dest.writeString(teamName);
        dest.writeString(caseOwner);
        dest.writeString(sentiment);
        dest.writeString(threadCount);
        dest.writeByte((byte) (isOverdue ? 1 : 0));
        dest.writeByte((byte) (hasBlueprint ? 1 : 0));
        dest.writeByte((byte) (isAssignInStrictMode ? 1 : 0));
        dest.writeByte((byte) (isSharedFromOtherDepartment ? 1 : 0));
        // position is an int placed between isSharedFromOtherDepartment and isSpam.
        dest.writeInt(position);
        dest.writeByte((byte) (isSpam ? 1 : 0));
        // These three come after the list-row block, so the reader must reach them at this same
        // place.
        dest.writeString(ownerName);
        dest.writeString(title);
        dest.writeByte((byte) (isPinned ? 1 : 0));
    }

    /**
     * The parameter is the source parcel despite its name. Each read must mirror a write at the
     * same position. For example, if writeToParcel gained a String after departmentName but this
     * constructor did not, isArchived would read from that String's bytes and every later field
     * would be misaligned.
     */
    protected TicketDetails(Parcel dest) {
        recordId = dest.readString();
        createdTime = dest.readString();
        modifiedTime = dest.readString();
        createdBy = dest.readString();
        modifiedBy = dest.readString();
        status = dest.readString();
        priority = dest.readString();
        dueDate = dest.readString();
        closedDate = dest.readString();
        ownerId = dest.readString();
        teamId = dest.readString();
        departmentName = dest.readString();
        isArchived = dest.readByte() != 0;
        isDeleted = dest.readByte() != 0;
        isShared = dest.readByte() != 0;
        count = dest.readInt();
        email = dest.readString();
        phone = dest.readString();
        address = dest.readString();
        city = dest.readString();
        country = dest.readString();
        zipCode = dest.readString();
        website = dest.readString();
        notes = dest.readString();
        isFavorite = dest.readByte() != 0;
        isLocked = dest.readByte() != 0;
        isRead = dest.readByte() != 0;
        caseId = dest.readString();
        requestId = dest.readString();
        subject = dest.readString();
        layoutId = dest.readString();
        channel = dest.readString();
        lastThread = dest.readString();
        customerReplyTime = dest.readString();
        departmentId = dest.readString();
        contactId = dest.readString();
        contactName = dest.readString();
        contactType = dest.readString();
        statusType = dest.readString();
        teamName = dest.readString();
        caseOwner = dest.readString();
        sentiment = dest.readString();
        threadCount = dest.readString();
        // Flags are read back as true for any nonzero byte.
        isOverdue = dest.readByte() != 0;
        hasBlueprint = dest.readByte() != 0;
        isAssignInStrictMode = dest.readByte() != 0;
        isSharedFromOtherDepartment = dest.readByte() != 0;
        position = dest.readInt();
        isSpam = dest.readByte() != 0;
        ownerName = dest.readString();
        title = dest.readString();
        isPinned = dest.readByte() != 0;
    }

    /**
     * Android looks up this static CREATOR field to recreate instances; createFromParcel delegates
     * to the protected constructor.
     */
    public static final Parcelable.Creator<TicketDetails> CREATOR = new Parcelable.Creator<TicketDetails>() {
        @Override
        public TicketDetails createFromParcel(Parcel in) {
            return new TicketDetails(in);
        }

        @Override
        public TicketDetails[] newArray(int size) {
            // Returns an array of nulls for the platform to fill.
            return new TicketDetails[size];
        }
    };
}
