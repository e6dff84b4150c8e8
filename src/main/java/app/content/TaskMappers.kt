/*
 * Converts a stored TaskModel into an ActivityRecord or a TaskBaseModel, copying fields
 * positionally into the constructor and then setting the extra properties the constructors do not
 * take.
 */
package app.content

import app.task2.TaskBaseModel
import com.zoho.support.util.isNotEmpty
import app.activity2.ActivityRecord
import org.json.JSONArray

/**
 * Constructor arguments are positional, so their order must match ActivityRecord's parameters; a
 * null createdTime or priority becomes an empty string, ids become strings, and one argument is
 * always the text "Tasks".
 */
fun TaskModel.toTaskModel(): ActivityRecord {
    val record = ActivityRecord(
        this.contactId?.toString(),
        this.subject,
        this.completedTime,
        this.departmentId,
        this.creatorId.toString(),
        this.teamId?.toString(),
        this.teamName,
        this.ownerId?.toString(),
        this.createdTime ?: "",
        this.taskId,
        this.isSpam,
        this.category,
        "Tasks",
        "",
        this.dueDate,
        this.ticketId,
        this.status,
        this.priority ?: "",
        this.statusType,
        this.layoutId,
        "",
        this.description,
        "",
        this.modifiedTime,
        this.ownerName,
        this.ownerPhotoUrl,
        this.modifiedBy,
        this.ticketJson,
        this.orgId,
        this.accountId?.toString()
    )
    record.extraFields = this.extraJson
    record.customFields = this.customFields
    // reminders is parsed with JSONArray only when isNotEmpty(reminder) is true, otherwise it is
    // null; reminder text that is not a JSON array makes JSONArray throw JSONException.
    record.reminders = if (isNotEmpty(this.reminder)) JSONArray(this.reminder) else null
    record.departmentName = this.lastAction
    record.extraFields = this.extraJson
    record.customFields = this.customFields
    return record
}

/**
 * Passes the 30 fields positionally, keeping nullable ids as numbers, then sets tags from subtasks
 * and remarks from lastAction, using an empty string when lastAction is null.
 */
fun TaskModel.toTaskDetail(): TaskBaseModel {
    val taskDetail = TaskBaseModel(
        this.taskId,
        this.subject,
        this.ticketId,
        this.ownerId,
        this.creatorId,
        this.creatorName,
        this.teamId,
        this.contactId,
        this.orgId,
        this.departmentId,
        this.layoutId,
        this.modifiedTime,
        this.completedTime,
        this.dueDate,
        this.description,
        this.priority,
        this.isCommented,
        this.createdTime,
        this.category,
        this.status,
        this.statusType,
        this.isCompleted,
        this.modifiedBy,
        this.ownerName,
        this.ownerPhotoUrl,
        this.teamName,
        this.isSpam,
        this.reminder,
        this.ticketJson,
        this.accountId
    )
    taskDetail.tags = this.subtasks
    taskDetail.metadataJson = this.extraJson
    taskDetail.historyJson = this.customFields
    taskDetail.remarks = this.lastAction ?: ""
    return taskDetail
}
