/*
 * Rebuilds an ActivityRecord from a stored ActivityListEntity, putting empty strings in the slots
 * the entity has no value for. It then copies a present direction and routes activityTime by type:
 * "Tasks" records get it as dueDate, and all others get it as startTime together with a text
 * duration.
 */
package app.mapping

import app.activity2.ActivityRecord

fun ActivityListEntity.toTaskModel(): ActivityRecord {
    val task = ActivityRecord(
        contactId,
        subject,
        completedTime,
        departmentId,
        creatorId,
        teamId,
        teamName,
        ownerId,
        createdTime,
        activityId,
        isSpam,
        category,
        activityType,
        "",
        "",
        ticketId,
        status,
        priority,
        statusType ?: "",
        layoutId,
        "",
        "",
        "",
        modifiedTime,
        ownerName,
        ownerPhotoUrl,
        modifiedBy,
        ticketNumber,
        "",
        accountId
    )

    direction?.let { task.direction = it }

    if (task.activityType == "Tasks") {
        task.dueDate = activityTime
    } else {
        task.startTime = activityTime
        // The string template turns duration into text whatever its type.
        task.duration = "${duration}"
    }

    task.isCompleted = isCompleted

    return task
}
