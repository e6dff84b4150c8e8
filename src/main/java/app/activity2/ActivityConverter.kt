/*
 * Classifies an ActivityRecord by type and completion and maps it onto Call2 for a detail view or
 * TaskModel for a list row. Both converters pass constructor arguments by position, so their order
 * must follow the target constructors.
 */
package app.activity2

import app.call.Call2
import app.content.TaskModel
import com.zoho.support.util.isEmpty2
import com.zoho.support.util.isNotEmpty

/**
 * Calls, Events and Tasks each need a non-empty completedTime as well as the matching activityType
 * string.
 */
fun ActivityRecord.isCallActivity(): Boolean =
    isNotEmpty(completedTime) && activityType == "Calls"

fun ActivityRecord.isEventActivity(): Boolean =
    isNotEmpty(completedTime) && activityType == "Events"

fun ActivityRecord.isTaskActivity(): Boolean =
    isNotEmpty(completedTime) && activityType == "Tasks"

/**
 * Unlike the three predicates above, this one ignores completedTime.
 */
fun ActivityRecord.isMissedCall(): Boolean =
    activityType == "Calls" && status == "Missed"

/**
 * A null attachments array becomes the string "null" here through Kotlin's Any?.toString(),
 * whereas toListModel passes null.
 */
fun ActivityRecord.toDetailModel(): Call2 {
    return Call2(
        activityId, subject, orgId, departmentId, creatorId, ownerId, isSpam, startTime,
        duration, description, ticketId,
        status, statusType, contactId ?: "", layoutId, direction ?: "", modifiedTime,
        modifiedBy, ownerName, ownerPhotoUrl, teamId, teamName, attachments.toString(),
        createdTime, false, completedTime, priority, ticketJson, accountId?.toLongOrNull()
    ).also {
        it.items = links
        it.extraJson = resultJson
        it.note = sourceLabel
    }
}

/**
 * creatorId.toLong() throws NumberFormatException on a non-numeric id. ownerId, teamId and
 * contactId become null when isEmpty2 accepts them, but a non-empty, non-numeric value still
 * throws. accountId uses toLongOrNull, so "abc" gives null.
 */
fun ActivityRecord.toListModel(): TaskModel {
    return TaskModel(
        activityId, subject, if (isEmpty2(ticketId)) null else ticketId,
        ownerId?.takeUnless { isEmpty2(it) }?.toLong(), creatorId.toLong(),
        creatorName, teamId?.takeUnless { isEmpty2(it) }?.toLong(), contactId?.takeUnless { isEmpty2(it) }?.toLong(),
        orgId, departmentId, layoutId, modifiedTime, if (isEmpty2(completedTime)) null else completedTime,
        if (isEmpty2(dueDate)) null else dueDate, if (isEmpty2(description)) null else description,
        priority, false, createdTime, if (isEmpty2(category)) null else category,
        status, statusType, flagged, modifiedBy, ownerName, ownerPhotoUrl, teamName,
        isSpam, attachments?.toString(), ticketJson, accountId?.toLongOrNull(),
    ).also {
        it.subtasks = links as List<Any>?
        it.extraJson = resultJson
        it.lastAction = sourceLabel
    }
}
