/*
 * Maps a Call2 onto two other models: an ActivityRecord built from positional constructor
 * arguments plus setters, and a CallBaseModel whose arguments follow Call2's own property order.
 * The body fields of Call2 that neither constructor takes are copied afterwards, each to a
 * differently named target field. CallConverter.toDmCall only forwards to the extension function.
 */
package app.call

import com.zoho.support.util.isNotEmpty
import app.activity2.ActivityRecord
import app.call.model.CallBaseModel
import org.json.JSONArray

object CallConverter {
    fun toDmCall(call: Call2): ActivityRecord = call.toDmCall()
}

fun Call2.toDmCall(): ActivityRecord {
    // Arguments are positional and follow ActivityRecord's order, not Call2's; a null createdTime
    // becomes an empty string and accountId 7L becomes "7".
    val dmCall = ActivityRecord(
        contactId,
        subject,
        completedTime,
        departmentId,
        creatorId,
        teamId,
        teamName,
        ownerId,
        createdTime ?: "",
        callId,
        isSpam,
        "",
        "Calls",
        startTime,
        null,
        ticketId,
        status,
        priority,
        statusType,
        layoutId,
        "",
        description,
        duration,
        modifiedTime,
        ownerName,
        ownerUrl,
        modifiedBy,
        ticketJson,
        orgId,
        accountId?.toString()
    )

    dmCall.direction = direction
    // When isNotEmpty accepts reminder, it must be JSON array text, because the JSONArray
    // constructor throws JSONException otherwise; for example "[1]" gives a one-element array.
    dmCall.attachments = if (isNotEmpty(reminder)) JSONArray(reminder) else null
    dmCall.extraFields = customFields
    dmCall.resultJson = extraJson
    dmCall.sourceLabel = note

    return dmCall
}

fun Call2.toLoCall(): CallBaseModel {
    val loCall = CallBaseModel(
        callId,
        subject,
        orgId,
        departmentId,
        creatorId,
        ownerId,
        isSpam,
        startTime,
        duration,
        description,
        ticketId,
        status,
        statusType,
        contactId,
        layoutId,
        direction,
        modifiedTime,
        modifiedBy,
        ownerName,
        ownerUrl,
        teamId,
        teamName,
        reminder,
        createdTime,
        isComplete,
        completedTime,
        priority,
        ticketJson,
        accountId
    )

    loCall.tags = items
    loCall.ownerJson = extraJson
    loCall.detailsJson = customFields
    loCall.direction = direction
    loCall.callJson = extraInfo
    // A null note stays null.
    loCall.note = note

    return loCall
}
