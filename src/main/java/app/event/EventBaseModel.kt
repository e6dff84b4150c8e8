/*
 * Models one event as a flat set of string, boolean and id fields that can be moved between
 * Android components as a Parcel. writeToParcel writes the fields in a fixed order, and
 * EventBaseModelCreator reads them back in that same order, so both sides must always be changed
 * together. toEventModel copies the same data into an Event, passing the primary-constructor
 * values as arguments and then setting the body properties afterwards. The hand-written equals,
 * hashCode and toString cover only the primary-constructor fields and leave out extraJson,
 * metadataJson, attachmentList and label.
 */
package app.event

import android.os.Parcel
import android.os.Parcelable
import app.base.EntityId
import org.json.JSONObject

/**
 * Holds the base model of an event
 */
data class EventBaseModel(
    val eventId: Long,
    var subject: String,
    var category: String?,
    var status: String,
    val statusType: String,
    var startTime: String,
    var duration: String,
    var contactId: String,
    var priority: String,
    var ownerId: String?,
    var teamId: String?,
    var teamName: String?,
    val creatorId: String,
    val createdTime: String,
    val orgId: String,
    var departmentId: String,
    var layoutId: String,
    val isTrashed: Boolean,
    val webUrl: String,
    val isSpam: Boolean,
    val isComplete: Boolean,
    val isCommented: Boolean,
    var ticketId: String?,
    var description: String?,
    var reminder: String?,
    val completedTime: String?,
    val modifiedTime: String?,
    var customFields: JSONObject?,
    val creatorName: String,
    var ownerPhotoUrl: String?,
    var ownerName: String?,
    val ticketJson: String?,
    val accountId: Long?
) : EntityId(eventId), Cloneable {
    /**
     * These four body properties sit outside the primary constructor, so the parcel, equals,
     * hashCode, toString and the generated copy() leave them out; toEventModel and clone are the
     * only methods here that carry them across.
     */
    var extraJson: JSONObject? = null
    var metadataJson: JSONObject? = null
    var attachmentList: MutableList<*>? = null
    /**
     * Starts as the empty string rather than null, so toEventModel passes a non-null value on to
     * the Event even when nothing was ever set.
     */
    var label: String = ""

    /**
     * Instantiates a new Event Base Model with default values for the given Event ID
     */
    constructor(eventId: Long) : this(
        eventId, " ", null, "", "", "", "", "0", "", null, null, null, "",
        "", "", "", "", false, "", false, false, false, null,
        null, null, null, null, null, "", null, null, null, null
    )

    /**
     * Returns [EventBaseModel] as an [Event] object, with the corresponding properties from the former
     */
    fun toEventModel(): Event =
        Event(
            eventId.toString(), subject, category, status, statusType, startTime,
            duration, contactId, priority, ownerId, ownerName, ownerPhotoUrl, teamId, teamName,
            creatorId, creatorName, createdTime, orgId, departmentId, layoutId, isTrashed, webUrl,
            isSpam, isCommented, isComplete, ticketId, description, reminder, completedTime,
            modifiedTime, null, ticketJson, accountId
        ).apply {
            // These values are assigned after the Event constructor runs because its argument list
            // has no slot for them, and the argument just before ticketJson is passed as null.
            extraJson = this@EventBaseModel.extraJson
            customFields = this@EventBaseModel.customFields
            reminderJson = this@EventBaseModel.metadataJson
            attendees = this@EventBaseModel.attachmentList
            linkedId = this@EventBaseModel.label
        }

    /**
     * Compares this base Event Model Instance with another one
     *
     * @return true, if both instances contain similar elements and properties, false otherwise
     * @param other  the other base Event Model object to equate with
     */
    override fun equals(other: Any?): Boolean {
        // A same-reference check returns early, and any object that is not an EventBaseModel,
        // including null, is unequal.
        if (this === other) return true
        if (other !is EventBaseModel) return false

        // Fields are compared in primary-constructor order with Kotlin's null-aware !=, so two
        // nulls in the same field count as equal, while a null against a value does not.
        if (eventId != other.eventId) return false
        if (subject != other.subject) return false
        if (category != other.category) return false
        if (status != other.status) return false
        if (statusType != other.statusType) return false
        if (startTime != other.startTime) return false
        if (duration != other.duration) return false
        if (contactId != other.contactId) return false
        if (priority != other.priority) return false
        if (ownerId != other.ownerId) return false
        if (teamId != other.teamId) return false
        if (teamName != other.teamName) return false
        if (creatorId != other.creatorId) return false
        if (createdTime != other.createdTime) return false
        if (orgId != other.orgId) return false
        if (departmentId != other.departmentId) return false
        if (layoutId != other.layoutId) return false
        if (isTrashed != other.isTrashed) return false
        if (webUrl != other.webUrl) return false
        if (isSpam != other.isSpam) return false
        if (isComplete != other.isComplete) return false
        if (isCommented != other.isCommented) return false
        if (ticketId != other.ticketId) return false
        if (description != other.description) return false
        if (reminder != other.reminder) return false
        if (completedTime != other.completedTime) return false
        if (modifiedTime != other.modifiedTime) return false
        if (customFields != other.customFields) return false
        if (creatorName != other.creatorName) return false
        if (ownerPhotoUrl != other.ownerPhotoUrl) return false
        if (ownerName != other.ownerName) return false
        if (ticketJson != other.ticketJson) return false
        if (accountId != other.accountId) return false

        return true
    }

    /**
     * Returns the hash code value for this base Event Model object
     */
    override fun hashCode(): Int {
        // Folds the same fields that equals compares with the usual multiplier of 31, so equal
        // objects get equal hashes. A nullable field adds 0 when it is null, and Int overflow
        // simply wraps. Example: eventId 1 gives 1, then an empty subject with hash 0 gives 31 * 1
        // + 0 = 31.
        var result = eventId.hashCode()
        result = 31 * result + subject.hashCode()
        result = 31 * result + (category?.hashCode() ?: 0)
        result = 31 * result + status.hashCode()
        result = 31 * result + statusType.hashCode()
        result = 31 * result + startTime.hashCode()
        result = 31 * result + duration.hashCode()
        result = 31 * result + contactId.hashCode()
        result = 31 * result + priority.hashCode()
        result = 31 * result + (ownerId?.hashCode() ?: 0)
        result = 31 * result + (teamId?.hashCode() ?: 0)
        result = 31 * result + (teamName?.hashCode() ?: 0)
        result = 31 * result + creatorId.hashCode()
        result = 31 * result + createdTime.hashCode()
        result = 31 * result + orgId.hashCode()
        result = 31 * result + departmentId.hashCode()
        result = 31 * result + layoutId.hashCode()
        // Boolean hashes are 1231 for true and 1237 for false, so flipping a single flag still
        // changes the result.
        result = 31 * result + isTrashed.hashCode()
        result = 31 * result + webUrl.hashCode()
        result = 31 * result + isSpam.hashCode()
        result = 31 * result + isComplete.hashCode()
        result = 31 * result + isCommented.hashCode()
        result = 31 * result + (ticketId?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (reminder?.hashCode() ?: 0)
        result = 31 * result + (completedTime?.hashCode() ?: 0)
        result = 31 * result + (modifiedTime?.hashCode() ?: 0)
        result = 31 * result + (customFields?.hashCode() ?: 0)
        result = 31 * result + creatorName.hashCode()
        result = 31 * result + (ownerPhotoUrl?.hashCode() ?: 0)
        result = 31 * result + (ownerName?.hashCode() ?: 0)
        result = 31 * result + (ticketJson?.hashCode() ?: 0)
        result = 31 * result + (accountId?.hashCode() ?: 0)
        return result
    }

    /**
     * Returns a String value representing this object
     */
    override fun toString(): String {
        // Prints the primary-constructor fields in order, with customFields shown as its JSON
        // text. The body properties never appear, and the owner photo field is labelled
        // ownerPhotoURL in the output.
        return "EventBaseModel(eventId=$eventId, subject=$subject, category=$category," +
                " status=$status, statusType=$statusType, startTime=$startTime," +
                " duration=$duration, contactId=$contactId, priority=$priority," +
                " ownerId=$ownerId, teamId=$teamId, teamName=$teamName, creatorId=$creatorId," +
                " createdTime=$createdTime, orgId=$orgId, departmentId=$departmentId," +
                " layoutId=$layoutId, isTrashed=$isTrashed, webUrl=$webUrl, isSpam=$isSpam," +
                " isComplete=$isComplete, isCommented=$isCommented, ticketId=$ticketId," +
                " description=$description, reminder=$reminder, completedTime=$completedTime," +
                " modifiedTime=$modifiedTime, customFields=$customFields, creatorName=$creatorName," +
                " ownerPhotoURL=$ownerPhotoUrl, ownerName=$ownerName, ticketJson=$ticketJson," +
                " accountId=$accountId)"
    }

    /**
     * Widens Object.clone to public. The Cloneable marker on the class is what lets super.clone
     * succeed instead of throwing CloneNotSupportedException. The copy is shallow, so
     * customFields, extraJson, metadataJson and attachmentList are shared with the original, and
     * changes made through one object show in the other.
     */
    public override fun clone(): Any {
        return super.clone()
    }

    /**
     * Writes this base Event Model object to a Parcel.
     *
     * @param dest The Parcel in which this base Event Model object should be written.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // This write order is the wire format. Each value must be read at the same position in
        // createFromParcel, and adding, removing or reordering a line here without the matching
        // read shifts every later field.
        dest.apply {
            writeLong(eventId)
            writeString(subject)
            writeString(category)
            writeString(status)
            writeString(statusType)
            writeString(startTime)
            writeString(duration)
            writeString(contactId)
            writeString(priority)
            writeString(ownerId)
            writeString(teamId)
            writeString(teamName)
            writeString(creatorId)
            writeString(createdTime)
            writeString(orgId)
            writeString(departmentId)
            writeString(layoutId)
            // Booleans are written as ints, 1 for true and 0 for false, and the reader treats any
            // nonzero int as true.
            writeInt(if (isTrashed) 1 else 0)
            writeString(webUrl)
            writeInt(if (isSpam) 1 else 0)
            writeInt(if (isComplete) 1 else 0)
            writeInt(if (isCommented) 1 else 0)
            writeString(ticketId)
            writeString(description)
            writeString(reminder)
            writeString(completedTime)
            writeString(modifiedTime)
            // customFields travels as its JSON text, or null. The matching read parses it back
            // into a JSONObject.
            writeString(customFields?.toString())
            writeString(creatorName)
            writeString(ownerPhotoUrl)
            writeString(ownerName)
            writeString(ticketJson)
            // A presence flag comes first because the Parcel has no nullable long. For example,
            // accountId 42 writes 1 and then 42, while null writes only 0, with no long after it.
            if (accountId == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeLong(accountId)
            }
        }
    }

    companion object {
        /**
         * Used to regenerate the [EventBaseModel] object from its parcel form
         */
        @JvmField
        val CREATOR: Parcelable.Creator<EventBaseModel> = EventBaseModelCreator()
    }

    /**
     * Class employed as a creator of [EventBaseModel] objects from parcels
     */
    class EventBaseModelCreator : Parcelable.Creator<EventBaseModel> {
        /**
         * Create a new [EventBaseModel] instance from a Parcel
         *
         * @param parcel a Parcel from which to read this base Event Model object
         * @return a new base Event Model object created from the Parcel
         */
        override fun createFromParcel(parcel: Parcel): EventBaseModel {
            return parcel.run {
                // Arguments are read by position, so their order must match writeToParcel exactly.
                // The customFields text is parsed back with JSONObject, and a null string stays
                // null. For accountId, a flag of 0 yields null without reading a long, and any
                // other flag reads the long that follows. The body properties are not in the
                // parcel, so they come back with their defaults: null for the JSON fields and the
                // list, and an empty label.
                EventBaseModel(
                    readLong(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readInt() != 0,
                    readString(),
                    readInt() != 0,
                    readInt() != 0,
                    readInt() != 0,
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString()?.let { JSONObject(it) },
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readInt().let { if (it == 0) null else readLong() }
                )
            }
        }

        /**
         * Create a new array of the base Event Model object.
         *
         * @param size size of the array
         * @return an array of base Event Model objects, with every entry null
         */
        override fun newArray(size: Int): Array<EventBaseModel?> {
            // The element type is nullable because arrayOfNulls fills every slot with null until
            // the caller sets it, and a size of 0 yields an empty array.
            return arrayOfNulls(size)
        }
    }
}
