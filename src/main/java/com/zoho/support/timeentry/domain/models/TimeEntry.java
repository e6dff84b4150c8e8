/*
 * Holds one time entry record as mutable public fields with getters and setters, and carries it
 * between Android components as a Parcelable. A second set of accessors near the end exposes the
 * record under other names, but most of them store into the fields declared first. Writing through
 * one name therefore changes what the other name reads, and a few setters write two fields at
 * once. Equality is the base class check plus a hash over a subset of fields. writeToParcel and
 * the Parcel constructor must keep the same field order for a round trip to work.
 */
package com.zoho.support.timeentry.domain.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.zoho.support.base.domain.model.BaseModel;

import org.json.JSONObject;

public class TimeEntry extends BaseModel implements Parcelable {

    public long userId;
    public String subject;
    public String note;
    public int minutes;
    public int billing;
    public int status;
    public long startTime;
    public double amount;
    public double cost;
    public double duration;
    public String description;
    public long createdTime;
    public JSONObject extras;
    public String owner;
    public long lastModified;
    public String origin;
    public long entryVersion;
    public String projectName;
    public long date;
    public long endTime;
    public String comment;
    public boolean running;
    /**
     * Starts as MANUAL for entries built with the id constructor. The Parcel constructor replaces
     * it with whatever was serialized, which is null if null was written.
     */
    public Mode mode = Mode.MANUAL;

    /**
     * Private, yet also read and written as the billable flag through isBillable and setBillable.
     * It travels in the parcel as an int.
     */
    private boolean locked;
    private String agentName;
    private String ownerName;

    private boolean deleted;

    public TimeEntry(long id) {
        super(id);
    }

    public long getEndTime() {
        return endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getStatus() {
        return status;
    }

    public String getOwner() {
        return owner;
    }



    public int getBilling() {
        return billing;
    }

    public Mode getMode() {
        return mode;
    }

    public String getAgentName() {
        return agentName;
    }

    public long getUserId() {
        return userId;
    }

    public long getDate() {
        return date;
    }

    public long getLastModified() {
        return lastModified;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getComment() {
        return comment;
    }

    public double getCost() {
        return cost;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public double getAmount() {
        return amount;
    }

    public String getSubject() {
        return subject;
    }


    public JSONObject getExtras() {
        return extras;
    }

    public double getDuration() {
        return duration;
    }

    public String getDescription() {
        return description;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public String getNote() {
        return note;
    }

    public int getMinutes() {
        return minutes;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setCreatedTime(long createdTime) {
        // Also copies the value into entityId, so both fields hold it afterwards. A later
        // setEntityId changes only entityId, and a later call here overwrites whatever setEntityId
        // stored.
        this.createdTime = entityId = createdTime;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public void setExtras(JSONObject extras) {
        this.extras = extras;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setDate(long date) {
        this.date = date;
    }


    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public void setBilling(int billing) {
        this.billing = billing;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setCost(double cost) {
        this.cost = cost;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    /*
     * The record's fields under the names that the time entry screens, parser and use cases read
     * and write (server keys: hoursSpent, executedTime, ownerId ...); those that the fields above
     * hold (as TimeEntryMapper fills and sends them) are read and written there.
     */
    public long ownerId;
    public long ownerZUID;
    /**
     * Written both by setEntityId and by setCreatedTime(long), so whichever of the two runs last
     * decides its value.
     */
    public long entityId;
    public String executedTime;
    public boolean isTimerEntry;

    public long getOwnerId() { return ownerId; }
    /**
     * Also overwrites userId, so getUserId returns the same number afterwards. setUserId on its
     * own leaves ownerId unchanged.
     */
    public void setOwnerId(long ownerId) { this.ownerId = userId = ownerId; }
    public long getOwnerZUID() { return ownerZUID; }
    public void setOwnerZUID(long ownerZUID) { this.ownerZUID = ownerZUID; }
    public long getEntityId() { return entityId; }
    public void setEntityId(long entityId) { this.entityId = entityId; }
    public String getExecutedTime() { return executedTime; }
    /**
     * Copies the text into note too. A later setNote changes only note, leaving executedTime as
     * set here.
     */
    public void setExecutedTime(String executedTime) { this.executedTime = note = executedTime; }
    /**
     * Hours, minutes and seconds spent are kept in minutes, billing and status. For example,
     * setHoursSpent(2) makes getMinutes() return 2, and setBilling or setStatus change what
     * getMinutesSpent and getSecondsSpent read back.
     */
    public int getHoursSpent() { return minutes; }
    public void setHoursSpent(int hoursSpent) { this.minutes = hoursSpent; }
    public int getMinutesSpent() { return billing; }
    public void setMinutesSpent(int minutesSpent) { this.billing = minutesSpent; }
    public int getSecondsSpent() { return status; }
    public void setSecondsSpent(int secondsSpent) { this.status = secondsSpent; }
    /**
     * Costs share storage the same way: additional cost lives in cost, cost per hour in amount and
     * total cost in duration. All three doubles feed hashCode, so changing any of them changes
     * equality.
     */
    public double getAdditionalCost() { return cost; }
    public void setAdditionalCost(double additionalCost) { this.cost = additionalCost; }
    public double getAgentCostPerHour() { return amount; }
    public void setAgentCostPerHour(double agentCostPerHour) { this.amount = agentCostPerHour; }
    public double getTotalCost() { return duration; }
    public void setTotalCost(double totalCost) { this.duration = totalCost; }
    /**
     * Contact id and creator id live in date and lastModified, so setDate or setLastModified
     * overwrite them and the reverse.
     */
    public long getContactId() { return date; }
    public void setContactId(long contactId) { this.date = contactId; }
    public long getCreatedBy() { return lastModified; }
    public void setCreatedBy(long createdBy) { this.lastModified = createdBy; }
    public String getCreatedTimeText() { return owner; }
    /**
     * This overload takes text and writes owner, not createdTime or entityId as the long version
     * does. getCreatedTimeText and getOwner both read it back.
     */
    public void setCreatedTime(String createdTime) { this.owner = createdTime; }
    public String getRequestChargeType() { return subject; }
    public void setRequestChargeType(String requestChargeType) { this.subject = requestChargeType; }
    public boolean isBillable() { return locked; }
    public void setBillable(boolean billable) { this.locked = billable; }
    /**
     * The custom fields object is the extras field. extras is not among the values writeToParcel
     * writes, so an entry rebuilt from a Parcel has null here.
     */
    public JSONObject getCustomFieldsJSON() { return extras; }
    public void setCustomFieldsJSON(JSONObject customFieldsJSON) { this.extras = customFieldsJSON; }

    public enum Mode {
        AUTO, MANUAL,
    }

    @Override
    public boolean equals(Object obj) {
        // Rejects anything that is not a TimeEntry and anything BaseModel.equals rejects, then
        // compares hash codes. Fields left out of hashCode, such as createdTime, mode or running,
        // never affect the result.
        if (!(obj instanceof TimeEntry)) return false;
        if (!super.equals(obj)) return false;
        return hashCode() == obj.hashCode();
    }

    @Override
    public int hashCode() {
        // Combines the id with the listed record fields through the base model's hashAll. equals
        // relies on this value, so adding or removing a field here changes equality as well.
        return hashAll(id,
                userId, comment, note, projectName, subject,
                minutes, billing, status, amount, cost, duration, description
        );
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields go first, and the Parcel constructor reads them first through super(in).
        // Every write below must match the reads there in order and type, or later fields come
        // back from the wrong positions.
        super.writeToParcel(dest, flags);
        dest.writeLong(this.userId);
        dest.writeString(this.subject);
        dest.writeString(this.note);
        dest.writeInt(this.minutes);
        dest.writeInt(this.billing);
        dest.writeInt(this.status);
        dest.writeDouble(this.amount);
        dest.writeDouble(this.cost);
        dest.writeDouble(this.duration);
        dest.writeString(this.description);
        dest.writeLong(this.createdTime);
        dest.writeString(this.owner);
        dest.writeLong(this.lastModified);
        dest.writeString(this.origin);
        dest.writeLong(this.entryVersion);
        dest.writeString(this.projectName);
        dest.writeLong(this.date);
        dest.writeLong(this.endTime);
        dest.writeString(this.comment);
        // Booleans travel as ints, 1 for true and 0 for false. The reader treats only 1 as true.
        dest.writeInt(this.locked ? 1 : 0);
        dest.writeSerializable(this.mode);
        dest.writeInt(this.running ? 1 : 0);
        dest.writeString(this.agentName);
        dest.writeString(this.ownerName);
        dest.writeLong(this.ownerId);
        dest.writeLong(this.ownerZUID);
        dest.writeLong(this.entityId);
        dest.writeString(this.executedTime);
        dest.writeInt(this.isTimerEntry ? 1 : 0);
    }

    /**
     * Reached through CREATOR, and reads the values back in the order writeToParcel wrote them.
     * Fields that are not written, such as extras and deleted, keep their defaults of null and
     * false.
     */
    protected TimeEntry(Parcel in) {
        super(in);
        this.userId = in.readLong();
        this.subject = in.readString();
        this.note = in.readString();
        this.minutes = in.readInt();
        this.billing = in.readInt();
        this.status = in.readInt();
        this.amount = in.readDouble();
        this.cost = in.readDouble();
        this.duration = in.readDouble();
        this.description = in.readString();
        this.createdTime = in.readLong();
        this.owner = in.readString();
        this.lastModified = in.readLong();
        this.origin = in.readString();
        this.entryVersion = in.readLong();
        this.projectName = in.readString();
        this.date = in.readLong();
        this.endTime = in.readLong();
        this.comment = in.readString();
        this.locked = in.readInt() == 1;
        // The serialized enum is cast back to Mode, replacing the MANUAL default from the field
        // initializer.
        this.mode = (Mode) in.readSerializable();
        this.running = in.readInt() == 1;
        this.agentName = in.readString();
        this.ownerName = in.readString();
        this.ownerId = in.readLong();
        this.ownerZUID = in.readLong();
        this.entityId = in.readLong();
        this.executedTime = in.readString();
        this.isTimerEntry = in.readInt() == 1;
    }

    /**
     * Android's Parcelable contract looks up this static field to rebuild entries.
     * TimeEntryListActivity relies on it when it reads the timeEntry extra with
     * getParcelableExtra.
     */
    public static final Creator<TimeEntry> CREATOR = new Creator<TimeEntry>() {
        @Override
        public TimeEntry createFromParcel(Parcel source) {
            return new TimeEntry(source);
        }

        @Override
        public TimeEntry[] newArray(int size) {
            return new TimeEntry[size];
        }
    };
}
