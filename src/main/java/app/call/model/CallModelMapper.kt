package app.call.model

import app.call.Call2

/**
 * Turns the form's call back into the call that the use cases save: the reverse of toLoCall
 * (tags become items, ownerJson extraJson, detailsJson customFields, callJson extraInfo).
 */
object CallModelMapper {
    fun toJoModel(call: CallBaseModel): Call2 = Call2(
        call.callId, call.subject, call.orgId, call.departmentId, call.creatorId, call.ownerId,
        call.isSpam, call.startTime, call.duration, call.description, call.ticketId, call.status,
        call.statusType, call.contactId, call.layoutId, call.direction, call.modifiedTime,
        call.modifiedBy, call.ownerName, call.ownerUrl, call.teamId, call.teamName, call.reminder,
        call.createdTime, call.isComplete, call.completedTime, call.priority, call.ticketJson,
        call.accountId
    ).apply {
        items = call.tags
        extraJson = call.ownerJson
        customFields = call.detailsJson
        extraInfo = call.callJson
        note = call.note
    }
}
