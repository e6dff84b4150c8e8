/*
 * Holds one call record as constructor properties plus five mutable extras, and renders it as a
 * JSON object or as text. toJson writes a fixed subset of fields, then either spreads the custom
 * fields as top-level keys or writes a null customFields entry. equals and hashCode cover the same
 * 29 constructor properties, so the body fields never affect identity. callId is parsed to Long
 * both for the base class and for the JSON id, so it must hold a decimal number.
 */
package app.call

import ai.result.EntityBase
import com.zoho.support.util.putNullableJson
import org.json.JSONException
import org.json.JSONObject

/**
 * Construction throws NumberFormatException when callId is not a valid Long, because it is
 * converted before the base constructor runs; for example "42" gives id 42L while "c-42" fails.
 */
class Call2(
    val callId: String, val subject: String, val orgId: String,
    val departmentId: String, val creatorId: String, val ownerId: String?, val isSpam: Boolean,
    val startTime: String?, val duration: String, val description: String?, val ticketId: String?,
    val status: String, val statusType: String, val contactId: String, val layoutId: String,
    var direction: String,
    val modifiedTime: String?, val modifiedBy: String?, var ownerName: String?, var ownerUrl: String?,
    var teamId: String?, var teamName: String?, val reminder: String?, val createdTime: String?,
    val isComplete: Boolean, val completedTime: String?, val priority: String,
    val ticketJson: String?, val accountId: Long?
) : EntityBase(callId.toLong()) {

    /**
     * Raw list that toLoCall copies unchanged into tags; nothing in this class reads it.
     */
    var items: List<*>? = null
    /**
     * toDmCall passes this on as resultJson and toLoCall passes it on as ownerJson.
     */
    var extraJson: JSONObject? = null
    /**
     * Chooses the branch in toJson, and the converters pass it on as extraFields or detailsJson.
     */
    var customFields: JSONObject? = null
    /**
     * Becomes sourceLabel in toDmCall and note in toLoCall.
     */
    var note: String? = null
    /**
     * Only toLoCall reads this, and it stores it as callJson.
     */
    var extraInfo: JSONObject? = null

    override fun toString(): String {
        // Lists only the constructor properties, under the label Call, so the five body fields
        // never appear in this text.
        return "Call(callId=$callId, subject=$subject, orgId=$orgId, departmentId=$departmentId, creatorId=$creatorId, ownerId=$ownerId, isSpam=$isSpam, startTime=$startTime, duration=$duration, description=$description, ticketId=$ticketId, status=$status, statusType=$statusType, contactId=$contactId, layoutId=$layoutId, direction=$direction, modifiedTime=$modifiedTime, modifiedBy=$modifiedBy, ownerName=$ownerName, ownerUrl=$ownerUrl, teamId=$teamId, teamName=$teamName, reminder=$reminder, createdTime=$createdTime, isComplete=$isComplete, completedTime=$completedTime, priority=$priority, ticketJson=$ticketJson, accountId=$accountId)"
    }

    fun toJson(): JSONObject {
        val json = JSONObject()

        try {
            // Parsed again from callId rather than read from the base class, so it holds the same
            // number the constructor used.
            json.putNullableJson("id", callId.toLong())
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

            // Custom fields are written as top-level keys of the call JSON
            if (customFields?.length() ?: 0 > 0) customFields?.keys()?.forEach { json.putNullableJson(it, customFields?.get(it)) }
            else json.putNullableJson("customFields", null)
        } catch (e: JSONException) {
            // Whatever was written before the failure is returned
        }

        return json
    }

    /**
     * Compares every constructor property, including the mutable direction, ownerName, ownerUrl,
     * teamId and teamName, but none of the body fields; two calls that differ only in customFields
     * or note are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Call2) return false

        if (callId != other.callId) return false
        if (subject != other.subject) return false
        if (orgId != other.orgId) return false
        if (departmentId != other.departmentId) return false
        if (creatorId != other.creatorId) return false
        if (ownerId != other.ownerId) return false
        if (isSpam != other.isSpam) return false
        if (startTime != other.startTime) return false
        if (duration != other.duration) return false
        if (description != other.description) return false
        if (ticketId != other.ticketId) return false
        if (status != other.status) return false
        if (statusType != other.statusType) return false
        if (contactId != other.contactId) return false
        if (layoutId != other.layoutId) return false
        if (direction != other.direction) return false
        if (modifiedTime != other.modifiedTime) return false
        if (modifiedBy != other.modifiedBy) return false
        if (ownerName != other.ownerName) return false
        if (ownerUrl != other.ownerUrl) return false
        if (teamId != other.teamId) return false
        if (teamName != other.teamName) return false
        if (reminder != other.reminder) return false
        if (createdTime != other.createdTime) return false
        if (isComplete != other.isComplete) return false
        if (completedTime != other.completedTime) return false
        if (priority != other.priority) return false
        if (ticketJson != other.ticketJson) return false
        if (accountId != other.accountId) return false

        return true
    }

    /**
     * Folds in the same properties as equals, in the same order, with multiplier 31 and 0 for
     * null, so equal calls always hash alike; assigning a var property changes the hash.
     */
    override fun hashCode(): Int {
        var result = callId.hashCode()
        result = 31 * result + subject.hashCode()
        result = 31 * result + orgId.hashCode()
        result = 31 * result + departmentId.hashCode()
        result = 31 * result + creatorId.hashCode()
        result = 31 * result + (ownerId?.hashCode() ?: 0)
        result = 31 * result + isSpam.hashCode()
        result = 31 * result + (startTime?.hashCode() ?: 0)
        result = 31 * result + duration.hashCode()
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (ticketId?.hashCode() ?: 0)
        result = 31 * result + status.hashCode()
        result = 31 * result + statusType.hashCode()
        result = 31 * result + contactId.hashCode()
        result = 31 * result + layoutId.hashCode()
        result = 31 * result + direction.hashCode()
        result = 31 * result + (modifiedTime?.hashCode() ?: 0)
        result = 31 * result + (modifiedBy?.hashCode() ?: 0)
        result = 31 * result + (ownerName?.hashCode() ?: 0)
        result = 31 * result + (ownerUrl?.hashCode() ?: 0)
        result = 31 * result + (teamId?.hashCode() ?: 0)
        result = 31 * result + (teamName?.hashCode() ?: 0)
        result = 31 * result + (reminder?.hashCode() ?: 0)
        result = 31 * result + (createdTime?.hashCode() ?: 0)
        result = 31 * result + isComplete.hashCode()
        result = 31 * result + (completedTime?.hashCode() ?: 0)
        result = 31 * result + priority.hashCode()
        result = 31 * result + (ticketJson?.hashCode() ?: 0)
        result = 31 * result + (accountId?.hashCode() ?: 0)
        return result
    }
}
