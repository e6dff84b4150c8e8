/*
 * Rewrites an existing Task row from a TaskModel. The SET part binds all 31 columns at indexes 1
 * to 31, then indexes 32 to 34 bind taskId, layoutId and departmentId again for the WHERE clause,
 * so a row is found only when all three match the entity's current values. If no row matches,
 * nothing changes and no row is created.
 */
package app.content

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

class TaskUpdateAdapter : EntityDeleteOrUpdateAdapter<TaskModel>() {
  protected override fun createQuery(): String {
    // Because the WHERE values come from the same entity, the key columns are rewritten with the
    // values they already hold; an entity carrying a new layoutId or departmentId matches no row,
    // since the WHERE looks for the new values.
    return "UPDATE `Task` SET `TASK_ID` = ?,`SUBJECT` = ?,`TICKET_ID` = ?,`OWNER_ID` = ?,`CREATOR_ID` = ?,`CREATOR_NAME` = ?,`TEAM_ID` = ?,`CONTACT_ID` = ?,`PORTALID` = ?,`DEPARTMENTID` = ?,`LAYOUT_ID` = ?,`MODIFIED_TIME` = ?,`COMPLETED_TIME` = ?,`DUE_DATE` = ?,`DESCRIPTION` = ?,`PRIORITY` = ?,`IS_COMMENTED` = ?,`CREATED_TIME` = ?,`CATEGORY` = ?,`STATUS` = ?,`STATUS_TYPE` = ?,`IS_COMPLETED` = ?,`MODIFIED_BY` = ?,`OWNER_NAME` = ?,`OWNER_PHOTO_URL` = ?,`TEAM_NAME` = ?,`IS_SPAM` = ?,`REMINDER` = ?,`TICKET_JSON` = ?,`ACCOUNT_ID` = ?,`id` = ? WHERE `TASK_ID` = ? AND `LAYOUT_ID` = ? AND `DEPARTMENTID` = ?"
  }

  /**
   * Indexes are 1-based; the first 31 follow the SET order and the last three follow the WHERE
   * order, so adding a column shifts the key indexes too.
   */
  protected override fun bind(statement: SQLiteStatement, entity: TaskModel) {
    statement.bindText(1, entity.taskId)
    statement.bindText(2, entity.subject)
    // Nullable properties are read into a local once; null binds SQL NULL, which overwrites any
    // value the row held.
    val _tmpTicketId = entity.ticketId
    if (_tmpTicketId == null) {
      statement.bindNull(3)
    } else {
      statement.bindText(3, _tmpTicketId)
    }
    val _tmpOwnerId = entity.ownerId
    if (_tmpOwnerId == null) {
      statement.bindNull(4)
    } else {
      statement.bindLong(4, _tmpOwnerId)
    }
    // creatorId is never null here and is bound directly.
    statement.bindLong(5, entity.creatorId)
    val _tmpCreatorName = entity.creatorName
    if (_tmpCreatorName == null) {
      statement.bindNull(6)
    } else {
      statement.bindText(6, _tmpCreatorName)
    }
    val _tmpTeamId = entity.teamId
    if (_tmpTeamId == null) {
      statement.bindNull(7)
    } else {
      statement.bindLong(7, _tmpTeamId)
    }
    val _tmpContactId = entity.contactId
    if (_tmpContactId == null) {
      statement.bindNull(8)
    } else {
      statement.bindLong(8, _tmpContactId)
    }
    // orgId is written to PORTALID.
    statement.bindText(9, entity.orgId)
    statement.bindText(10, entity.departmentId)
    statement.bindText(11, entity.layoutId)
    val _tmpModifiedTime = entity.modifiedTime
    if (_tmpModifiedTime == null) {
      statement.bindNull(12)
    } else {
      statement.bindText(12, _tmpModifiedTime)
    }
    val _tmpCompletedTime = entity.completedTime
    if (_tmpCompletedTime == null) {
      statement.bindNull(13)
    } else {
      statement.bindText(13, _tmpCompletedTime)
    }
    val _tmpDueDate = entity.dueDate
    if (_tmpDueDate == null) {
      statement.bindNull(14)
    } else {
      statement.bindText(14, _tmpDueDate)
    }
    val _tmpDescription = entity.description
    if (_tmpDescription == null) {
      statement.bindNull(15)
    } else {
      statement.bindText(15, _tmpDescription)
    }
    val _tmpPriority = entity.priority
    if (_tmpPriority == null) {
      statement.bindNull(16)
    } else {
      statement.bindText(16, _tmpPriority)
    }
    // Booleans are stored as 1 or 0; the same applies to isCompleted and isSpam.
    val _tmp = if (entity.isCommented) 1L else 0L
    statement.bindLong(17, _tmp)
    val _tmpCreatedTime = entity.createdTime
    if (_tmpCreatedTime == null) {
      statement.bindNull(18)
    } else {
      statement.bindText(18, _tmpCreatedTime)
    }
    val _tmpCategory = entity.category
    if (_tmpCategory == null) {
      statement.bindNull(19)
    } else {
      statement.bindText(19, _tmpCategory)
    }
    statement.bindText(20, entity.status)
    statement.bindText(21, entity.statusType)
    val _tmp_1 = if (entity.isCompleted) 1L else 0L
    statement.bindLong(22, _tmp_1)
    val _tmpModifiedBy = entity.modifiedBy
    if (_tmpModifiedBy == null) {
      statement.bindNull(23)
    } else {
      statement.bindText(23, _tmpModifiedBy)
    }
    val _tmpOwnerName = entity.ownerName
    if (_tmpOwnerName == null) {
      statement.bindNull(24)
    } else {
      statement.bindText(24, _tmpOwnerName)
    }
    val _tmpOwnerPhotoUrl = entity.ownerPhotoUrl
    if (_tmpOwnerPhotoUrl == null) {
      statement.bindNull(25)
    } else {
      statement.bindText(25, _tmpOwnerPhotoUrl)
    }
    val _tmpTeamName = entity.teamName
    if (_tmpTeamName == null) {
      statement.bindNull(26)
    } else {
      statement.bindText(26, _tmpTeamName)
    }
    val _tmp_2 = if (entity.isSpam) 1L else 0L
    statement.bindLong(27, _tmp_2)
    val _tmpReminder = entity.reminder
    if (_tmpReminder == null) {
      statement.bindNull(28)
    } else {
      statement.bindText(28, _tmpReminder)
    }
    val _tmpTicketJson = entity.ticketJson
    if (_tmpTicketJson == null) {
      statement.bindNull(29)
    } else {
      statement.bindText(29, _tmpTicketJson)
    }
    val _tmpAccountId = entity.accountId
    if (_tmpAccountId == null) {
      statement.bindNull(30)
    } else {
      statement.bindLong(30, _tmpAccountId)
    }
    // entityId sets the id column, the last SET value.
    statement.bindLong(31, entity.entityId)
    // For example, an entity with taskId "T1", layoutId "L2" and departmentId "D3" binds these
    // three at 32, 33 and 34, so only the row holding exactly those values is updated.
    statement.bindText(32, entity.taskId)
    statement.bindText(33, entity.layoutId)
    statement.bindText(34, entity.departmentId)
  }
}
