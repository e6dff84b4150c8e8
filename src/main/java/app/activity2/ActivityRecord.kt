/*
 * Holds one activity, a call, event or task as told by activityType, as a Parcelable entity whose
 * id is parsed from activityId. The constructor properties are the core fields. The body
 * properties hold JSON and related data set after construction and read by the converters.
 * toJsonObject builds a request body, copy makes a partly shared duplicate, toModel turns the
 * record into an Event, and the parcel methods move the constructor fields through a Parcel in one
 * fixed order.
 */
package app.activity2

import android.os.Parcel
import android.os.Parcelable
import ai.result.EntityBase
import app.event.Event
import com.zoho.support.util.AttachmentUtils
import com.zoho.support.util.putNullableJson
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * activityId must parse as a Long because the superclass id is taken from it during construction.
 * A non-numeric id throws NumberFormatException.
 */
class ActivityRecord(
    val contactId: String?,
    val subject: String,
    var completedTime: String?,
    val departmentId: String,
    val creatorId: String,
    var teamId: String?,
    var teamName: String?,
    var ownerId: String?,
    val createdTime: String,

    val activityId: String,
    val isSpam: Boolean,
    val category: String?,
    val activityType: String,
    var startTime: String?,
    var dueDate: String?,
    val ticketId: String?,
    var status: String,
    val priority: String,
    var statusType: String,

    var layoutId: String,
    var creatorName: String,
    var description: String?,
    var duration: String,
    var modifiedTime: String?,
    var ownerName: String?,
    var ownerPhotoUrl: String?,

    var modifiedBy: String?,
    var ticketJson: String?,
    var orgId: String,
    val accountId: String?,

    ) : EntityBase(activityId.toLong()) {
    /**
     * These body properties are outside the constructor. The parcel methods carry none of them,
     * and copy() carries only metadata, attachments, extraFields and links, so the rest come back
     * null or false.
     */
    var sourceLabel: String? = null
    var resultJson: JSONObject? = null
    /**
     * Starts as an empty object rather than null, so readers never need a null check.
     */
    var metadata: JSONObject = JSONObject()
    var attachments: JSONArray? = null
    var extraFields: JSONObject? = null
    var links: List<Relation?>? = null
    var direction: String? = null
    /** An event's location; the activity list does not carry one, so it stays null unless set. */
    var location: String? = null
    var flagged: Boolean = false
    var isCompleted: Boolean = false
    var reminders: JSONArray? = null
    /** The related contact's record and the department's name, looked up when the list is loaded. */
    var customFields: JSONObject? = null
    var departmentName: String? = null
    /**
     * On a JSONException the loop stops and the partly filled builder is returned. The result is
     * therefore always a JSONObject despite the nullable return type.
     */
    fun toJsonObject(): JSONObject? {
        val builder = JSONObject()
        try {
            builder.putNullableJson( "subject", subject)
            builder.putNullableJson("contactId", contactId)

            // Tasks send dueDate and every other activityType sends startTime. For example, an
            // "Events" record with dueDate set still sends only startTime.
            when (activityType) {
                "Tasks" -> {
                    builder.putNullableJson("dueDate", dueDate)
                }


                else -> {
                    builder.putNullableJson( "startTime", startTime)
                }
            }

            builder.putNullableJson( "ownerId", ownerId)
            builder.putNullableJson("teamId", teamId)
            builder.putNullableJson( "status", status)
            builder.putNullableJson( "priority", priority)
            builder.putNullableJson( "description", description)
            builder.putNullableJson( "category", category)


            // Every extraFields entry is put after the standard fields. A key that repeats one of
            // them, such as "status", is written after the built-in value.
            if (extraFields != null) {
                val iterator = extraFields!!.keys()
                var key: String
                var value: Any?
                while (iterator.hasNext()) {
                    key = iterator.next()
                    value = extraFields!![key]
                    builder.putNullableJson( key, value)
                }
            }

        } catch (ignored: JSONException) {
        }
        return builder
    }

    override fun describeContents(): Int = 0

    /**
     * metadata, attachments, extraFields and links are assigned by reference. Both records point
     * to the same JSON objects and list, so mutating one record's extraFields also changes the
     * other's.
     */
    fun copy(): ActivityRecord {
        val copy = ActivityRecord(
            contactId, subject, completedTime, departmentId,
            creatorId, teamId, teamName, ownerId, createdTime, activityId,
            isSpam, category, activityType, startTime, dueDate,
            ticketId, status, priority, statusType,
            layoutId, creatorName, description, duration, modifiedTime,
            ownerName, ownerPhotoUrl, modifiedBy, ticketJson, orgId, accountId
        ).also {
            it.metadata = metadata
            it.attachments = attachments
            it.extraFields = extraFields
            it.links = links
        }
        return copy
    }

    /**
     * startTime!! throws NullPointerException for a record without a startTime, such as one that
     * has only dueDate.
     */
    fun toModel(): Event {
        val e = Event(
            entityId.toString(),
            subject, category, status,
            statusType, startTime!!, contactId ?: "",
            priority, ownerId, teamId, teamName,
            creatorId, createdTime, orgId, completedTime, creatorName,
            description, duration, modifiedTime, ownerName, ownerPhotoUrl,
            isSpam, departmentId, accountId?.toLongOrNull()
        )

        e.modifiedBy = ticketJson
        e.customFields = extraFields
        // An empty array gives null. A null attachments gives the string "null" through
        // Any?.toString(), because the safe call yields null and null == 0 is false.
        e.attachments = if (attachments?.length() == 0) null else attachments.toString()
        e.recurrenceRule = modifiedBy.toString()
        e.attendees = links as MutableList<*>?

        e.linkedId = sourceLabel

        // This assignment changes the record itself: resultJson is replaced by the new Event's
        // reminderJson every time toModel runs.
        resultJson = e.reminderJson
        return e
    }



    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ActivityRecord?> = object : Parcelable.Creator<ActivityRecord?> {
            // Reads the 30 constructor values in exactly the order writeToParcel writes them, so a
            // field added on one side must go in at the same position on the other. Each !! throws
            // NullPointerException if the parcel holds null where a non-null property is expected.
            override fun createFromParcel(source: Parcel): ActivityRecord? {
                return ActivityRecord(
                    source.readString(),  // contactId
                    source.readString()!!,  // subject
                    source.readString(),  // completedTime
                    source.readString()!!,  // departmentId
                    source.readString()!!,  // creatorId
                    source.readString(),  // teamId
                    source.readString(),  // teamName
                    source.readString(),  // ownerId
                    source.readString()!!,  // createdTime
                    source.readString()!!,  // activityId
                    source.readInt() != 0,  // isSpam
                    source.readString(),  // category
                    source.readString()!!,  // activityType
                    source.readString(),  // startTime
                    source.readString(),  // dueDate
                    source.readString(),  // ticketId
                    source.readString()!!,  // status
                    source.readString()!!,  // priority
                    source.readString()!!,  // statusType
                    source.readString()!!,  // layoutId
                    source.readString()!!,  // creatorName
                    source.readString(),  // description
                    source.readString()!!,  // duration
                    source.readString(),  // modifiedTime
                    source.readString(),  // ownerName
                    source.readString(),  // ownerPhotoUrl
                    source.readString(),  // modifiedBy
                    source.readString(),  // ticketJson
                    source.readString()!!,  // orgId
                    source.readString()  // accountId
                )
            }

            override fun newArray(size: Int): Array<ActivityRecord?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Records count as equal whenever the fields used by hashCode match, so two records that differ only
     * in fields outside hashCode, such as description, are equal.
     */
    override fun equals(other: Any?): Boolean {
        return other is ActivityRecord
                && other.activityId == activityId && other.subject == subject
                && other.ownerId == ownerId && other.teamId == teamId
                && other.startTime == startTime && other.dueDate == dueDate
                && other.status == status && other.priority == priority
    }

    /**
     * Takes the same eight fields that equals compares, so any field left out of one must also be
     * left out of the other.
     */
    override fun hashCode(): Int {
        return AttachmentUtils.instance.combineHashCodes(activityId, subject, ownerId, teamId, startTime, dueDate, status, priority)
    }

    /**
     * Lists only the constructor properties. Body properties such as links, extraFields and
     * sourceLabel are not shown.
     */
    override fun toString(): String {
        return "Activity(contactId=$contactId, subject=$subject, completedTime=$completedTime, departmentId=$departmentId, creatorId=$creatorId, teamId=$teamId, teamName=$teamName, ownerId=$ownerId, createdTime=$createdTime, activityId=$activityId, isSpam=$isSpam, category=$category, activityType=$activityType, startTime=$startTime, dueDate=$dueDate, ticketId=$ticketId, status=$status, priority=$priority, statusType=$statusType, layoutId=$layoutId, creatorName=$creatorName, description=$description, duration=$duration, modifiedTime=$modifiedTime, ownerName=$ownerName, ownerPhotoURL=$ownerPhotoUrl, modifiedBy=$modifiedBy, ticketJson=$ticketJson, orgId=$orgId, accountId=$accountId)"
    }

    /**
     * The order here is the contract createFromParcel reads back. Reordering or inserting a write
     * without the matching read shifts every later value into the wrong property.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(contactId)
        dest.writeString(subject)
        dest.writeString(completedTime)
        dest.writeString(departmentId)
        dest.writeString(creatorId)
        dest.writeString(teamId)
        dest.writeString(teamName)
        dest.writeString(ownerId)
        dest.writeString(createdTime)
        dest.writeString(activityId)
        // Booleans are written as an int, 1 or 0, which createFromParcel reads back as readInt()
        // != 0.
        dest.writeInt((if (isSpam) 1 else 0))
        dest.writeString(category)
        dest.writeString(activityType)
        dest.writeString(startTime)
        dest.writeString(dueDate)
        dest.writeString(ticketId)
        dest.writeString(status)
        dest.writeString(priority)
        dest.writeString(statusType)
        dest.writeString(layoutId)
        dest.writeString(creatorName)
        dest.writeString(description)
        dest.writeString(duration)
        dest.writeString(modifiedTime)
        dest.writeString(ownerName)
        dest.writeString(ownerPhotoUrl)
        dest.writeString(modifiedBy)
        dest.writeString(ticketJson)
        dest.writeString(orgId)
        dest.writeString(accountId)
    }
}
