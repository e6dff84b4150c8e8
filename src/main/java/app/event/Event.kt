/*
 * Event holds one event record as a set of mostly read-only fields plus a few mutable extras
 * (customFields, reminderJson, attendees, extraJson, linkedId) that are set after construction. It
 * travels between Android components as a Parcelable: writeToParcel and CREATOR.createFromParcel
 * must read and write the same fields in the same order. jsonObject builds a flat JSON payload,
 * with any custom fields merged at the top level. toRecord and toTask copy the fields, mutable
 * extras included, into an ActivityRecord and an EventBaseModel.
 */
package app.event

import ai.result.EntityBase
import android.os.Parcel
import android.os.Parcelable
import com.zoho.support.util.AttachmentUtils
import com.zoho.support.util.putNullableJson
import app.activity2.ActivityRecord
import app.activity2.Relation
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class Event : EntityBase, Parcelable {

    /**
     * Kept as text but must parse as a Long: the constructor, jsonObject and toTask all call
     * toLong on it, so a non-numeric id throws NumberFormatException.
     */
    val eventId: String
    val subject: String
    val category: String?
    val status: String
    val statusType: String
    val startTime: String?
    val duration: String
    val contactId: String
    val priority: String
    val ownerId: String?
    var ownerName: String?
    var ownerType: String?
    var teamId: String?
    var teamName: String?
    val creatorId: String
    val creatorName: String
    val createdTime: String
    val orgId: String
    val departmentId: String
    /**
     * The shorter constructor sets this to "0".
     */
    var layoutId: String
    val allDay: Boolean
    /**
     * The shorter constructor sets this to a single space, not an empty string.
     */
    val webUrl: String
    val hasReminder: Boolean
    val isPublic: Boolean
    val isCompleted: Boolean
    var location: String?
    val description: String?
    var attachments: String?
    val completedTime: String?
    val timezone: String?
    var recurrenceRule: String?
    var attendees: MutableList<*>? = null
    /**
     * Set after construction. It crosses a Parcel as JSON text, and jsonObject copies each of its
     * keys to the top level of the payload.
     */
    var customFields: JSONObject? = null
    /**
     * Crosses a Parcel as JSON text. toRecord hands it on as resultJson and toTask as
     * metadataJson.
     */
    var reminderJson: JSONObject? = null
    var modifiedBy: String?
    val externalId: Long?
    var extraJson: JSONObject? = null
    /**
     * Written last to the Parcel and read back last in createFromParcel.
     */
    var linkedId: String? = null

    /**
     * The superclass gets eventId parsed with toLong, so construction fails with
     * NumberFormatException before any field is assigned if the id is not numeric.
     */
    constructor(
        eventId: String,
        subject: String,
        category: String?,
        status: String,
        statusType: String,
        startTime: String?,
        duration: String,
        contactId: String,
        priority: String,
        ownerId: String?,
        ownerName: String?,
        ownerType: String?,
        teamId: String?,
        teamName: String?,
        creatorId: String,
        creatorName: String,
        createdTime: String,
        orgId: String,
        departmentId: String,
        layoutId: String,
        allDay: Boolean,
        webUrl: String,
        hasReminder: Boolean,
        isPublic: Boolean,
        isCompleted: Boolean,
        location: String?,
        description: String?,
        attachments: String?,
        completedTime: String?,
        timezone: String?,
        recurrenceRule: String?,
        modifiedBy: String?,
        externalId: Long?
    ) : super(eventId.toLong()) {
        this.eventId = eventId
        this.subject = subject
        this.category = category
        this.status = status
        this.statusType = statusType
        this.startTime = startTime
        this.duration = duration
        this.contactId = contactId
        this.priority = priority
        this.ownerId = ownerId
        this.ownerName = ownerName
        this.ownerType = ownerType
        this.teamId = teamId
        this.teamName = teamName
        this.creatorId = creatorId
        this.creatorName = creatorName
        this.createdTime = createdTime
        this.orgId = orgId
        this.departmentId = departmentId
        this.layoutId = layoutId
        this.allDay = allDay
        this.webUrl = webUrl
        this.hasReminder = hasReminder
        this.isPublic = isPublic
        this.isCompleted = isCompleted
        this.location = location
        this.description = description
        this.attachments = attachments
        this.completedTime = completedTime
        this.timezone = timezone
        this.recurrenceRule = recurrenceRule
        this.modifiedBy = modifiedBy
        this.externalId = externalId
    }

    // Defaults: layout "0", not all-day, blank web URL, neither public nor completed
    constructor(
        eventId: String,
        subject: String,
        category: String?,
        status: String,
        statusType: String,
        startTime: String,
        contactId: String,
        priority: String,
        ownerId: String?,
        teamId: String?,
        teamName: String?,
        creatorId: String,
        createdTime: String,
        orgId: String,
        completedTime: String?,
        creatorName: String,
        description: String?,
        duration: String,
        timezone: String?,
        ownerName: String?,
        ownerType: String?,
        hasReminder: Boolean,
        departmentId: String,
        externalId: Long?
    ) : this(
        eventId, subject, category, status, statusType, startTime, duration,
        contactId, priority, ownerId, ownerName, ownerType, teamId, teamName,
        creatorId, creatorName, createdTime, orgId, departmentId, "0", false, " ",
        hasReminder, false, false, null, description, null, completedTime,
        timezone, null, null, externalId
    )

    // This provides the public CREATOR field required by Java
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Event> = object : Parcelable.Creator<Event> {
            // Reads values in exactly the order writeToParcel writes them. The !! reads throw
            // NullPointerException if a non-null field arrives as null. Booleans come back from
            // ints, where any nonzero value is true.
            override fun createFromParcel(input: Parcel): Event {
                // Argument order follows the primary constructor, which is also the write order.
                // For externalId, a leading int of 0 means null; otherwise the next long is the
                // value.
                val result = Event(
                    input.readString()!!,
                    input.readString()!!,
                    input.readString(),
                    input.readString()!!,
                    input.readString()!!,
                    input.readString(),
                    input.readString()!!,
                    input.readString()!!,
                    input.readString()!!,
                    input.readString(),
                    input.readString(),
                    input.readString(),
                    input.readString(),
                    input.readString(),
                    input.readString()!!,
                    input.readString()!!,
                    input.readString()!!,
                    input.readString()!!,
                    input.readString()!!,
                    input.readString()!!,
                    input.readInt() != 0,
                    input.readString()!!,
                    input.readInt() != 0,
                    input.readInt() != 0,
                    input.readInt() != 0,
                    input.readString(),
                    input.readString(),
                    input.readString(),
                    input.readString(),
                    input.readString(),
                    input.readString(),
                    input.readString(),
                    if (input.readInt() == 0) null else input.readLong()
                )
                // Text written by JSONObject.toString parses back into an equal object. A null
                // string leaves the field null rather than producing an empty object.
                result.customFields = input.readString()?.let { JSONObject(it) }
                result.reminderJson = input.readString()?.let { JSONObject(it) }
                result.linkedId = input.readString()
                return result
            }

            // Parcelable arrays start filled with nulls and are populated by the framework.
            override fun newArray(size: Int): Array<Event?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Equality compares the twelve fields listed in hashCode, one by one. Fields
     * outside that list, such as description, location or customFields, never affect whether two
     * events are equal.
     */
    override fun equals(other: Any?): Boolean {
        // The fields are compared with ==, so a nullable field such as startTime, ownerId or
        // teamId matches when both sides are null.
        return other is Event && other.eventId == eventId && other.layoutId == layoutId &&
            other.departmentId == departmentId && other.orgId == orgId && other.subject == subject &&
            other.createdTime == createdTime && other.startTime == startTime && other.status == status &&
            other.statusType == statusType && other.priority == priority && other.ownerId == ownerId &&
            other.teamId == teamId
    }

    override fun hashCode(): Int {
        // Hashes the same twelve fields that equals compares, in the same order, so events that
        // are equal also hash alike.
        return AttachmentUtils.instance.combineHashCodes(
            eventId, layoutId, departmentId, orgId,
            subject, createdTime, startTime, status,
            statusType, priority, ownerId, teamId
        )
    }

    override fun toString(): String {
        // Only the subject is returned, so two different events with the same subject print
        // identically.
        return subject
    }

    val jsonObject: JSONObject
        get() {
        // Only a subset of the fields is sent. Owner name, team name, location, attendees and the
        // reminder data are left out.
        val json = JSONObject()
        try {
            // The id is stored as a number, not as the string held in eventId.
            json.putNullableJson("id", eventId.toLong())
            json.putNullableJson("subject", subject)
            json.putNullableJson("contactId", contactId)
            json.putNullableJson("ownerId", ownerId)
            json.putNullableJson("teamId", teamId)
            json.putNullableJson("status", status)
            json.putNullableJson("priority", priority)
            json.putNullableJson("description", description)
            json.putNullableJson("startTime", startTime)
            json.putNullableJson("duration", duration)
            json.putNullableJson("completedTime", completedTime)
            json.putNullableJson("category", category)
            // Custom field keys are put beside the standard keys, so a custom key named, for
            // example, "subject" would replace the subject written above. If there are no custom
            // fields, "customFields" is passed a null value instead.
            if (customFields != null && customFields!!.length() > 0) {
                for (key in customFields!!.keys()) {
                    json.putNullableJson(key, customFields!![key])
                }
            } else json.putNullableJson("customFields", null)
        } catch (ignore: JSONException) {
        }
        // If a JSONException is thrown, the catch discards it and whatever keys were already put
        // are returned.
        return json
    }

    fun toRecord(): ActivityRecord {
        // The record is labelled "Events" and gets null in the slot after startTime. externalId
        // becomes its decimal text, or null when absent.
        val record = ActivityRecord(
            contactId, subject, completedTime,
            departmentId, creatorId, teamId,
            teamName, ownerId, createdTime,
            eventId, hasReminder, category,
            "Events", startTime, null,
            location, status, priority,
            statusType, layoutId, creatorName,
            description, duration, timezone,
            ownerName, ownerType, recurrenceRule,
            modifiedBy, orgId, externalId?.toString()
        )
        record.extraFields = customFields
        // attachments must be JSON array text. Other text throws JSONException here, because this
        // method does not catch it.
        record.attachments = attachments?.let { JSONArray(it) }
        // Elements are not checked by this cast; a non-Relation element only fails when it is
        // later read as a Relation.
        record.links = attendees as List<Relation?>?
        record.resultJson = reminderJson
        // linkedId is passed through as-is, so a null stays null here, unlike the toString used in
        // toTask.
        record.sourceLabel = (linkedId)
        return record
    }

    fun toTask(): EventBaseModel {
        // EventBaseModel takes the id as a Long and a non-null start time, so a null startTime
        // becomes an empty string.
        val task = EventBaseModel(
            eventId.toLong(), subject, category,
            status, statusType, startTime ?: "",
            duration, contactId, priority,
            ownerId, teamId, teamName,
            creatorId, createdTime, orgId,
            departmentId, layoutId, allDay,
            webUrl, hasReminder, isCompleted,
            isPublic, location, description,
            attachments, completedTime, timezone,
            customFields, creatorName, ownerType,
            ownerName, modifiedBy, externalId
        )
        // extraJson exists only on this path; toRecord does not carry it.
        task.extraJson = extraJson
        task.metadataJson = reminderJson
        task.reminder = attachments
        task.attachmentList = attendees
        task.label = linkedId.toString()
        return task
    }

    override fun describeContents(): Int {
        // Returns 0 because nothing written to the Parcel is a file descriptor.
        return 0
    }

    /**
     * Changing, adding or removing a write here needs the same change at the same position in
     * createFromParcel, or every later field is read into the wrong slot.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(eventId)
        dest.writeString(subject)
        dest.writeString(category)
        dest.writeString(status)
        dest.writeString(statusType)
        dest.writeString(startTime)
        dest.writeString(duration)
        dest.writeString(contactId)
        dest.writeString(priority)
        dest.writeString(ownerId)
        dest.writeString(ownerName)
        dest.writeString(ownerType)
        dest.writeString(teamId)
        dest.writeString(teamName)
        dest.writeString(creatorId)
        dest.writeString(creatorName)
        dest.writeString(createdTime)
        dest.writeString(orgId)
        dest.writeString(departmentId)
        dest.writeString(layoutId)
        // Booleans are written as 1 or 0 ints, which createFromParcel turns back into booleans by
        // testing for nonzero.
        dest.writeInt(if (allDay) 1 else 0)
        dest.writeString(webUrl)
        dest.writeInt(if (hasReminder) 1 else 0)
        dest.writeInt(if (isPublic) 1 else 0)
        dest.writeInt(if (isCompleted) 1 else 0)
        dest.writeString(location)
        dest.writeString(description)
        dest.writeString(attachments)
        dest.writeString(completedTime)
        dest.writeString(timezone)
        dest.writeString(recurrenceRule)
        dest.writeString(modifiedBy)
        // The flag int lets the reader tell a missing externalId apart from a real value, since a
        // long alone cannot carry null.
        if (externalId != null) {
            dest.writeInt(1)
            dest.writeLong(externalId)
        } else dest.writeInt(0)
        // JSON objects go as text. When one is null, a null string is written and read back as
        // null.
        dest.writeString(customFields?.toString())
        dest.writeString(reminderJson?.toString())
        // Neither attendees nor extraJson is written, so they do not survive this trip.
        dest.writeString(linkedId)
    }

}
