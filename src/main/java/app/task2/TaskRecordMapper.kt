/*
 * Converts a TaskBaseModel into a TaskModel, passing all thirty constructor properties
 * positionally in declaration order.
 */
package app.task2

import app.content.TaskModel

/**
 * Body fields go under other names: metadataJson to extraJson, tags to subtasks, historyJson to
 * customFields, remarks to lastAction.
 */
object TaskRecordMapper { fun toRecord(m: TaskBaseModel) = TaskModel(
    m.taskId, m.subject, m.ticketId, m.ownerId, m.creatorId, m.creatorName, m.teamId, m.contactId, m.orgId,
    m.departmentId, m.layoutId, m.modifiedTime, m.completedTime, m.dueDate, m.description, m.priority,
    m.isCommented, m.createdTime, m.category, m.status, m.statusType, m.isCompleted, m.modifiedBy,
    m.ownerName, m.ownerPhotoUrl, m.teamName, m.isSpam, m.reminder, m.ticketJson, m.accountId
).apply { extraJson = m.metadataJson; subtasks = m.tags as List<Any>?; customFields = m.historyJson; lastAction = m.remarks } }
